package com.example.mycarpfone;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Sends one request through SecApiCall and waits on the calling background thread for its reply.
 * Never call it on the main thread.
 */
public class BackGrApiStrRet {

    private String xRet = "Error";

    /**
     * Returns the reply text, or "Error" when the call fails or no reply comes within 30 seconds.
     */
    public String getApiResult(String myUrl, String xBody) {
        CountDownLatch done = new CountDownLatch(1);
        SecApiCall secApiCall = new SecApiCall();
        secApiCall.setSecApiCallBack(myResults -> {
            xRet = myResults;
            done.countDown();
        });
        secApiCall.getSecItem(myUrl, xBody);
        try {
            if (!done.await(30, TimeUnit.SECONDS)) {
                return "Error";
            }
        } catch (InterruptedException e) {
            return "Error";
        }
        return xRet;
    }
}
