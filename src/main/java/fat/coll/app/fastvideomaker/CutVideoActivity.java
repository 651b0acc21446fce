/*
 * Runs the trim screen: it plays the video whose path and name arrive as intent extras, lets the
 * user pick a start and end on a VideoSliceSeekBar, and writes the chosen range to a temp file
 * with an ffmpeg stream-copy call. The seek bar listener is installed only once the player is
 * prepared, and it records both thumbs in milliseconds into the shared VideoPlayerState.
 * StateObserver then moves the progress thumb every 50 ms during playback and stops at the right
 * thumb. The next button starts CompressTrimTask, which reads that state and then hands the output
 * path to ConvertVideoActivity.
 */
package fat.coll.app.fastvideomaker;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import fat.coll.app.fastvideomaker.model.VideoPlayerState;
import fat.coll.app.fastvideomaker.utill.ContentUtill;

import java.io.File;

@SuppressLint("NewApi")
public class CutVideoActivity extends ActionBarActivity {

    TextView toolbar_title;
    ImageButton ivBtnBack, ivBtnNext;

    CheckBox cb_audio;
    Spinner spinner;
    ArrayAdapter<String> listAdapter;

    Bundle bundle;
    VideoView vvScreen;
    TextView video_name;
    ImageButton btnplay;
    /**
     * Tracks whether playback was started from the play button, so the touch and completion
     * handlers know whether they need to pause and reset the icon.
     */
    Boolean isPlay = false;
    Boolean plypush = false;
    int VideoDurInt;
    String VideoDuration, Videoduration, videoName, videoPath,
            inputFile, outputFile;
    private TextView textViewLeft;
    private TextView textViewRight;
    /**
     * A single handler instance is kept so its alreadyStarted guard applies across every play
     * press.
     */
    private StateObserver videoStateObserver = new StateObserver();
    private VideoPlayerState videoPlayerState = new VideoPlayerState();
    VideoSliceSeekBar videoSliceSeekBar;
    /**
     * Both times hold text from getTimeForTrackFormat; the trim itself reads the millisecond
     * values from videoPlayerState instead.
     */
    String startTime = "00", endTime;
    PopupWindow pop, pwindo;

