/*
 * Shows content items on a rotating cylinder of photo cells and lets the user narrow the cylinder
 * to one category. onCreate creates ROW_COUNT*12 hidden PhotoItemView cells up front, then wires
 * the menu, the filter panel and the back icon. Picking a category in FilterPanel calls
 * OnItemClicked, which stores the category in the static old_category and reloads through
 * updateData4Category. The back icon clears the category and rebuilds the list from
 * BaseModel.all_data. Both paths end in OnFinished, which publishes the result list and recomputes
 * CylinderLayout's static grid sizes.
 */
package com.zentelix.nsfsciencezone.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.app.common.app.MyApplication;
import com.app.common.utils.AppUtil;
import com.app.common.utils.UIUtil;
import com.app.common.utils.netutil.ApiService;
import com.app.common.utils.netutil.NetworkUtil;
import com.app.model.BaseModel;
import com.app.model.PhotoInfo;
import com.app.model.VideoInfo;
import com.zentelix.nsfsciencezone.R;
import com.zentelix.nsfsciencezone.layout.CylinderLayout;
import com.zentelix.nsfsciencezone.view.FilterPanel;
import com.zentelix.nsfsciencezone.view.MenuPanel;
import com.zentelix.nsfsciencezone.view.PhotoItemView;

import java.util.ArrayList;

public class CarouselActivity extends BaseActivity implements View.OnClickListener, FilterPanel.OnItemClickListener, MyApplication.OnDataLoadListener, CylinderLayout.OnFocusedItemClickListener {

    /**
     * Static reference that onCreate sets to the newest instance. Nothing here clears it when the
     * activity finishes.
     */
    public static Activity activity;
    View top_back_view;
    TextView categoryLabel;
    ImageView backImageView;

    MenuPanel menuPanel;
    ImageView filterImageView, menuImageView;
    FilterPanel filterPanel;
    private CylinderLayout cylinderLayout;

    /**
     * Category shown by the last instance, with empty meaning no filter. Because it is static, it
     * outlives the activity, and initViews resets it on the next creation.
     */
    static String old_category = "";

    private boolean doubleBackToExitPressedOnce = false;

