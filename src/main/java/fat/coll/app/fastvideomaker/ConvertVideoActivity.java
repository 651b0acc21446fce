/*
 * Lets the user speed up a chosen span of a video and save the result. The video arrives by path
 * and name in the launching intent and plays in a VideoView, while a slice seek bar picks the span
 * in milliseconds and a spinner picks the speed. Seek bar callbacks store the span in a shared
 * VideoPlayerState, and a Handler subclass moves the playback thumb during preview. Next runs
 * CompressTask, which builds an ffmpeg argument list from the span, speed and audio checkbox, then
 * opens the preview screen and ends the process.
 */
package fat.coll.app.fastvideomaker;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;

import fat.coll.app.fastvideomaker.model.VideoPlayerState;
import fat.coll.app.fastvideomaker.utill.ContentUtill;
import fat.coll.app.fastvideomaker.utill.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class ConvertVideoActivity extends ActionBarActivity implements View.OnClickListener {

	VideoView vvScreen;
	ImageView cut_video;
	String videoName, videoPath,  VideoDuration, Videoduration;
	Bundle b;
	Boolean isPlay = false;
	ImageButton ivBtnBack, ivBtnNext, btnplay;

	TextView video_name;
	private TextView textViewLeft, textViewRight;
	VideoSliceSeekBar videoSliceSeekBar;

	/**
	 * Drives the playback thumb during preview; startVideoProgressObserving must be called only
	 * after the video has started.
	 */
	private StateObserver videoStateObserver = new StateObserver();
	/**
	 * Holds the selected span in milliseconds; it is written by the seek bar listener and read by
	 * CompressTask to build the trim points.
	 */
	private VideoPlayerState videoPlayerState = new VideoPlayerState();

	String startTime = "00", endTime;
	CheckBox cb_audio;

	Spinner spinner;
	/**
	 * True while preview playback runs after the play button, so a touch on the video or the cut
	 * action knows whether to pause.
	 */
	Boolean plypush = false;

	Handler handler = new Handler();

	PopupWindow pwindo;
	String inputFile, outputFile;
	/**
	 * Created and shown in CompressTask's constructor and dismissed in onPostExecute, so both must
	 * run on the same task instance.
	 */
	ProgressDialog pd;


	int VideoDurInt;

	TextView toolbar_title;
	Toolbar toolbar;

	private ArrayList<String> format_items_list;
	ArrayAdapter<String> listAdapter;

	private PowerManager pm;
	/**
	 * Acquired in onResume and released in onPause, so each release is paired with the acquire
	 * before it.
	 */
	private PowerManager.WakeLock wl;

	private StartAppAd startAppAd = new StartAppAd(this);

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Undoes the keep-screen-on flag added in onCreate.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The ad SDK is set up and a rewarded video ad is loaded before the layout exists, so the
		// ad can be shown after the Next click.
		StartAppSDK.init(this, getResources().getString(R.string.startapp), false);
		startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
		startAppAd.setVideoListener(new VideoListener() {
			@Override
			public void onVideoCompleted() {
			}
		});
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_convertvideo);
		// Cleared here and in onResume, and set only when the cut screen is launched, so it stays
		// true only while that screen was the last one opened.
		ContentUtill.is_triming = false;
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		this.wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
		((TextView) findViewById(R.id.toolbar_title)).setText("Fast Portion of Video");

		cut_video = (ImageView) findViewById(R.id.cut_video);
		cut_video.setOnClickListener(this);

		FindViewById();

		// VideoName and VideoPath are required extras; initVideoView below depends on videoPath
		// already being read.
		b = getIntent().getExtras();
		videoName = b.getString("VideoName");
		video_name.setText(videoName);

		videoPath = b.getString("VideoPath");

		initVideoView();

		ivBtnBack = (ImageButton) findViewById(R.id.ivBtnBack);
		ivBtnNext = (ImageButton) findViewById(R.id.ivBtnNext);
		ivBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		ivBtnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.e("", "Full Video Converted");
				// Pauses preview so playback does not compete with the encode that starts next.
				if (vvScreen.isPlaying()) {
					vvScreen.pause();
					plypush = false;
				}
				new CompressTask().execute();
				startAppAd.showAd();
			}
		});

	}

	private void FindViewById() {

		video_name = (TextView) findViewById(R.id.video_name);
		vvScreen = (VideoView) findViewById(R.id.videoView);
		btnplay = (ImageButton) findViewById(R.id.btnplay);
		cb_audio = (CheckBox) findViewById(R.id.cb_audio);
		textViewLeft = (TextView) findViewById(R.id.left_pointer);
		textViewRight = (TextView) findViewById(R.id.right_pointer);
		videoSliceSeekBar = (VideoSliceSeekBar) findViewById(R.id.seek_bar);

		spinner = (Spinner) findViewById(R.id.spinner);

		// Six speed labels; CompressTask maps each label string to a timestamp factor and an
		// atempo chain.
		format_items_list = new ArrayList<String>();

		format_items_list.add("1X");
		format_items_list.add("2X");
		format_items_list.add("3X");
		format_items_list.add("4X");
		format_items_list.add("5X");
		format_items_list.add("6X");

		ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this,
				R.layout.spinneritem, format_items_list) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);

				((TextView) v).setTextSize(14);
				((TextView) v).setTextColor(Color.WHITE);
				return v;
			}

			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);
				((TextView) v).setGravity(Gravity.CENTER);

				return v;
			}
		};
		listAdapter.setDropDownViewResource(R.layout.spinneritem);
		spinner.setAdapter(listAdapter);
		// Index 2 selects "3X" as the default speed.
		spinner.setSelection(2);

	}

	/**
	 * Wires all VideoView callbacks; the seek bar listener and the play button are attached only
	 * in onPrepared, so neither responds before the media is prepared.
	 */
	private void initVideoView() {
		vvScreen.setVideoPath(videoPath);
		// Moves the player to 100 ms before any playback starts.
		vvScreen.seekTo(100);
		vvScreen.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(getApplicationContext(),
						"Video Player Not Supproting", Toast.LENGTH_SHORT)
						.show();
				// Returning true marks the error handled, so the completion listener is not called
				// for a failed video.
				return true;
			}
		});
		vvScreen.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				vvScreen.pause();
				plypush = false;
				btnplay.setImageResource(R.drawable.play);
			}
		});
		vvScreen.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (plypush) {
					vvScreen.pause();
					plypush = false;
					btnplay.setImageResource(R.drawable.play);
				}
				// Consumes every touch; a touch only pauses, and playback starts only from the
				// play button.
				return true;
			}
		});
		vvScreen.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				videoSliceSeekBar
						.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {

							@Override
							public void SeekBarValueChanged(int leftThumb,
									int rightThumb) {
								int selectedThumb = videoSliceSeekBar
										.getSelectedThumb();
								// Only the left thumb moves the player, so the preview frame
								// follows the start of the span.
								if (selectedThumb == 1) {
									vvScreen.seekTo(videoSliceSeekBar
											.getLeftProgress());
								}
								textViewLeft.setText(getTimeForTrackFormat(
										leftThumb, true));
								textViewRight.setText(getTimeForTrackFormat(
										rightThumb, true));
								startTime = getTimeForTrackFormat(leftThumb,
										true);
								videoPlayerState.setStart(leftThumb);
								endTime = getTimeForTrackFormat(rightThumb,
										true);
								videoPlayerState.setStop(rightThumb);
							}
						});

				// Seek bar values are milliseconds because its maximum is the media duration; the
				// full video is selected at first.
				endTime = getTimeForTrackFormat(mp.getDuration(), true);

				videoSliceSeekBar.setMaxValue(mp.getDuration());
				videoSliceSeekBar.setLeftProgress(0);
				videoSliceSeekBar.setRightProgress(mp.getDuration());
				videoSliceSeekBar.setProgressMinDiff(0);

				btnplay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						performVideoViewClick();
					}
				});
			}

		});
		// Runs before preparation finishes; onPrepared sets endTime again from the real duration.
		endTime = getTimeForTrackFormat(vvScreen.getDuration(), true);
	}

	/**
	 * Toggles preview: pausing removes the status thumb, while starting always restarts from the
	 * left thumb and lets StateObserver stop at the right thumb.
	 */
	private void performVideoViewClick() {
		if (vvScreen.isPlaying()) {
			vvScreen.pause();
			btnplay.setImageResource(R.drawable.play);
			videoSliceSeekBar.setSliceBlocked(false);
			videoSliceSeekBar.removeVideoStatusThumb();
		} else {
			btnplay.setImageResource(R.drawable.pause);
			vvScreen.seekTo(videoSliceSeekBar.getLeftProgress());
			vvScreen.start();
			plypush = true;
			videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar
					.getLeftProgress());
			videoStateObserver.startVideoProgressObserving();
		}
	}

	/**
	 * Formats milliseconds as hours:minutes:seconds; for example 3,725,000 ms gives hours 1,
	 * minutes 62, seconds (3,725,000 − 3,720,000) / 1000 = 5, printed as "01:02:05", or "1:2:05"
	 * when the two-digit flag is false.
	 */
	public static String getTimeForTrackFormat(int timeInMills,
			boolean display2DigitsInMinsSection) {
		int hours = timeInMills / (1000 * 60 * 60);
		int minutes = timeInMills / (1000 * 60);
		// minutes here is total minutes, not minutes past the hour, so subtracting it leaves only
		// the seconds part.
		int seconds = (timeInMills - minutes * 60 * 1000) / 1000;

		String time = (display2DigitsInMinsSection && hours < 10 ? "0" : "")
				+ hours + ":";
		time += (display2DigitsInMinsSection && minutes % 60 < 10 ? "0" : "")
				+ minutes % 60 + ":";
		if (seconds < 10) {
			time += "0" + seconds;
		} else {
			time += seconds;
		}

		return time;

	}

	/**
	 * Polls playback on the main thread: each message moves the playback thumb, then either
	 * schedules the next poll or ends preview.
	 */
	private class StateObserver extends Handler {
		/**
		 * Ensures at most one poll message is pending, so repeated play clicks do not start
		 * parallel polling loops.
		 */
		private boolean alreadyStarted = false;
		private Runnable observerWork = new Runnable() {
			@Override
			public void run() {
				startVideoProgressObserving();
			}
		};

		private void startVideoProgressObserving() {
			if (!alreadyStarted) {
				alreadyStarted = true;
				sendEmptyMessage(0);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			// Cleared first so observerWork can schedule the next message through the same guard.
			alreadyStarted = false;
			videoSliceSeekBar.videoPlayingProgress(vvScreen
					.getCurrentPosition());
			// Keeps polling every 50 ms only while the video plays and has not reached the right
			// thumb; at 20,000 ms with the right thumb at 20,000, it stops and pauses.
			if (vvScreen.isPlaying()
					&& vvScreen.getCurrentPosition() < videoSliceSeekBar
							.getRightProgress()) {
				postDelayed(observerWork, 50);
			} else {
				if (vvScreen.isPlaying()) {
					vvScreen.pause();
					plypush = false;
					btnplay.setImageResource(R.drawable.play);
				}
				videoSliceSeekBar.setSliceBlocked(false);
				videoSliceSeekBar.removeVideoStatusThumb();
			}
		}
	}

	@Override
	protected void onResume() {
		// Held while this screen is in front so the screen does not turn off during preview or
		// encoding.
		wl.acquire();
		ContentUtill.is_triming = false;
		super.onResume();
	}

	@Override
	protected void onPause() {
		wl.release();
		super.onPause();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cut_video:
			if (vvScreen.isPlaying()) {
				vvScreen.pause();
				plypush = false;
			}
			// Passes the same path and name on to the cut screen, and marks trimming as active
			// once it is launched.
			Intent edit_video = new Intent(ConvertVideoActivity.this,
					CutVideoActivity.class);
			Bundle b = new Bundle();
			b.putString("VideoPath", videoPath);
			b.putString("VideoName", videoName);
			edit_video.putExtras(b);
			startActivity(edit_video);
			ContentUtill.is_triming = true;
			break;

		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private class CompressTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Runs on the thread that creates the task, the main thread from the Next click, so the
		 * blocking dialog appears before background work begins.
		 */
		public CompressTask() {
			pd = new ProgressDialog(ConvertVideoActivity.this);
			pd.setMessage("Please Wait Processing Video...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... urls) {

			// inputFile and outputFile are fields so onPostExecute can broadcast and forward the
			// same output path.
			inputFile = videoPath;
			String FolderName = getResources().getString(R.string.Folder_Name);

			outputFile = FileUtils.getTargetFileName(inputFile, FolderName);

			// setpts factor for the selected speed; smaller means faster playback
			float ptsFactor = 0;
			String audio_filter = "";

			// Each factor is the inverse of the speed, so a span lasting 15 s at "3X" takes about
			// 5 s in the output; an unmatched label leaves the factor at 0.
			String speed = (String) spinner.getSelectedItem();
			if (speed != null) {
				if (speed.equalsIgnoreCase("1X")) {
					ptsFactor = 1f;
				} else if (speed.equalsIgnoreCase("2X")) {
					ptsFactor = 0.5f;
				} else if (speed.equalsIgnoreCase("3X")) {
					ptsFactor = 1f / 3;
				} else if (speed.equalsIgnoreCase("4X")) {
					ptsFactor = 0.25f;
				} else if (speed.equalsIgnoreCase("5X")) {
					ptsFactor = 0.2f;
				} else if (speed.equalsIgnoreCase("6X")) {
					ptsFactor = 1f / 6;
				} else if (speed.equalsIgnoreCase("7X")) {
					ptsFactor = 1f / 7;
				} else if (speed.equalsIgnoreCase("8X")) {
					ptsFactor = 0.125f;
				} else if (speed.equalsIgnoreCase("9X")) {
					ptsFactor = 1f / 9;
				} else if (speed.equalsIgnoreCase("10X")) {
					ptsFactor = 0.1f;
				}

				// Integer division makes the trim points whole seconds: a start of 12,400 ms
				// becomes "12", and the span is compared with the total only at this precision.
				String begin = "" + videoPlayerState.getStart() / 1000;
				String end = "" + videoPlayerState.getStop() / 1000;
				String total = "" + vvScreen.getDuration() / 1000;

				String[] complexCommand;

				// atempo takes a factor from 0.5 to 2.0 and chained stages multiply: each chain is as
				// many atempo=2.0 stages as fit in the speed, then one stage for the rest, if any, so
				// the chain's product is the speed.
				if (cb_audio.isChecked()) {
					// For example "5X" builds 2.0 × 2.0 × 1.25 = 5, and "1X" uses a single neutral
					// stage.
					if (speed.equalsIgnoreCase("1X")) {
						audio_filter = "atempo=1.0";
					} else if (speed.equalsIgnoreCase("2X")) {
						audio_filter = "atempo=2.0";
					} else if (speed.equalsIgnoreCase("3X")) {
						audio_filter = "atempo=2.0,atempo=1.5";
					} else if (speed.equalsIgnoreCase("4X")) {
						audio_filter = "atempo=2.0,atempo=2.0";
					} else if (speed.equalsIgnoreCase("5X")) {
						audio_filter = "atempo=2.0,atempo=2.0,atempo=1.25";
					} else if (speed.equalsIgnoreCase("6X")) {
						audio_filter = "atempo=2.0,atempo=2.0,atempo=1.5";
					} else if (speed.equalsIgnoreCase("7X")) {
						audio_filter = "atempo=2.0,atempo=2.0,atempo=1.75";
					} else if (speed.equalsIgnoreCase("8X")) {
						audio_filter = "atempo=2.0,atempo=2.0,atempo=2.0";
					} else if (speed.equalsIgnoreCase("9X")) {
						audio_filter = "atempo=2.0,atempo=2.0,atempo=2.0,atempo=1.125";
					} else if (speed.equalsIgnoreCase("10X")) {
						audio_filter = "atempo=2.0,atempo=2.0,atempo=2.0,atempo=1.25";
					}
				}

				if (cb_audio.isChecked()) {
					// A span covering the whole video needs no trimming, so a single video filter
					// and a single audio filter apply the speed to everything; -t limits the read
					// to the total length.
					if (begin.equals("0") && end.equals(total)) {
						complexCommand = new String[]{ "ffmpeg", "-y", "-ss",
								begin, "-i", inputFile, "-filter:v",
								"setpts=" + ptsFactor + "*PTS", "-filter:a",
								audio_filter, "-r", "15", "-b:v", "2500k",
								"-strict", "experimental", "-t", total,
								outputFile };
					} else if (begin.equals("0")) {
						// Each trim is followed by setpts=PTS-STARTPTS so every piece starts at
						// time zero before concat. Only the first piece is rescaled by ptsFactor,
						// and concat keeps the original order.
						complexCommand = new String[]{
								"ffmpeg",
								"-y",
								"-i",
								inputFile,
								"-filter_complex",
								"[0:v]trim=0:" + end
										+ ",setpts=PTS-STARTPTS[v1]; "
										+ "[0:v]trim=start=" + end
										+ ",setpts=PTS-STARTPTS[v2]"
										+ ";[v1]setpts=PTS*" + ptsFactor
										+ "[slowv]" + ";[slowv][v2]"
										+ "concat=n=2:v=1[out1]"
										+ ";[0:a]atrim=0:" + end
										+ ",asetpts=PTS-STARTPTS[a1]"
										+ ";[0:a]atrim=start=" + end
										+ ",asetpts=PTS-STARTPTS[a2]" + ";[a1]"
										+ audio_filter + "[slowa]"
										+ ";[slowa][a2]"
										+ "concat=v=0:a=1[out2]", "-map",
								"[out1]", "-map", "[out2]",
								"-r", "15", "-b:v", "2500k", "-strict",
								"experimental", outputFile };
					} else if (end.equals(total)) {
						// Span reaches the end: the part before begin stays at normal speed and
						// the part after begin is rescaled, and its audio gets the tempo chain,
						// before both are joined in order.
						complexCommand = new String[]{
								"ffmpeg",
								"-y",
								"-i",
								inputFile,
								"-filter_complex",
								"[0:v]trim=0:" + begin
										+ ",setpts=PTS-STARTPTS[v1]; "
										+ "[0:v]trim=start=" + begin
										+ ",setpts=PTS-STARTPTS[v2]"
										+ ";[v2]setpts=PTS*" + ptsFactor
										+ "[slowv]" + ";[v1][slowv]"
										+ "concat=n=2:v=1[out1]"
										+ ";[0:a]atrim=0:" + begin
										+ ",asetpts=PTS-STARTPTS[a1]"
										+ ";[0:a]atrim=start=" + begin
										+ ",asetpts=PTS-STARTPTS[a2]" + ";[a2]"
										+ audio_filter + "[slowa]"
										+ ";[a1][slowa]"
										+ "concat=v=0:a=1[out2]", "-map",
								"[out1]", "-map", "[out2]", "-r", "15", "-b:v",
								"2500k", "-strict", "experimental", outputFile };
					} else {
						// Span in the middle: three pieces are cut and only the middle one is
						// rescaled; for begin 5, end 20 and total 60 at "2X", 15 s become 7.5 s,
						// giving about 5 + 7.5 + 40 = 52.5 s. Audio is joined in two steps, first
						// piece with sped piece into a4 and then a4 with the last piece.
						complexCommand = new String[]{
								"ffmpeg",
								"-y",
								"-i",
								inputFile,
								"-filter_complex",
								"[0:v]trim=0:" + begin
										+ ",setpts=PTS-STARTPTS[v1]; "
										+ "[0:v]trim=" + begin + ":" + end
										+ ",setpts=PTS-STARTPTS[v2];"
										+ "[0:v]trim=start=" + end
										+ ",setpts=PTS-STARTPTS[v3];"
										+ "[v2]setpts=PTS*" + ptsFactor
										+ "[slowv]" + ";[v1][slowv][v3]"
										+ "concat=n=3:v=1[out1]"
										+ ";[0:a]atrim=0:" + begin
										+ ",asetpts=PTS-STARTPTS[a1]"
										+ ";[0:a]atrim=" + begin + ":" + end
										+ ",asetpts=PTS-STARTPTS[a2];"
										+ "[0:a]atrim=start=" + end
										+ ",asetpts=PTS-STARTPTS[a3];[a2]"
										+ audio_filter + "[slowa]"
										+ ";[a1][slowa]"
										+ "concat=v=0:a=1[a4];[a4][a3]"
										+ "concat=v=0:a=1[out2]", "-map",
								"[out1]", "-map", "[out2]", "-r", "15", "-b:v",
								"2500k", "-strict", "experimental", outputFile };
					}
				} else {
					// Without audio each variant drops the sound with -an, so only video pieces
					// are trimmed and joined, and -vcodec forces mpeg4 output.
					if (begin.equals("0") && end.equals(total)) {
						complexCommand = new String[]{ "ffmpeg", "-y", "-ss",
								begin, "-i", inputFile, "-filter:v",
								"setpts=" + ptsFactor + "*PTS", "-an", "-r", "15",
								"-ab", "128k", "-vcodec", "mpeg4", "-b:v",
								"2500k", "-sample_fmt", "s16", "-strict",
								"experimental", "-t", total, outputFile };
					} else if (begin.equals("0")) {
						// Span starts at zero: the first piece up to end is rescaled and the rest
						// is appended unchanged.
						complexCommand = new String[]{
								"ffmpeg",
								"-y",
								"-i",
								inputFile,
								"-filter_complex",
								"[0:v]trim=0:" + end
										+ ",setpts=PTS-STARTPTS[v1];" + " "
										+ "[0:v]trim=start=" + end
										+ ",setpts=PTS-STARTPTS[v2];"
										+ "[v1]setpts=PTS*" + ptsFactor
										+ "[slowv]" + ";"
										+ "[slowv][v2]concat=n=2:v=1[out]",
								"-map", "[out]", "-an", "-r", "15", "-ab",
								"128k", "-vcodec", "mpeg4", "-b:v", "2500k",
								"-sample_fmt", "s16", "-strict",
								"experimental", outputFile };
					} else if (end.equals(total)) {
						// Span reaches the end: the opening piece up to begin is kept and
						// everything after begin is rescaled.
						complexCommand = new String[]{
								"ffmpeg",
								"-y",
								"-i",
								inputFile,
								"-filter_complex",
								"[0:v]trim=0:" + begin
										+ ",setpts=PTS-STARTPTS[v1];" + " "
										+ "[0:v]trim=start=" + begin
										+ ",setpts=PTS-STARTPTS[v2]"
										+ ";[v2]setpts=PTS*" + ptsFactor
										+ "[slowv]" + ";"
										+ "[v1][slowv]concat=n=2:v=1[out]",
								"-map", "[out]", "-an", "-r", "15", "-ab",
								"128k", "-vcodec", "mpeg4", "-b:v", "2500k",
								"-sample_fmt", "s16", "-strict",
								"experimental", outputFile };
					} else {
						// Span in the middle: only the piece between begin and end is rescaled,
						// and the three video pieces are joined in their original order.
						complexCommand = new String[]{
								"ffmpeg",
								"-y",
								"-i",
								inputFile,
								"-filter_complex",
								"[0:v]trim=0:" + begin
										+ ",setpts=PTS-STARTPTS[v1];" + " "
										+ "[0:v]trim=" + begin + ":" + end
										+ ",setpts=PTS-STARTPTS[v2];"
										+ "[0:v]trim=start=" + end
										+ ",setpts=PTS-STARTPTS[v3]"
										+ ";[v2]setpts=PTS*" + ptsFactor
										+ "[slowv]" + ";"
										+ "[v1][slowv][v3]concat=n=3:v=1[out]",
								"-map", "[out]", "-an", "-r", "15", "-ab",
								"128k", "-vcodec", "mpeg4", "-b:v", "2500k",
								"-sample_fmt", "s16", "-strict",
								"experimental", outputFile };
					}
				}
				// The argument list starts with "ffmpeg" as its program name; onPostExecute runs
				// only after doInBackground returns from this call.
				FFmpegcmd.fastvideomaker(complexCommand);
			} else {
				// Reached only when the spinner has no selected item, in which case no command is
				// built.
				Toast.makeText(getApplicationContext(), "please select Quality",
						Toast.LENGTH_LONG).show();

			}
			return null;
		}

		@Override
		@SuppressLint("ShowToast")
		protected void onPostExecute(Void result) {
			// Asks the media scanner to index the new file so it shows up in media listings.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.fromFile(new File(outputFile)));
			sendBroadcast(intent);
			pd.dismiss();
			// This screen is closed before the preview starts; the preview receives the output
			// path, the original name and ismain set to true.
			finish();
			Intent create = new Intent(getApplicationContext(),
					MyCreationPreview.class);
			Bundle b = new Bundle();
			b.putString("VideoPath", outputFile);
			b.putString("VideoName", videoName);	
			b.putBoolean("ismain", true);
			create.putExtras(b);
			create.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(create);
			// Terminates the whole process right after the preview activity is requested.
			System.exit(0);
		}

	}

}
