// Stand-in for the Alibaba cloud push CommonCallback (com.alibaba.sdk.android.push): the outcome
// of a push call.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
