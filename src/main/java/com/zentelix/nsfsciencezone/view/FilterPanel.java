/*
 * Shows an overlay with a grid of twelve category filters and reports the chosen category's title
 * to a listener. The grid cells are built on the first show, each tagged with its title from
 * Constants, and the board slides in with an animation resource on every show. A tap on the panel
 * outside a cell hides it. A tap on a cell hides the panel and passes the cell's tag on, but only
 * when a listener is set.
 */
package com.zentelix.nsfsciencezone.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.Constants;
import com.zentelix.nsfsciencezone.R;

public class FilterPanel extends LinearLayout implements View.OnClickListener, Animation.AnimationListener {

    /**
     * Loaded in every constructor, so show() always has it.
     */
    Animation showAnimation;
    OnItemClickListener listener;

    public FilterPanel(Context context) {
        super(context);
        showAnimation = AnimationUtils.loadAnimation( getContext(), R.anim.anim_filter_panel_show );
    }

    public FilterPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        showAnimation = AnimationUtils.loadAnimation( getContext(), R.anim.anim_filter_panel_show );
    }

    public FilterPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showAnimation = AnimationUtils.loadAnimation( getContext(), R.anim.anim_filter_panel_show );
    }

    public FilterPanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        showAnimation = AnimationUtils.loadAnimation( getContext(), R.anim.anim_filter_panel_show );
    }

    public OnItemClickListener getListener() {
        return listener;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void initGridLayout() {
        GridLayout grid_layout = findViewById(R.id.filter_grid_layout);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The panel must already be laid out, because cell size comes from getWidth(). Example: a
        // panel 1000px wide gives cells 160 × 192. The loop reads indices 0 to 11 of filter_icons
        // and filter_titles, so both need at least twelve entries.
        int width = (int)(getWidth() * 0.16);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( width, (int)(width*1.2));
        Typeface myfont = Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Regular.ttf");
        for( int i = 0; i < 12; i ++ ){
            View layout = inflater.inflate( R.layout.view_carousel_filter, null );
            ImageView icon_view = layout.findViewById(R.id.icon_view);
            icon_view.setImageResource( Constants.filter_icons[i] );
            TextView caption_label = layout.findViewById(R.id.caption_label);
            caption_label.setText( Constants.filter_titles[i] );
            caption_label.setTypeface(myfont);

            // The tag carries the title through onClick to the listener.
            layout.setTag(Constants.filter_titles[i]);
            layout.setClickable(true);
            layout.setOnClickListener(this);
            layout.setLayoutParams( layoutParams );
            grid_layout.addView( layout );
        }
    }

    public void show(){
        GridLayout grid_layout = findViewById(R.id.filter_grid_layout);
        // Cells are built only while the grid is empty, so repeated shows don't add duplicates.
        if( grid_layout.getChildCount() == 0 ){
            initGridLayout();
        }
        // Taps on the panel background now reach onClick, which hides the panel.
        this.setOnClickListener(this);
        LinearLayout board = findViewById(R.id.filter_panel_board_layout);
        this.setVisibility(View.VISIBLE);
        board.startAnimation(showAnimation);
    }

    public void hide(){
        // INVISIBLE keeps the panel's space in the layout, unlike GONE.
        this.setVisibility( INVISIBLE );
    }

    @Override
    public void onClick(View view) {
        if( view == this ){
            hide();
        }
        else{
            // With no listener a cell tap does nothing and the panel stays open.
            if( listener != null ){
                hide();
                listener.OnItemClicked( (String) view.getTag() );
            }
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Receives the title of the chosen filter cell.
     */
    public interface OnItemClickListener{
        void OnItemClicked( String tag );
    }
}
