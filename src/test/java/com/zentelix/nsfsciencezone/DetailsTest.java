/*
 * Opens photo and video details the way the carousel does and checks the image load, the info side
 * panel, favourites, sharing, playback with related items and a failed video load. find returns
 * the first model in all_data of the given kind with the given series tag, where "" means no
 * series. shared waits for the chooser and returns the SEND intent it wraps. The static block
 * installs the content handler at most once per JVM.
 */
package com.zentelix.nsfsciencezone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.BaseModel;
import com.app.model.PhotoInfo;
import com.brightcove.player.view.BaseVideoView;
import com.zentelix.nsfsciencezone.activity.CarouselActivity;
import com.zentelix.nsfsciencezone.activity.PhotoDetailsActivity;
import com.zentelix.nsfsciencezone.activity.VideoDetailsActivity;

import org.junit.After;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import com.github.piasy.biv.view.BigImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.zentelix.nsfsciencezone.TestSupport.launchCarousel;
import static com.zentelix.nsfsciencezone.TestSupport.openNext;
import static com.zentelix.nsfsciencezone.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Photo and video details with their side panel. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    static {
        // As on Android, where no content handler decodes images: the photo share reads the
        // download through URL.getContent(), which the JVM would turn into an AWT image source.
        try {
            // URLConnection accepts a factory only once per JVM and throws an Error on a second
            // call.
            URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    // Every content type gets the raw download stream.
                    return connection.getInputStream();
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier test class in this JVM
        }
    }

    @After
    public void serverUp() {
        StubServer.down = false;
    }

    static BaseModel find(boolean photo, String series) {
        for (BaseModel model : BaseModel.all_data)
            if (model instanceof PhotoInfo == photo && model.getRelatedTag().equals(series)) return model;
        throw new AssertionError("none");
    }

    /** Opens the model's details as the carousel does for its focused item. */
    static <T extends Activity> T open(CarouselActivity carousel, BaseModel model, Class<T> type) {
        // onClicked starts the screen, and openNext builds the activity from the intent it
        // started.
        carousel.onClicked(model);
        return openNext(carousel, type);
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static Intent shared(Activity screen) {
        // The chooser may start later, so the test first peeks, which leaves it queued, and only
        // then takes it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void aPhotoOpensLargeWithItsTitleAndCategoryInTheSidePanel() {
        CarouselActivity carousel = launchCarousel();
        BaseModel photo = find(true, "");
        PhotoDetailsActivity details = open(carousel, photo, PhotoDetailsActivity.class);
        // The content text starts with the upper-case title, and the caption holds the upper-case
        // category.
        assertTrue(text(details, R.id.content_view).startsWith(photo.getTitle().toUpperCase()));
        assertEquals(photo.getCategory().toUpperCase(), text(details, R.id.caption_label));
        BigImageView image = details.findViewById(R.id.big_image_view);
        // The view decodes its tiles from its first draw, and Robolectric draws only when asked.
        View window = details.getWindow().getDecorView();
        // A bitmap the size of the window, to draw into.
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            window.draw(canvas);
            // The test draws again on every poll until the tile view reports the image loaded.
            return image.getSSIV() != null && image.getSSIV().isImageLoaded();
        });
    }

    @Test
    public void sidePanelOpensClosesAndKeepsTheFavourite() {
        CarouselActivity carousel = launchCarousel();
        BaseModel photo = find(true, "");
        PhotoDetailsActivity details = open(carousel, photo, PhotoDetailsActivity.class);
        View info = details.findViewById(R.id.img_info_button);
        View panel = details.findViewById(R.id.details_sideview_inner_parent);
        float offset = panel.getTranslationX();
        // The panel starts shifted right by a positive translation, which info toggles to 0 and
        // back.
        assertTrue(offset > 0);
        info.performClick();
        assertTrue(info.isSelected());
        assertEquals(0, panel.getTranslationX(), 0);
        info.performClick();
        assertFalse(info.isSelected());
        assertEquals(offset, panel.getTranslationX(), 0);

        details.findViewById(R.id.img_button_favorite).performClick();
        assertTrue(BaseModel.isFavorite(photo.id));
        // Reopening the same photo shows the favourite button selected, so the choice was saved.
        View favourite = open(carousel, photo, PhotoDetailsActivity.class).findViewById(R.id.img_button_favorite);
        assertTrue(favourite.isSelected());
        favourite.performClick();
        assertFalse(BaseModel.isFavorite(photo.id));
        assertFalse(favourite.isSelected());
    }

    @Test
    public void sharingAPhotoSendsTheDownloadedFile() {
        PhotoDetailsActivity details = open(launchCarousel(), find(true, ""), PhotoDetailsActivity.class);
        details.findViewById(R.id.img_button_share).performClick();
        Uri file = shared(details).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", file.getScheme());
        // The file goes out as a content URI under the app's provider authority.
        assertEquals("com.zentelix.nsfsciencezone.provider", file.getAuthority());
    }

    @Test
    public void aVideoPlaysAndSwitchesToARelatedVideoOfItsSeries() {
        CarouselActivity carousel = launchCarousel();
        BaseModel video = find(false, "series:ocean-explorers");
        VideoDetailsActivity details = open(carousel, video, VideoDetailsActivity.class);
        BaseVideoView player = details.findViewById(R.id.brightcove_video_view);
        // Playback must be running the opened video's own id.
        waitFor(() -> player.isPlaying() && video.id.equals(player.getCurrentVideo().getId()));
        // The thumbnail photo_view is hidden while the video plays.
        assertEquals(View.INVISIBLE, details.findViewById(R.id.photo_view).getVisibility());
        assertTrue(text(details, R.id.content_view).startsWith(video.getTitle().toUpperCase()));

        View button = details.findViewById(R.id.button_view_related);
        // The related button appears once the series is known, so the test polls for it.
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        assertEquals("VIEW RELATED ITEMS", text(details, R.id.button_view_related));
        button.performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.related_layout).getVisibility());
        RecyclerView related = details.findViewById(R.id.related_listview);
        // The series list holds four items.
        assertEquals(4, related.getAdapter().getItemCount());
        // An explicit measure and layout make the RecyclerView create its rows, which Robolectric
        // otherwise leaves unbuilt.
        related.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        related.layout(0, 0, 400, 2000);
        View row = null;
        // The first row whose title differs from the playing video's title.
        for (int i = 0; row == null; i++)
            if (!text(related.getChildAt(i), R.id.title_label).equals(video.getTitle())) row = related.getChildAt(i);
        String title = text(row, R.id.title_label);
        BaseModel other = null;
        // The model is found by its title, and the last match wins.
        for (BaseModel model : BaseModel.all_data) if (model.getTitle().equals(title)) other = model;
        assertEquals("series:ocean-explorers", other.getRelatedTag());
        row.performClick();
        // other is reassigned above and so cannot be used inside the lambda, so its id is copied
        // to a local first.
        String id = other.id;
        waitFor(() -> player.isPlaying() && id.equals(player.getCurrentVideo().getId()));
        assertTrue(text(details, R.id.content_view).startsWith(title.toUpperCase()));

        details.findViewById(R.id.img_button_share).performClick();
        // A video is shared as text that contains the id of the video now playing.
        assertTrue(shared(details).getStringExtra(Intent.EXTRA_TEXT).contains(id));
    }

    @Test
    public void aVideoThatCannotBeLoadedKeepsItsThumbnailAndSaysWhy() {
        CarouselActivity carousel = launchCarousel();
        // The server goes down before the screen opens, so the video load fails.
        StubServer.down = true;
        VideoDetailsActivity details = open(carousel, find(false, "series:deep-space"), VideoDetailsActivity.class);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(((BaseVideoView) details.findViewById(R.id.brightcove_video_view)).isPlaying());
        // The video is not playing and the thumbnail stays visible.
        assertEquals(View.VISIBLE, details.findViewById(R.id.photo_view).getVisibility());
    }
}
