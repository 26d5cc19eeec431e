/*
 * Drives CarouselActivity's CylinderLayout with raw touch events, the filter grid and a lost
 * connection. shown idles the main looper, then lists the visible PhotoItemViews after child 0.
 * focused requires exactly one of them to show its frame_view mark. tap sends a down and an up at
 * an item's centre as drawn. After each test StubServer.down is cleared, so a test that took the
 * server down does not affect the next one.
 */
package com.zentelix.nsfsciencezone;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.model.BaseModel;
import com.zentelix.nsfsciencezone.activity.CarouselActivity;
import com.zentelix.nsfsciencezone.activity.PhotoDetailsActivity;
import com.zentelix.nsfsciencezone.activity.VideoDetailsActivity;
import com.zentelix.nsfsciencezone.layout.CylinderLayout;
import com.zentelix.nsfsciencezone.view.FocusSideView;
import com.zentelix.nsfsciencezone.view.PhotoItemView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static com.zentelix.nsfsciencezone.TestSupport.launchCarousel;
import static com.zentelix.nsfsciencezone.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The cylinder, its filter, and a tap without a connection. */
@RunWith(RobolectricTestRunner.class)
public class CarouselTest {
    @After
    public void serverUp() {
        StubServer.down = false;
    }

    static List<PhotoItemView> shown(CylinderLayout cylinder) {
        // Idling first lets any posted layout or visibility change run before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<PhotoItemView> views = new ArrayList<>();
        // Child 0 is the FocusSideView, not an item.
        for (int i = 1; i < cylinder.getChildCount(); i++) {
            View child = cylinder.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) views.add((PhotoItemView) child);
        }
        return views;
    }

    static PhotoItemView focused(CylinderLayout cylinder) {
        PhotoItemView found = null;
        for (PhotoItemView view : shown(cylinder)) {
            if (view.findViewById(R.id.frame_view).getVisibility() != View.VISIBLE) continue;
            assertNull("two marks", found);
            found = view;
        }
        assertNotNull("no mark", found);
        return found;
    }

    static void touch(CylinderLayout cylinder, int action, float x, float y) {
        // A single event with zero down and event times and no meta state goes straight through
        // the layout's dispatch.
        cylinder.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    static void tap(CylinderLayout cylinder, View item) {
        // Layout position plus translation, so the touch lands where the cylinder actually draws
        // the item.
        float x = item.getLeft() + item.getWidth() / 2f + item.getTranslationX();
        float y = item.getTop() + item.getHeight() / 2f + item.getTranslationY();
        touch(cylinder, MotionEvent.ACTION_DOWN, x, y);
        touch(cylinder, MotionEvent.ACTION_UP, x, y);
    }

    static int column(BaseModel model) {
        // Position in global_data_list divided by ROW_COUNT, so items in the same column share a
        // value.
        return BaseModel.global_data_list.indexOf(model) / CylinderLayout.ROW_COUNT;
    }

    @Test
    public void newestColumnIsFocusedADragTurnsItATapOpensTheFocusedOrFocusesAnother() throws InterruptedException {
        CarouselActivity carousel = launchCarousel();
        CylinderLayout cylinder = carousel.findViewById(R.id.cylinder_layout);
        PhotoItemView first = focused(cylinder);
        // At launch the mark sits on one of the first three items of all_data.
        assertTrue(BaseModel.all_data.subList(0, 3).contains(first.model));
        TextView title = cylinder.getChildAt(0).findViewById(R.id.title_label);
        assertTrue(cylinder.getChildAt(0) instanceof FocusSideView);
        // The side view shows the focused model's title in upper case.
        assertEquals(first.model.getTitle().toUpperCase(), title.getText().toString());

        float x = cylinder.getWidth() / 2f, y = cylinder.getHeight() / 2f;
        touch(cylinder, MotionEvent.ACTION_DOWN, x, y);
        // Ten moves of 0.11 item widths each drag left by 1.1 widths in all, a little over one
        // column.
        for (int i = 1; i <= 10; i++) touch(cylinder, MotionEvent.ACTION_MOVE, x - i * 0.11f * CylinderLayout.ITEM_WIDTH, y);
        touch(cylinder, MotionEvent.ACTION_UP, x - 1.1f * CylinderLayout.ITEM_WIDTH, y);
        // 300 ms lets the cylinder settle on a column before the mark is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        PhotoItemView turned = focused(cylinder);
        // Dragging left one column moves focus to the next column.
        assertEquals(column(first.model) + 1, column(turned.model));

        BaseModel model = turned.model;
        tap(cylinder, turned);
        Intent intent = shadowOf(carousel).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        boolean photo = intent.getComponent().getClassName().equals(PhotoDetailsActivity.class.getName());
        if (!photo) assertEquals(VideoDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The details screen reads the very instance that was tapped from its static model field.
        assertSame(model, photo ? PhotoDetailsActivity.model : VideoDetailsActivity.model);

        // An item three places earlier in global_data_list, which is not the focused one.
        BaseModel other = BaseModel.global_data_list.get(BaseModel.global_data_list.indexOf(model) - 3);
        for (PhotoItemView view : shown(cylinder)) if (view.model == other) tap(cylinder, view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertSame(other, focused(cylinder).model);
        // A tap on an unfocused item only moves focus and opens no screen.
        assertNull(shadowOf(carousel).getNextStartedActivity());

        // Once its screen is gone, the side view no longer slides.
        ActivityController<CarouselActivity> closed = Robolectric.buildActivity(CarouselActivity.class).setup();
        // The side view is kept after its carousel is destroyed.
        FocusSideView side = (FocusSideView) ((ViewGroup) closed.get().findViewById(R.id.cylinder_layout)).getChildAt(0);
        closed.destroy();
        // Real time passes and the looper is drained, so the work queued by destroy has run before
        // appear is called.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
        side.appear();
        View panel = side.findViewById(R.id.parent_layout);
        float start = panel.getTranslationX();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // After 100 ms and another drain, the panel has not moved at all.
        assertEquals(start, panel.getTranslationX(), 0);
    }

    @Test
    public void withoutAConnectionATapShowsInternetRequiredAndOpensNothing() {
        CarouselActivity carousel = launchCarousel();
        CylinderLayout cylinder = carousel.findViewById(R.id.cylinder_layout);
        // With no active network the app sees no connection.
        shadowOf(carousel.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        tap(cylinder, focused(cylinder));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title view of an appcompat AlertDialog.
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("Internet Required", title.getText().toString());
        assertNull(shadowOf(carousel).getNextStartedActivity());
    }

    @Test
    public void anEmptyListShowsNoItems() {
        CarouselActivity carousel = launchCarousel();
        CylinderLayout cylinder = carousel.findViewById(R.id.cylinder_layout);
        BaseModel.api_result_list = new ArrayList<>();
        // An empty result is fed in as a finished load. After that neither the display nor a touch
        // may show an item or start a screen.
        carousel.OnFinished(true, null);
        assertEquals(0, shown(cylinder).size());
        touch(cylinder, MotionEvent.ACTION_DOWN, 50, 50);
        touch(cylinder, MotionEvent.ACTION_UP, 50, 50);
        assertEquals(0, shown(cylinder).size());
        assertNull(shadowOf(carousel).getNextStartedActivity());
    }

    /**
     * Filters by category through the grid of 12 choices and checks the five matches, the "Now
     * Showing" label and the side view. It then presses back and checks that all 30 items, the
     * hidden label and the side view return.
     */
    static void choose(CarouselActivity carousel, String category) {
        carousel.findViewById(R.id.filter_image_view).performClick();
        ViewGroup grid = carousel.findViewById(R.id.filter_grid_layout);
        assertEquals(12, grid.getChildCount());
        grid.findViewWithTag(category).performClick();
        assertEquals(View.VISIBLE, carousel.findViewById(R.id.back_image_view).getVisibility());
        // Items arrive after a load, so the helper polls until exactly five are set.
        waitFor(() -> BaseModel.global_data_list.size() == 5);
        CylinderLayout cylinder = carousel.findViewById(R.id.cylinder_layout);
        assertEquals(5, shown(cylinder).size());
        for (PhotoItemView view : shown(cylinder)) assertTrue(view.model.isMatchedCategory(category));
        TextView label = carousel.findViewById(R.id.category_label);
        TextView side = cylinder.getChildAt(0).findViewById(R.id.category_label);
        assertEquals("Now Showing: " + category.toUpperCase(), label.getText().toString());
        assertEquals(View.VISIBLE, label.getVisibility());
        // The side view shows the category of the focused item.
        assertEquals(focused(cylinder).model.getCategory().toUpperCase(), side.getText().toString());
        carousel.findViewById(R.id.back_image_view).performClick();
        assertEquals(30, BaseModel.global_data_list.size());
        // The cylinder's ITEM_COUNT follows the list back to 30.
        assertEquals(30, CylinderLayout.ITEM_COUNT);
        assertEquals(View.INVISIBLE, label.getVisibility());
        assertEquals(View.VISIBLE, side.getVisibility());
        assertEquals(focused(cylinder).model.getCategory().toUpperCase(), side.getText().toString());
    }

    @Test
    public void filterShowsOneCategoryFromTheServerOrTheSavedItemsAndBackShowsAll() {
        CarouselActivity carousel = launchCarousel();
        choose(carousel, "Biology");
        StubServer.down = true;
        // The same five must come back with the server down, taken from the items already loaded.
        choose(carousel, "Biology");
    }
}
