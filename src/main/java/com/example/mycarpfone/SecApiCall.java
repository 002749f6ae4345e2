/*
 * Sends one asynchronous HTTP request through OkHttp and passes the outcome to one registered
 * callback as a string. A caller first stores a SecItemsCallback with setSecApiCallBack, then
 * calls getSecItem. The length of the body string decides between a JSON POST and a plain GET.
 * Each finished call, success or failure, reaches the callback on OkHttp's background thread,
 * carrying either the response body text or the literal "Error".
 */
package com.example.mycarpfone;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SecApiCall {
    OkHttpClient client = new OkHttpClient();


    /**
     * Must be set before getSecItem, because every outcome path in both branches calls it
     * directly.
     */
    SecItemsCallback secItemsApiCallback;

    String xUrl;
    /**
     * Holds the last result. Every response overwrites it, so overlapping calls on one instance
     * share this value.
     */
    String xRet;

    public interface SecItemsCallback {
        void GetMyItem(String myResults);
    }

    public void setSecApiCallBack(SecItemsCallback mySecItemsApiCallback){
        secItemsApiCallback = mySecItemsApiCallback;
    }


    public void getSecItem(String myUrl,String xBody) {
        // Bodies longer than five characters are posted as JSON. Anything shorter, such as "{}"
        // (length 2), produces a GET with no body.
        if (xBody.length()>5) {
            RequestBody yBody = RequestBody.create(MediaType.parse("application/json"),xBody);

            Request request = new Request.Builder()
                    .post(yBody)
                    .url(myUrl)
                    .build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    xRet = "Error";
                    secItemsApiCallback.GetMyItem(xRet);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A status outside 200–299 is reported to the callback the same way as a
                    // network failure, as the string "Error".
                    if (response.isSuccessful()) {
                        try {
                            // The whole body is read into memory as text before the callback runs.
                            xRet = response.body().string();
                            secItemsApiCallback.GetMyItem(xRet);
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    else {
                        response.close();
                        xRet = "Error";
                        secItemsApiCallback.GetMyItem(xRet);
                    }
                }
            });
        }
        else {
            Request request = new Request.Builder()
                    .url(myUrl)
                    .build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    xRet = "Error";
                    secItemsApiCallback.GetMyItem(xRet);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {
                            xRet = response.body().string();
                            secItemsApiCallback.GetMyItem(xRet);
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    else {
                        response.close();
                        xRet = "Error";
                        secItemsApiCallback.GetMyItem(xRet);
                    }
                }
            });
        }
    }

}
