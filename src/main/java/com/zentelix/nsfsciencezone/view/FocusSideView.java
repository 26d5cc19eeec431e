/*
 * Shows one item's category, title and category icon in a panel that slides in from the right
 * after appear() is called. appear() pushes the panel right by 1.8 times the view's layout width
 * and raises isAppearing. A timer task, running from construction, posts steps to the UI thread
 * that move the panel left until it reaches zero and lower the flag. disappear() stops any slide
 * in progress and hides the panel by alpha. updateView() fills the labels and icon from a model
 * and skips the work when given the same instance again.
 */
package com.zentelix.nsfsciencezone.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.app.model.BaseModel;
import com.app.model.Constants;
import com.zentelix.nsfsciencezone.R;
import com.zentelix.nsfsciencezone.activity.CarouselActivity;
import com.zentelix.nsfsciencezone.layout.CylinderLayout;

import java.util.Timer;
import java.util.TimerTask;

public class FocusSideView extends LinearLayout {

    LinearLayout parentLayout;
    ImageView iconView;
    TextView titleView;
    TextView categoryView;

    ObjectAnimator animation;
    Timer timer;
    BaseModel model;

    /**
     * Raised only by appear() and lowered by disappear() or by the tick that snaps the panel to
     * zero; ticks change nothing while it is false, so the timer can run all the time.
     */
    boolean isAppearing = false;

    TimerTask appearTask;

    public FocusSideView(Context context) {
        super(context);
        init();
    }

    public FocusSideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FocusSideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FocusSideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    void init() {
        // Enabled before inflation so vector drawables referenced from resources in the inflated
        // layout can load through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Passing this as the root attaches the layout's views to this view, so both findViewById
        // calls below search the same tree.
        View view = inflate(getContext(), R.layout.view_focus_view, this);
        parentLayout = findViewById(R.id.parent_layout);
        iconView = view.findViewById(R.id.icon_view);
        titleView = view.findViewById(R.id.title_label);
        // Both labels load their font from the fonts/Avenir.ttc asset; createFromAsset throws if
        // that asset is missing.
        Typeface type = Typeface.createFromAsset(getContext().getAssets(), "fonts/Avenir.ttc");
        titleView.setTypeface(type);
        categoryView = view.findViewById(R.id.category_label);
        Typeface type1 = Typeface.createFromAsset(getContext().getAssets(), "fonts/Avenir.ttc");
        categoryView.setTypeface(type1);

        // Slides the panel in step by step while it is appearing.
        appearTask = new TimerTask() {
            @Override
            public void run() {
                if (CarouselActivity.activity != null) {
                    CarouselActivity.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAppearing) {
                                // Each step moves at most 50 px, and the snap to 0 keeps the panel
                                // from passing its resting place when less than one step remains.
                                if (parentLayout.getTranslationX() > 50) {
                                    parentLayout.setTranslationX(parentLayout.getTranslationX() - 50);
                                } else {
                                    parentLayout.setTranslationX(0);
                                    isAppearing = false;
                                }
                            }
                        }
                    });
                }
            }
        };

        timer = new Timer();
        // The timer starts when the view is built, stops when it leaves the window with its screen,
        // and ticks every 10 ms on a background thread.
        // Each tick posts to CarouselActivity.activity's UI thread and is skipped while that is
        // null. Each tick moves the panel 50 px left. For a width of 300, the start offset is 540,
        // so 10 ticks reach 40 and the 11th snaps to 0, about 110 ms in all.
        timer.schedule(appearTask, 0, 10);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The timer is created only in init(), so after this call no further ticks run for this
        // instance.
        timer.cancel();
    }

    public void disappear() {
        // The flag is lowered first so a slide in progress stops; the translation stays wherever
        // it stopped until appear() resets it.
        isAppearing = false;
        parentLayout.setAlpha(0.f);
    }

    public void appear() {
        // The cast requires the parent to be a CylinderLayout and throws ClassCastException
        // otherwise; a width of 200 gives a start offset of 360 px.
        CylinderLayout.LayoutParams params = (CylinderLayout.LayoutParams) getLayoutParams();
        parentLayout.setTranslationX((float) (params.width * 1.8));
        parentLayout.setAlpha(1.0f);
        isAppearing = true;
    }

    public void updateView(BaseModel model) {
        // The check compares instances, so a different object with the same content is still
        // redrawn; model must not be null, because getCategory() is called on it.
        if (this.model == model)
            return;

        this.model = model;
        String cat = model.getCategory();
        categoryView.setText(cat.toUpperCase());
        titleView.setText(this.model.getTitle().toUpperCase());

        // The category's position in filter_title_list picks the icon at the same position in
        // filter_icons, so index 2 uses filter_icons[2]; an unlisted category leaves the previous
        // icon in place.
        if (Constants.filter_title_list.contains(cat)) {
            int index = Constants.filter_title_list.indexOf(cat);
            iconView.setImageResource(Constants.filter_icons[index]);
        }
    }
}
