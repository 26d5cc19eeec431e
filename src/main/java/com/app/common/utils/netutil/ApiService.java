package com.app.common.utils.netutil;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.app.common.utils.AppUtil;
import com.app.model.PhotoInfo;
import com.app.model.VideoInfo;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * The two content sources: videos from the Brightcove Playback API and photos from the WebDAM
 * REST API. Requests run off the UI thread; every callback runs on the UI thread.
 */
public class ApiService
{
    public static boolean isLoadingData = false;
    /**
     * Paging positions. -1 means that source is finished.
     */
    public static int offset = 0;
    public static int offset_brightcove = 0;
    public static int offset_webdam = 0;

    public static String webdam_token = null;
    public static int load_photo_size = 10;
    static int load_video_size = 10;

    public static String brightcove_accountId = "YOUR_ACCOUNT_ID";
    public static String brightcove_policy = "YOUR_POLICY_KEY";

    static final String brightcove_url = "https://edge.api.brightcove.com/playback/v1/accounts/";
    static final String webdam_url = "https://apiv2.webdamdb.com/";
    static final String webdam_folder = "YOUR_FOLDER_ID";
    static final String webdam_login = "grant_type=password&client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET"
            + "&username=YOUR_USERNAME&password=YOUR_PASSWORD";

    static final Gson gson = new Gson();

    public interface APICallback<T>
    {
        void callback(T model, String errcode, String errmsg);
    }

    public interface BCLoadingBarCallback
    {
        void updateLoadingBar(int progress, int max);
    }

    public interface WDLoadingBarCallback
    {
        void updateLoadingBar(int progress, int max);
    }

    /**
     * One page of videos at offset_brightcove; with a category, only videos whose
     * research_overview_1 holds it. The last page, an empty page or a failure sets
     * offset_brightcove to -1; a failure passes null with its code and message.
     */
    public static void loadDataFromBrightCove(String category, final APICallback<List<VideoInfo>> callback, final BCLoadingBarCallback bar)
    {
        String url = brightcove_url + brightcove_accountId + "/videos?limit=" + load_video_size + "&offset=" + offset_brightcove;
        if (category != null)
        {
            url += "&q=" + Uri.encode("research_overview_1:\"" + category + "\"");
        }
        loadVideoList(url, new APICallback<VideoInfo.VideoInfoList>()
        {
            @Override
            public void callback(VideoInfo.VideoInfoList list, String errcode, String errmsg)
            {
                if (list == null)
                {
                    offset_brightcove = -1;
                    callback.callback(null, errcode, errmsg);
                    return;
                }
                offset_brightcove += list.videos.size();
                if (list.count > 0)
                {
                    bar.updateLoadingBar(offset_brightcove, list.count);
                }
                if (list.videos.size() == 0 || offset_brightcove >= list.count)
                {
                    offset_brightcove = -1;
                }
                callback.callback(list.videos, null, null);
            }
        });
    }

    /**
     * The videos whose tags hold the given "series:" tag. No tag gives null at once.
     */
    public static void loadRelatedDataFromBrightCove(String tag, final APICallback<List<VideoInfo>> callback)
    {
        if (tag == null || tag.length() == 0)
        {
            callback.callback(null, null, null);
            return;
        }
        String url = brightcove_url + brightcove_accountId + "/videos?limit=" + load_video_size
                + "&q=" + Uri.encode("tags:\"" + tag + "\"");
        loadVideoList(url, new APICallback<VideoInfo.VideoInfoList>()
        {
            @Override
            public void callback(VideoInfo.VideoInfoList list, String errcode, String errmsg)
            {
                callback.callback(list == null ? null : list.videos, errcode, errmsg);
            }
        });
    }

    static void loadVideoList(String url, final APICallback<VideoInfo.VideoInfoList> callback)
    {
        request(url, "Accept", "application/json;pk=" + brightcove_policy, null, new APICallback<String>()
        {
            @Override
            public void callback(String body, String errcode, String errmsg)
            {
                VideoInfo.VideoInfoList list = fromJson(body, VideoInfo.VideoInfoList.class);
                if (list != null && (list.videos == null || list.count == null)) list = null;
                callback.callback(list, errcode, errmsg);
            }
        });
    }

