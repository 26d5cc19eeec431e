/*
 * Application entry point that records whether the device is a tablet, sizes the cylinder grid,
 * sets up the image libraries and then starts a chained, paged load of media items into shared
 * static lists. loadData acts as a dispatcher: it calls loadDataFromBrightCove for videos and then
 * loadDataFromWebDam for photos, and each page callback calls back into loadData until both
 * ApiService offsets are -1. ApiService.isLoadingData guards against overlapping runs while a load
 * is in progress. On completion without a listener, the results are sorted, saved to or restored
 * from the offline file, trimmed to whole rows, turned into CylinderLayout geometry and reported
 * to SplashActivity. With a listener, the results are only trimmed and OnFinished is called.
 */
package com.app.common.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import com.app.common.utils.AppUtil;
import com.app.common.utils.UIUtil;
import com.app.common.utils.netutil.ApiService;
import com.app.model.BaseModel;
import com.app.model.OfflineModel;
import com.app.model.PhotoInfo;
import com.app.model.VideoInfo;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.fresco.FrescoImageLoader;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zentelix.nsfsciencezone.SplashActivity;
import com.zentelix.nsfsciencezone.layout.CylinderLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import static com.app.model.BaseModel.all_data;
import static com.app.model.BaseModel.api_result_list;
import static com.app.model.BaseModel.global_data_list;

