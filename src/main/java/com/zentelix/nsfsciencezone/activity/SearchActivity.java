/*
 * Shows search results for a query passed in the launching intent under "search_key", searching
 * once on open and again when the search icon is tapped or Enter is pressed in the text field.
 * doSearch blocks while it loads results into the shared data_list field, sorts them, updates the
 * count label and attaches the adapter. The adapter reads data_list directly, so the list must be
 * filled before binding. A row tap goes through OnItemClickListener to itemSelected, which puts
 * the model in the detail activity's static field before starting that activity.
 */
package com.zentelix.nsfsciencezone.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.common.utils.ImageUtils;
import com.app.common.utils.UIUtil;
import com.app.model.BaseModel;
import com.app.model.PhotoInfo;
import com.app.model.VideoInfo;
import com.zentelix.nsfsciencezone.R;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    ImageView searchIcon;
    TextView searchTextView, resultTextView;
    RecyclerView listView;
    SearchedListAdapter adapter;

    SimpleDateFormat dateFormat2date = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat dateFormat2string = new SimpleDateFormat ("MMMM d, yyyy");

    /**
     * Shared between doSearch and the adapter; it stays null until the first accepted search, and
     * until then getItemCount reports 0 rows.
     */
    List<BaseModel> data_list;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_search);

        ImageView backImageView = findViewById (R.id.back_image_view);
        backImageView.setOnClickListener (new View.OnClickListener ( ) {
            @Override
            public void onClick (View v) {
                finish ();
            }
        });
        Typeface regularFont = Typeface.createFromAsset (this.getAssets (), "fonts/Avenir.ttc");
        ((TextView) findViewById (R.id.activity_title_label)).setTypeface (regularFont);

        searchIcon = findViewById (R.id.search_icon);
        searchTextView = findViewById (R.id.search_text);
        resultTextView = findViewById (R.id.result_label);
        Typeface openSans = Typeface.createFromAsset (this.getAssets (), "fonts/OpenSans-Regular.ttf");
        searchTextView.setTypeface (openSans);
        openSans = Typeface.createFromAsset (this.getAssets (), "fonts/OpenSans-SemiBold.ttf");
        resultTextView.setTypeface (openSans);

        listView = findViewById (R.id.list_view);
        listView.setHasFixedSize (true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager (getApplicationContext ( ));
        listView.setLayoutManager (layoutManager);

        // When the extra is absent the field is left empty, so the first doSearch below shows the
        // minimum-length message instead of searching.
        String search = getIntent ( ).getStringExtra ("search_key");
        searchTextView.setText (search);

        searchIcon.setOnClickListener (this);

        // Created once and reused by every search; row taps are routed into itemSelected.
        adapter = new SearchedListAdapter (new OnItemClickListener ( ) {
            @Override
            public void onItemClick (BaseModel item, int position) {
                itemSelected (item);
            }
        });

        searchTextView.setImeActionLabel ("Search", KeyEvent.KEYCODE_ENTER);
        searchTextView.setOnKeyListener (new View.OnKeyListener ( ) {
            // Returning true consumes Enter so it is not handled again; every other key returns
            // false and is processed normally.
            public boolean onKey (View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction ( ) == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    doSearch ( );
                    return true;
                }
                return false;
            }
        });

        // Runs a search at once with the prefilled query, so results appear without user input.
        doSearch ( );
    }

    @Override
    public void onClick (View view) {
        if (view == searchIcon) {
            doSearch ( );
        }
    }

    /**
     * Trims the query before checking its length: "  ab " becomes "ab", which is under 3
     * characters, so the message is shown and the previous results and label stay unchanged. The
     * load runs on the calling (UI) thread, so the hub is shown and hidden around a blocking call.
     */
    private void doSearch () {
        String query = searchTextView.getText ( ).toString ( ).trim ( );
        if (query == null || query.length ( ) < 3) {
            UIUtil.showMessage (this, "Please enter at least 3 characters for search.", "OK");
            return;
        }


        resultTextView.setText ("Searching...");
        UIUtil.showHub (this);
        data_list = BaseModel.loadSearchList (query);
        // Orders results by BaseModel's natural ordering; this needs the returned list to be
        // mutable.
        Collections.sort (data_list);
        UIUtil.hideHub ( );

        // Chooses the label wording by count: 5 gives "5 results found", 1 gives "1 result found"
        // and 0 gives "no result found".
        if (data_list.size ( ) > 0) {
            if (data_list.size ( ) > 1) {
                resultTextView.setText (Integer.toString (data_list.size ( )) + " results found");
            } else {
                resultTextView.setText ("1 result found");
            }
        } else {
            resultTextView.setText ("no result found");
        }

        // Setting the same adapter again makes the RecyclerView rebind its rows from the new
        // data_list.
        listView.setAdapter (adapter);
    }

    /**
     * Any model that is not a PhotoInfo is cast to VideoInfo. The static model field is set before
     * startActivity so the detail screen finds it when it is created.
     */
    void itemSelected (BaseModel model) {
        if (model instanceof PhotoInfo) {
            Intent intent = new Intent (SearchActivity.this, PhotoDetailsActivity.class);
            PhotoDetailsActivity.model = (PhotoInfo) model;
            startActivity (intent);
        } else {
            VideoDetailsActivity.model = (VideoInfo) model;
            startActivity (new Intent (SearchActivity.this, VideoDetailsActivity.class));
        }
    }

    /**
     * Binds rows from the outer data_list and loads the regular font once, in the constructor, for
     * all view holders.
     */
    public class SearchedListAdapter extends RecyclerView.Adapter<SearchedListAdapter.ViewHolder> {
        private OnItemClickListener mListener;
        Typeface face;

        public SearchedListAdapter (OnItemClickListener listener) {
            mListener = listener;
            face = Typeface.createFromAsset (SearchActivity.this.getAssets (), "fonts/OpenSans-Regular.ttf");
        }

        @Override
        public ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
            View view = LayoutInflater.from (SearchActivity.this).inflate (R.layout.cell_searched_list, parent, false);
            return new ViewHolder (view);
        }

        @Override
        public void onBindViewHolder (ViewHolder holder, int position) {
            holder.bind (data_list.get (position), mListener);
        }

        @Override
        public int getItemCount () {
            if(data_list == null) {
                return 0;
            }

            return data_list.size ( );
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView image_view, video_trip;
            public TextView title_label, time_label;

            /**
             * Looks up the cell views once per holder and applies the adapter's shared font to
             * both labels.
             */
            public ViewHolder (View view) {
                super (view);
                image_view = view.findViewById (R.id.image_view);
                video_trip = view.findViewById (R.id.video_trip);
                title_label = view.findViewById (R.id.title_label);
                time_label = view.findViewById (R.id.time_label);
                title_label.setTypeface (face);
                time_label.setTypeface (face);
            }

            /**
             * INVISIBLE, rather than GONE, keeps the video marker's space in the row layout for
             * photo items.
             */
            public void bind (final BaseModel info, final OnItemClickListener listener) {
                ImageUtils.renderPhoto (image_view, info.getThumb (true));
                title_label.setText (info.getTitle ( ));
                video_trip.setVisibility (info instanceof VideoInfo ? View.VISIBLE : View.INVISIBLE);
                String dateString = "";
                // A formatting failure, such as a missing update time, leaves the date label blank
                // instead of stopping the bind; the success case shows month name, day and year.
                try {
                    dateString = dateFormat2string.format (info.getUpdatedTime ( ));
                } catch (Exception e) {}
                time_label.setText (dateString);

                // The listener is replaced on every bind, so a recycled row reports its current
                // item, and getAdapterPosition gives the row's position at the moment of the
                // click.
                itemView.setOnClickListener (new View.OnClickListener ( ) {
                    @Override
                    public void onClick (View v) {
                        listener.onItemClick (info, getAdapterPosition ( ));
                    }
                });
            }
        }
    }

    /**
     * Carries a tapped row's model and position from the adapter back to the activity.
     */
    public interface OnItemClickListener {
        void onItemClick (BaseModel item, int position);
    }
}
