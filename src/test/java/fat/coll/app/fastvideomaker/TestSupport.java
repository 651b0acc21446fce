package fat.coll.app.fastvideomaker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.VideoView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.security.Permission;
import java.util.function.BooleanSupplier;

/** The tests' stand-ins for the device: MediaStore over a SQLite table, clips made by ffmpeg, a prepared player. */
class TestSupport {

    /** Takes the app's MediaStore queries on external videos; their own selection, arguments and order run. */
    public static class MediaProvider extends ContentProvider {
        SQLiteDatabase db;
        /** The cursor of the latest query, for checking that the screen closed it. */
        static Cursor last;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER,"
                    + " duration INTEGER, date_added INTEGER, datetaken INTEGER, bucket_display_name TEXT)");
            return true;
        }

        /** Adds a video at external storage's folder/name, added and taken at time; returns its path. */
        String add(String folderAndName, long time) {
            File file = new File(Environment.getExternalStorageDirectory(), folderAndName);
            ContentValues values = new ContentValues();
            values.put("_data", file.getPath());
            values.put("_display_name", file.getName());
            values.put("duration", 6000);
            values.put("date_added", time);
            values.put("datetaken", time);
            values.put("bucket_display_name", file.getParentFile().getName());
            db.insert("video", null, values);
            return file.getPath();
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return last = db.query("video", projection, selection, args, null, null, order);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("video", selection, args);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    static MediaProvider media() {
        return Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Runs the main looper until done, while background work (AsyncTasks, ffmpeg) goes on; the
     * System.exit that the video screens call after their work is trapped.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        try {
            for (int i = 0; !done.getAsBoolean(); i++) {
                assertTrue("timed out", i < 2400);
                Thread.sleep(50);
                try {
                    shadowOf(Looper.getMainLooper()).idle();
                } catch (SecurityException exit) {
                    // the screen's System.exit(0)
                }
            }
        } finally {
            System.setSecurityManager(null);
        }
    }

    /** A clip of seconds with a test picture and a tone, made by ffmpeg in external storage's Camera folder. */
    static String clip(int seconds) {
        File file = new File(Environment.getExternalStorageDirectory(), "Camera/clip.mp4");
        file.getParentFile().mkdirs();
        FFmpegcmd.fastvideomaker(new String[]{"ffmpeg", "-y", "-f", "lavfi", "-i",
                "testsrc=size=160x120:rate=15:duration=" + seconds, "-f", "lavfi", "-i",
                "sine=duration=" + seconds, "-c:v", "mpeg4", "-c:a", "aac", "-shortest", file.getPath()});
        return file.getPath();
    }

    static String probe(String file, String entries) throws Exception {
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries,
                "-of", "csv=p=0", file).start();
        String out = new String(process.getInputStream().readAllBytes()).trim();
        process.waitFor();
        return out;
    }

    static double seconds(String file) throws Exception {
        return Double.parseDouble(probe(file, "format=duration"));
    }

    /** As a device does once the video is loaded: the view knows the duration and onPrepared fires. */
    static void prepare(VideoView videoView, String path, int duration) throws Exception {
        shadowOf(videoView).setDuration(duration);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(duration, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
    }
}
