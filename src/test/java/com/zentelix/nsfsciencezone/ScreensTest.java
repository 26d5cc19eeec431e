/*
 * Exercises the screens reached from the menu or from a list row: favorites, search, news, about
 * and the web page. Each test first runs the start load with launchCarousel so BaseModel.all_data
 * holds the items, then opens a screen from the menu with openFromMenu or builds it directly.
 * Lists fill asynchronously, so row assertions wait with waitFor until the expected child count
 * appears. Several screens take their input through static fields (PhotoDetailsActivity.model,
 * WebViewActivity.url_string and showDisclaimerView), which the tests read after a click or set
 * before building the web page screen.
 */
package com.zentelix.nsfsciencezone;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.common.utils.AppUtil;
import com.app.model.BaseModel;
import com.zentelix.nsfsciencezone.activity.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Locale;

import stubserver.StubServer;

import static com.zentelix.nsfsciencezone.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Favorites, search, news, about and the web page screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * StubServer.down is static and survives from one test to the next; resetting it after each
     * test keeps the unreachable-feed test from failing later ones.
     */
    @After
    public void serverUp() {
        StubServer.down = false;
    }

    /**
     * Unlike MenuTest.choose, this does not check that the current screen finishes, so the same
     * carousel can open the news screen a second time.
     */
    static <T extends Activity> T openFromMenu(Activity from, int item, Class<T> type) {
        from.findViewById(R.id.menu_image_view).performClick();
        from.findViewById(item).performClick();
        return openNext(from, type);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity takes the intent off the shadow's queue, so each call sees a later
     * start; if nothing was started, the chained call throws NullPointerException.
     */
    static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Looks an item up by id in the loaded data and fails with the id as its message when the
     * start load did not bring it.
     */
    static BaseModel item(String id) {
        for (BaseModel model : BaseModel.all_data) if (model.id.equals(id)) return model;
        throw new AssertionError(id);
    }

    @Test
    public void favoritesListTheAddedItemsWithTheirTimeOpenAndDeleteThem() {
        CarouselActivity carousel = launchCarousel();
        BaseModel photo = item("71000112"), video = item("5800000000105");
        // Both are marked as favorites before the screen opens, so its first load shows them, the
        // photo expected in the first row and the video in the second.
        BaseModel.setFavorite(photo);
        BaseModel.setFavorite(video);
        FavoritesActivity favorites = openFromMenu(carousel, R.id.favorite_item_layout, FavoritesActivity.class);
        RecyclerView list = favorites.findViewById(R.id.list_view);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Leafcutter ants at work", text(list.getChildAt(0), R.id.title_label));
        // Only the shape is checked, since the time is whenever setFavorite ran: "Added: ", a
        // three-letter month, day, four-digit year and a 12-hour time ending in AM or PM.
        assertTrue(text(list.getChildAt(0), R.id.time_label).matches("Added: \\w{3} \\d+, \\d{4} \\d\\d:\\d\\d [AP]M"));
        // A photo row opens the photo details screen and a video row the video details screen,
        // each handed the same model object through a static field, which assertSame checks by
        // identity rather than equality.
        list.getChildAt(0).performClick();
        assertEquals(PhotoDetailsActivity.class.getName(), started(favorites));
        assertSame(photo, PhotoDetailsActivity.model);
        list.getChildAt(1).performClick();
        assertEquals(VideoDetailsActivity.class.getName(), started(favorites));
        assertSame(video, VideoDetailsActivity.model);
        // Deleting the first row removes it from the list and from the "favor_list" setting, which
        // is checked as a string still holding the video's id but not the photo's.
        list.getChildAt(0).findViewById(R.id.cell_delete_view).performClick();
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("How Seeds Sense Spring", text(list.getChildAt(0), R.id.title_label));
        String stored = AppUtil.getSettingsString("favor_list");
        assertFalse(stored.contains(photo.id));
        assertTrue(stored.contains(video.id));
    }

    @Test
    public void searchCountsMatchesNewestFirstRefusesShortTextAndOpensARow() {
        CarouselActivity carousel = launchCarousel();
        ((TextView) carousel.findViewById(R.id.search_text)).setText("Mathematics");
        carousel.findViewById(R.id.search_icon).performClick();
        SearchActivity search = openNext(carousel, SearchActivity.class);
        TextView field = search.findViewById(R.id.search_text), label = search.findViewById(R.id.result_label);
        RecyclerView list = search.findViewById(R.id.list_view);
        assertEquals("no result found", label.getText().toString());
        field.setText("KELP");
        search.findViewById(R.id.search_icon).performClick();
        // For one match the label reads "1 result found", for five "5 results found", and for none
        // "no result found".
        assertEquals("1 result found", label.getText().toString());
        field.setText("biology");
        search.findViewById(R.id.search_icon).performClick();
        assertEquals("5 results found", label.getText().toString());
        // Only three rows are awaited, since a RecyclerView lays out just the rows that fit; their
        // titles must come in this fixed order.
        waitFor(() -> list.getChildCount() >= 3);
        String[] newest = {"Leafcutter ants at work", "Salt marsh Spartina roots", "How Seeds Sense Spring"};
        for (int i = 0; i < 3; i++) assertEquals(newest[i], text(list.getChildAt(i), R.id.title_label));
        // A two-character key shows the alert and leaves the previous results in place; the count
        // is taken from the adapter because not all five rows are laid out.
        field.setText("ab");
        search.findViewById(R.id.search_icon).performClick();
        assertEquals("Please enter at least 3 characters for search.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("5 results found", label.getText().toString());
        assertEquals(5, list.getAdapter().getItemCount());
        // The first row is the photo item, so it opens the photo details screen with that model.
        list.getChildAt(0).performClick();
        assertEquals(PhotoDetailsActivity.class.getName(), started(search));
        assertEquals("71000112", PhotoDetailsActivity.model.id);
    }

    @Test
    public void newsListsTheFeedAndOpensLinksWithTheDisclaimerOnlyOffGov() {
        CarouselActivity carousel = launchCarousel();
        NewsActivity news = openFromMenu(carousel, R.id.news_item_layout, NewsActivity.class);
        RecyclerView list = news.findViewById(R.id.list_view);
        // The adapter is set only once the feed arrives, so it is null-checked first; five items
        // are expected, and at least two rows must be laid out for the two clicks below.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5 && list.getChildCount() > 1);
        View first = list.getChildAt(0);
        assertEquals("Researchers map hidden rivers beneath an ice sheet", text(first, R.id.title_label));
        assertEquals("December 15, 2026", text(first, R.id.time_label));
        assertEquals("Radar surveys reveal a network of meltwater channels under the ice.", text(first, R.id.content_label));
        // With a loaded feed the coming-soon view is gone.
        assertEquals(View.GONE, news.findViewById(R.id.news_coming_soon).getVisibility());
        // Both links pass through the static url_string; the first opens with showDisclaimerView
        // false and the second, on another host, with it true.
        first.performClick();
        assertEquals(WebViewActivity.class.getName(), started(news));
        assertEquals("https://www.nsf.gov/news/news_summ.jsp?cntn_id=300101", WebViewActivity.url_string);
        assertFalse(WebViewActivity.showDisclaimerView);
        list.getChildAt(1).performClick();
        assertEquals(WebViewActivity.class.getName(), started(news));
        assertEquals("https://news.example.org/stories/2026/12/negative-index-material", WebViewActivity.url_string);
        assertTrue(WebViewActivity.showDisclaimerView);

        // The feed's dates stay English on a device in another language.
        Locale english = Locale.getDefault();
        // Locale.setDefault is process-wide, so the finally block restores it to keep later tests
        // in the old locale; the expected date keeps the month, day, comma, year order while the
        // month name follows the German locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            RecyclerView german = openFromMenu(carousel, R.id.news_item_layout, NewsActivity.class).findViewById(R.id.list_view);
            waitFor(() -> german.getChildCount() > 1);
            assertEquals("Dezember 15, 2026", text(german.getChildAt(0), R.id.time_label));
        } finally {
            Locale.setDefault(english);
        }
    }

    @Test
    public void newsShowsComingSoonWhenTheFeedIsUnreachable() {
        CarouselActivity carousel = launchCarousel();
        // Setting down only after the start load lets the launcher finish normally, so only the
        // news screen's feed request fails.
        StubServer.down = true;
        NewsActivity news = openFromMenu(carousel, R.id.news_item_layout, NewsActivity.class);
        RecyclerView list = news.findViewById(R.id.list_view);
        // On failure the adapter is still set but holds no items, and the coming-soon view is
        // shown instead.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, news.findViewById(R.id.news_coming_soon).getVisibility());
    }

    @Test
    public void aboutOpensPrivacyPageCreditsMailAndSocialLinks() {
        AboutActivity about = openFromMenu(launchCarousel(), R.id.about_item_layout, AboutActivity.class);
        // The privacy button opens the web page screen, whose WebView has loaded the policy page
        // with its disclaimer left invisible.
        about.findViewById(R.id.privacy_policy_button).performClick();
        WebViewActivity web = openNext(about, WebViewActivity.class);
        assertEquals("https://www.agency.example/policies/privacy.jsp",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, web.findViewById(R.id.disclaimer_view).getVisibility());
        about.findViewById(R.id.image_credits_button).performClick();
        assertEquals(ImageCreditsActivity.class.getName(), started(about));
        // The question button starts a chooser wrapping an ACTION_SENDTO mailto intent, read back
        // from the chooser's EXTRA_INTENT extra.
        about.findViewById(R.id.send_a_question_button).performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:appteam@agency.example", mail.getDataString());
        int[] icons = {R.id.facebook_item, R.id.twitter_item, R.id.instagram_item, R.id.youtube_item, R.id.web_item};
        String[] urls = {"https://www.facebook.com/ExampleAgency/", "https://twitter.com/ExampleAgency",
                "https://www.instagram.com/exampleagency/?hl=en", "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID",
                "https://www.agency.example"};
        // Icons and urls pair up by index, so both arrays must keep the same order and length;
        // each click must start an ACTION_VIEW intent with its address.
        for (int i = 0; i < icons.length; i++) {
            about.findViewById(icons[i]).performClick();
            Intent view = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(urls[i], view.getDataString());
        }
    }

    @Test
    public void webPageLoadsTheUrlFadesTheDisclaimerAfterFiveSecondsAndClosesWithoutUrl() {
        launchCarousel();
        String url = "https://news.example.org/stories/2026/12/quantum-sensor";
        // The web page screen reads its link and disclaimer flag from static fields set before it
        // is built, not from an intent.
        WebViewActivity.url_string = url;
        WebViewActivity.showDisclaimerView = true;
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(url, text(web.getWindow().getDecorView(), R.id.url_label));
        View disclaimer = web.findViewById(R.id.disclaimer_view);
        // The disclaimer is still visible after 4.9 s and invisible after 5.4 s, so its hiding is
        // posted to run after more than 4.9 s and no later than 5.4 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(View.VISIBLE, disclaimer.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.INVISIBLE, disclaimer.getVisibility());
        // With a null url the screen finishes itself during setup.
        WebViewActivity.url_string = null;
        assertTrue(Robolectric.buildActivity(WebViewActivity.class).setup().get().isFinishing());
    }
}
