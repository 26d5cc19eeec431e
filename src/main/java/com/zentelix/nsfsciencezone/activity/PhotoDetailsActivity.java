package com.zentelix.nsfsciencezone.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.PhotoInfo;
import com.github.piasy.biv.view.BigImageView;
import com.zentelix.nsfsciencezone.R;
import com.zentelix.nsfsciencezone.view.DetailsSidePanel;

/**
 * Shows the static model's photo large, with the side panel. The caller sets model before
 * starting; if it is null, only the side panel is set up.
 */
public class PhotoDetailsActivity extends AppCompatActivity {

    public static PhotoInfo model;

    DetailsSidePanel sidePanel;
    BigImageView bigImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_details);

        findViewById(R.id.back_image_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sidePanel = findViewById(R.id.details_panel);
        sidePanel.initViewWithActivity(this, false);
        bigImageView = findViewById(R.id.big_image_view);
        if (model != null) {
            sidePanel.updateView(model);
            // The large thumbnail shows until the hi-res image has loaded.
            bigImageView.showImage(Uri.parse(model.getThumb(false)), Uri.parse(model.hiResURLRaw));
        }
    }
}
