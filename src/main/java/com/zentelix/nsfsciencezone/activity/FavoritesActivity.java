/*
 * Lists the user's saved favorites, lets a row be deleted and opens a row's details screen.
 * onCreate sets up the header, the menu panel and the RecyclerView, builds an adapter whose row
 * callback calls itemSelected, then updateDataList loads the favorites from BaseModel and attaches
 * the adapter. Each cell's delete icon carries its model as a tag and routes through the
 * activity's onClick to removeModelFromFavorite, which removes it and reloads the whole list. Back
 * must be pressed twice within 1500 ms to close the screen, and a screen navigation event is
 * logged to Firebase Analytics.
 */
package com.zentelix.nsfsciencezone.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.common.utils.ImageUtils;
import com.app.common.utils.UIUtil;
import com.app.model.BaseModel;
import com.app.model.PhotoInfo;
import com.app.model.VideoInfo;
import com.zentelix.nsfsciencezone.R;
import com.zentelix.nsfsciencezone.view.MenuPanel;

import java.util.List;

public class FavoritesActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Row tap callback carrying the bound model and the holder's adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(BaseModel item, int position);
    }

    RecyclerView listView;
    /**
     * Replaced as a whole by each updateDataList; the adapter reads this field directly on every
     * bind and count.
     */
    List<BaseModel> data_list;
    FavoriteListAdapter adapter;

    MenuPanel menuPanel;
    ImageView menuImageView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);

        Typeface regularFont = Typeface.createFromAsset(getAssets(), "fonts/Avenir.ttc");

        TextView titleLabel = findViewById(R.id.activity_title_label);
        titleLabel.setTypeface(regularFont);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            titleLabel.setLetterSpacing(0.12f);
        }

        menuPanel = findViewById(R.id.menu_layout);
        menuPanel.initViewWithActivity(this);

        menuImageView = findViewById(R.id.menu_image_view);
        menuImageView.setOnClickListener(this);

        listView = findViewById(R.id.list_view);
        listView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        listView.setLayoutManager(layoutManager);
        // Created once here, but not attached to listView until updateDataList calls setAdapter.
        adapter = new FavoriteListAdapter(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseModel item, int position) {
                itemSelected(item);
            }
        });

        // Must run after listView and adapter are set, because it attaches the adapter to the
        // list.
        updateDataList();


        // report to firebase
        Bundle params = new Bundle();
        params.putString("SCREEN_NAME", "Favorites");
        mFirebaseAnalytics.logEvent("SCREEN_NAVIGATION", params);
    }

    public class FavoriteListAdapter extends RecyclerView.Adapter<FavoriteListAdapter.ViewHolder> {

        OnItemClickListener mListener;
        /**
         * Loaded once when the adapter is constructed and shared by every holder, instead of once
         * per cell.
         */
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

        public FavoriteListAdapter(OnItemClickListener listener) {
            mListener = listener;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView image_view;
            public TextView title_label;
            public TextView time_label;
            ImageView closeView;

            public ViewHolder(View view) {
                super(view);

                image_view = view.findViewById(R.id.image_view);
                title_label = view.findViewById(R.id.title_label);
                title_label.setTypeface(face);
                time_label = view.findViewById(R.id.time_label);
                time_label.setTypeface(face);

                closeView = view.findViewById(R.id.cell_delete_view);
            }

            /**
             * closeView is tagged with the model so the activity's onClick knows which favorite to
             * delete; getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a row is being
             * removed.
             */
            public void bind(final BaseModel info, final OnItemClickListener listener) {
                ImageUtils.renderPhoto(image_view, info.getThumb(true));
                title_label.setText(info.getTitle());
                // Rows with no added time show an empty label rather than the prefix alone.
                time_label.setText(info.added_favor_time != null? "Added: " + info.added_favor_time : "");

                closeView.setTag(info);
                // The activity handles delete taps and relies on the tag set on the line above.
                closeView.setOnClickListener(FavoritesActivity.this);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(info, getAdapterPosition());
                    }
                });
            }
        }

        @Override
        public FavoriteListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //create a new view
            View view = LayoutInflater.from(FavoritesActivity.this)
                    .inflate(R.layout.cell_favorite_list, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            //- get element from your dataset at this position
            //- replace the contents of the view with that element
             holder.bind(data_list.get(position), mListener);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, so the list can be laid out before the first load.
            return data_list == null? 0 : data_list.size();
        }
    }

    @Override
    public void onClick(View view) {
        // The menu icon is checked first; any other view acts only when tagged with a BaseModel,
        // which in this screen are only the cell delete icons.
        if (view == menuImageView) {
            menuPanel.show();
        }
        else if (view.getTag() != null) {
            if (view.getTag() instanceof  BaseModel) {
                removeModelFromFavorite((BaseModel)view.getTag());
            }
        }
    }

    /**
     * Deleting one favorite reloads the entire list rather than notifying the adapter of a single
     * removal.
     */
    void removeModelFromFavorite(BaseModel model) {
        BaseModel.removeFavorite(model);
        updateDataList();
    }

    /**
     * Runs on the calling thread; setAdapter with the same adapter discards the current row views
     * and rebinds every row from the new data_list.
     */
    void updateDataList() {
        UIUtil.showHub(this);
        data_list = BaseModel.loadFavoriteList();
        UIUtil.hideHub();
        listView.setAdapter(adapter);
    }

    /**
     * Every non-PhotoInfo model is cast to VideoInfo, and the model reaches the details screen
     * through its static field, not the Intent.
     */
    void itemSelected(BaseModel model) {
        if (model instanceof PhotoInfo) {
            Intent intent = new Intent(this, PhotoDetailsActivity.class);
            PhotoDetailsActivity.model = (PhotoInfo) model;
            startActivity(intent);
        }
        else {
            VideoDetailsActivity.model = (VideoInfo)model;
            Intent intent = new Intent(this, VideoDetailsActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Set by the first back press and cleared 1500 ms later: presses at 0 ms and 900 ms close the
     * screen, while presses at 0 ms and 2000 ms just show the toast again.
     */
    private boolean doubleBackToExitPressedOnce = false;
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            finish();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // A Handler created on the main thread posts to the main looper, so the reset runs there
        // after 1500 ms.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 1500);
    }
}
