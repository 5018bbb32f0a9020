/*
 * Static OkHttp helpers that send a GET or a JSON POST synchronously and return the response body
 * as text. getResponse builds the request through getRequest and executes it, blocking the calling
 * thread. handleResponse keeps the body only for an OK or CREATED status and returns null in every
 * other case.
 */
package com.symevio.bibliaaio.http;

import com.symevio.log.Log;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequest {
    public static String get(HttpUrl httpUrl) {
        Response response = getResponse(httpUrl, MethodRequest.GET);

        return handleResponse(response);
    }

    public static String post(HttpUrl httpUrl, String json) {
        Response response = getResponse(httpUrl, MethodRequest.POST, json);

        return handleResponse(response);
    }

    private static Response getResponse(HttpUrl httpUrl, MethodRequest methodRequest, String... json) {
        String content = json.length > 0 ? json[0] : null;

        Response response = null;
        // A new client is created for each call, so no connection pool or settings are shared
        // between requests.
        OkHttpClient client = new OkHttpClient();
        try {
            response = client.newCall(getRequest(methodRequest, httpUrl, content)).execute();
        } catch (Exception e) {
            // Any failure is logged and yields a null response.
            Log.e(e.getMessage());
        }

        return response;
    }

    private static Request getRequest(MethodRequest methodRequest, HttpUrl httpUrl, String... json) {
        String content = json.length > 0 ? json[0] : null;
        Request request = null;
        switch (methodRequest) {
            case GET:
                request = new Request.Builder()
                        .url(httpUrl)
                        .build();
                break;
            case POST:
                // The content becomes a UTF-8 JSON body, while a GET request sends no body.
                final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                RequestBody body = RequestBody.create(JSON, content);

                request = new Request.Builder()
                        .url(httpUrl)
                        .post(body)
                        .build();
                break;
        }

        return request;
    }

    private static String handleResponse(Response response) {
        String content = null;
        try {
            // A null response from getResponse throws here and lands in the catch, so failed calls
            // also return null.
            int code = response.code();
            if (code == StatusCode.OK.value() || code == StatusCode.CREATED.value()) {
                // Reading the body as a string also closes it. For other statuses, the response is
                // closed explicitly.
                content = response.body().string();
                Log.i(content);
            } else {
                Log.w(response.toString());
                response.close();
            }
        } catch (Exception e) {
            Log.e(e.getMessage());
        }

        return content;
    }
}
