/*
 * Shows every item of one category as a column of tiles, built from a shared result list. onCreate
 * exits early when the static category is null, sets up the header, resets ApiService's static
 * paging offsets and BaseModel.api_result_list, shows the progress hub and starts
 * MyApplication.loadData with this activity as listener. OnFinished then hides the hub, takes the
 * shared list and inflates one tile per model into mainLayout. Tapping a tile puts its tagged
 * model in the static model field of the photo or video details screen before starting that
 * screen.
 */
package com.zentelix.nsfsciencezone.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.common.app.MyApplication;
import com.app.common.utils.ImageUtils;
import com.app.common.utils.UIUtil;
import com.app.common.utils.netutil.ApiService;
import com.app.model.BaseModel;
import com.app.model.PhotoInfo;
import com.app.model.VideoInfo;
import com.zentelix.nsfsciencezone.R;
import com.zentelix.nsfsciencezone.layout.CategoryDetailsLayout;

import java.util.ArrayList;
import java.util.List;

public class CategoryDetailsActivity extends BaseActivity implements MyApplication.OnDataLoadListener, View.OnClickListener {

    /**
     * Must be set before this activity starts. It is null in a process that the system restarted
     * on this screen, which then closes.
     */
    public static String category;
    /**
     * Null until OnFinished runs; after that it refers to the same list object as
     * BaseModel.api_result_list.
     */
    List<BaseModel> data_list;

    TextView categoryLabel;
    /**
     * Tiles are only ever appended here, so each OnFinished call adds a full set after any tiles
     * already present.
     */
    CategoryDetailsLayout mainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leaving before setContentView means none of the view lookups below run with a null
        // category.
        if (category == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_category_details);

        Typeface regularFont = Typeface.createFromAsset(getAssets(), "fonts/Avenir.ttc");

        categoryLabel = findViewById(R.id.category_label);
        categoryLabel.setTypeface(regularFont);
        // setLetterSpacing exists only from API 21, so older devices keep the default spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            categoryLabel.setLetterSpacing(0.12f);
        }
        categoryLabel.setText(category.toUpperCase());

        ImageView backImageView = findViewById(R.id.back_image_view);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CategoryDetailsActivity.this.finish();
            }
        });

        mainLayout = findViewById(R.id.category_details_layout);

        // The offsets and the result list are static and shared with other screens, so they are
        // reset before this category starts loading.
        ApiService.offset_brightcove = 0; ApiService.offset_webdam = 0; ApiService.offset = 0;
        BaseModel.api_result_list = new ArrayList<>();
        UIUtil.showHub(this);
        // Passing this registers the activity to receive OnFinished when the load ends.
        MyApplication.loadData(category, false, this);
    }

    /**
     * Returns early while data_list is null; an empty list adds no tiles.
     */
    void initMainLayout() {
        if (data_list == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        Typeface regularFont = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

        for (int i = 0; i < data_list.size(); i++) {
            BaseModel model = data_list.get(i);
            View view = inflater.inflate(R.layout.view_category_photo_item, null);
            ImageView imageView = view.findViewById(R.id.image_view);
            ImageUtils.renderPhotoNoCache(imageView, model.getThumb(false));
            TextView titleLabel = view.findViewById(R.id.title_label);
            titleLabel.setText(model.getTitle());
            titleLabel.setTypeface(regularFont);

            //config constraint layout
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
            // The first tile is always square and the others take their model's own ratio, so with
            // three items tile 0 is 1:1 and tiles 1 and 2 follow their models.
            params.dimensionRatio = i == 0?"1:1" : model.getRatioString();
            imageView.setLayoutParams(params);

            // For photos the type and play icons are hidden with INVISIBLE, which keeps their
            // space so the tile layout does not shift; other models keep them as inflated.
            if (model instanceof PhotoInfo) {
                ImageView typeImage = view.findViewById(R.id.type_image);
                ImageView playImage = view.findViewById(R.id.play_image);
                typeImage.setVisibility(View.INVISIBLE);
                playImage.setVisibility(View.INVISIBLE);
            }

            // The tag is how onClick finds the model behind a tile.
            view.setTag(model);
            view.setOnClickListener(this);
            mainLayout.addView(view);
        }
    }

    @Override
    public void OnFinished(boolean isSuccessful, String errmsg) {
        UIUtil.hideHub();
        data_list = BaseModel.api_result_list;
        initMainLayout();
    }

    @Override
    public void onClick(View view) {
        // Only tiles carry a tag; the back arrow has its own listener.
        if (view.getTag() == null) return;
        if (view.getTag() instanceof BaseModel) {
            BaseModel selected =  (BaseModel)view.getTag();
            if (selected instanceof PhotoInfo) {
                Intent intent = new Intent(this, PhotoDetailsActivity.class);
                PhotoDetailsActivity.model=  (PhotoInfo) selected;
                startActivity(intent);
            }
            else {
                // Every model that is not a PhotoInfo is cast to VideoInfo, so the list may hold
                // only those two kinds; the model travels through the static field, not the
                // Intent.
                VideoDetailsActivity.model = (VideoInfo) selected;
                Intent intent = new Intent(this, VideoDetailsActivity.class);
                startActivity(intent);
            }
        }
    }
}
