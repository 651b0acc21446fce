/*
 * Shows a grid of the folders that hold external videos. A background MediaStore query, sorted
 * newest first, is grouped by parent folder. onCreate sets up the image loader and then starts
 * loadAlbumdata, whose onPostExecute gives the albums and that loader to VideoAlbumAdapter.
 * CallIntent opens ConvertVideoActivity with a video's path, name and duration.
 */
package fat.coll.app.fastvideomaker;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import fat.coll.app.fastvideomaker.adapter.VideoAlbumAdapter;
import fat.coll.app.fastvideomaker.model.AlbumData;
import fat.coll.app.fastvideomaker.utill.ContentUtill;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Grid of the folders that hold videos in external MediaStore, newest first. A tap hands the
 * folder's newest video to ConvertVideoActivity.
 */
public class VideoAlbumActivity extends ActionBarActivity {
    GridView gridview;
    /**
     * Initialised once in onCreate and handed to the adapter together with the album list.
     */
    ImageLoader imgLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_videolist);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The cut screen keeps its temp folder inside this one.
        new File(Environment.getExternalStorageDirectory() + "/"
                + getResources().getString(R.string.Folder_Name)).mkdirs();

        imgLoader = ImageLoader.getInstance();
        // init runs before the load task starts, so the loader is configured before any adapter
        // receives it.
        imgLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        gridview = (GridView) findViewById(R.id.gridview);
        // Started last so that gridview is already assigned when onPostExecute sets its adapter.
        new loadAlbumdata().execute();
    }

    /**
     * Queries MediaStore off the UI thread, newest first, and groups the videos by folder, so each
     * album's first video is its newest.
     */
    class loadAlbumdata extends AsyncTask<Void, Void, ArrayList<AlbumData>> {

        @Override
        protected ArrayList<AlbumData> doInBackground(Void... params) {
            String[] parameters = {MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME};
            // The selection is null, so every external video row is read. Sorting by DATE_ADDED
            // descending makes the first row seen for each folder that folder's newest video.
            Cursor ecursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    parameters, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
            LinkedHashMap<String, AlbumData> albums = new LinkedHashMap<>();
            // A null cursor leaves the map empty, so the grid still gets an adapter, over an empty
            // list.
            if (ecursor != null) {
                while (ecursor.moveToNext()) {
                    String videoPath = ecursor.getString(ecursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    // The album key is the file's parent directory rather than the bucket name, so
                    // two folders with the same display name stay separate albums.
                    String folder = new File(videoPath).getParent();
                    AlbumData album = albums.get(folder);
                    // Later rows of a known folder only raise its count. For example, Camera/b
                    // (added 300) followed by Camera/a (added 100) gives one Camera album with
                    // count 2 whose video is b.
                    if (album != null) {
                        album.addVideo();
                        continue;
                    }
                    // Content URI of the folder's newest video, built from the row's _id; it is
                    // stored as the album's thumbnail source.
                    Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            ContentUtill.getLong(ecursor));
                    albums.put(folder, new AlbumData(
                            ecursor.getString(ecursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)),
                            folder, uri.toString(), videoPath,
                            ecursor.getString(ecursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)),
                            ecursor.getString(ecursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION))));
                }
                ecursor.close();
            }
            // LinkedHashMap keeps insertion order, so albums are listed by the age of their newest
            // video, newest album first.
            return new ArrayList<>(albums.values());
        }

        @Override
        protected void onPostExecute(ArrayList<AlbumData> albumList) {
            // Runs on the UI thread, after the query has finished.
            gridview.setAdapter(new VideoAlbumAdapter(VideoAlbumActivity.this, albumList, imgLoader));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow acts like Back and closes this screen.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens ConvertVideoActivity on the album's video, with the extras SelectVideoListActivity's
     * callIntent gives.
     */
    public void CallIntent(String videoPath, String name, String duration) {
        startActivity(new Intent(getApplicationContext(), ConvertVideoActivity.class)
                .putExtra("VideoPath", videoPath).putExtra("VideoName", name)
                .putExtra("VideoDuration", duration));
    }
}
