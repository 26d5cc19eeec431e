/*
 * Shows one photo or video item in a side panel: its category, a styled title, description and
 * credit, a favorite toggle, sharing and, for videos, a list of related videos.
 * initViewWithActivity inflates the content and wires the controls, and it must run before
 * updateView or the first measure pass, since both use the views it looks up. The panel collapses
 * by shifting its inner layout right by 36.5% of the screen width less 32dp. The close button's
 * selected state records whether the panel is expanded, and onMeasure, updateView and the close
 * button each apply the offset from it. Choosing a related video reloads the panel with that item
 * and then passes the item on to the outer listener.
 */
package com.zentelix.nsfsciencezone.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.common.strings.CustomTypefaceSpan;
import com.app.common.utils.AppUtil;
import com.app.common.utils.BitmapUtil;
import com.app.common.utils.ImageUtils;
import com.app.common.utils.UIUtil;
import com.app.common.utils.netutil.ApiService;
import com.app.model.BaseModel;
import com.app.model.Constants;
import com.app.model.PhotoInfo;
import com.app.model.VideoInfo;
import com.zentelix.nsfsciencezone.R;

import java.util.ArrayList;
import java.util.List;

public class DetailsSidePanel extends LinearLayout implements View.OnClickListener, Animation.AnimationListener {

    TextView    contentView;
    TextView    captionLabel;
    RecyclerView    relatedListView;

    LinearLayout parentLayout;
    ImageView   imgCloseView;
    ImageView   imgFavorButton;
    ImageView   imgShareButton;
    ImageView    imgCategoryIcon;

    /**
     * Activity used to show the progress indicator and to start share choosers.
     */
    Activity parentActivity;
    /**
     * Item currently shown; it is null until updateView runs, and favorite and share do nothing
     * while it is null.
     */
    BaseModel model;
    public ImageView imageView;

    /**
     * Distance the inner layout shifts right when collapsed. It is updated only when the computed
     * width is positive, so while it stays 0 no shift is applied.
     */
    float   offset_distance = 0;

    /**
     * Related videos of the current item, read directly by RelatedListAdapter and replaced on each
     * non-empty related result.
     */
    List<BaseModel>   related_datalist;
    RelatedListAdapter adapter;

    Animation       showRelatedTableAnim;
    Animation       hideRelatedTableAnim;
    OnItemClickListener onItemClickListener;

    public DetailsSidePanel(Context context) {
        super(context);
    }

