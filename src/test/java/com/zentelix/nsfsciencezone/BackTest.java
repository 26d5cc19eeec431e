/*
 * Opens the carousel and each main screen reachable from its menu, and checks the exit rule on
 * each one. A first back press shows a toast and stays. A second press 1.6 s later is too late, so
 * it stays again and starts a new window. A third press 1.4 s after that falls inside the window
 * and finishes the screen.
 */
package com.zentelix.nsfsciencezone;

import android.app.Activity;
import android.os.Looper;

import com.zentelix.nsfsciencezone.activity.AboutActivity;
import com.zentelix.nsfsciencezone.activity.CarouselActivity;
import com.zentelix.nsfsciencezone.activity.CategoriesActivity;
import com.zentelix.nsfsciencezone.activity.FavoritesActivity;
import com.zentelix.nsfsciencezone.activity.NewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static com.zentelix.nsfsciencezone.TestSupport.launchCarousel;
import static com.zentelix.nsfsciencezone.TestSupport.openNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Back twice within 1.5 s leaves a main screen. */
@RunWith(RobolectricTestRunner.class)
public class BackTest {
    @Test
    public void backTwiceWithinOneAndAHalfSecondsLeavesEachMainScreen() {
        Activity screen = launchCarousel();
        // Entry 0 is a placeholder: the carousel is already open. The other entries are menu items
        // that line up with types.
        int[] items = {0, R.id.category_item_layout, R.id.favorite_item_layout, R.id.news_item_layout, R.id.about_item_layout};
        List<Class<? extends Activity>> types = List.of(CarouselActivity.class, CategoriesActivity.class,
                FavoritesActivity.class, NewsActivity.class, AboutActivity.class);
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                // For each other screen, a fresh carousel is built, its menu is opened and the
                // item is clicked.
                Activity carousel = Robolectric.buildActivity(CarouselActivity.class).setup().get();
                carousel.findViewById(R.id.menu_image_view).performClick();
                carousel.findViewById(items[i]).performClick();
                screen = openNext(carousel, types.get(i));
            }
            // The reset makes the count below cover this press only.
            ShadowToast.reset();
            screen.onBackPressed();
            assertFalse(screen.isFinishing());
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
            // 1600 ms is past the 1.5 s window.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
            screen.onBackPressed();
            assertFalse(screen.isFinishing());
            // 1400 ms lies inside the window that the second press opened.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
            screen.onBackPressed();
            // The message names the screen that failed.
            assertTrue(types.get(i).getSimpleName(), screen.isFinishing());
        }
    }
}
