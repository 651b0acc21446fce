package fat.coll.app.fastvideomaker.model;

/**
 * One video of a list screen: its display name, its MediaStore content URI (the thumbnail source)
 * and its file path.
 */
public class VideoData {
    private final String videoName, videoThumbUri, videoPath;

    public VideoData(String videoName, String videoThumbUri, String videoPath) {
        this.videoName = videoName;
        this.videoThumbUri = videoThumbUri;
        this.videoPath = videoPath;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoThumbUri() {
        return videoThumbUri;
    }

    public String getvideoPath() {
        return videoPath;
    }

    /**
     * The list screens read no duration from MediaStore, so there is none to give.
     */
    public String getVideoDuration() {
        return null;
    }
}
