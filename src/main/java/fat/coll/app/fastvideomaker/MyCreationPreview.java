/*
 * Plays back one saved video named by the intent extras, with a play/pause button and a seek bar
 * kept in step through the shared isPlay flag and a Runnable re-posted on a Handler every 200 ms.
 * onCreate must run first: it binds the views, reads "ismain", "VideoName" and "VideoPath" from
 * the extras, and installs the VideoView listeners that size the seek bar when the video is
 * prepared and reset everything on completion. The toolbar menu shares the file or deletes it from
 * disk and MediaStore, then leaves through onBackPressed. A screen-dim wake lock is held from each
 * onResume to the next onPause.
 */
package fat.coll.app.fastvideomaker;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;

import fat.coll.app.fastvideomaker.adapter.VideoMyCreationAdapter;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class MyCreationPreview extends ActionBarActivity implements
		SeekBar.OnSeekBarChangeListener {
	Toolbar toolbar;
	String videoName, videoPath,VideoDuration;
	TextView video_name;
	VideoView vvScreen;
	ImageButton btnplay;
	/**
	 * Tracks whether playback is running; the button, the touch listener and the completion
	 * listener all flip or reset it, so it has to match the VideoView's real state or the button
	 * toggles the wrong way.
	 */
	Boolean isPlay = false;
	Context context;
	VideoMyCreationAdapter mcAdapter;
	SeekBar seekVideo;
	/**
	 * Video length in milliseconds; it stays 0 until onPrepared and serves both as the seek bar
	 * maximum and as the end marker in seekrunnable.
	 */
	int duration = 0;

	private TextView textViewLeft, textViewRight;
	Handler handler = new Handler();
	Bundle b;

	private StartAppAd startAppAd = new StartAppAd(this);
	/**
	 * Read from the "ismain" extra; it decides where onBackPressed returns to.
	 */
	boolean ismain = false;
	
	private PowerManager pm;
	private PowerManager.WakeLock wl;
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// True returns to MainActivity, false (also the value when the extra is absent) returns to
		// MyCreation; both finish this screen first and start the target with CLEAR_TOP so an
		// existing copy of it is reused.
		if(ismain){
			finish();
			Intent intent = new Intent(getApplicationContext(),
					MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}else {
			finish();
			Intent intent = new Intent(getApplicationContext(),
					MyCreation.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	@Override
	  protected void onDestroy() { 
	            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
	            super.onDestroy(); 
	    } 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
		startAppAd.setVideoListener( new VideoListener() {
		public void onVideoCompleted() {
		}
		});
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mycreationpreview);

		StartAppSDK.init(this,
				getResources().getString(R.string.startapp), false);
		// Kept on for the life of the activity and cleared again in onDestroy.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		pm = (PowerManager) getSystemService(POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		FindViewById();

		// The intent must carry extras, otherwise b is null and the next line throws.
		b = getIntent().getExtras();
		ismain = b.getBoolean("ismain");
		videoName = b.getString("VideoName");
		video_name.setText(videoName);
		videoPath = b.getString("VideoPath");
		
		vvScreen.setVideoPath(videoPath);
		vvScreen.seekTo(100);

		vvScreen.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A tap on the video only pauses, never resumes; returning false leaves the event
				// unconsumed.
				if (isPlay) {
					vvScreen.pause();
					handler.removeCallbacks(seekrunnable);
					btnplay.setImageResource(R.drawable.play);
					isPlay = !isPlay;
				} 
				return false;
			}
		});

		vvScreen.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(getApplicationContext(),
						"Video Player Not Supproting", Toast.LENGTH_SHORT)
						.show();
				// Returning true marks the error as handled, so the completion listener is not
				// called for it.
				return true;
			}
		});

		vvScreen.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Example: a 95000 ms video gives a seek bar range of 0 to 95000 and a right label
				// of "01:35".
				duration = vvScreen.getDuration();
				seekVideo.setMax(duration);
				textViewLeft.setText("00:00");
				try {
					textViewRight.setText("" + formatTimeUnit(duration));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

		});
		vvScreen.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {

				btnplay.setImageResource(R.drawable.play);
				vvScreen.seekTo(0);
				seekVideo.setProgress(0);
				textViewLeft.setText("00:00");
				handler.removeCallbacks(seekrunnable);
				isPlay = false;

			}
		});

	}

	// Keeps the seek bar and elapsed time in step with playback every 200 ms
	Runnable seekrunnable = new Runnable() {

		@Override
		public void run() {
			// While playing, copies the position to the bar and label and re-posts itself; it
			// stops once the position equals duration exactly. When playback has stopped it fills
			// the bar to the end and does not re-post.
			if (vvScreen.isPlaying()) {
				int time = vvScreen.getCurrentPosition();
				seekVideo.setProgress(time);
				try {
					textViewLeft.setText("" + formatTimeUnit(time));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (time == duration) {
					seekVideo.setProgress(0);
					textViewLeft.setText("00:00");
					handler.removeCallbacks(seekrunnable);
				} else {
					handler.postDelayed(seekrunnable, 200);
				}
			} else {
				seekVideo.setProgress(duration);
				try {
					textViewLeft.setText("" + formatTimeUnit(duration));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				handler.removeCallbacks(seekrunnable);
			}
		}
	};

	@Override
	public void onProgressChanged(SeekBar seekbar, int progress,
			boolean fromTouch) {

		// Only user drags seek the video; the setProgress calls from seekrunnable also land here
		// and must not cause a seek.
		if (fromTouch) {

			vvScreen.seekTo(progress);
			textViewLeft.setText("" + formatTimeUnit(progress));
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Minutes and the seconds left over. Example: 125000 ms is 2 minutes and 125 - 120 = 5
	 * seconds, giving "02:05"; minutes are not wrapped at 60, so 3700000 ms gives "61:40".
	 */
	public static String formatTimeUnit(long millis) throws ParseException {
		return String.format("%02d:%02d",
				TimeUnit.MILLISECONDS.toMinutes(millis),
				TimeUnit.MILLISECONDS.toSeconds(millis)
						- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
								.toMinutes(millis)));
	}

	private void FindViewById() {
		video_name = (TextView) findViewById(R.id.video_name);
		vvScreen = (VideoView) findViewById(R.id.videoView);
		btnplay = (ImageButton) findViewById(R.id.btnplay);
		// btnclickPlay is a field initializer, so it is already set when onCreate calls this
		// method.
		btnplay.setOnClickListener(this.btnclickPlay);
		textViewLeft = (TextView) findViewById(R.id.left_pointer);
		textViewRight = (TextView) findViewById(R.id.right_pointer);
		seekVideo = (SeekBar) findViewById(R.id.sbVideo);
		seekVideo.setOnSeekBarChangeListener(this);

	}

	View.OnClickListener btnclickPlay = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			if (!isPlay) {
				// Resumes from the seek bar position, so a drag made while paused takes effect;
				// the first progress update fires 200 ms after start.
				vvScreen.seekTo(seekVideo.getProgress());
				vvScreen.start();
				handler.postDelayed(seekrunnable, 200);
				vvScreen.setVisibility(View.VISIBLE);
				btnplay.setImageResource(R.drawable.pause);
			} else {
				vvScreen.pause();
				handler.removeCallbacks(seekrunnable);
				btnplay.setImageResource(R.drawable.play);
			}
			isPlay = !isPlay;
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_preview, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_share) {

			// Pauses and stops the progress updates before the chooser takes the foreground.
			if (vvScreen.isPlaying()) {
				vvScreen.pause();
				handler.removeCallbacks(seekrunnable);
			}
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "MultiPartVideo");
			sharingIntent.setType("video/*");
			sharingIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(videoPath)));
			sharingIntent.putExtra(Intent.EXTRA_TEXT, "video");
			startActivity(Intent.createChooser(sharingIntent, "Where to Share?"));
			startAppAd.showAd();
		} else if (id == R.id.action_delete) {
			vvScreen.pause();
			// Order: remove the file, ask the scanner to rescan the path, then drop the MediaStore
			// row by path. A file that could not be removed is reported and the rest is skipped.
			File f = new File(videoPath);
			if (f.exists() && !f.delete()) {
				Toast.makeText(getApplicationContext(), "Delete Failed..",
						Toast.LENGTH_SHORT).show();
				return true;
			}
			MediaScannerConnection.scanFile(this, new String[] { videoPath },
					null, null);
			handler.postDelayed(seekrunnable, 2000);
			DeleteVideoFromMediaStore(getApplicationContext(), videoPath);
			Toast.makeText(getApplicationContext(), "Delete Successfully..",
					Toast.LENGTH_SHORT).show();
			startAppAd.showAd();
			// Leaves the screen the same way as the back key, so the ismain target applies after a
			// delete.
			onBackPressed();
		}else if (id == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Removes every MediaStore video row whose DATA column equals the path exactly; when no row
	 * matches, nothing changes.
	 */
	public void DeleteVideoFromMediaStore(Context context, String path) {
		Uri rootUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		context.getContentResolver().delete(rootUri, MediaStore.Video.Media.DATA + "=?",
				new String[] { path });
	}
	
	@Override
	protected void onResume() {
		// Acquired on each resume and released on each pause, so the two calls stay paired.
		wl.acquire();
		super.onResume();
	}

	@Override
	protected void onPause() {
		wl.release();
		super.onPause();
	}

}
