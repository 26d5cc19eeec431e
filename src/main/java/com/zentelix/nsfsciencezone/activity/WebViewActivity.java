/*
 * Shows a web page whose URL the caller puts in the static url_string before launching, with
 * JavaScript and automatic image loading turned on. A null URL finishes the activity at once. If
 * showDisclaimerView is set, the disclaimer overlay stays visible for 5 seconds and then fades out
 * over 300 ms; onAnimationEnd then makes it invisible. Otherwise the overlay is hidden
 * immediately.
 */
package com.zentelix.nsfsciencezone.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentelix.nsfsciencezone.R;

public class WebViewActivity extends AppCompatActivity implements Animation.AnimationListener {
	/**
	 * Read only in onCreate, so both static values must be set before the activity starts.
	 */
	public static String url_string;
	public static boolean showDisclaimerView;

	ConstraintLayout disclaimerView;
	WebView web_view;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		setContentView (R.layout.activity_web_view);

		ImageView backImageView = findViewById (R.id.back_image_view);
		backImageView.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick (View v) {
				finish ();
			}
		});
		web_view = findViewById (R.id.web_view);

		web_view.getSettings ().setLoadsImagesAutomatically (true);
		web_view.getSettings ().setJavaScriptEnabled (true);
		web_view.setScrollBarStyle (WebView.SCROLLBARS_INSIDE_OVERLAY);

		disclaimerView = findViewById (R.id.disclaimer_view);
		TextView urlLabel = findViewById (R.id.url_label);
		urlLabel.setText (url_string);


		if (url_string != null) {
			web_view.loadUrl (url_string);
			if (!showDisclaimerView) {
				disclaimerView.setVisibility (View.INVISIBLE);
			}
			else {
				// Waits 5000 ms after the page load begins before starting the fade.
				new Handler ().postDelayed (new Runnable () {
					@Override
					public void run () {
						runOnUiThread (new Runnable () {
							@Override
							public void run () {
								removeDisclaimerView ();
							}
						});
					}
				}, 5000);

			}
		} else {
			finish ();
		}
	}

	private void removeDisclaimerView () {
		// An alpha animation does not keep its end state, so onAnimationEnd sets INVISIBLE to keep
		// the overlay from reappearing at full opacity.
		Animation animation = new AlphaAnimation (1.0f, 0.0f);
		animation.setDuration (300);
		animation.setAnimationListener (WebViewActivity.this);
		disclaimerView.startAnimation (animation);
	}

	@Override
	public void onAnimationStart (Animation animation) {
	}

	@Override
	public void onAnimationEnd (Animation animation) {
		disclaimerView.setVisibility (View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat (Animation animation) {

	}
}
