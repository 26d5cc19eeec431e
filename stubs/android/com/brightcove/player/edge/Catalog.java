// Stand-in for the Brightcove player SDK's Catalog: fetches one video from the Brightcove
// playback API on a background thread and reports it on the main thread.
package com.brightcove.player.edge;

import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Catalog {

    private final String accountId;
    private final String policyKey;

    public Catalog(EventEmitter eventEmitter, String accountId, String policyKey) {
        this.accountId = accountId;
        this.policyKey = policyKey;
    }

    /** Calls onVideo with the video, or onError with "HTTP <status>" or the failure's message. */
    public void findVideoByID(final String videoId, final VideoListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Video video = null;
                String error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL("https://edge.api.brightcove.com/playback/v1/accounts/"
                            + accountId + "/videos/" + videoId).openConnection();
                    connection.setRequestProperty("Accept", "application/json;pk=" + policyKey);
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        error = "HTTP " + connection.getResponseCode();
                    } else {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        try (InputStream in = connection.getInputStream()) {
                            byte[] buffer = new byte[8192];
                            for (int count; (count = in.read(buffer)) > 0; ) bytes.write(buffer, 0, count);
                        }
                        JSONObject json = new JSONObject(bytes.toString("UTF-8"));
                        // Only the id and name are read here, while the SDK's Catalog builds the
                        // Video from the whole playback response, sources included.
                        video = new Video(json.getString("id"), json.optString("name"));
                    }
                } catch (Exception e) {
                    error = String.valueOf(e.getMessage());
                }
                final Video found = video;
                final String message = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (found != null) listener.onVideo(found);
                        else listener.onError(message);
                    }
                });
            }
        }).start();
    }
}