    private ValueAnimator animator = new ValueAnimator();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carousel);

        activity = this;
        initCylinderLayout();
        initViews();
    }

    void initCylinderLayout(){
        cylinderLayout = findViewById(R.id.cylinder_layout);
        cylinderLayout.setFocusedItemClickListener(this);
        // Cells are created only here. OnFinished changes only CylinderLayout's static counts, so
        // the child view count stays ROW_COUNT*12 whatever the item count.
        for (int i = 0; i< CylinderLayout.ROW_COUNT*12;i++){
            PhotoItemView photoItemView = new PhotoItemView(this);
            photoItemView.setVisibility(View.INVISIBLE);
            CylinderLayout.LayoutParams params = new CylinderLayout.LayoutParams((int) CylinderLayout.ITEM_WIDTH, (int) CylinderLayout.ITEM_HEIGHT);
            photoItemView.setLayoutParams(params);
            cylinderLayout.addView(photoItemView);
        }
    }

    void initViews(){
        top_back_view = findViewById(R.id.top_background);

        menuPanel = findViewById(R.id.menu_layout);
        menuPanel.initViewWithActivity(this);

        filterPanel = findViewById(R.id.filter_layout);
        filterPanel.setListener(this);
        menuImageView = findViewById(R.id.menu_image_view);
        filterImageView = findViewById(R.id.filter_image_view);
        backImageView = findViewById(R.id.back_image_view);

        categoryLabel = findViewById(R.id.category_label);

        menuImageView.setOnClickListener(this);
        filterImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);

        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Avenir.ttc");
        categoryLabel.setTypeface(face);
        TextView label = findViewById(R.id.filter_title_label);
        label.setTypeface(face);
        // A category left over from an earlier instance is reset to show all items
        if (old_category.length()>0){
            onClick(backImageView);
        }
    }

    /**
     * Resets all three ApiService paging offsets so the new query starts from zero, and replaces
     * api_result_list with an empty list. A null category rebuilds the list synchronously from
     * all_data and calls OnFinished directly. A named category goes to MyApplication.loadData with
     * this activity as the listener, which reports back through OnFinished.
     */
    void updateData4Category(String category){
        ApiService.offset_brightcove = 0;
        ApiService.offset_webdam = 0;
        ApiService.offset = 0;
        // The progress hub is hidden only in OnFinished, so every path through this method has to
        // reach OnFinished.
        UIUtil.showHub(this);
        if (category == null){
            BaseModel.api_result_list = new ArrayList<BaseModel>();
            for (BaseModel model: BaseModel.all_data){
                BaseModel.addItem2List(model);
            }
            OnFinished(true, null);
        }else{
            BaseModel.api_result_list = new ArrayList<BaseModel>();
            MyApplication.loadData(category,true, this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == menuImageView)
            menuPanel.show();
        else if(v == filterImageView)
            filterPanel.show();
        else if (v == backImageView){
            // Clearing old_category lets the same category be chosen again later, since
            // OnItemClicked ignores a repeat of the current one.
            old_category = "";
            top_back_view.setVisibility(View.INVISIBLE);
            categoryLabel.setVisibility(View.INVISIBLE);
            backImageView.setVisibility(View.INVISIBLE);
            categoryLabel.setText("");
            updateData4Category(null);
        }
    }

    @Override
    public void OnItemClicked(String category) {
        // Re-selecting the category already shown does nothing. category must not be null: equals
        // would return false, and toUpperCase below would then throw.
        if (old_category.equals(category) == true) return;
        old_category = category;
        top_back_view.setVisibility(View.VISIBLE);
        categoryLabel.setText("Now Showing: " + category.toUpperCase());
        categoryLabel.setVisibility(View.VISIBLE);
        backImageView.setVisibility(View.VISIBLE);
        updateData4Category(category);
    }

    @Override
    public void OnFinished(boolean isSuccessful, String errmsg) {
        UIUtil.hideHub();
        // global_data_list becomes the same list object as api_result_list; it is not copied.
        BaseModel.global_data_list = BaseModel.api_result_list;
        CylinderLayout.ITEM_COUNT = BaseModel.global_data_list.size();
        // Two base rows on tablets and one otherwise, chosen by AppUtil.isTablet.
        CylinderLayout.BASE_ROW = AppUtil.isTablet?2:1;
        // COL_COUNT is ITEM_COUNT / ROW_COUNT rounded up. With 25 items and ROW_COUNT 3, 25/3 is 8
        // remainder 1, giving 9 columns. With no items, COL_COUNT is 0.
        CylinderLayout.COL_COUNT = CylinderLayout.ITEM_COUNT/CylinderLayout.ROW_COUNT;
        if (CylinderLayout.ITEM_COUNT%CylinderLayout.ROW_COUNT>0) CylinderLayout.COL_COUNT++;
        // BASE_COL is the middle column, shifted one left for even counts: 9 columns give 4, and 8
        // columns give 4 - 1 = 3. With 0 columns, BASE_COL ends at -1.
        CylinderLayout.BASE_COL = CylinderLayout.COL_COUNT/2;
        if (CylinderLayout.COL_COUNT%2 == 0) CylinderLayout.BASE_COL--;
        // initParams runs only after every static count above is set. Then all photo views are
        // hidden and the layout is redrawn.
        CylinderLayout.initParams();
        cylinderLayout.hideAllPhotoViews();
        cylinderLayout.invalidate();
    }

    @Override
    public void onClicked(BaseModel model) {
        // Opening a details screen needs connectivity. When offline, an alert is shown and nothing
        // opens.
        if (!NetworkUtil.hasActiveInternetConnection(this)) {
            new AlertDialog.Builder(this)
                    .setTitle("Internet Required")
                    .setMessage("Science Zone requires an internet connection to load the latest Example Agency content. Please connect to the internet & restart the app.")
                    .setPositiveButton("OK", null).show();
            return;
        }

        // The focused model must be a PhotoInfo or a VideoInfo, because every non-photo model is
        // cast to VideoInfo.
        if( model instanceof PhotoInfo ){
            Intent intent = new Intent(this, PhotoDetailsActivity.class);
            // The details screen receives its model through a static field, which is set before
            // startActivity.
            PhotoDetailsActivity.model = (PhotoInfo) model;
            startActivity(intent);
        }else{
            VideoDetailsActivity.model = (VideoInfo) model;
            Intent intent = new Intent(this, VideoDetailsActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Same two-press exit as the other screens: a flag is set now and cleared 1500 ms later.
        if (doubleBackToExitPressedOnce) {
            finish();
            return;
        }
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
