/*
 * Shows a model's thumbnail as a tile, with a film icon for VideoInfo items and a selection frame
 * that is switched on and off separately. setModel() rebinds only when handed a different
 * instance; null clears the stored model but leaves the old image, icon and label showing.
 */
package com.zentelix.nsfsciencezone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.common.utils.ImageUtils;
import com.app.model.BaseModel;
import com.app.model.VideoInfo;
import com.zentelix.nsfsciencezone.R;

public class PhotoItemView extends FrameLayout {
    ImageView backImageView;
    public BaseModel model;
    TextView testLabel;
    ImageView filmIcon;

    public PhotoItemView(Context context) {
        super(context);
        init();
    }

    public PhotoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PhotoItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    void init() {
        View view = inflate(getContext(), R.layout.view_photo_item, this);
        testLabel = view.findViewById(R.id.test_label);
        this.filmIcon = view.findViewById(R.id.type_image);
        backImageView = view.findViewById(R.id.image_view);
    }

    /**
     * Instances are compared, so passing the same object again does nothing; null is stored before
     * the return.
     */
    public void setModel(BaseModel model) {
        if (this.model == model)
            return;

        this.model = model;

        if (model == null)
            return;


        if (backImageView != null) {
            ImageUtils.renderPhoto(backImageView, model.getThumb(true));
            // INVISIBLE keeps the icon's space, so the tile's layout is the same for photos and
            // videos.
            filmIcon.setVisibility(this.model instanceof VideoInfo ? View.VISIBLE : View.INVISIBLE);
            testLabel.setVisibility(View.INVISIBLE);
        }

        if (testLabel != null) {
            // When the image view exists the label has just been hidden, so the name is set but
            // not shown.
            testLabel.setText(model.name);
        }
    }

    public boolean onCalc = false;

    public void setSelectedMode(boolean selected) {
        //Toggle selected mark.
        View selectedImage = findViewById(R.id.frame_view);
        if (selectedImage != null) {
            if (selected) {
                selectedImage.setVisibility(View.VISIBLE);
            } else {
                selectedImage.setVisibility(View.INVISIBLE);
            }
        }
    }

}
