// Stand-in for the ad SDK's init callback (com.anythink.core.api).
package com.anythink.core.api;

public interface ATSDKInitListener {
    void onSuccess();

    void onFail(String msg);
}
