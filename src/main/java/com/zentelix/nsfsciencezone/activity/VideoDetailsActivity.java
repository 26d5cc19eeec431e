/*
 * Plays a video in the Brightcove player; the video is chosen by the caller through the static
 * model field, and a side panel can switch to another one. initViews fetches the video by id
 * through a Catalog built from ApiService's account id and policy. On success it adds and starts
 * the video and hides the thumbnail placeholder; on failure it shows a toast. updateWithModel
 * replaces the static model, empties the player and fetches the new video the same way. From
 * onResume the system bars are hidden in immersive mode, and whenever they reappear a delayed
 * runnable hides them again.
 */
package com.zentelix.nsfsciencezone.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.common.utils.ImageUtils;
import com.app.common.utils.UIUtil;
import com.app.common.utils.netutil.ApiService;
import com.app.model.BaseModel;
import com.app.model.VideoInfo;
import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BaseVideoView;
import com.brightcove.player.view.BrightcovePlayer;
import com.zentelix.nsfsciencezone.R;
import com.zentelix.nsfsciencezone.view.DetailsSidePanel;

public class VideoDetailsActivity extends BrightcovePlayer {

	/**
	 * Must be set before the activity starts; if it is null, initViews loads nothing.
	 * updateWithModel overwrites it.
	 */
	public static VideoInfo model;

	DetailsSidePanel sidePanel;
	ImageView thumbView;

	/**
	 * Time of the most recent bar reveal, which navigatorHideRunnable compares against.
	 */
	long clickTime;
	Runnable navigatorHideRunnable = new Runnable ( ) {
		@Override
		public void run () {
			// Each reveal posts this 2500 ms later, but it hides the bars only if more than 2000
			// ms have passed since the latest reveal. For reveals at 0 and 1000 ms, the run at
			// 2500 sees only 1500 ms and skips, while the run at 3500 sees 2500 ms and hides.
			if (System.currentTimeMillis ( ) - clickTime > 2000)
				mDecorView.setSystemUiVisibility (uiOptions);
		}
	};

	View mDecorView;
	int uiOptions;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);

		setContentView (R.layout.activity_video_details);

		findViewById (R.id.back_image_view).setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick (View v) {
				// Stops playback before finishing, so audio does not continue while the screen
				// closes.
				brightcoveVideoView.stopPlayback ();
				finish ();
			}
		});

		initViews ();
	}

	private void initViews () {
		sidePanel = findViewById (R.id.details_panel);
		sidePanel.initViewWithActivity (this, false);

		thumbView = findViewById (R.id.photo_view);

		// Binds the inherited brightcoveVideoView field, which every later playback call uses.
		brightcoveVideoView = findViewById (R.id.brightcove_video_view);
		if (model != null) {
			sidePanel.updateView (model);
			sidePanel.setOnItemClickListener (new DetailsSidePanel.OnItemClickListener () {
				@Override
				public void onItemClick (BaseModel item, int position) {
					updateWithModel (item);
				}
			});

			// The thumbnail covers the player until the video arrives; only onVideo hides it, so
			// after an error it stays visible.
			ImageUtils.renderPhoto (thumbView, model.getThumb (false));
			UIUtil.showHub (this);
			EventEmitter eventEmitter = brightcoveVideoView.getEventEmitter ();
			Catalog catalog = new Catalog (eventEmitter, ApiService.brightcove_accountId, ApiService.brightcove_policy);
			catalog.findVideoByID (model.id, new VideoListener () {
				@Override
				public void onVideo (Video video) {

					brightcoveVideoView.add (video);
					brightcoveVideoView.start ();
					UIUtil.hideHub ();
					thumbView.setVisibility (View.INVISIBLE);
                }

				@Override
				public void onError (String s) {
					UIUtil.hideHub ();
					Toast.makeText (VideoDetailsActivity.this, s, Toast.LENGTH_SHORT).show ();
                }

			});
		}
	}

	void updateWithModel (BaseModel newModel) {
		model = (VideoInfo) newModel;
		brightcoveVideoView.stopPlayback ();
		// Removes entries from the front until no current video remains, so only the newly fetched
		// video is left in the player.
		while (brightcoveVideoView.getCurrentVideo ( ) != null) {
			brightcoveVideoView.remove (0);
		}

		UIUtil.showHub (this);
		EventEmitter eventEmitter = brightcoveVideoView.getEventEmitter ();
		Catalog catalog = new Catalog (eventEmitter, ApiService.brightcove_accountId, ApiService.brightcove_policy);
		// Unlike the first load, this path leaves the thumbnail view as it is.
		catalog.findVideoByID (model.id, new VideoListener () {
			@Override
			public void onVideo (Video video) {

				brightcoveVideoView.add (video);
				brightcoveVideoView.start ();
				UIUtil.hideHub ();
			}

			@Override
			public void onError (String s) {
				UIUtil.hideHub ();
				Toast.makeText (VideoDetailsActivity.this, s, Toast.LENGTH_SHORT).show ();
			}

		});
	}

	@Override
	protected void onResume () {
		super.onResume ();
		hideSystemUI ();
	}

	/**
	 * Builds the flags by API level: navigation hiding always, the layout and fullscreen flags
	 * from Jelly Bean, and immersive mode from KitKat. They are kept in fields so
	 * navigatorHideRunnable can reapply them.
	 */
	private void hideSystemUI () {
		mDecorView = getWindow ().getDecorView ();
		uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE;
		}
		mDecorView.setSystemUiVisibility (uiOptions);
		mDecorView.setOnSystemUiVisibilityChangeListener (new View.OnSystemUiVisibilityChangeListener () {
			@Override
			public void onSystemUiVisibilityChange (int visibility) {
				// A cleared fullscreen bit means the bars became visible, so a delayed re-hide is
				// scheduled.
				if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
					tryingHideNavigator ();
				}
			}
		});
	}

	private void tryingHideNavigator () {
		clickTime = System.currentTimeMillis ( );
		// Each call posts a separate delayed run; clickTime makes every run except the one from
		// the latest reveal skip.
		new Handler ( ).postDelayed (navigatorHideRunnable, 2500);
	}
}
