/*
 * Checks the slice bar that the speed-up screen inflates. Dragging the left thumb to the middle
 * moves the left progress. Dragging the right thumb past it stops at the minimum gap. After a
 * playing position is reported, a further drag changes nothing. The listener records which thumb
 * is selected with each change, so the test also checks which thumb was active.
 */
package fat.coll.app.fastvideomaker;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The slice bar as the speed-up screen inflates it, dragged by touch. */
@RunWith(RobolectricTestRunner.class)
public class VideoSliceSeekBarTest {

    /**
     * A down, a move and an up at the same height make one whole drag from x = from to x = to.
     */
    private static void drag(VideoSliceSeekBar bar, float from, float to) {
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, to, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to, 10, 0));
    }

    @Test
    public void dragsEachThumbKeepsTheGapAndIgnoresTouchesWhilePlaying() {
        VideoSliceSeekBar bar = (VideoSliceSeekBar) Robolectric.buildActivity(ConvertVideoActivity.class,
                new Intent().putExtra("VideoPath", "/clip.mp4")).setup().get().findViewById(R.id.seek_bar);
        List<String> seen = new ArrayList<>();
        bar.setMaxValue(6000);
        bar.setRightProgress(6000);
        bar.setProgressMinDiff(1000);
        bar.setSeekBarChangeListener((left, right) -> seen.add(bar.getSelectedThumb() + ": " + left + "-" + right));
        int width = bar.getWidth();

        // With max 6000 and the right thumb at the end, half the width maps the left thumb to
        // 3000.
        drag(bar, 0, width / 2f);
        // The right thumb is dragged to 0 with the left at 3000 and a gap of 1000, so it stops at
        // 3000 + 1000 = 4000.
        drag(bar, width, 0);
        assertEquals(List.of("1: 3000-6000", "2: 3000-4000"), seen);
        // No thumb is selected after the up event, and that is reported as 0.
        assertEquals(0, bar.getSelectedThumb());

        // Once a playing position is reported, the next drag must add no listener call and must
        // leave the left progress at 3000.
        bar.videoPlayingProgress(3500);
        drag(bar, width / 2f, width);
        assertEquals(2, seen.size());
        assertEquals(3000, bar.getLeftProgress());
    }
}
