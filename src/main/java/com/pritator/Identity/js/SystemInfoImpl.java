package com.pritator.Identity.js;

/**
 * Handler that gathers and shows the device's system information.
 */
public interface SystemInfoImpl {
    void showDeviceSystem();
}
