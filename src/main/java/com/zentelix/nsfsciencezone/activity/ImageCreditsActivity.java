/*
 * Shows the image credits layout with a back arrow and keeps the system bars hidden. onResume
 * applies the hiding flags each time the screen comes to the foreground. When the user brings the
 * bars back, each visibility change records a time and posts a delayed check, and the flags are
 * applied again only after about two seconds with no further change.
 */
package com.zentelix.nsfsciencezone.activity;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zentelix.nsfsciencezone.R;

public class ImageCreditsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_credits);

        Typeface regularFont = Typeface.createFromAsset(getAssets(), "fonts/Avenir.ttc");
        TextView titleLabel = findViewById(R.id.activity_title_label);
        titleLabel.setTypeface(regularFont);

        // Back
        ImageView backImageView = findViewById(R.id.back_image_view);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageCreditsActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUI();
    }

    /**
     * Kept as fields so navigatorHideRunnable can apply the same decor view and flags later.
     */
    View mDecorView; int uiOptions;
    /**
     * HIDE_NAVIGATION is always set; from API 16 fullscreen and the stable layout flags are added
     * so content is laid out as if the bars were hidden, and from API 19 IMMERSIVE keeps the bars
     * hidden until the user swipes them in.
     */
    private void hideSystemUI() {
        mDecorView = getWindow().getDecorView();
        uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE;
        }

        mDecorView.setSystemUiVisibility(uiOptions);
        mDecorView.setOnSystemUiVisibilityChangeListener (new  View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // A cleared FULLSCREEN bit means the bars are showing again, which triggers the
                // delayed rehide.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) tryingHideNavigator();
            }
        });
    }

    /**
     * Time of the latest visibility change that showed the bars; each new change pushes the rehide
     * back.
     */
    long clickTime;
    /**
     * Hides only when more than 2000 ms have passed since the last change: with changes at 0 and
     * 1000 ms, the check at 2500 ms sees 1500 ms and skips, and the check at 3500 ms sees 2500 ms
     * and hides.
     */
    Runnable navigatorHideRunnable = new Runnable() {
        public void run() {
            if (System.currentTimeMillis() - clickTime > 2000)
                mDecorView.setSystemUiVisibility(uiOptions);
        }
    };
    /**
     * Each call posts its own check 2500 ms ahead; earlier posted checks are not removed, and
     * navigatorHideRunnable's time test makes them do nothing.
     */
    private void tryingHideNavigator() {
        clickTime = System.currentTimeMillis();
        new Handler().postDelayed(navigatorHideRunnable, 2500);
    }

}
