package com.zentelix.nsfsciencezone;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.zentelix.nsfsciencezone.activity.CarouselActivity;

/**
 * Launcher: shows the loading progress that MyApplication reports, then opens the carousel.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Set in onCreate and kept, since later category loads still report progress to it.
     */
    public static SplashActivity splashActivity;
    /**
     * Set by MyApplication when loading ends before this screen exists.
     */
    public static boolean dataIsLoaded = false;

    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        progressBar = findViewById(R.id.progress_bar);
        splashActivity = this;
        if (dataIsLoaded) {
            showMainActivity();
        }
    }

    /**
     * Video pages fill the lower half of the bar: 10 of 20 videos show 25.
     */
    public void updateProgressBar(int progress, int max) {
        updateProgressBar(progress * 50 / max);
    }

    public void updateProgressBar(int percent) {
        progressBar.setProgress(percent);
    }

    public void showMainActivity() {
        startActivity(new Intent(this, CarouselActivity.class));
        finish();
    }
}
