/*
 * Checks the slide-out menu shared by the main screens. menu() opens it through its button and
 * asserts it is visible; choose() clicks an item, checks the current screen is finishing, then
 * builds the screen the click started through TestSupport.openNext. Each test starts from
 * launchCarousel, so the launcher's start load has ended before the menu is used. The chained test
 * walks through five screens, each opened from the menu of the one before.
 */
package com.zentelix.nsfsciencezone;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zentelix.nsfsciencezone.activity.AboutActivity;
import com.zentelix.nsfsciencezone.activity.CarouselActivity;
import com.zentelix.nsfsciencezone.activity.CategoriesActivity;
import com.zentelix.nsfsciencezone.activity.FavoritesActivity;
import com.zentelix.nsfsciencezone.activity.NewsActivity;
import com.zentelix.nsfsciencezone.activity.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static com.zentelix.nsfsciencezone.TestSupport.launchCarousel;
import static com.zentelix.nsfsciencezone.TestSupport.openNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The menu of the main screens. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /** Opens the menu with its button and returns it. */
    static View menu(Activity screen) {
        // The menu layout only becomes visible after this click, and the assert below fails the
        // test at once if the button stops showing it.
        screen.findViewById(R.id.menu_image_view).performClick();
        View menu = screen.findViewById(R.id.menu_layout);
        assertEquals(View.VISIBLE, menu.getVisibility());
        return menu;
    }

    static <T extends Activity> T choose(Activity from, int item, Class<T> type) {
        menu(from).findViewById(item).performClick();
        // Choosing a different screen must finish the current activity as well as start the next
        // one; openNext then reads the intent the click started.
        assertTrue(from.isFinishing());
        return openNext(from, type);
    }

    @Test
    public void eachMenuItemOpensItsScreenAndFinishesTheCurrentOne() {
        // Each call feeds the screen it opened into the next, so one failing menu item breaks
        // every later step; the last step returns to the carousel the chain began on.
        CategoriesActivity categories = choose(launchCarousel(), R.id.category_item_layout, CategoriesActivity.class);
        FavoritesActivity favorites = choose(categories, R.id.favorite_item_layout, FavoritesActivity.class);
        NewsActivity news = choose(favorites, R.id.news_item_layout, NewsActivity.class);
        AboutActivity about = choose(news, R.id.about_item_layout, AboutActivity.class);
        choose(about, R.id.carousel_item_layout, CarouselActivity.class);
    }

    @Test
    public void choosingTheCurrentScreenOnlyClosesTheMenu() {
        CarouselActivity carousel = launchCarousel();
        View menu = menu(carousel);
        menu.findViewById(R.id.carousel_item_layout).performClick();
        // Clicking the item of the screen already shown starts nothing and keeps the activity
        // running.
        assertNull(shadowOf(carousel).getNextStartedActivity());
        assertFalse(carousel.isFinishing());
        assertEquals(View.VISIBLE, menu.getVisibility());
        // The menu is still visible right after the click and is hidden once the main looper has
        // run for 2 s, so its closing is posted with a delay no longer than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.INVISIBLE, menu.getVisibility());
    }

    @Test
    public void menuSearchOpensSearchWithTheKeyButNeedsThreeCharacters() {
        CarouselActivity carousel = launchCarousel();
        View menu = menu(carousel);
        TextView field = menu.findViewById(R.id.search_text);
        // Two characters is below the three-character minimum, so the click shows the alert and
        // starts no screen.
        field.setText("oc");
        menu.findViewById(R.id.search_icon).performClick();
        assertEquals("Please enter at least 3 characters for search.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(carousel).getNextStartedActivity());
        field.setText("ocean");
        // The menu button is clicked again before the search icon; with five characters the search
        // screen starts with the typed text under the "search_key" extra, and unlike the menu
        // items it leaves the carousel running.
        menu(carousel).findViewById(R.id.search_icon).performClick();
        Intent search = shadowOf(carousel).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("ocean", search.getStringExtra("search_key"));
        assertFalse(carousel.isFinishing());
    }
}
