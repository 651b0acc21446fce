package fat.coll.app.fastvideomaker.model;

/**
 * One video folder (MediaStore bucket): its name, its path, how many videos it holds, and its
 * newest video, whose content URI is the album's thumbnail.
 */
public class AlbumData {
    private final String bucketName, data, videoThumbUri, videoPath, videoName, videoDuration;
    private int totalCount = 1;

    public AlbumData(String bucketName, String data, String videoThumbUri, String videoPath,
                     String videoName, String videoDuration) {
        this.bucketName = bucketName;
        this.data = data;
        this.videoThumbUri = videoThumbUri;
        this.videoPath = videoPath;
        this.videoName = videoName;
        this.videoDuration = videoDuration;
    }

    /**
     * Counts one more video of this folder.
     */
    public void addVideo() {
        totalCount++;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getTotalCount() {
        return String.valueOf(totalCount);
    }

    public String getData() {
        return data;
    }

    public String getVideoThumbUri() {
        return videoThumbUri;
    }

    public String getvideoPath() {
        return videoPath;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoDuration() {
        return videoDuration;
    }
}
