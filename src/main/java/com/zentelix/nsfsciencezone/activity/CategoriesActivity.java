/*
 * Shows a grid of twelve category cells in three rows; tapping a cell opens
 * CategoryDetailsActivity for that category. onCreate styles the title, hands this activity to the
 * menu panel, builds the grid with initGridLayout, slides the grid in, and then logs a screen-view
 * event. Each cell's tag holds its category title, which onClick passes on through a static field
 * on the details screen.
 */
package com.zentelix.nsfsciencezone.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.common.utils.UIUtil;
import com.app.model.Constants;
import com.zentelix.nsfsciencezone.R;
import com.zentelix.nsfsciencezone.view.MenuPanel;

public class CategoriesActivity extends BaseActivity implements View.OnClickListener {

    ImageView menuImageView;

    MenuPanel menuPanel;

    private boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);

        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Avenir.ttc");
        TextView label = findViewById(R.id.activity_title_label);
        label.setTypeface(face);
        // setLetterSpacing exists only from API 21 (Lollipop) on, so older devices keep the
        // default spacing.
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP)
            label.setLetterSpacing(0.12f);
        menuPanel = findViewById(R.id.menu_layout);
        menuPanel.initViewWithActivity(this);
        menuImageView = findViewById(R.id.menu_image_view);
        menuImageView.setOnClickListener(this);

        initGridLayout();

        LinearLayout layout = findViewById(R.id.grid_layout);
        // The grid starts 2000 dp to the right of its laid-out place and slides into place over
        // 800 ms.
        TranslateAnimation animation = new TranslateAnimation(UIUtil.dp2px(2000), 0, 0, 0);
        animation.setDuration(800);
        layout.startAnimation(animation);

        Bundle bundle = new Bundle();
        bundle.putString("SCREEN_NAME", "Categories");
        mFirebaseAnalytics.logEvent("SCREEN_NAVIGATION", bundle);
    }

    @Override
    public void onClick(View view) {
        if (view == menuImageView) {
            menuPanel.show();
        }else{
            // Any view other than the menu icon is a grid cell, and its tag is the title set in
            // initGridLayout. The static field must be set before startActivity so the new screen
            // reads this title.
            CategoryDetailsActivity.category = (String)view.getTag();
            Intent intent = new Intent(this, CategoryDetailsActivity.class);
            startActivity(intent);
        }
    }

    void initGridLayout(){
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout tempLayout, layout1 = findViewById(R.id.linear_layout01), layout2 = findViewById(R.id.linear_layout02);
        LinearLayout layout3 = findViewById(R.id.linear_layout03);
        // One LayoutParams object is shared by all twelve cells. Weight 1 splits each row's width
        // evenly among its four cells, and each cell has a 10 dp right margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        params.rightMargin = UIUtil.dp2px(10);

        // Four cells per row, filling the three rows in turn
        tempLayout = layout1;
        for (int i=0;i<12;i++) {
            // Inflating with a null parent drops the root layout's own params, so the shared
            // params set below decide the cell size.
            View view = inflater.inflate(R.layout.view_category_cell, null);
            ImageView imageView = view.findViewById(R.id.image_view);
            // Constants.filter_images and Constants.filter_titles need at least twelve entries
            // each, with index i pairing an image and a title.
            imageView.setImageResource(Constants.filter_images[i]);

            TextView label = view.findViewById(R.id.caption_label);
            Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Avenir.ttc");
            label.setTypeface(face);
            label.setText(Constants.filter_titles[i].toUpperCase());

            view.setTag(Constants.filter_titles[i]);
            view.setLayoutParams(params);
            view.setOnClickListener(this);
            tempLayout.addView(view);

            // Indices 3 and 7 are the last cells of the first two rows. Switching after adding
            // them puts indices 8 to 11 into layout3.
            if (i == 3){
                tempLayout = layout2;
            }else if (i == 7){
                tempLayout = layout3;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            finish();
            return;
        }
        // The flag allows a finishing press for 1500 ms, after which the posted task clears it and
        // the next press only shows the toast again.
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 1500);
    }
}