    ProgressDialog pd;
    Toolbar toolbar;
    Handler handler = new Handler();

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
        // Pausing before finish stops audio from continuing while the activity is torn down.
        if (vvScreen.isPlaying()) {
            vvScreen.pause();
        }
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
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cut_video);

        // Sets the shared static trimming flag; onResume sets it again whenever the screen
        // returns.
        ContentUtill.is_triming = true;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The lock is only created here; onResume acquires it and onPause releases it.
        wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");


        // Assumes the launching intent carries extras; without them bundle is null and the next
        // line throws.
        bundle = getIntent().getExtras();
        videoName = bundle.getString("VideoName");
        videoPath = bundle.getString("VideoPath");

        // FindViewById
        FindViewById();

        video_name.setText(videoName);

        // Initialize VideoView
        initVideoView();

        ivBtnBack = (ImageButton) findViewById(R.id.ivBtnBack);
        ivBtnNext = (ImageButton) findViewById(R.id.ivBtnNext);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);

        ivBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ivBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("", "Trim Video Converted");
                if (vvScreen.isPlaying()) {
                    vvScreen.pause();
                    plypush = false;
                }
                // The task's constructor shows the progress dialog, so it must be created on the
                // UI thread, as it is here inside a click handler.
                new CompressTrimTask().execute();
            }
        });
    }

    private void FindViewById() {
        vvScreen = (VideoView) findViewById(R.id.videoView);
        video_name = (TextView) findViewById(R.id.video_name);
        btnplay = (ImageButton) findViewById(R.id.btnplay);

        textViewLeft = (TextView) findViewById(R.id.left_pointer);
        textViewRight = (TextView) findViewById(R.id.right_pointer);

        videoSliceSeekBar = (VideoSliceSeekBar) findViewById(R.id.seek_bar);
    }

    private void initVideoView() {
        vvScreen.setVideoPath(videoPath);
        // Seeking to 100 ms makes the view show a frame from the start of the clip instead of
        // staying blank before play.
        vvScreen.seekTo(100);

        vvScreen.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                Toast.makeText(getApplicationContext(),
                        "Video Player Not Supproting", Toast.LENGTH_SHORT).show();
                // Returning true marks the error as handled, so the view does not show its own
                // error dialog.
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
                // Consuming every touch means a tap only pauses and never starts playback;
                // starting is left to the play button.
                return true;
            }
        });
        vvScreen.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoSliceSeekBar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {

                    @Override
                    public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                        int selectedThumb = videoSliceSeekBar.getSelectedThumb();

                        // Only when the seek bar reports thumb 1 as the dragged one does the video
                        // jump, so the preview follows that thumb.
                        if (selectedThumb == 1) {
                            vvScreen.seekTo(videoSliceSeekBar.getLeftProgress());
                        }

                        textViewLeft.setText(getTimeForTrackFormat(leftThumb, true));
                        textViewRight.setText(getTimeForTrackFormat(rightThumb, true));

                        startTime = getTimeForTrackFormat(leftThumb, true);
                        videoPlayerState.setStart(leftThumb);

                        endTime = getTimeForTrackFormat(rightThumb, true);
                        videoPlayerState.setStop(rightThumb);

                    }
                });

                // The slider range is set from the real duration, with both thumbs at the ends and
                // no minimum gap, so by default the whole clip is selected.
                endTime = getTimeForTrackFormat(mp.getDuration(), true);
                videoSliceSeekBar.setMaxValue(mp.getDuration());
                videoSliceSeekBar.setLeftProgress(0);
                videoSliceSeekBar.setRightProgress(mp.getDuration());
                videoSliceSeekBar.setProgressMinDiff(0);

                // The play button is wired only after preparation, so a press before the duration
                // is known does nothing.
                btnplay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performVideoViewClick();
                    }
                });
            }
        });

        // At this point the player is usually not prepared yet; onPrepared overwrites endTime with
        // the real duration.
        endTime = getTimeForTrackFormat(vvScreen.getDuration(), true);
    }

    private void performVideoViewClick() {
        if (vvScreen.isPlaying()) {
            vvScreen.pause();
            videoSliceSeekBar.setSliceBlocked(false);
            videoSliceSeekBar.removeVideoStatusThumb();
            btnplay.setImageResource(R.drawable.play);
        } else {
            // Each start rewinds to the left thumb, so playback always covers the selection from
            // its beginning.
            vvScreen.seekTo(videoSliceSeekBar.getLeftProgress());
            vvScreen.start();
            plypush = true;
            videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar.getLeftProgress());

            // Begins the 50 ms polling loop that stops playback once the position reaches the
            // right thumb.
            videoStateObserver.startVideoProgressObserving();

            btnplay.setImageResource(R.drawable.pause);
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds. For example, 3,725,000 ms gives 1 h, 2
     * min and 5 s, which becomes "01:02:05" with the flag set and "1:2:05" without it. Seconds are
     * always padded to two digits.
     */
    public static String getTimeForTrackFormat(int timeInMills, boolean display2DigitsInMinsSection) {
        int hours = timeInMills / (1000 * 60 * 60);
        int minutes = (timeInMills % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = ((timeInMills % (1000 * 60 * 60)) % (1000 * 60)) / 1000;

        String result = ((display2DigitsInMinsSection && hours < 10) ? "0" + hours : hours) + ":";
        result += (display2DigitsInMinsSection && minutes < 10) ? "0" + minutes : minutes % 60;
        result += ":";
        result += (seconds < 10) ? "0" + seconds : seconds;

        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_convert, menu);
        return true;
    }

    private class StateObserver extends Handler {
        /**
         * Prevents a second play press from queuing a parallel message loop while one is already
         * pending.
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
            // Cleared first so that the delayed observerWork can queue the next message.
            alreadyStarted = false;
            videoSliceSeekBar.videoPlayingProgress(vvScreen.getCurrentPosition());
            // Keeps polling only while the video plays and is still short of the right thumb.
            // Otherwise it pauses, restores the play icon and removes the progress thumb.
            if (vvScreen.isPlaying() && vvScreen.getCurrentPosition() < videoSliceSeekBar.getRightProgress()) {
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
        ContentUtill.is_triming = true;
        // Paired with the release in onPause, so each acquire is matched by exactly one release.
        wl.acquire();
        super.onResume();
    }

    @Override
    protected void onPause() {
        wl.release();
        super.onPause();
    }

    @SuppressLint("NewApi")
    private class CompressTrimTask extends AsyncTask<Void, Void, Void> {
        public CompressTrimTask() {
            pd = new ProgressDialog(CutVideoActivity.this);
            pd.setMessage("Please Wait Trim Video...");
            pd.setCancelable(false);
            pd.show();

        }

        @Override
        protected Void doInBackground(Void... urls) {

            inputFile = videoPath;
            outputFile = getTempFileName(inputFile);

            // Integer division by 1000 happens before Math.ceil, so values are whole seconds
            // formatted as doubles. For example, 4,500 ms gives "4.0".
            String start = "" + Math.ceil(videoPlayerState.getStart() / 1000);
            String duration = "" + Math.ceil(videoPlayerState.getDuration() / 1000);

            // "-ss" placed before "-i" seeks the input, and "copy" for both codecs keeps the
            // streams without re-encoding. "-y" overwrites any earlier temp file with the same
            // name.
            String[] args2 = new String[]{"ffmpeg", "-y", "-ss", start, "-i", inputFile, "-vcodec",
                    "copy", "-acodec", "copy", "-t", duration, outputFile};
            FFmpegcmd.fastvideomaker(args2);
            return null;
        }

        @SuppressLint("ShowToast")
        @Override
        protected void onPostExecute(Void nn) {
            // This screen is closed and ConvertVideoActivity is started with the trimmed temp
            // file. System.exit then ends the whole process right after the start request.
            finish();
            Intent convertActivity = new Intent(CutVideoActivity.this, ConvertVideoActivity.class);
            convertActivity.putExtra("VideoPath", outputFile);
            convertActivity.putExtra("VideoName", videoName);
            convertActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(convertActivity);
            System.exit(0);
        }
    }

    /**
     * Builds the output path inside a temp folder under external storage. For example,
     * "/sdcard/DCIM/clip.mp4" maps to that folder plus "/temp_clip.mp4". mkdir creates only the
     * final folder level.
     */
    String getTempFileName(String orgvideopath) {
        String FolderName = Environment.getExternalStorageDirectory() + "/"
                + getResources().getString(R.string.Folder_Name) + "/"
                + getResources().getString(R.string.Temp_Name);
        File ftemp = new File(FolderName);
        if (!ftemp.exists()) {
            ftemp.mkdir();
        }
        File f = new File(orgvideopath);
        return FolderName + "/" + "temp" + "_" + f.getName();
    }
}
