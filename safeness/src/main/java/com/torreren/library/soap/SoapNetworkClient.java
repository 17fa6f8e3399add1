/*
 * Builds a JSON request body from a service code and either text parameters or documents, posts it
 * on a background pool thread and parses the reply as JSON. The parsed reply, or null after any
 * failure, is posted to the main thread. There dispatch picks the callback method from the reply's
 * code and the type of its data. Calls share only the thread pool and each opens its own
 * connection, so several may be in flight at once.
 */
package com.torreren.library.soap;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the SOAP service: each call names a service code and sends flat text parameters (and
 * documents) as JSON by POST to {@code <endpoint>soap}; the endpoint is the system property
 * "safeness.endpoint" (default http://portal.example:13300/mvp/). Request:
 * {"code": "B01", "params": {...}, "docs": [{fileName, extName, base64}]}; answer:
 * {"code": "001" on success, "message": text, "data": object, array, text or absent}. The network
 * work runs off the main thread; the callback runs on it (see SoapCallback for the dispatch).
 */
public class SoapNetworkClient {

    public static final String SUCCESS = "001";
    /**
     * A cached pool makes threads on demand and reuses idle ones, with no upper bound on
     * concurrent calls; the threads are daemons named soap.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "soap");
        thread.setDaemon(true);
        return thread;
    });

    /** A document sent with a call; filePath stays on the phone. */
    public static class Doc {
        public String fileName;
        public String extName;
        public String base64;
        /**
         * Never put into the request body; requestDoc sends only the other three fields.
         */
        public String filePath;
    }

    public static SoapNetworkClient create() {
        return new SoapNetworkClient();
    }

    public void request(String code, Map<String, String> params, SoapCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("code", code);
            body.put("params", new JSONObject(params));
        } catch (JSONException e) {
            // JSON errors become unchecked, so callers need no try block.
            throw new IllegalArgumentException(e);
        }
        send(body, callback);
    }

    /** Null documents are left out. */
    public void requestDoc(String code, SoapCallback callback, Doc... docs) {
        JSONObject body = new JSONObject();
        JSONArray list = new JSONArray();
        try {
            body.put("code", code);
            for (Doc doc : docs) {
                if (doc != null) {
                    list.put(new JSONObject().put("fileName", doc.fileName).put("extName", doc.extName)
                            .put("base64", doc.base64));
                }
            }
            // With no documents, or only nulls, docs is sent as an empty array.
            body.put("docs", list);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        send(body, callback);
    }

    private void send(final JSONObject body, final SoapCallback callback) {
        // Read on each call, so setting the property takes effect for later requests.
        final String endpoint = System.getProperty("safeness.endpoint", "http://portal.example:13300/mvp/");
        EXECUTOR.execute(() -> {
            JSONObject reply;
            try {
                reply = post(endpoint + "soap", body.toString());
            } catch (Exception e) {
                reply = null;
            }
            final JSONObject answer = reply;
            // A new Handler on the main looper posts dispatch there, so callbacks may touch views.
            new Handler(Looper.getMainLooper()).post(() -> dispatch(answer, callback));
        });
    }

    private static JSONObject post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Allows up to 15 seconds to connect and 30 seconds of waiting on each read.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            // Disconnected once the reply is read or reading fails.
            connection.disconnect();
        }
        return new JSONObject(bytes.toString("UTF-8"));
    }

    private static void dispatch(JSONObject reply, SoapCallback callback) {
        if (reply == null) {
            callback.onFailure("-1", "网络连接失败");
            return;
        }
        // optString gives an empty string when code is missing, and that also counts as a failure.
        String code = reply.optString("code");
        if (!SUCCESS.equals(code)) {
            callback.onFailure(code, reply.optString("message"));
            return;
        }
        Object data = reply.opt("data");
        if (data instanceof JSONObject) {
            callback.onSuccess(code, (JSONObject) data);
        } else if (data instanceof JSONArray) {
            callback.onSuccess((JSONArray) data);
        } else if (data == null || data == JSONObject.NULL || "".equals(data)) {
            callback.responseEmpty();
        } else {
            JSONObject text = new JSONObject();
            try {
                text.put("data", String.valueOf(data));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            callback.onSuccess(code, text);
        }
    }
}
