/* Stand-in for Acp's listener: all permissions granted, or the list of those denied. */
package com.mylhyl.acp;

import java.util.List;

public interface AcpListener {
    void onGranted();

    void onDenied(List<String> permissions);
}
