/*
 * Builds a slide-in navigation menu with one row each for the carousel, categories, favorites,
 * news and about screens, plus a search field. The constructors only load the show and hide
 * animations; initViewWithActivity() must run before show(), hide() or any click, because it
 * inflates the layout, finds the views and stores the activity used to navigate. show() makes the
 * panel visible and animates the board in. hide() animates it out, and onAnimationEnd() then makes
 * it invisible. Choosing a row opens that screen and finishes the current one, or only closes the
 * menu when that screen is already showing. Search sends the typed text to SearchActivity.
 */
package com.zentelix.nsfsciencezone.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.common.utils.UIUtil;
import com.zentelix.nsfsciencezone.R;
import com.zentelix.nsfsciencezone.activity.AboutActivity;
import com.zentelix.nsfsciencezone.activity.CarouselActivity;
import com.zentelix.nsfsciencezone.activity.CategoriesActivity;
import com.zentelix.nsfsciencezone.activity.FavoritesActivity;
import com.zentelix.nsfsciencezone.activity.NewsActivity;
import com.zentelix.nsfsciencezone.activity.SearchActivity;

public class MenuPanel extends LinearLayout implements View.OnClickListener, Animation.AnimationListener {

    /**
     * Row views that onClick() tells apart by identity.
     */
    LinearLayout carouselItemView;
    LinearLayout categoryItemView;
    LinearLayout favoriteItemView;
    LinearLayout newsItemView;
    LinearLayout aboutItemView;

    Animation showAnimation;
    Animation hideAnimation;

    TextView searchTextView;
    ImageView searchIcon;

    /**
     * Set in initViewWithActivity(); it launches and finishes screens, and its class decides
     * whether a row only closes the menu.
     */
    Activity parentActivity;

