/*
 * Loads the research news RSS feed on a background task and shows its items in a RecyclerView;
 * tapping a row opens WebViewActivity on the item's link. onCreate sets up the header, menu panel
 * and list, shows the hub and starts LoadRSSFeedItems with the feed URL. doInBackground stores the
 * parsed items in the static data_list and posts a UI-thread step that hides the hub, attaches the
 * adapter and shows the "coming soon" label when the feed is empty. Back must be pressed twice
 * within 1500 ms to close the screen, and a screen navigation event is logged to Firebase
 * Analytics.
 */
package com.zentelix.nsfsciencezone.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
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
import com.app.common.utils.netutil.RSSParser;
import com.app.model.NewsInfo;
import com.zentelix.nsfsciencezone.R;
import com.zentelix.nsfsciencezone.view.MenuPanel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so it outlives a single activity instance; it starts empty so the list has zero rows
     * before the feed arrives, and it must never be null because its size is read without a check.
     */
    static List<NewsInfo> data_list = new ArrayList<>();
    NewsListAdapter adapter;

    MenuPanel menuPanel;
    ImageView menuImageView;
    RecyclerView listView;

    RSSParser rssParser = new RSSParser();

    public interface OnItemClickListener {
        void onItemClick(NewsInfo item, int position);
    }

    /**
     * Parses the feed's pubDate text, whose day and month names are English. Output is full month
     * name, day and year. Any parse failure leaves the time label blank.
     */
    SimpleDateFormat dateFormat2date = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss zzz", Locale.US);
    /**
     * No locale is given here, so the month name follows the device's default language.
     */
    SimpleDateFormat dateFormat2string = new SimpleDateFormat("MMMM d, yyyy");

    /**
     * Made visible only when the parsed feed has no items.
     */
    TextView comingSoon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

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

        comingSoon = findViewById(R.id.news_coming_soon);

        listView = findViewById(R.id.list_view);
        listView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        listView.setLayoutManager(layoutManager);

        // The hub is hidden by the UI step that doInBackground posts once the feed has been
        // parsed.
        UIUtil.showHub(this);
        /**
         * Running Async Task to fetch the research news RSS feed
         * */
        new LoadRSSFeedItems().execute("https://www.nsf.gov/rss/rss_www_research_news.xml");
        // report to firebase
        Bundle params = new Bundle();
        params.putString("SCREEN_NAME", "News");
        mFirebaseAnalytics.logEvent("SCREEN_NAVIGATION", params);
    }

    /**
     * The adapter is built on the first call and reused; every call to setAdapter rebinds all rows
     * from the current data_list.
     */
    void updateListView() {
        if (adapter == null) {
            adapter = new NewsListAdapter(new OnItemClickListener() {
                @Override
                public void onItemClick(NewsInfo item, int position) {
                    // The link and the disclaimer flag reach WebViewActivity through its static
                    // fields, so both are set before the activity starts.
                    WebViewActivity.url_string = item.link;
                    // A plain substring test, so ".gov" anywhere in the link, not just in the
                    // host, hides the disclaimer.
                    WebViewActivity.showDisclaimerView = !item.link.contains(".gov");
                    Intent intent = new Intent(NewsActivity.this, WebViewActivity.class);
                    startActivity(intent);
                }
            });
        }
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        if (view == menuImageView) {
            menuPanel.show();
        }
    }

    public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.ViewHolder> {

        OnItemClickListener mListener;

        /**
         * Loaded once per adapter and shared by every holder.
         */
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

        public NewsListAdapter(OnItemClickListener listener) {
            mListener = listener;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView image_view;
            public TextView time_label;
            public TextView title_label;
            public TextView content_label;


            public ViewHolder(View view) {
                super(view);

                image_view = view.findViewById(R.id.image_view);
                time_label = view.findViewById(R.id.time_label);
                time_label.setTypeface(face);
                title_label = view.findViewById(R.id.title_label);
                title_label.setTypeface(face);
                content_label = view.findViewById(R.id.content_label);
                content_label.setTypeface(face);
            }

            public void bind(final NewsInfo info, final OnItemClickListener listener) {
                title_label.setText(info.title);
                ImageUtils.renderPhoto(image_view, info.origimage);
                String pubTime = "";
                // The catch also covers a null pubDate, which leaves the label blank.
                try {
                    Date pubDate = dateFormat2date.parse(info.pubDate);
                    pubTime = dateFormat2string.format(pubDate);
                } catch (Exception ie) {}
                time_label.setText(pubTime);
                // Strips the literal "&nbsp;" entity from the feed text. description must be
                // non-null here.
                content_label.setText(info.description.replace("&nbsp;", ""));
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(info, getAdapterPosition());
                    }
                });
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //create a new view
            View view = LayoutInflater.from(NewsActivity.this)
                    .inflate(R.layout.cell_news_list, parent, false);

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
            // No null check, because data_list always holds a list.
            return data_list.size();
        }

    }

    /**
     * Background Async Task to get RSS data from URL
     * */
    public class LoadRSSFeedItems extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UIUtil.showHub(NewsActivity.this);
        }

        @Override
        protected String doInBackground(String... args) {
            String rss_url = args[0];
            // The network fetch and parse run on the worker thread, so all view changes are posted
            // to the UI thread with runOnUiThread.
            data_list = rssParser.getRSSFeedItems(rss_url);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UIUtil.hideHub();
                    updateListView();
                    if (data_list.size() == 0) {
                        comingSoon.setVisibility(View.VISIBLE);
                    }
                    else {
                        comingSoon.setVisibility(View.GONE);
                    }
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(String args) {
            // Runs on the main thread after doInBackground returns and sets the same visibility as
            // the posted UI step.
            comingSoon.setVisibility(data_list.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Same double-press rule as in FavoritesActivity: a second press within 1500 ms of the first
     * closes the screen.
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

        // The posted reset clears the flag after 1500 ms on the main looper, so a later single
        // press only shows the toast.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 1500);
    }
}
