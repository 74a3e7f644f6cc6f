/*
 * Lazily created singleton around one OkHttpClient with 30 s connect and 60 s read timeouts.
 * request defers a blocking GET until subscription and sends the cookie stored in
 * SurveyLogic.MAP_SESSION for that URL prefix. It emits the raw body only when the HTTP status is
 * successful and the JSON "status" equals "OK" in any case. Otherwise the Observable ends with an
 * error carrying the HTTP code or the server's "msg".
 */
package com.garralin.cloudquery_jxydxz.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garralin.cloudquery_jxydxz.app.SurveyLogic;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 以 Observable 发出的服务器请求：带上该地址的会话，应答状态不是 OK 时以错误结束
 */
public class RxHttpClient {
    private static RxHttpClient instance;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    public static synchronized RxHttpClient getInstance() {
        if (instance == null) {
            instance = new RxHttpClient();
        }
        return instance;
    }

    /**
     * 请求 urlPrefix + path，发出应答的正文
     */
    public Observable<String> request(String urlPrefix, String path) {
        // fromCallable runs nothing until subscribed, and then on the subscriber's scheduler; no
        // scheduler is chosen here, so callers must move it off the main thread.
        return Observable.fromCallable(() -> {
            String session = SurveyLogic.MAP_SESSION.get(urlPrefix);
            Request request = new Request.Builder().url(urlPrefix + path)
                    .addHeader("Cookie", session == null ? "" : session).build();
            // try-with-resources closes the response on both the success and the error path.
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new Exception("服务器错误：" + response.code());
                }
                String body = response.body().string();
                JSONObject object = JSON.parseObject(body);
                // Comparing from the literal means a missing "status" fails the check instead of
                // throwing a NullPointerException.
                if (!"OK".equalsIgnoreCase(object.getString("status"))) {
                    throw new Exception(object.getString("msg"));
                }
                return body;
            }
        });
    }
}
