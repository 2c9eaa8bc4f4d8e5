package com.loopj.android.http;

/**
 * Holds the callback of the Retrofit/Rx requests (see HttpService).
 */
public class HttpUtils {

    public interface OnHttpResultListener {
        /** One parsed reply (e.g. a Result). */
        void onResult(Object result);

        void onCompleted();

        void onError(Throwable e);
    }
}
