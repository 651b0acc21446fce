/*
 * Robolectric tests of MyCreationPreview's playback, back navigation, sharing and deletion, plus
 * the time-format helpers of three screens. Each preview is opened with an intent carrying a file
 * path, a name and the ismain flag. The playback tests then run the screen's onPrepared code
 * through TestSupport.prepare with a 125000 ms duration.
 */
package fat.coll.app.fastvideomaker;

import static fat.coll.app.fastvideomaker.TestSupport.prepare;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Playing, sharing and deleting a creation, and the screens' time labels. */
@RunWith(RobolectricTestRunner.class)
public class MyCreationPreviewTest {
    /**
     * A path under external storage's FastVideoMaker folder; only the delete test creates the file
     * on disk.
     */
    private final File video = new File(Environment.getExternalStorageDirectory(), "FastVideoMaker/clip_1.mp4");

    private MyCreationPreview open(boolean ismain) {
        // The ismain flag decides which screen Back opens.
        return Robolectric.buildActivity(MyCreationPreview.class, new Intent().putExtra("VideoPath", video.getPath())
                .putExtra("VideoName", "clip_1.mp4").putExtra("ismain", ismain)).setup().get();
    }

    @Test
    public void playsSeeksAndGoesBackWhereItCameFrom() throws Exception {
        MyCreationPreview preview = open(false);
        VideoView videoView = (VideoView) preview.findViewById(R.id.videoView);
        SeekBar seekBar = (SeekBar) preview.findViewById(R.id.sbVideo);
        TextView elapsed = (TextView) preview.findViewById(R.id.left_pointer);
        prepare(videoView, video.getPath(), 125000);
        // onPrepared set the seek bar max to the duration in ms and the end label to 125 s, that
        // is 2 min 5 s.
        assertEquals(125000, seekBar.getMax());
        assertEquals("02:05", ((TextView) preview.findViewById(R.id.right_pointer)).getText().toString());

        ImageButton play = (ImageButton) preview.findViewById(R.id.btnplay);
        play.performClick();
        assertTrue(videoView.isPlaying());
        // While playing, the play button shows the pause drawable.
        assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        // Calls the listener directly as if the user dragged to 61000 ms. The video seeks there,
        // and the elapsed label reads 1 min 1 s.
        preview.onProgressChanged(seekBar, 61000, true);
        assertEquals(61000, videoView.getCurrentPosition());
        assertEquals("01:01", elapsed.getText().toString());

        // With ismain false, Back opens MyCreation; the preview opened with ismain true opens
        // MainActivity instead.
        preview.onBackPressed();
        assertEquals(MyCreation.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        MyCreationPreview fromSpeedUp = open(true);
        fromSpeedUp.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(fromSpeedUp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playStartsAfterATapWhilePausedAndAfterTheVideoEnds() throws Exception {
        MyCreationPreview preview = open(false);
        VideoView videoView = (VideoView) preview.findViewById(R.id.videoView);
        ImageButton play = (ImageButton) preview.findViewById(R.id.btnplay);
        prepare(videoView, video.getPath(), 125000);

        // A touch on the video while paused comes first; a following tap on play must still start
        // playback.
        videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        play.performClick();
        assertTrue(videoView.isPlaying());

        // After completion fires, play starts playback again and the pause icon returns.
        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        play.performClick();
        assertTrue(videoView.isPlaying());
        assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void sharesTheFileAsAVideoStream() {
        MyCreationPreview preview = open(false);
        shadowOf(preview).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        // The chooser wraps the send intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        // The stream is a file URI of the creation's path.
        assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deletesTheFileAndItsMediaStoreRowThenGoesBack() throws Exception {
        TestSupport.MediaProvider media = TestSupport.media();
        // Two rows in the same folder; only clip_1's row should be removed.
        media.add("FastVideoMaker/clip_1.mp4", 100);
        media.add("FastVideoMaker/clip_2.mp4", 200);
        video.getParentFile().mkdirs();
        assertTrue(video.createNewFile());
        MyCreationPreview preview = open(false);

        shadowOf(preview).clickMenuItem(R.id.action_delete);
        assertFalse(video.exists());
        // The file and exactly its own MediaStore row are removed, leaving clip_2's row.
        assertEquals(0, DatabaseUtils.queryNumEntries(media.db, "video", "_data=?", new String[]{video.getPath()}));
        assertEquals(1, DatabaseUtils.queryNumEntries(media.db, "video"));
        // The screen finishes after deleting.
        assertTrue(preview.isFinishing());
    }

    @Test
    public void timeLabelsFormatHoursMinutesAndSeconds() {
        // With true, every field has two digits: 3725000 ms is 1 h 2 min 5 s.
        assertEquals("00:00:05", ConvertVideoActivity.getTimeForTrackFormat(5000, true));
        assertEquals("01:02:05", ConvertVideoActivity.getTimeForTrackFormat(3725000, true));
        assertEquals("01:02:05", CutVideoActivity.getTimeForTrackFormat(3725000, true));
        // With false, hours and minutes lose their padding, but seconds keep two digits.
        assertEquals("1:2:05", CutVideoActivity.getTimeForTrackFormat(3725000, false));
        // 630000 ms is 10 min 30 s, with the hour shown as 00.
        assertEquals("00:10:30", CutVideoActivity.getTimeForTrackFormat(630000, true));
        assertEquals("02:05", MyCreationPreview.formatTimeUnit(125000));
        // formatTimeUnit has no hour field, so 3725000 ms reads as 62 minutes.
        assertEquals("62:05", MyCreationPreview.formatTimeUnit(3725000));
    }
}
