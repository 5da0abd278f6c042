package com.pritator.Identity.js;

/**
 * Handler asked whether the app may be finished.
 */
public interface CanFinishAPPImpl {
    void canFinish();
}
