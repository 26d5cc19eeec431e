/*
 * Builds the about screen. onCreate inflates the layout, hands this activity to the side menu
 * panel, applies fonts loaded from assets to the labels and buttons, and registers this activity
 * as the click listener for every button and icon. onClick routes each tap by comparing the tapped
 * view with the stored fields: it opens the menu, an in-app web page, the image credits screen, a
 * mail draft or an external page. Creation ends by logging a screen-view event, and leaving needs
 * two BACK presses.
 */
package com.zentelix.nsfsciencezone.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.common.utils.AppUtil;
import com.zentelix.nsfsciencezone.R;
import com.zentelix.nsfsciencezone.view.MenuPanel;

/**
 * The view fields are the exact instances that onClick compares with ==, so each must be assigned
 * from findViewById before its listener is set.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener{

    ImageView menuImageView;
    Button sendQuestionButton, imageCreditsButton, privacyButton;
    ImageView facebookImageView, twitterImageView, instagramImageView, youtubeImageView, webImageView;
    MenuPanel menuPanel;

    /**
     * Set by the first BACK press and cleared by a delayed task 1.5 seconds later. onBackPressed
     * finishes only while this is true.
     */
    private boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        menuPanel = findViewById(R.id.menu_layout);
        // The panel gets this activity here, before onClick can call show() on it.
        menuPanel.initViewWithActivity(this);
        menuImageView = findViewById(R.id.menu_image_view);
        menuImageView.setOnClickListener(this);

        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Avenir.ttc");
        TextView label = findViewById(R.id.developer_label);
        label.setTypeface(face);
        label = findViewById(R.id.get_connected_label);
        label.setTypeface(face);
        Button button = findViewById(R.id.send_a_question_button);
        face = Typeface.createFromAsset(getAssets(), "fonts/Avenir.ttc");
        button.setTypeface(face);
        sendQuestionButton = button;
        sendQuestionButton.setOnClickListener(this);
        label = findViewById(R.id.long_content_label);
        face = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        label.setTypeface(face);

        button = findViewById(R.id.image_credits_button);
        face = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf");
        button.setTypeface(face);
        imageCreditsButton = button;
        imageCreditsButton.setOnClickListener(this);
        button = findViewById(R.id.privacy_policy_button);
        face = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        button.setTypeface(face);
        privacyButton = button;
        privacyButton.setOnClickListener(this);

        facebookImageView = findViewById(R.id.facebook_item);
        facebookImageView.setOnClickListener(this);
        twitterImageView = findViewById(R.id.twitter_item);
        twitterImageView.setOnClickListener(this);
        instagramImageView = findViewById(R.id.instagram_item);
        instagramImageView.setOnClickListener(this);
        youtubeImageView = findViewById(R.id.youtube_item);
        youtubeImageView.setOnClickListener(this);
        webImageView = findViewById(R.id.web_item);
        webImageView.setOnClickListener(this);

        Bundle bundle = new Bundle();
        bundle.putString("SCREEN_NAME", "About");
        // mFirebaseAnalytics is not declared in this class, so it comes from BaseActivity. The
        // event is SCREEN_NAVIGATION, with SCREEN_NAME set to "About".
        mFirebaseAnalytics.logEvent("SCREEN_NAVIGATION", bundle);
    }

    @Override
    public void onClick(View view) {
        if (view == menuImageView) {
            menuPanel.show();
        }else if(view == privacyButton){
            // WebViewActivity takes its page and options from static fields, not intent extras.
            // Both fields must be set before startActivity, because the new instance sees whatever
            // values were assigned last.
            WebViewActivity.url_string = "https://www.agency.example/policies/privacy.jsp";
            WebViewActivity.showDisclaimerView = false;
            Intent intent = new Intent(this, WebViewActivity.class);
            startActivity(intent);
        }else if (view == imageCreditsButton){
            showImageCredits();
        }else if (view == sendQuestionButton){
            // Hands the team address, the app title as the third argument and an empty fourth
            // argument to AppUtil.mailTo.
            AppUtil.mailTo(this,"appteam@agency.example","Example Agency Science Zone","");
        }else if (view == facebookImageView){
            // Each social or web icon opens its page through AppUtil.openUrl with this activity as
            // the context.
            AppUtil.openUrl(this,"https://www.facebook.com/ExampleAgency/");
        }else if (view == twitterImageView){
            AppUtil.openUrl(this,"https://twitter.com/ExampleAgency");
        }else if (view == instagramImageView){
            AppUtil.openUrl(this,"https://www.instagram.com/exampleagency/?hl=en");
        }else if (view == youtubeImageView) {
            AppUtil.openUrl(this,"https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID");
        }else if (view == webImageView) {
            AppUtil.openUrl(this,"https://www.agency.example");
        }
    }

    private void showImageCredits(){
        Intent intent = new Intent(this, ImageCreditsActivity.class);
        startActivity(intent);
    }

    // A second BACK press within 1.5 seconds closes the screen
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            finish();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // new Handler() binds to the main looper because onBackPressed runs on the main thread.
        // Example: presses at 0 s and 1.2 s exit, but presses at 0 s and 2 s show the toast twice.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 1500);
    }
}
