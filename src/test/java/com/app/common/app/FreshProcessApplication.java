package com.app.common.app;

import com.app.common.utils.netutil.ApiService;
import com.app.model.BaseModel;
import com.zentelix.nsfsciencezone.SplashActivity;
import com.zentelix.nsfsciencezone.TestSupport;

import java.util.ArrayList;

import stubserver.StubServer;

/**
 * The app as a new process starts it: Robolectric keeps static fields from one test to the next,
 * so they go back to their first values before MyApplication's own start runs, with the
 * stand-in server up.
 */
public class FreshProcessApplication extends MyApplication {
    @Override
    public void onCreate() {
        StubServer.start();
        resetProcessState();
        super.onCreate();
    }

    /**
     * Robolectric ends each test here: the start load finishes first, so none of its answers
     * reach the next test.
     */
    @Override
    public void onTerminate() {
        TestSupport.waitFor(() -> !ApiService.isLoadingData);
        super.onTerminate();
    }

    public static void resetProcessState() {
        ApiService.isLoadingData = false;
        ApiService.offset = ApiService.offset_brightcove = ApiService.offset_webdam = 0;
        ApiService.webdam_token = null;
        BaseModel.api_result_list = new ArrayList<>();
        BaseModel.global_data_list = new ArrayList<>();
        BaseModel.all_data = new ArrayList<>();
        SplashActivity.splashActivity = null;
        SplashActivity.dataIsLoaded = false;
    }
}
