/*
 * Runs the speed-up and trim screens from start to end. Each test opens a screen on a generated
 * clip and prepares its video view. It then sets the slice and speed, presses Next and waits until
 * the screen starts the next one. The output path carried by that intent is probed for its length
 * in seconds and its stream types. The speed-up test also checks the output folder on external
 * storage and the media-scan broadcast. The trim test checks the temp file and that it is handed
 * to the speed-up screen.
 */
package fat.coll.app.fastvideomaker;

import static fat.coll.app.fastvideomaker.TestSupport.clip;
import static fat.coll.app.fastvideomaker.TestSupport.prepare;
import static fat.coll.app.fastvideomaker.TestSupport.probe;
import static fat.coll.app.fastvideomaker.TestSupport.seconds;
import static fat.coll.app.fastvideomaker.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** Speed-up and trim through the screens, with Debian's ffmpeg doing the work. */
@RunWith(RobolectricTestRunner.class)
public class VideoWorkTest {

    /** Starts the screen on the clip as the app does, prepares it, sets the slice and presses Next; returns the next screen's intent. */
    private Intent next(Class<? extends Activity> screen, String clip, int left, int right, int speed, boolean audio)
            throws Exception {
        Activity activity = Robolectric.buildActivity(screen,
                new Intent().putExtra("VideoPath", clip).putExtra("VideoName", "clip.mp4")).setup().get();
        // The view is prepared with the clip's length in milliseconds, so 6.0 s gives 6000.
        prepare(activity.findViewById(R.id.videoView), clip, (int) (seconds(clip) * 1000));
        VideoSliceSeekBar bar = activity.findViewById(R.id.seek_bar);
        bar.setLeftProgress(left);
        bar.setRightProgress(right);
        // A speed of 0 leaves the spinner and the audio box alone, and the trim screen is run that
        // way. Otherwise spinner position speed - 1 picks that speed, so 2 selects the second
        // entry.
        if (speed > 0) {
            ((Spinner) activity.findViewById(R.id.spinner)).setSelection(speed - 1);
            ((CheckBox) activity.findViewById(R.id.cb_audio)).setChecked(audio);
        }
        activity.findViewById(R.id.ivBtnNext).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The start may come only after the work ends, so the helper polls with peek, which leaves
        // the intent in place, and then takes the intent.
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    @Test
    public void speedsUpMiddleSliceIntoMyCreationAndPreviewsIt() throws Exception {
        String clip = clip(6);
        Intent preview = next(ConvertVideoActivity.class, clip, 2000, 4000, 2, true);

        String out = preview.getStringExtra("VideoPath");
        assertEquals(MyCreationPreview.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getBooleanExtra("ismain", false));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "FastVideoMaker"), new File(out).getParentFile());
        // At 2X the 2000-4000 slice of a 6 s clip shrinks from 2 s to 1 s, so the output lasts
        // about 6 - 1 = 5 s.
        assertEquals(seconds(clip) - 1, seconds(out), 0.4);
        // The first broadcast recorded must be the media scan for the output file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(new File(out)), scan.getData());
    }

    @Test
    public void eachCommandLayoutGivesTheExpectedLengthWithAudioOnlyWhenKept() throws Exception {
        String clip = clip(6);
        int end = (int) (seconds(clip) * 1000);
        // whole clip, head, tail, middle at 2X, with and without audio; then 1X keeps the length
        // and 3X (two atempo stages) shortens the whole clip; kept sound lasts as long as the picture
        int[][] cases = {{0, end, 2}, {0, 2000, 2}, {4000, end, 2}, {2000, 4000, 2}, {2000, 4000, 1}, {0, end, 3}};
        // Worked lengths: the whole 6 s at 2X gives 3. A 2 s head, tail or middle at 2X loses 1 s
        // and gives 5. A slice at 1X keeps 6. The whole clip at 3X gives 2.
        double[] lengths = {3, 5, 5, 5, 6, 2};
        for (int i = 0; i < cases.length; i++) {
            // Each layout runs twice, with and without sound, and expects the same length both
            // times.
            for (boolean audio : new boolean[]{true, false}) {
                int[] c = cases[i];
                String out = next(ConvertVideoActivity.class, clip, c[0], c[1], c[2], audio).getStringExtra("VideoPath");
                String layout = c[0] + "-" + c[1] + " at " + c[2] + "X, audio " + audio;
                assertEquals(layout, lengths[i], seconds(out), 0.4);
                // The codec types contain "audio" only when an audio stream exists, and that must
                // match the checkbox.
                assertEquals(layout, audio, probe(out, "stream=codec_type").contains("audio"));
                if (audio) {
                    // With sound kept, the probe prints two stream durations, and the two tokens
                    // must agree within 0.2 s.
                    String[] streams = probe(out, "stream=duration").split("\\s+");
                    assertEquals(layout, Double.parseDouble(streams[0]), Double.parseDouble(streams[1]), 0.2);
                }
            }
        }
    }

    @Test
    public void trimsRangeIntoTempFileAndOpensItForSpeedUp() throws Exception {
        String clip = clip(6);
        new File(Environment.getExternalStorageDirectory(), "FastVideoMaker").mkdirs();
        Intent convert = next(CutVideoActivity.class, clip, 1000, 4000, 0, false);

        // The expected name is "temp_" followed by the VideoName extra that next passes.
        File temp = new File(Environment.getExternalStorageDirectory(), "FastVideoMaker/Temp/temp_clip.mp4");
        assertEquals(ConvertVideoActivity.class.getName(), convert.getComponent().getClassName());
        assertEquals(temp.getPath(), convert.getStringExtra("VideoPath"));
        // Trimming 1000-4000 leaves 3 s, checked with a wider tolerance than the speed-up lengths.
        assertEquals(3, seconds(temp.getPath()), 0.9);
    }
}
