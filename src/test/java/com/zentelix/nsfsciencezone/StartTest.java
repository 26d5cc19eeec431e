/*
 * Checks the start load. The launcher fetches every page of both sources into BaseModel.all_data,
 * sorted by updated time, with its progress bar at 100 and a copy saved to the "offline_data" file
 * by the time it opens the carousel. Other tests restart the app with StubServer down or refusing
 * tokens and check the saved copy or the video-only result, or call ApiService's page loads and
 * MyApplication.loadData directly. The StubServer flags are static, so they are reset after each
 * test.
 */
package com.zentelix.nsfsciencezone;

import android.widget.ProgressBar;

import com.app.common.utils.AppUtil;
import com.app.common.utils.netutil.ApiService;
import com.app.model.BaseModel;
import com.app.model.PhotoInfo;
import com.app.model.VideoInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static com.zentelix.nsfsciencezone.TestSupport.launchCarousel;
import static com.zentelix.nsfsciencezone.TestSupport.restartApp;
import static com.zentelix.nsfsciencezone.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start loads both sources, or falls back to the saved copy. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @After
    public void serverUp() {
        StubServer.down = false;
        StubServer.refuseTokens = false;
    }

    static List<String> ids(List<BaseModel> models) {
        List<String> ids = new ArrayList<>();
        for (BaseModel model : models) ids.add(model.id);
        return ids;
    }

    @Test
    public void launcherLoadsEverySourcePageThenOpensTheCarousel() {
        launchCarousel();
        ProgressBar bar = SplashActivity.splashActivity.findViewById(R.id.progress_bar);
        assertEquals(100, bar.getProgress());
        List<BaseModel> all = BaseModel.all_data;
        // 30 items in all, 14 of them videos; every non-video has a non-empty title, and updated
        // times fall strictly from each item to the next, so no two items share a time.
        assertEquals(30, all.size());
        int videos = 0;
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) instanceof VideoInfo) videos++;
            else assertFalse(all.get(i).getTitle().isEmpty());
            if (i > 0) assertTrue(all.get(i - 1).getUpdatedTime().after(all.get(i).getUpdatedTime()));
        }
        assertEquals(14, videos);
        assertEquals(30, BaseModel.global_data_list.size());
        assertTrue(AppUtil.loadString2File("offline_data").contains(all.get(0).id));
    }

    @Test
    public void aProcessStartedWithoutTheLauncherLoadsAndTheLauncherThenOpensTheCarousel() {
        // No launcher is built here: a load started without it must set dataIsLoaded, after which
        // the launcher still opens the carousel.
        waitFor(() -> SplashActivity.dataIsLoaded);
        assertEquals(30, BaseModel.global_data_list.size());
        launchCarousel();
    }

    @Test
    public void withTheServerDownTheSavedCopyFillsTheCarousel() {
        launchCarousel();
        List<String> saved = ids(BaseModel.all_data);
        StubServer.down = true;
        // restartApp waits for the running load to end before rerunning the application's
        // onCreate; with the server down, all_data is refilled from the saved copy in the same
        // order.
        restartApp();
        assertEquals(saved, ids(BaseModel.all_data));
        assertEquals(30, BaseModel.global_data_list.size());
        assertTrue(BaseModel.all_data.get(0) instanceof VideoInfo || BaseModel.all_data.get(0) instanceof PhotoInfo);
    }

    @Test
    public void aRefusedTokenFinishesWithTheVideosAlone() {
        launchCarousel();
        // With tokens refused the second source yields nothing, so all_data keeps only the 14
        // videos and offset_webdam is -1, which ends that source's paging.
        StubServer.refuseTokens = true;
        restartApp();
        assertEquals(14, BaseModel.all_data.size());
        for (BaseModel model : BaseModel.all_data) assertTrue(model instanceof VideoInfo);
        assertEquals(-1, ApiService.offset_webdam);
    }

    @Test
    public void aFailedPageEndsThatSourcesPaging() {
        launchCarousel();
        StubServer.down = true;
        // The result starts as "none" so waitFor can tell the listener has run even when it passes
        // null.
        final Object[] result = {"none"};
        // An offset of 0 makes the source fetch a page again; a failed page sets it to -1.
        ApiService.offset_brightcove = 0;
        // This source reports the failure by passing the HTTP status "503" as errcode.
        ApiService.loadDataFromBrightCove(null, (model, errcode, errmsg) -> result[0] = errcode, null);
        waitFor(() -> !"none".equals(result[0]));
        assertEquals("503", result[0]);
        assertEquals(-1, ApiService.offset_brightcove);
        result[0] = "none";
        ApiService.offset_webdam = 0;
        // This source reports the failure by calling the listener with a null model.
        ApiService.loadDataFromWebDam(null, (model, errcode, errmsg) -> result[0] = model, null);
        waitFor(() -> !"none".equals(result[0]));
        assertNull(result[0]);
        assertEquals(-1, ApiService.offset_webdam);
    }

    @Test
    public void aCategoryLoadHandsTheListenerThatCategorysItems() {
        launchCarousel();
        // All three offsets and the result list are reset so the category load starts from the
        // first page of every source; the listener's first argument reports success.
        ApiService.offset = ApiService.offset_brightcove = ApiService.offset_webdam = 0;
        BaseModel.api_result_list = new ArrayList<>();
        final boolean[] finished = {false};
        com.app.common.app.MyApplication.loadData("Biology", false, (ok, message) -> finished[0] = ok);
        waitFor(() -> finished[0]);
        // Five items come back, each matching Biology and reporting it as its category.
        assertEquals(5, BaseModel.api_result_list.size());
        for (BaseModel model : BaseModel.api_result_list) {
            assertTrue(model.isMatchedCategory("Biology"));
            assertEquals("Biology", model.getCategory());
        }
    }
}