    /**
     * Asks WebDAM for an OAuth2 token and keeps it in webdam_token; null on failure.
     */
    public static void requestWebdamToken(final APICallback<String> callback)
    {
        request(webdam_url + "oauth2/token", null, null, webdam_login, new APICallback<String>()
        {
            @Override
            public void callback(String body, String errcode, String errmsg)
            {
                webdam_token = null;
                try
                {
                    if (body != null) webdam_token = new JSONObject(body).getString("access_token");
                } catch (JSONException e)
                {
                    errcode = "-1";
                    errmsg = e.getMessage();
                }
                callback.callback(webdam_token, errcode, errmsg);
            }
        });
    }

    /**
     * One page of load_photo_size photos at offset_webdam. The caller filters by category once
     * the metadata is in. An empty page or a failure sets offset_webdam to -1.
     */
    public static void loadDataFromWebDam(String category, final APICallback<List<PhotoInfo>> callback, final WDLoadingBarCallback bar)
    {
        String url = webdam_url + "folders/" + webdam_folder + "/assets?sortby=datecreated&sortdir=desc&limit="
                + load_photo_size + "&offset=" + offset_webdam;
        request(url, "Authorization", "Bearer " + webdam_token, null, new APICallback<String>()
        {
            @Override
            public void callback(String body, String errcode, String errmsg)
            {
                PhotoInfo.PhotoInfoList list = fromJson(body, PhotoInfo.PhotoInfoList.class);
                if (list == null || list.items == null || list.total_count == null)
                {
                    offset_webdam = -1;
                    callback.callback(null, errcode, errmsg);
                    return;
                }
                offset_webdam += list.items.size();
                if (list.total_count > 0)
                {
                    bar.updateLoadingBar(offset_webdam, list.total_count.intValue());
                }
                if (list.items.size() == 0)
                {
                    offset_webdam = -1;
                }
                callback.callback(list.items, null, null);
            }
        });
    }

    /**
     * The metadata of the comma-separated asset ids, as an object keyed by id.
     */
    public static void loadMetaDataFromWebDam(String ids, final APICallback<JSONObject> callback)
    {
        request(webdam_url + "assets/" + ids + "/metadatas/xmp", "Authorization", "Bearer " + webdam_token, null, new APICallback<String>()
        {
            @Override
            public void callback(String body, String errcode, String errmsg)
            {
                JSONObject metadata = null;
                try
                {
                    if (body != null) metadata = new JSONObject(body);
                } catch (JSONException e)
                {
                    errcode = "-1";
                    errmsg = e.getMessage();
                }
                callback.callback(metadata, errcode, errmsg);
            }
        });
    }

    /**
     * Gson's reading of an answer, or null when there is none or it can't be read.
     */
    static <T> T fromJson(String body, Class<T> type)
    {
        try
        {
            return body == null ? null : gson.fromJson(body, type);
        } catch (JsonParseException e)
        {
            return null;
        }
    }

    /**
     * Runs one request on a background thread and hands the body of a 200 answer, or null with
     * the HTTP status (-1 when there is none) and message, to the callback on the UI thread. A
     * form body makes it a POST.
     */
    static void request(final String url, final String header, final String value, final String form, final APICallback<String> callback)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String body = null, errcode = null, errmsg = null;
                try
                {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    if (header != null) connection.setRequestProperty(header, value);
                    if (form != null)
                    {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        try (OutputStream out = connection.getOutputStream())
                        {
                            out.write(form.getBytes("UTF-8"));
                        }
                    }
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
                    {
                        try (InputStream in = connection.getInputStream())
                        {
                            body = AppUtil.readString(in);
                        }
                    } else
                    {
                        errcode = Integer.toString(connection.getResponseCode());
                        errmsg = connection.getResponseMessage();
                    }
                } catch (IOException e)
                {
                    errcode = "-1";
                    errmsg = e.getMessage();
                }
                final String result = body, code = errcode, message = errmsg;
                new Handler(Looper.getMainLooper()).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        callback.callback(result, code, message);
                    }
                });
            }
        }).start();
    }
}
