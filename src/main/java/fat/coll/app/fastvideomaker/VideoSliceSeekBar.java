/*
 * Custom view that draws a gray track, a blue slice between two white thumbs and, optionally, a
 * red playing-position marker. Every element is placed by mapping progress linearly onto the
 * width, inset by the thumb radius at each end. A touch picks the nearer thumb if it is within two
 * radii. Moves drag that thumb, clamped to 0..maxValue and kept at least progressMinDiff from the
 * other. Each change redraws and reports both values to the listener. videoPlayingProgress blocks
 * touches until setSliceBlocked(false) is called; removing the marker alone leaves them blocked.
 */
package fat.coll.app.fastvideomaker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that choose a slice of a video, in milliseconds from 0 to the max value.
 * The left thumb is selected thumb 1, the right one 2. While a slice plays, a status marker shows
 * the playing position and the thumbs cannot be moved.
 */
public class VideoSliceSeekBar extends View {

    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Ten density-independent pixels, fixed at construction. It sets both the drawn thumb size and
     * the inset at each end of the track; at density 2 it is 20 px.
     */
    private final float thumbRadius;
    private SeekBarChangeListener seekBarChangeListener;
    /**
     * Progress values share maxValue's unit. progressMinDiff stays 0 until set, which lets the
     * thumbs meet.
     */
    private int maxValue = 100, progressMinDiff, leftProgress, rightProgress = 100;
    private int selectedThumb, videoStatusProgress;
    private boolean sliceBlocked, videoStatusDisplay;

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 10 * getResources().getDisplayMetrics().density;
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        seekBarChangeListener = listener;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        // Existing progress values are not rescaled; only where they are drawn changes.
        invalidate();
    }

    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
    }

    public void setLeftProgress(int progress) {
        // No clamping happens here, so values set directly bypass the touch limits; the listener
        // is notified at once.
        leftProgress = progress;
        notifyChange();
    }

    public void setRightProgress(int progress) {
        rightProgress = progress;
        notifyChange();
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    /**
     * 1 while the left thumb is held, 2 while the right one is, 0 otherwise.
     */
    public int getSelectedThumb() {
        return selectedThumb;
    }

    public void setSliceBlocked(boolean sliceBlocked) {
        this.sliceBlocked = sliceBlocked;
    }

    /**
     * Shows the status marker at the playing position and blocks the thumbs.
     */
    public void videoPlayingProgress(int progress) {
        videoStatusProgress = progress;
        videoStatusDisplay = true;
        // removeVideoStatusThumb does not undo this block; only setSliceBlocked(false) lets
        // touches through again.
        sliceBlocked = true;
        invalidate();
    }

    public void removeVideoStatusThumb() {
        videoStatusDisplay = false;
        invalidate();
    }

    private void notifyChange() {
        invalidate();
        if (seekBarChangeListener != null) {
            seekBarChangeListener.SeekBarValueChanged(leftProgress, rightProgress);
        }
    }

    private float xOf(int progress) {
        // Example: width 220, radius 10, maxValue 100. Progress 50 maps to 10 + 200 * 50 / 100 =
        // 110.
        return thumbRadius + (getWidth() - 2 * thumbRadius) * progress / maxValue;
    }

    private int progressAt(float x) {
        // Inverse of xOf, rounded. With the same numbers, x 110 gives round(100 * 100 / 200) = 50.
        // Touches beyond the track give values below 0 or above maxValue, which onTouchEvent
        // clamps.
        return Math.round((x - thumbRadius) * maxValue / (getWidth() - 2 * thumbRadius));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sliceBlocked) {
            // The event is consumed while blocked, so no thumb moves and nothing beneath receives
            // it.
            return true;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toLeft = Math.abs(x - xOf(leftProgress));
                float toRight = Math.abs(x - xOf(rightProgress));
                // A down more than two radii from both thumbs keeps the previous selection. That
                // selection is 0 after ACTION_UP, so the following moves do nothing.
                if (Math.min(toLeft, toRight) <= 2 * thumbRadius) {
                    // Thumbs on one spot: the right one is taken when the touch is right of it.
                    selectedThumb = toLeft < toRight || (toLeft == toRight && x <= xOf(leftProgress)) ? 1 : 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int progress = progressAt(x);
                if (selectedThumb == 1) {
                    // The left thumb stays between 0 and the right thumb minus the gap. For
                    // example, right 60, gap 10 and a finger at 80 give 50.
                    setLeftProgress(Math.max(0, Math.min(progress, rightProgress - progressMinDiff)));
                } else if (selectedThumb == 2) {
                    // Mirror clamp for the right thumb. For example, left 20, gap 10 and a finger
                    // at 25 give 30; a finger past the end gives maxValue.
                    setRightProgress(Math.min(maxValue, Math.max(progress, leftProgress + progressMinDiff)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the selection ends the drag, so the next ACTION_DOWN must pick a thumb
                // again.
                selectedThumb = 0;
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float left = xOf(leftProgress), right = xOf(rightProgress);
        paint.setColor(Color.GRAY);
        // Full track from inset to inset, 6 px tall around the centre line; the blue slice is then
        // drawn over it.
        canvas.drawRect(thumbRadius, y - 3, getWidth() - thumbRadius, y + 3, paint);
        paint.setColor(Color.rgb(33, 150, 243));
        canvas.drawRect(left, y - 5, right, y + 5, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(left, y, thumbRadius, paint);
        canvas.drawCircle(right, y, thumbRadius, paint);
        // The marker is drawn last, so it lies on top of the thumbs.
        if (videoStatusDisplay) {
            paint.setColor(Color.RED);
            float status = xOf(videoStatusProgress);
            canvas.drawRect(status - 3, y - thumbRadius, status + 3, y + thumbRadius, paint);
        }
    }
}
