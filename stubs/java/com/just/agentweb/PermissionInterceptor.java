/* Stand-in for AgentWeb's PermissionInterceptor: the type getPermissionInterceptor() returns. */
package com.just.agentweb;

public interface PermissionInterceptor {
}
