/* Stand-in for AgentWeb's DefaultWebClient: the OpenOtherPageWays values the app names. */
package com.just.agentweb;

public class DefaultWebClient {
    public enum OpenOtherPageWays {
        DERECT, ASK, DISALLOW
    }
}
