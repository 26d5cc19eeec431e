// Stand-in for the Brightcove player SDK's Catalog: fetches one video from the Brightcove
// playback API on a background thread and reports it on the main thread.
package com.brightcove.player.edge;

import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Catalog {

    private static final String BASE_URL = "https://edge.api.brightcove.com/playback/v1/accounts/";

    private final EventEmitter eventEmitter;
    private final String accountId;
    private final String policyKey;

    public Catalog(EventEmitter eventEmitter, String accountId, String policyKey) {
        this.eventEmitter = eventEmitter;
        this.accountId = accountId;
        this.policyKey = policyKey;
    }

    public void findVideoByID(final String videoId, final VideoListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                Video video = null;
                String error;
                try {
                    video = fetch(videoId);
                    error = null;
                } catch (Exception e) {
                    error = e.getMessage() != null ? e.getMessage() : e.toString();
                }
                final Video found = video;
                final String message = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (found != null) listener.onVideo(found);
                        else listener.onError(message);
                    }
                });
            }
        }, "Catalog-findVideoByID");
        worker.setDaemon(true);
        worker.start();
    }

    private Video fetch(String videoId) throws Exception {
        String url = BASE_URL + encode(accountId) + "/videos/" + encode(videoId);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Accept", "application/json;pk=" + policyKey);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException(errorMessage(code, readAll(conn.getErrorStream())));
            }
            JSONObject json = new JSONObject(readAll(conn.getInputStream()));
            Map<String, Object> props = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                props.put(key, json.get(key));
            }
            return new Video(props);
        } finally {
            conn.disconnect();
        }
    }

    /** The API answers errors as a JSON array of {error_code, message}; falls back to "HTTP n". */
    private static String errorMessage(int code, String body) {
        try {
            if (body != null) {
                String t = body.trim();
                JSONObject first = t.startsWith("[") ? new JSONArray(t).optJSONObject(0)
                        : t.startsWith("{") ? new JSONObject(t) : null;
                if (first != null) {
                    String msg = first.optString("message", "");
                    String ec = first.optString("error_code", "");
                    if (!msg.isEmpty()) return ec.isEmpty() ? msg : ec + ": " + msg;
                    if (!ec.isEmpty()) return ec;
                }
            }
        } catch (Exception ignored) {
            // fall through to the status line
        }
        return "HTTP " + code;
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) return null;
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) != -1) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static String encode(String s) throws IOException {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8").replace("+", "%20");
    }
}
