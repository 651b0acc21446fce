package fat.coll.app.fastvideomaker.model;

/**
 * The slice chosen on the seek bar, start and stop in milliseconds.
 */
public class VideoPlayerState {
    private int start, stop;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getStop() {
        return stop;
    }

    public void setStop(int stop) {
        this.stop = stop;
    }

    public int getDuration() {
        return stop - start;
    }
}
