/*
 * Delivers network callbacks on one background thread. A HandlerThread started once, when the
 * class loads, serves every NetHandler, and each posted runnable calls onSuccess for a successful
 * non-null response or onFailed otherwise, then onComplete.
 */
package com.renrafen.lib.net;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * 处理网络请求的回调
 *
 */
class NetHandler extends Handler {

    /**
     * All instances share this thread, so callbacks from every request run one after another in
     * posting order.
     */
    private static HandlerThread mHandlerThread = new HandlerThread("lib-net-notify");

    static {
        mHandlerThread.start();
    }

    NetHandler() {
        super(mHandlerThread.getLooper());
    }

    void sendCallback(Context context, Request request, Response response,
                      NetManager.Callback<Response> callback) {
        this.post(new CallbackRunnable(context, request, response, callback));
    }

    private static class CallbackRunnable implements Runnable {

        private Context context;
        private NetManager.Callback<Response> callback;
        private Request request;
        private Response response;

        CallbackRunnable(Context context, Request request, Response response,
                         NetManager.Callback<Response> callback) {
            this.context = context;
            this.request = request;
            this.response = response;
            this.callback = callback;
        }

        @Override
        public void run() {
            if (callback != null) {
                if (response != null && response.isSuccessful()) {
                    callback.onSuccess(context, response);
                } else {
                    // This branch is also reached with a null response, so onFailed must accept
                    // null.
                    callback.onFailed(context, response);
                }
                callback.onComplete(context);
            }
        }
    }
}
