/*
 * No-argument callback; initiateDebugApi calls it after a report succeeds.
 */
package com.beltatra.interfaces;

public interface SuccessCallback {
    void onSuccess();
}
