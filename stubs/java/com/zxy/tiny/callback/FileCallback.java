/* Stand-in for Tiny's FileCallback: whether the compression worked, and the file written. */
package com.zxy.tiny.callback;

public interface FileCallback {
    void callback(boolean isSuccess, String outfile);
}
