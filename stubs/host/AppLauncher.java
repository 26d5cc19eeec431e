/*
 * Boots the app under Robolectric as a device would, naming no app activity: the launcher class
 * comes from the package's launch intent, and the carousel class from the intent the splash screen
 * starts. A fixed three-second idle then lets the carousel settle before its labels and screenshot
 * are read.
 */
package stubhost;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.common.app.MyApplication;
import com.app.model.BaseModel;
import com.zentelix.nsfsciencezone.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Android device: starts the stand-in server, launches the manifest's launcher
 * activity inside Robolectric with the manifest's application, runs it until the carousel is up,
 * then prints what the carousel shows and saves a screenshot of it (target/carousel.png).
 * Run by the README's start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "xlarge-land")
public class AppLauncher {
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void run() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Intent next = null;
        for (long end = System.currentTimeMillis() + 30000; next == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) throw new AssertionError("the splash screen did not move on");
        Activity carousel = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        View cylinder = carousel.findViewById(R.id.cylinder_layout);
        System.out.println("CAROUSEL: " + BaseModel.global_data_list.size() + " items on the cylinder");
        System.out.println("FOCUSED: " + ((TextView) cylinder.findViewById(R.id.title_label)).getText()
                + " (" + ((TextView) cylinder.findViewById(R.id.category_label)).getText() + ")");
        View decor = carousel.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/carousel.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREENSHOT: target/carousel.png (" + decor.getWidth() + "x" + decor.getHeight() + ")");
    }
}
