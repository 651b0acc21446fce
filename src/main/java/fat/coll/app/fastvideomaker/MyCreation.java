/*
 * Shows the app's saved videos in a grid. A background task asks MediaStore for video rows whose
 * file path contains "FastVideoMaker", newest first, and fills videoDataList, which is then handed
 * to VideoMyCreationAdapter with a shared ImageLoader for thumbnails. callIntent opens
 * MyCreationPreview for a chosen video and closes this screen. A StartApp rewarded video ad is
 * loaded on create and shown when the user goes back. A dim-screen wake lock is held between
 * onResume and onPause.
 */
package fat.coll.app.fastvideomaker;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;

import fat.coll.app.fastvideomaker.adapter.VideoMyCreationAdapter;
import fat.coll.app.fastvideomaker.model.VideoData;
import fat.coll.app.fastvideomaker.utill.ContentUtill;

import java.io.File;
import java.util.ArrayList;

public class MyCreation extends ActionBarActivity {

    File folder, file;
    GridView gridview;
    EditText edtSeach;
    private MenuItem mSearchAction;
    Boolean isSearchOpened = false;
    VideoMyCreationAdapter videoListAdapter;
    ImageLoader imgLoader;
    ArrayList<VideoData> videoDataList;

    private PowerManager pm;
    private PowerManager.WakeLock wl;
    ImageButton ivBtnBack;
    Toolbar mToolbar;
    /**
     * The ad object is built with this activity at field initialisation; the SDK itself is
     * initialised at the start of onCreate.
     */
    private StartAppAd startAppAd = new StartAppAd(this);

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // SDK setup and ad loading run before super.onCreate; the listener's completion callback
        // is left empty.
        StartAppSDK.init(this, getResources().getString(R.string.startapp), false);
        startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
        startAppAd.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
            }
        });

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mycreation);

        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");

        // Find ToolBar
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        videoDataList = new ArrayList<>();
        // Initialized ImageLoader
        initImageLoader();

        String folderName = getResources().getString(R.string.Folder_Name);
        folder = new File(Environment.getExternalStorageDirectory() + "/" + folderName);
        Log.v("path", "" + folder);

        // mkdirs also creates any missing parent folders, so the app folder exists before the list
        // is loaded.
        if (!folder.exists()) {
            folder.mkdirs();
        }

        FindViewById();
        new loadCursordata().execute();
    }

    private void FindViewById() {
        gridview = (GridView) findViewById(R.id.gridview);
    }

    /**
     * RGB_565 uses two bytes per pixel to keep thumbnail memory down. WeakMemoryCache lets cached
     * bitmaps be collected, and each image fades in over 400 ms.
     */
    private void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400)).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        imgLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton, so this init sets the configuration used by the
        // adapter as well.
        imgLoader.init(config);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_convert, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_done:
                break;

            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Both cases fall through to the superclass after handling; the home arrow behaves like
        // the back key.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        if (imgLoader != null) {
            // Both the disc and memory thumbnail caches are cleared whenever this screen is
            // destroyed.
            imgLoader.clearDiscCache();
            imgLoader.clearMemoryCache();
        }
    }


    class loadCursordata extends AsyncTask<Void, Void, Boolean> {

        Cursor ecursor = null;
        ProgressDialog pd = null;

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so the grid cannot be touched until onPostExecute
            // dismisses it.
            pd = new ProgressDialog(MyCreation.this);
            pd.setMessage("Loading Video...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            String folderName = MyCreation.this.getResources().getString(R.string.Folder_Name);
            file = new File(Environment.getExternalStorageDirectory() + "/" + folderName);
            Uri.fromFile(file);

            String[] parameters = new String[]{
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.DATE_ADDED
            };

            // The LIKE pattern matches any path containing "FastVideoMaker", and results are
            // sorted by DATE_TAKEN, newest first.
            String sel = MediaStore.Video.Media.DATA + " like?";
            String[] selArgs = {"%FastVideoMaker%"};

            ecursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, parameters, sel,
                    selArgs, MediaStore.Video.Media.DATE_TAKEN + " DESC");


            Boolean found = false;
            if (ecursor != null) {
                if (ecursor.moveToFirst()) {
                    do {

                        // The content URI is built by appending the value that
                        // ContentUtill.getLong reads from the current row.
                        Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentUtill.getLong(ecursor));
                        // getColumnIndexOrThrow throws if the column is missing, while
                        // getColumnIndex on the path column returns -1 instead.
                        int NameColumnIndex = ecursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
                        String videoName = ecursor.getString(NameColumnIndex);

                        int pathcolumnIndex = ecursor.getColumnIndex(MediaStore.Video.Media.DATA);
                        String videoPath = ecursor.getString(pathcolumnIndex);

                        VideoData videodata = new VideoData(videoName, uri.toString(),
                                videoPath);
                        // The list is filled on the background thread and is only read by the
                        // adapter after onPostExecute runs.
                        videoDataList.add(videodata);

                    } while (ecursor.moveToNext());
                }
                ecursor.close();
                // found only reports that a cursor came back, so a query with zero matching rows
                // still returns true.
                found = true;
            }
            return found;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (pd != null) {
                if (pd.isShowing())
                    pd.dismiss();
            }

            // A new adapter is built from the full list each time the task finishes, replacing any
            // earlier one.
            videoListAdapter = new VideoMyCreationAdapter(MyCreation.this, videoDataList, imgLoader);
            videoListAdapter.notifyDataSetChanged();
            gridview.invalidateViews();
            gridview.setAdapter(videoListAdapter);
        }
    }

    /**
     * Closes this screen and opens MyCreationPreview with the path, name and duration, plus an
     * "ismain" flag set to false.
     */
    public void callIntent(String Videopath, String VideoName,
                           String VideoDuration, long videoID) {

        Intent preview_scr = new Intent(getApplicationContext(), MyCreationPreview.class);

        Bundle bndle = new Bundle();
        finish();
        bndle.putString("VideoPath", Videopath);
        bndle.putBoolean("ismain", false);
        bndle.putString("VideoName", VideoName);
        bndle.putString("VideoDuration", VideoDuration);
        preview_scr.putExtras(bndle);
        startActivity(preview_scr);
    }

    @Override
    public void onBackPressed() {
        // The ad is shown after the screen is already finishing, so it appears as the user leaves.
        super.onBackPressed();
        finish();
        startAppAd.showAd();
    }

    @Override
    protected void onResume() {
        // Acquired on every resume and released on every pause, so the lock is held only while the
        // screen is in the foreground.
        wl.acquire();
        super.onResume();
    }

    @Override
    protected void onPause() {
        wl.release();
        super.onPause();
    }
}