    public DetailsSidePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailsSidePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DetailsSidePanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * isExtended chooses whether the panel starts expanded, with the close button selected, or
     * collapsed and shifted by offset_distance.
     */
    public void initViewWithActivity(Activity activity, boolean isExtended) {
        parentActivity = activity;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The content is inflated without a parent, so its layout params are set by hand to fill
        // this panel before it is added.
        View view = inflater.inflate(R.layout.view_details_side_panel, null);
        LayoutParams layoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        addView(view);

        parentLayout = findViewById(R.id.details_sideview_inner_parent);
        imgCloseView = findViewById(R.id.img_info_button);
        imgFavorButton = findViewById(R.id.img_button_favorite);
        imgShareButton = findViewById(R.id.img_button_share);
        imgCategoryIcon = findViewById(R.id.category_icon);
        captionLabel = findViewById(R.id.caption_label);
        contentView = findViewById(R.id.content_view);

        relatedListView = findViewById(R.id.related_listview);
        relatedListView.setHasFixedSize(true);
        relatedListView.setLayoutManager(new LinearLayoutManager(AppUtil.applicationContext));

        Typeface myfont     = Typeface.createFromAsset(getContext().getAssets(), "fonts/Avenir.ttc");
        captionLabel.setTypeface(myfont);
        myfont     = Typeface.createFromAsset(getContext().getAssets(), "fonts/Avenir.ttc");
        contentView.setTypeface(myfont);
        contentView.setMovementMethod(new ScrollingMovementMethod());

        imgCloseView.setOnClickListener(this);
        imgFavorButton.setOnClickListener(this);
        imgShareButton.setOnClickListener(this);

        // Example: a 2000px-wide screen where 32dp is 64px gives 2000 × 0.365 − 64 = 666px.
        float width = (float) (getFullScreenWidth()*0.365 - UIUtil.dp2px(32));
        if ( width > 0) {
            offset_distance = width;
        }
        if (isExtended == false) {
            imgCloseView.setSelected(false);
            if ( offset_distance > 0 ) {
                parentLayout.setTranslationX(offset_distance);
            }
        }
        else {
            imgCloseView.setSelected(true);
        }

        // The related board slides up from 400dp below into place, and the hide animation reverses
        // this; both report to onAnimationEnd, which removes the board after the hide slide.
        showRelatedTableAnim = new TranslateAnimation( 0, 0,  UIUtil.dp2px(400), 0);
        showRelatedTableAnim.setDuration(500);
        showRelatedTableAnim.setAnimationListener(this);
        hideRelatedTableAnim = new TranslateAnimation( 0, 0,  0, UIUtil.dp2px(400));
        hideRelatedTableAnim.setDuration(500);
        hideRelatedTableAnim.setAnimationListener(this);
        findViewById(R.id.button_view_related).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's own label tracks the board's state: showRelatedListView and
                // hideRelatedListView swap it between VIEW and HIDE wording, and any label
                // containing VIEW opens the board.
                String text = ((Button)view).getText().toString();
                if ( text.contains("VIEW")) {
                    showRelatedListView();
                }
                else {
                    hideRelatedListView();
                }
            }
        });
    }

    public void setShareButtonVisibility(int visibility) {
        imgShareButton.setVisibility(visibility);
    }

    public void setOnItemClickListener( OnItemClickListener listener ) {
        onItemClickListener = listener;
    }

    /**
     * Fills the panel from info, refreshes the favorite state, starts loading related content and
     * keeps the panel collapsed if the close button is unselected; related-item clicks also call
     * it.
     */
    public void updateView(BaseModel info ) {
        model = info;

        this.contentView.setText( info.description );

        String category_name = info.getCategory();
        captionLabel.setText( category_name.toUpperCase() );
        // The category's position in filter_title_list picks the icon from filter_icons, so the
        // two must be parallel; an unknown category leaves the previous icon in place.
        if( Constants.filter_title_list.contains( category_name ) ){
            int  index = Constants.filter_title_list.indexOf(category_name);
            imgCategoryIcon.setImageResource( Constants.filter_icons[index] );
        }

        String text1 = info.getTitle().toUpperCase();
        String text2 = info.getDescription( true );
        String text3 = "Credit: " + info.getCredit();

        // The parts are joined and parsed as HTML. The title spans below cover as many characters
        // as the title renders to.
        SpannableString string = new SpannableString( Html.fromHtml( text1 + "<br/><br/>" + text2 + "<br/><br/>" + text3 ));

        System.out.println( "___________________________________________" );
        System.out.println( text1 );
        System.out.println( "___________________________________________" );
        System.out.println( text2 );
        System.out.println( "___________________________________________" );
        System.out.println( text3 );
        System.out.println( "___________________________________________" );
        System.out.println( string );
        System.out.println( "___________________________________________" );
        Typeface myfont     = Typeface.createFromAsset(getContext().getAssets(), "fonts/Avenir.ttc");
        // Example: a title that renders to 12 characters gets the larger size, white color and
        // typeface on characters 0 to 11.
        int titleLength = Html.fromHtml(text1).length();
        string.setSpan( new RelativeSizeSpan(1.45f), 0, titleLength, 0 );
        string.setSpan(new ForegroundColorSpan(Color.WHITE), 0, titleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new CustomTypefaceSpan("", myfont), 0, titleLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // The credit line is matched by length from the end, so a credit that renders to 20
        // characters gets the 1.16× size on the last 20 characters.
        string.setSpan( new RelativeSizeSpan(1.16f), string.length() - Html.fromHtml(text3).length(), string.length(), 0 );

        contentView.setText( string );

        // The favorite button shows the stored favorite state of this item's id.
        imgFavorButton.setSelected( BaseModel.isFavorite(info.id) );

        // Videos fetch related items; every other model is handled as a photo.
        if(  info instanceof VideoInfo ) {
            initRelatedInfo4Video();
        }
        else{
            initRelatedInfo4Photo();
        }

        // The offset is recomputed and the collapsed shift reapplied, because showing a new item
        // does not change whether the panel is expanded.
        float width = (float) (getFullScreenWidth()*0.365 - UIUtil.dp2px(32));
        if ( width > 0) {
            offset_distance = width;
        }
        if (imgCloseView.isSelected() == false) {
            if ( offset_distance > 0 ) {
                parentLayout.setTranslationX(offset_distance);
            }
        }
    }

    private void initRelatedInfo4Photo() {
        // A photo has no related items: a previous video's button and list are hidden.
        findViewById(R.id.button_view_related).setVisibility(GONE);
        findViewById(R.id.related_listview).setVisibility(GONE);
    }

    private void initRelatedInfo4Video() {
        // A non-empty result replaces the list, shows the toggle button and the list and attaches
        // a new adapter. A null or empty result hides both the button and the list.
        ApiService.loadRelatedDataFromBrightCove( model.getRelatedTag(),
                new ApiService.APICallback<List<VideoInfo>>() {
            @Override
            public void callback(List<VideoInfo> model, String status, String msg ) {
                if(model != null && model.size() > 0) {
                    // The VideoInfo results are copied into a fresh BaseModel list, so the
                    // adapter, which reads related_datalist, sees only this result.
                    related_datalist = new ArrayList<BaseModel>();
                    for (VideoInfo info : model) {
                        related_datalist.add(info);
                    }
                    findViewById(R.id.button_view_related).setVisibility(VISIBLE);
                    findViewById(R.id.related_listview).setVisibility(VISIBLE);
                    // A click on a related video reloads this panel with it, which starts a new
                    // related fetch for that video, and only then tells the outer listener.
                    adapter = new RelatedListAdapter( new OnItemClickListener() {
                        @Override
                        public void onItemClick( BaseModel info, int position ) {
                            updateView( info );
                            if( onItemClickListener != null ){
                                onItemClickListener.onItemClick( info, position );
                            }
                        }
                    });
                    relatedListView.setAdapter( adapter );
                }
                else{
                    findViewById(R.id.button_view_related).setVisibility(GONE);
                    findViewById(R.id.related_listview).setVisibility(GONE);
                }
            }
        });
    }

    void showRelatedListView() {
        ((Button)findViewById(R.id.button_view_related)).setText("HIDE RELATED ITEMS");
        LinearLayout horizontalBoard = findViewById(R.id.related_layout);
        horizontalBoard.setVisibility(VISIBLE);
        horizontalBoard.startAnimation(showRelatedTableAnim);
    }

    void hideRelatedListView() {
        ((Button)findViewById(R.id.button_view_related)).setText("VIEW RELATED ITEMS");
        LinearLayout horizontalBoard = findViewById(R.id.related_layout);
        // The board stays visible until hideRelatedTableAnim ends; onAnimationEnd then sets it
        // GONE.
        horizontalBoard.startAnimation(hideRelatedTableAnim);
    }


    /**
     * Screen width in pixels from UIUtil, used in every offset calculation.
     */
    float getFullScreenWidth() {
        return UIUtil.screenWidth(getContext());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each measure pass recomputes the offset from the current screen width, so a collapsed
        // panel stays fully shifted after a size change.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float width = (float) (getFullScreenWidth()*0.365 - UIUtil.dp2px(32));
        if ( width > 0) {
            offset_distance = width;
        }
        if (imgCloseView.isSelected() == false) {
            if ( offset_distance > 0 ) {
                parentLayout.setTranslationX(offset_distance);
            }
        }

    }

    @Override
    public void onClick(View view) {
        if ( view == imgCloseView ) {
            closeButtonSelected();
        }
        else if ( view == imgFavorButton ) {
            favorButtonSelected();
        }
        else if ( view == imgShareButton ) {
            shareButtonSelected();
        }
    }

    void closeButtonSelected() {
        float width = (float) (getFullScreenWidth()*0.365 - UIUtil.dp2px(32));
        if ( width > 0) {
            offset_distance = width;
        }
        // The view animation is drawn on top of the new translation, so the slide starts where the
        // panel was. When collapsing, translation becomes offset and the slide runs from −offset
        // (net 0) to 0 (net offset).
        if (imgCloseView.isSelected()) {
            imgCloseView.setSelected(false);
            parentLayout.setTranslationX(offset_distance);
            TranslateAnimation showAnimation = new TranslateAnimation(-offset_distance, 0, 0, 0);
            showAnimation.setAnimationListener(this);
            showAnimation.setDuration(300);
            parentLayout.startAnimation(showAnimation);
        }
        else {
            // When expanding, translation becomes 0 and the slide runs from offset back to 0, so
            // the panel moves in from its collapsed spot.
            imgCloseView.setSelected(true);
            parentLayout.setTranslationX(0);
            TranslateAnimation showAnimation = new TranslateAnimation( offset_distance,0, 0, 0);
            showAnimation.setAnimationListener(this);
            showAnimation.setDuration(300);
            parentLayout.startAnimation(showAnimation);
        }
    }

    void favorButtonSelected() {
        if ( this.model == null) {
            return;
        }

        // The button's selected state decides between add and remove, and afterwards the button is
        // set from the stored state rather than simply flipped.
        if ( imgFavorButton.isSelected() ) {
            // remove
            BaseModel.removeFavorite(this.model);
        }
        else {
            // add
            BaseModel.setFavorite(this.model);
        }
        imgFavorButton.setSelected( BaseModel.isFavorite( model.id));
    }

    void shareButtonSelected() {
        if ( this.model == null) {
            return;
        }

        // Photos share the high-resolution image as a file and videos share a text link; any other
        // model shares nothing.
        if( model instanceof PhotoInfo) {
            // A progress indicator covers the download and is hidden in the callback whatever the
            // result; a null bitmap ends the share there.
            UIUtil.showHub( parentActivity );
            BitmapUtil.loadBitmapFromUrl( ((PhotoInfo) this.model).hiResURLRaw, new BitmapUtil.LoadBitmapFromUrlCallback() {
                @Override
                public void callback( Bitmap bitmap)
                {
                    UIUtil.hideHub();
                    if( bitmap != null ) {
                        // The saved image's Uri goes in EXTRA_STREAM with a read grant, so the
                        // receiving app can open it.
                        Uri bitmapUri = BitmapUtil.saveImage( bitmap, parentActivity );
                        String text = model.getTitle().toUpperCase()+ " - " + "Download the NSF Science Zone app for more great content.";
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/*");
                        sendIntent.putExtra(Intent.EXTRA_STREAM, bitmapUri);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        parentActivity.startActivity(Intent.createChooser(sendIntent, "Share Image!"));
                    }
                }
            } );

        }
        else if( model instanceof VideoInfo) {
            // The shared text is a link built from the video id, followed by a promotional
            // sentence.
            String text = "https://players.brightcove.net/YOUR_ACCOUNT_ID/YOUR_PLAYER_ID_default/index.html?videoId=" + model.id + " - " + "Download the NSF Science Zone app for more great content.";
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            parentActivity.startActivity(Intent.createChooser(sendIntent, "Share link!"));
        }
    }


    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the related board's hide slide acts here; the close button's slides also report to
        // this listener and are ignored.
        if (animation == hideRelatedTableAnim) {
            LinearLayout horizontalBoard = findViewById(R.id.related_layout);
            horizontalBoard.setVisibility(GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }


    /**
     * Lists the enclosing panel's related_datalist; each row shows the item's title and thumbnail,
     * and a row click sends the item and its current adapter position to mListener.
     */
    public class RelatedListAdapter  extends RecyclerView.Adapter<RelatedListAdapter.ViewHolder> {

        OnItemClickListener mListener;
        public RelatedListAdapter( OnItemClickListener listener ){
            mListener = listener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from( getContext() ).inflate( R.layout.cell_detail_related_list, parent, false );
            return new ViewHolder( view );
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bind(related_datalist.get(position), mListener);
        }

        @Override
        public int getItemCount() {
            return related_datalist.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView image_view;
            public TextView title_label;

            public ViewHolder(View view) {
                super(view);
                image_view = view.findViewById(R.id.image_view);
                title_label= view.findViewById(R.id.title_label);
            }

            /**
             * The click listener is replaced on every bind, so a recycled row always reports the
             * item it now shows.
             */
            public void bind(final BaseModel info, final OnItemClickListener listener) {
                title_label.setText( info.getTitle() );
                ImageUtils.renderPhoto( image_view, info.getThumb(true));
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick( info, getAdapterPosition() );
                    }
                });
            }
        }
    }

    /**
     * Receives an item chosen in the related list after the panel has already shown it.
     */
    public interface OnItemClickListener{
        void onItemClick( BaseModel model, int position );
    }
}
