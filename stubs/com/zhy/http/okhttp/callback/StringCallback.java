// Stand-in for the okhttputils library's StringCallback (not served by any registry):
// receives the response body as a String, or the failure, on the Android main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

/**
 * This callback lacks the real library's onBefore, onAfter and inProgress hooks, so none of them
 * ever runs.
 */
public abstract class StringCallback {

    public abstract void onResponse(String response, int id);

    public abstract void onError(Call call, Exception e, int id);
}
