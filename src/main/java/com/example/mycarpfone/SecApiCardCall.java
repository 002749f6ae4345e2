/*
 * Sends one asynchronous OkHttp request built from parallel name and value lists, and passes the
 * result string to a registered callback. The size of the body list picks the method: a non-empty
 * BodyName gives a form-encoded POST and an empty one gives a GET. The size of the header list, 0,
 * 1 or 2, picks how many headers are attached. Each of the six branches builds its request and
 * enqueues it with the same handler, which delivers the response text on a 2xx status and "Error"
 * otherwise, on OkHttp's background thread. setSecApiCallBack has to run before getSecItem.
 */
package com.example.mycarpfone;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SecApiCardCall {

    OkHttpClient client = new OkHttpClient();

    /**
     * Stored by setSecApiCallBack and invoked once for each completed request, from whichever
     * branch sent it.
     */
    SecItemsCallback secItemsApiCallback;

    String xUrl;
    /**
     * Scratch fields for the body loop. After getSecItem returns, they still hold the last pair
     * that was added.
     */
    String xName;
    String xVal;
    String BoVal;
    /**
     * Each handler writes the result here just before invoking the callback, so overlapping
     * requests on one instance overwrite each other's value.
     */
    String xRet;

    public interface SecItemsCallback {
        void GetMyItem(String myResults);
    }

    public void setSecApiCallBack(SecItemsCallback mySecItemsApiCallback){
        secItemsApiCallback = mySecItemsApiCallback;
    }

    /**
     * The lists are raw ArrayLists and every element is read through toString, so any object type
     * can serve as a name or value. BodyVal needs at least as many entries as BodyName, and
     * HeaderVal at least as many as the headers used; otherwise get throws
     * IndexOutOfBoundsException.
     */
    public void getSecItem(String myUrl,ArrayList BodyName,ArrayList BodyVal,ArrayList HeaderName,ArrayList HeaderVal) {

        Integer BodyEintrag = 0;
        Integer HeaderEintrag = 0;


        // Only the sizes of the name lists steer the branches; the sizes of the value lists are
        // never compared. Example: two body names with one value throw when L reaches 1.
        HeaderEintrag = HeaderName.size();
        BodyEintrag = BodyName.size();

        // With three or more header names no else-if matches in either half, so no request is
        // built and the callback never runs.
        if (BodyEintrag >0 ) {
            if (HeaderEintrag==0) {

                FormBody.Builder yBody = new FormBody.Builder();
                // Pairs are added in list order, so the form fields keep the index order of
                // BodyName. Duplicate names become repeated fields.
                for (int L = 0 ; L < BodyEintrag; L++) {
                    xName = BodyName.get(L).toString();
                    xVal = BodyVal.get(L).toString();
                    yBody.add(xName,xVal);
                }

                Request request = new Request.Builder()
                        .post(yBody.build())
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
                        // Success means a 2xx status; the body string is read fully before the
                        // callback receives it.
                        if (response.isSuccessful()) {
                            try {
                                xRet = response.body().string();
                                secItemsApiCallback.GetMyItem(xRet);
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }
                        }
                        else {
                            // For a failed status the response is closed without reading the body,
                            // and then "Error" is reported.
                            response.close();
                            xRet = "Error";
                            secItemsApiCallback.GetMyItem(xRet);
                        }
                    }
                });
            }
            else if (HeaderEintrag==1) {
                FormBody.Builder yBody = new FormBody.Builder();
                for (int L = 0 ; L < BodyEintrag; L++) {
                    xName = BodyName.get(L).toString();
                    xVal = BodyVal.get(L).toString();
                    yBody.add(xName,xVal);
                }

                // Only index 0 of each header list is used. The form body is built exactly as in
                // the no-header branch.
                Request request = new Request.Builder()
                        .post(yBody.build())
                        .header(HeaderName.get(0).toString(), HeaderVal.get(0).toString())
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
            else if (HeaderEintrag==2) {
                FormBody.Builder yBody = new FormBody.Builder();
                for (int L = 0 ; L < BodyEintrag; L++) {
                    xName = BodyName.get(L).toString();
                    xVal = BodyVal.get(L).toString();
                    yBody.add(xName,xVal);
                }

                // OkHttp's header sets a value rather than appending one. If both header names are
                // equal, for example "Authorization" twice, only the second value is sent.
                Request request = new Request.Builder()
                        .post(yBody.build())
                        .header(HeaderName.get(0).toString(), HeaderVal.get(0).toString())
                        .header(HeaderName.get(1).toString(), HeaderVal.get(1).toString())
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

        else {
            // With no body entries the builder keeps OkHttp's default method, GET.
            if (HeaderEintrag==0) {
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
            else if (HeaderEintrag==1) {
                // Same GET as the branch above, with one header added, for callers that pass
                // headers but no form fields.
                Request request = new Request.Builder()
                        .url(myUrl)
                        .header(HeaderName.get(0).toString(), HeaderVal.get(0).toString())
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
            else if (HeaderEintrag==2) {
                // Two-header GET. As in the POST branch, equal header names leave only the value
                // from index 1.
                Request request = new Request.Builder()
                        .url(myUrl)
                        .header(HeaderName.get(0).toString(), HeaderVal.get(0).toString())
                        .header(HeaderName.get(1).toString(), HeaderVal.get(1).toString())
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



}