public class MyApplication extends Application {
    /**
     * Shared by the offline cache read and write and by the metadata parsing; Gson instances hold
     * no per-call state, so one instance serves every static method.
     */
    static final Gson gson = new Gson();

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtil.applicationContext = getApplicationContext();
        int screenLayout = getApplicationContext().getResources().getConfiguration().screenLayout;
        // Screen size buckets are ordered constants, so both LARGE and XLARGE screens count as
        // tablets.
        AppUtil.isTablet = (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        // Phones switch to three rows and a radius of 2.8 times the item width; tablets keep the
        // CylinderLayout defaults.
        if(!AppUtil.isTablet){
            CylinderLayout.RADIUS = CylinderLayout.RECT_WIDTH * 2.8f;
            CylinderLayout.ROW_COUNT = 3;
        }
        UIUtil.applicationContext = getApplicationContext();

        // attachBaseContext also installs MultiDex, and it runs before onCreate.
        MultiDex.install(this);
        Fresco.initialize(getApplicationContext());
        BigImageViewer.initialize(FrescoImageLoader.with(getApplicationContext()));

        File tempDir = getCacheDir();
        tempDir.mkdirs();
        // Memory cache is capped at 2 * 1024 * 1024 = 2,097,152 bytes; the disk cache below is
        // capped at 32 MB inside the app cache directory.
        UsingFreqLimitedMemoryCache cache = new UsingFreqLimitedMemoryCache(2 * 1024 * 1024);
        ImageLoaderConfiguration config = null;
        // The LruDiscCache constructor can throw IOException; if it does, the stack trace is
        // printed and ImageLoader is never initialized.
        try {
            config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                    .threadPoolSize(4)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .memoryCache(cache)
                    .diskCache(new LruDiscCache(tempDir, new HashCodeFileNameGenerator(), 32L * 1024 * 1024))
                    .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                    .build();
            ImageLoader.getInstance().init(config);
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Starts the first load from an empty list with no category and no listener, so completion
        // goes through the splash and global-list path.
        api_result_list.clear();
        loadData(null, true, null);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run before any class from a secondary dex is touched, which is why it is done here
        // and not only in onCreate.
        MultiDex.install(base);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
    }

    @Override
    public void startActivities(Intent[] intents) {
        super.startActivities(intents);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    void timerHandler(){

    }

    /**
     * In the code shown, loadData calls OnFinished only with true and an empty message.
     */
    public interface OnDataLoadListener{
        void OnFinished(boolean isSuccessful, String message);
    }

    /**
     * Each call either finishes the load, when the sources are exhausted, or starts the next
     * asynchronous page; a call made while a page is in flight returns without doing anything.
     */
    public static void loadData(final String category, final boolean isCylinder, final OnDataLoadListener listener){
        if(ApiService.isLoadingData){
            return;
        }

        // Both sources are finished, so the shared offset is forced to -1 and the finishing branch
        // below runs.
        if(ApiService.offset_brightcove == -1 && ApiService.offset_webdam == -1){
            ApiService.offset = -1;
        }

        if(ApiService.offset >= 100000 || ApiService.offset == -1){
            // all remote sources are exhausted: finish with what has been collected
            Collections.sort(api_result_list);
            // A category load that collected nothing falls back to filtering the cached all_data
            // list.
            if(category != null && api_result_list.size() == 0){
                loadCategoryDataFromOffline(category);
                Collections.sort(api_result_list);
            }

            if (listener == null){
                // Nothing arrived from the network, so the items saved by saveAllData are shown
                // instead; after this line api_result_list and all_data are the same list.
                if(api_result_list.size() == 0){
                    loadOfflineData();
                    api_result_list = BaseModel.all_data;
                    if(isCylinder){
                        List<BaseModel> apiResults = api_result_list;
                        api_result_list = new ArrayList<>();
                        int size = apiResults.size();
                        // Long lists are cut to whole columns, for example ROW_COUNT 3 and 28
                        // items gives 28 > 27, col_count 9 and 27 items kept; 20 items stay at 20.
                        // Each kept item goes to BaseModel.addItem2List after api_result_list has
                        // been replaced by an empty list.
                        if(size>CylinderLayout.ROW_COUNT*9){
                            int col_count = size / CylinderLayout.ROW_COUNT;
                            size = col_count * CylinderLayout.ROW_COUNT;
                        }
                        for(int i = 0 ; i<size ; i++){
                            BaseModel.addItem2List(apiResults.get(i));
                        }
                    }
                    global_data_list = api_result_list;
                }else{
                    // Only a full, uncategorized load replaces all_data and rewrites the offline
                    // file, so category results never overwrite the cache.
                    if(category == null){
                        all_data = api_result_list;
                        saveAllData();
                    }

                    if(isCylinder){
                        List<BaseModel> apiResults = api_result_list;
                        api_result_list = new ArrayList<>();
                        int size = apiResults.size();
                        if(size>CylinderLayout.ROW_COUNT*9){
                            int col_count = size / CylinderLayout.ROW_COUNT;
                            size = col_count * CylinderLayout.ROW_COUNT;
                        }
                        for(int i = 0 ; i<size ; i++){
                            BaseModel.addItem2List(apiResults.get(i));
                        }
                    }
                    global_data_list = api_result_list;
                }
                CylinderLayout.ITEM_COUNT = global_data_list.size();
                CylinderLayout.BASE_ROW = (AppUtil.isTablet?2:1);
                // Columns round up, and BASE_COL picks the middle column, stepping left when the
                // count is even; 28 items over 3 rows give 10 columns and BASE_COL 4, and 27 items
                // give 9 columns and BASE_COL 4.
                CylinderLayout.COL_COUNT = CylinderLayout.ITEM_COUNT / CylinderLayout.ROW_COUNT;
                if(CylinderLayout.ITEM_COUNT % CylinderLayout.ROW_COUNT > 0){ CylinderLayout.COL_COUNT++;}
                CylinderLayout.BASE_COL = CylinderLayout.COL_COUNT / 2;
                if(CylinderLayout.COL_COUNT%2 == 0) CylinderLayout.BASE_COL--;
                CylinderLayout.initParams();
                // The splash screen may not exist yet, so the flag records that the data is ready
                // for when it appears.
                if(SplashActivity.splashActivity != null)
                    SplashActivity.splashActivity.showMainActivity();
                else
                    SplashActivity.dataIsLoaded = true;
            }else{
                // Listener loads trim the list the same way but leave global_data_list and the
                // cylinder geometry unchanged.
                if(isCylinder){
                    List<BaseModel> apiResults = api_result_list;
                    api_result_list = new ArrayList<>();
                    int size = apiResults.size();
                    if(size>CylinderLayout.ROW_COUNT*9){
                        int col_count = size / CylinderLayout.ROW_COUNT;
                        size = col_count * CylinderLayout.ROW_COUNT;
                    }
                    for(int i = 0 ; i<size ; i++){
                        BaseModel.addItem2List(apiResults.get(i));
                    }
                }
                listener.OnFinished(true, "");
            }
        }else if(ApiService.offset_brightcove == -1){
            // The flag is set before the asynchronous request so that re-entrant calls return
            // early until a loader clears it.
            ApiService.isLoadingData = true;
            loadDataFromWebDam(category, isCylinder, listener);
        }else {
            ApiService.isLoadingData = true;
            loadDataFromBrightCove(category, isCylinder, listener);
        }
    }

    /**
     * Recurses after every page, even an empty or null one, until offset_brightcove is -1, then
     * hands over to the WebDam loader. isLoadingData stays true through the whole video phase and
     * is cleared only on the WebDam side.
     */
    static public void loadDataFromBrightCove(final String category, final boolean isCylinder, final OnDataLoadListener listener){
        if(ApiService.offset_brightcove == -1){
            loadDataFromWebDam(category, isCylinder, listener);
            return;
        }
        ApiService.loadDataFromBrightCove(category, new ApiService.APICallback<List<VideoInfo>>() {
            @Override
            public void callback(List<VideoInfo> model, String errcode, String errmsg) {
                if(model != null && model.size() != 0) {
                    for(VideoInfo videoInfo : model){
                        if(category != null)
                            videoInfo.category = category;
                        api_result_list.add(videoInfo);
                    }
                }
                loadDataFromBrightCove(category, isCylinder, listener);
            }
        }, new ApiService.BCLoadingBarCallback() {
            @Override
            public void updateLoadingBar(int progress, int max) {
                // Video progress is passed through unchanged, while the WebDam loader maps its
                // progress into the upper half of the bar.
                if(SplashActivity.splashActivity != null)
                    SplashActivity.splashActivity.updateProgressBar(progress, max);
            }
        });
    }

    static public void loadDataFromWebDam(final String category, final boolean isCylinder, final OnDataLoadListener listener){
        // With photos also finished, the flag is cleared and loadData takes its finishing branch.
        if(ApiService.offset_webdam == -1){
            ApiService.isLoadingData = false;
            loadData(category, isCylinder, listener);
            return;
        }
        // A token is obtained first; if it cannot be obtained, WebDam is marked exhausted so that
        // the load still completes with whatever videos were collected.
        if(ApiService.webdam_token == null){
            ApiService.requestWebdamToken(new ApiService.APICallback<String>() {
                @Override
                public void callback(String model, String errcode, String errmsg) {
                    if(model != null){
                        loadDataFromWebDam(category, isCylinder, listener);
                    }else{
                        ApiService.offset_webdam = -1;
                        ApiService.isLoadingData = false;
                        loadData(category, isCylinder, listener);
                    }
                }
            });
        }else {
            ApiService.loadDataFromWebDam(category, new ApiService.APICallback<List<PhotoInfo>>() {
                @Override
                public void callback(final List<PhotoInfo> model, String errcode, String errmsg) {
                    if (model != null && model.size() > 0) {
                        // comma-separated id list for the metadata request
                        String ids = "_";
                        for (PhotoInfo photoInfo : model) {
                            ids += "," + photoInfo.id;
                        }
                        ApiService.loadMetaDataFromWebDam(ids.replace("_,", ""), new ApiService.APICallback<JSONObject>() {
                            @Override
                            public void callback(JSONObject metadata, String errcode, String errmsg) {
                                // If the metadata request fails, the photos are still added, just
                                // without metaInfo.
                                if (metadata != null) {
                                    processWebdamData(model, metadata);
                                }
                                for(PhotoInfo photoInfo : model) {
                                    // With a category set, photos that do not match are skipped
                                    // and the matches are stamped with that category; without one,
                                    // every photo is added.
                                    if (category != null) {
                                        if(!photoInfo.isMatchedCategory(category)){
                                            continue;
                                        }
                                        photoInfo.category = category;
                                    }

                                    api_result_list.add(photoInfo);
                                }

                                // A page shorter than the requested size is treated as the last
                                // page.
                                if (model.size() < ApiService.load_photo_size) {
                                    ApiService.offset_webdam = -1;
                                }
                                ApiService.isLoadingData = false;
                                loadData(category, isCylinder, listener);
                            }
                        });
                    } else {
                        ApiService.isLoadingData = false;
                        loadData(category, isCylinder, listener);
                    }
                }
            }, new ApiService.WDLoadingBarCallback() {
                @Override
                public void updateLoadingBar(int progress, int max) {
                    if(SplashActivity.splashActivity != null)
                        SplashActivity.splashActivity.updateProgressBar((int)Math.round(50.0 + 50.0*(progress*1.0/max)));
                }
            });
        }
    }

    /**
     * The metadata object is keyed by photo id; a missing key raises JSONException, which is
     * printed, and that photo keeps its previous metaInfo while the loop continues.
     */
    static public void processWebdamData(List<PhotoInfo> model, JSONObject metadata){
        for (PhotoInfo photoInfo : model) {
            try {
                JSONObject d = metadata.getJSONObject(photoInfo.id);
                photoInfo.metaInfo = gson.fromJson(d.toString(), PhotoInfo.MetaInfo.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each entry is prefixed with a six-character tag, "photo_" or "video_", so that
     * loadOfflineData can choose the class; anything that is not a PhotoInfo is tagged as a video.
     * An empty all_data writes nothing and leaves the previous file in place.
     */
    private static void saveAllData() {
        if(all_data.size()>0){
            OfflineModel offlineModel = new OfflineModel();
            offlineModel.model_list = new ArrayList<>();
            for(BaseModel item : all_data){
                String store_str;
                if(item instanceof PhotoInfo){
                    store_str = "photo_" + gson.toJson(item);
                }else{
                    store_str = "video_" + gson.toJson(item);
                }
                offlineModel.model_list.add(store_str);
            }
            AppUtil.saveString2File(gson.toJson(offlineModel), "offline_data");
        }
    }

    private static void loadOfflineData(){

        String model_str = AppUtil.loadString2File("offline_data");
        // With no saved file, all_data is left as it is.
        if(model_str == null) return;
        OfflineModel offlineModel = gson.fromJson(model_str, OfflineModel.class);
        if(offlineModel.model_list == null || offlineModel.model_list.size() == 0){
            return;
        }
        // all_data is replaced rather than cleared, so a list that shares the old all_data, such
        // as api_result_list after a completed load, is not emptied.
        if(all_data.size()>0) all_data = new ArrayList<>();
        for(String item : offlineModel.model_list){
            // The first six characters select the class, and the rest is the JSON; entries with
            // any other tag are skipped.
            String type = item.substring(0, 6);
            if(type.equals("photo_")){
                PhotoInfo photoInfo = gson.fromJson(item.substring(6), PhotoInfo.class);
                all_data.add(photoInfo);
            }else if(type.equals("video_")){
                VideoInfo videoInfo = gson.fromJson(item.substring(6), VideoInfo.class);
                all_data.add(videoInfo);
            }
        }
    }

    /**
     * Rebuilds api_result_list from the cached items that match the category, in cache order;
     * loadData sorts the result afterwards.
     */
    private static void loadCategoryDataFromOffline(String category){
        api_result_list.clear();
        for(BaseModel item : all_data){
            if(item.isMatchedCategory(category)){
                api_result_list.add(item);
            }
        }
    }

}