    public MenuPanel(Context context) {
        super(context);
        // Each constructor loads the same two animations; the view tree is not built until
        // initViewWithActivity().
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_menu_panel_show);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_menu_panel_hide);
    }

    public MenuPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_menu_panel_show);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_menu_panel_hide);
    }

    public MenuPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_menu_panel_show);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_menu_panel_hide);
    }

    public MenuPanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_menu_panel_show);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_menu_panel_hide);
    }


    public void initViewWithActivity(Activity activity) {
        parentActivity = activity;
        LayoutInflater imInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops the root element's layout parameters from the XML;
        // every call adds another copy of the layout, so this is meant to run once.
        View view = imInflater.inflate(R.layout.view_menu_panel, null);
        addView(view);

        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // News is hidden below Lollipop.
            LinearLayout newsItemLayout = view.findViewById(R.id.news_item_layout);
            // A view set to GONE takes no space and gets no clicks, so the listener attached to
            // this row below never fires on those versions.
            newsItemLayout.setVisibility(View.GONE);
        }

        // One Typeface instance is shared by all five menu labels.
        Typeface type = Typeface.createFromAsset(getContext().getAssets(), "fonts/Avenir.ttc");
        ((TextView)findViewById(R.id.carousel_menu_label)).setTypeface(type);
        ((TextView)findViewById(R.id.category_menu_label)).setTypeface(type);
        ((TextView)findViewById(R.id.favorite_menu_label)).setTypeface(type);
        ((TextView)findViewById(R.id.news_menu_label)).setTypeface(type);
        ((TextView)findViewById(R.id.about_menu_label)).setTypeface(type);

        searchIcon = findViewById(R.id.search_icon);
        searchTextView = findViewById(R.id.search_text);
        searchTextView.setImeActionLabel("Search", KeyEvent.KEYCODE_ENTER);
        searchTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the key-down of Enter searches, so the matching key-up does not start a
                // second search; other keys return false so typing still reaches the field.
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // The menu starts closing before SearchActivity is launched.
                    hide();
                    searchButtonSelected();
                    return true;
                }
                return false;
            }
        });


        carouselItemView = findViewById(R.id.carousel_item_layout);
        categoryItemView = findViewById(R.id.category_item_layout);
        favoriteItemView = findViewById(R.id.favorite_item_layout);
        newsItemView = findViewById(R.id.news_item_layout);
        aboutItemView = findViewById(R.id.about_item_layout);

        // All six listeners are this panel, and onClick() dispatches by comparing the clicked
        // view.
        carouselItemView.setOnClickListener(this);
        categoryItemView.setOnClickListener(this);
        favoriteItemView.setOnClickListener(this);
        newsItemView.setOnClickListener(this);
        aboutItemView.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
    }


    public void show() {
        // With the panel as its own listener, taps on it that no row handles reach onClick() with
        // view == this and close the menu.
        this.setOnClickListener(this);
        LinearLayout menuBoard = findViewById(R.id.menu_panel_board_layout);
        // The panel is made visible before the board animates, or the show animation would play
        // inside an invisible parent.
        this.setVisibility(View.VISIBLE);
        menuBoard.startAnimation(showAnimation);
    }

    public void hide() {
        LinearLayout menuBoard = findViewById(R.id.menu_panel_board_layout);
        // The listener goes only on the hide animation, so onAnimationEnd() is never reached for
        // the show animation.
        hideAnimation.setAnimationListener(this);
        menuBoard.startAnimation(hideAnimation);
    }


    @Override
    public void onClick(View view) {
        if (view == this) {
            hide();
        } else if (view == searchIcon) {
            hide();
            searchButtonSelected();
        } else if (view == carouselItemView) {
            // Each row follows one rule: if parentActivity already is that screen, only hide;
            // otherwise start the screen and finish the current activity.
            if (parentActivity instanceof CarouselActivity) {
                hide();
            } else {
                Intent intent = new Intent(parentActivity, CarouselActivity.class);
                parentActivity.startActivity(intent);
                parentActivity.finish();
            }
        } else if (view == categoryItemView) {
            if (parentActivity instanceof CategoriesActivity) {
                hide();
            } else {
                Intent intent = new Intent(parentActivity, CategoriesActivity.class);
                parentActivity.startActivity(intent);
                parentActivity.finish();
            }
        } else if (view == favoriteItemView) {
            System.out.println("... Favorites ...");
            if (parentActivity instanceof FavoritesActivity) {
                hide();
            } else {
                Intent intent = new Intent(parentActivity, FavoritesActivity.class);
                parentActivity.startActivity(intent);
                parentActivity.finish();
            }
        } else if (view == newsItemView) {
            System.out.println("... News ...");
            if (parentActivity instanceof NewsActivity) {
                hide();
            } else {
                Intent intent = new Intent(parentActivity, NewsActivity.class);
                parentActivity.startActivity(intent);
                parentActivity.finish();
            }
        } else if (view == aboutItemView) {
            System.out.println("... About ...");
            if (parentActivity instanceof AboutActivity) {
                hide();
            } else {
                Intent intent = new Intent(parentActivity, AboutActivity.class);
                parentActivity.startActivity(intent);
                parentActivity.finish();
            }
        }
    }

    void searchButtonSelected() {
        // The field is cleared before the length check, so input that is too short is thrown away
        // too: "ab" shows the message and leaves an empty field, while "atom" opens SearchActivity
        // with search_key set to "atom".
        String searchString = searchTextView.getText().toString();
        searchTextView.setText("");
        if (searchString == null || searchString.length() < 3) {
            UIUtil.showMessage(parentActivity, "Please enter at least 3 characters for search.", "OK");
            return;
        }

        Intent intent = new Intent(parentActivity, SearchActivity.class);
        intent.putExtra("search_key", searchString);
        // Unlike the menu rows, search does not finish the current activity.
        parentActivity.startActivity(intent);
    }



    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // INVISIBLE keeps the panel's layout space, and show() makes it visible again.
        if (animation == hideAnimation) {
            this.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
