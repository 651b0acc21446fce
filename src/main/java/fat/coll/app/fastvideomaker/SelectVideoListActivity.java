/*
 * Shows the device's MediaStore videos in a grid. onCreate makes sure the app folder exists on
 * external storage, sets up the shared Universal Image Loader, then runs loadCursordata, which
 * reads the MediaStore off the main thread into videoDataList and, back on the main thread, wraps
 * that list in a VideoSelectListAdapter for the grid. The toolbar search action toggles a custom
 * search bar whose lowercased text is passed to the adapter's filter. callIntent opens
 * ConvertVideoActivity with the chosen video's path, name and duration. A screen-dim wake lock is
 * held from each onResume to the next onPause.
 */
package fat.coll.app.fastvideomaker;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

import fat.coll.app.fastvideomaker.adapter.VideoSelectListAdapter;
import fat.coll.app.fastvideomaker.model.VideoData;
import fat.coll.app.fastvideomaker.utill.ContentUtill;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class SelectVideoListActivity extends ActionBarActivity {
	GridView gridview;
	VideoSelectListAdapter videoListAdapter;
	/**
	 * Filled by loadCursordata on its background thread and handed to the adapter only in
	 * onPostExecute.
	 */
	ArrayList<VideoData> videoDataList;
	ImageLoader imgLoader;
	
	Toolbar mToolbar;
	private StartAppAd startAppAd = new StartAppAd(this);
	private MenuItem mSearchAction;
	EditText edtSeach;
	/**
	 * Toggled by each call to handleMenuSearch; true while the search bar replaces the title.
	 */
	Boolean isSearchOpened = false;
	File f;
	ImageButton ivBtnBack;
	
	private PowerManager pm;
	private PowerManager.WakeLock wl;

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
		
		StartAppSDK.init(this, getResources().getString(R.string.startapp), false);
		startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
		startAppAd.setVideoListener( new VideoListener() {
		public void onVideoCompleted() {
		}
		});

		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_select_videolist);
		pm = (PowerManager) getSystemService(POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		videoDataList = new ArrayList<VideoData>();
		initImageLoader();
		
		String folderName = getResources().getString(R.string.Folder_Name);
		// Ensures the app's folder exists under external storage before any video is listed.
		f = new File(Environment.getExternalStorageDirectory() + "/" + folderName);
		if (!f.exists()) {
			f.mkdirs();
		}
		FindViewById();

		// videoListAdapter stays null until this task's onPostExecute runs, and the search
		// handlers depend on it.
		new loadCursordata().execute();

	}

	private void FindViewById() {
		gridview = (GridView) findViewById(R.id.gridview);

	}

	

	protected void handleMenuSearch() {
		ActionBar action = getSupportActionBar(); // get the actionbar
		// Closing: hides the keyboard, restores the title and icon, and makes the next tap on the
		// item clear the filter with an empty string. That listener returns false, so the tap
		// still reaches onOptionsItemSelected and reopens the bar.
		if (isSearchOpened) { // test if the search is open

			Log.e("", "search open");

			// hides the keyboard
			View view = getCurrentFocus();
			if (view != null) {

				InputMethodManager imm = (InputMethodManager) getApplicationContext()
						.getSystemService(INPUT_METHOD_SERVICE);

				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}

			action.setDisplayShowCustomEnabled(false);
			action.setDisplayShowTitleEnabled(true);

			mSearchAction.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem v) {

							videoListAdapter.filter("");
							return false;
						}
					});
			mSearchAction.setIcon(getResources().getDrawable(R.drawable.btn_search_selector));

			isSearchOpened = false;
		} else {

			Log.e("", "search close");

			// Opening: setCustomView inflates the search bar layout again, so each opening gets a
			// fresh EditText and its own TextWatcher.
			action.setDisplayShowCustomEnabled(true);
			action.setCustomView(R.layout.search_bar);
			action.setDisplayShowTitleEnabled(false);

			edtSeach = (EditText) action.getCustomView().findViewById(R.id.edtSearch);

			edtSeach.requestFocus();

			// open the keyboard focused in the edtSearch
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(edtSeach, InputMethodManager.SHOW_IMPLICIT);

			edtSeach.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence cs, int arg1,
						int arg2, int arg3) {
				}

				@Override
				public void beforeTextChanged(CharSequence arg0,
						int arg1, int arg2, int arg3) {
				}

				@Override
				public void afterTextChanged(Editable arg0) {

					// Filters on every edit, using the whole text lowercased with the device
					// locale.
					String text = edtSeach.getText().toString().toLowerCase(Locale.getDefault());
					videoListAdapter.filter(text);
				}
			});
			mSearchAction.setIcon(getResources().getDrawable(R.drawable.ic_close_search));

			isSearchOpened = true;
		}
	}

	class loadCursordata extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog pd = null;
		Cursor ecursor = null;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(SelectVideoListActivity.this);
			pd.setMessage("Loading Video...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		public Boolean doInBackground(Void... arg0) {
			String folderName = getResources().getString(R.string.Folder_Name);
			String[] parameters = { MediaStore.Video.VideoColumns._ID,
					MediaStore.Video.VideoColumns.DATA,
					MediaStore.Video.VideoColumns.DISPLAY_NAME,
					MediaStore.Video.VideoColumns.SIZE,
					MediaStore.Video.VideoColumns.DURATION,
					MediaStore.Video.Media.DATE_ADDED };
			// No selection and no sort order, so every external video row is returned in the
			// provider's default order.
			ecursor = getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, parameters,
					null,
					null, null);
			if (ecursor != null) {
				
				if (ecursor.moveToFirst()) {
					do {

						// Builds the item's content Uri by appending the value
						// ContentUtill.getLong returns for this row to the external video Uri.
						Uri videoURI = Uri
								.withAppendedPath(
										MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
										ContentUtill.getLong(ecursor));
						
						
						// getColumnIndexOrThrow throws if DISPLAY_NAME is missing from the
						// projection, whereas getColumnIndex below would return -1.
						int NameColumnIndex = ecursor
								.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME);
						String videoName = ecursor.getString(NameColumnIndex);

						int pathcolumnIndex = ecursor
								.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
						String videoPath = ecursor.getString(pathcolumnIndex);

						VideoData videodata = new VideoData(videoName, videoURI
								.toString(), videoPath);
						videoDataList.add(videodata);

					} while (ecursor.moveToNext());
				}
				// Returns true even when no rows matched and false only when the query returned
				// null; onPostExecute ignores the result and always builds the adapter.
				ecursor.close();
				return true;
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// Dismissed only if still shown, since the dialog cannot be cancelled by the user.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}

			videoListAdapter = new VideoSelectListAdapter(SelectVideoListActivity.this, videoDataList,
					imgLoader);

			gridview.setAdapter(videoListAdapter);

		}
	}

	private void initImageLoader() {

		// RGB_565 uses two bytes per pixel for thumbnails, images fade in over 400 ms, and the
		// weak memory cache lets the collector reclaim bitmaps.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400)).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions).build();

		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_select, menu);
		mSearchAction = menu.findItem(R.id.action_search);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
		} else if (id == R.id.action_search) {
			handleMenuSearch();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clears the loader's disc and memory caches when this screen is destroyed.
		if (imgLoader != null) {
			imgLoader.clearDiscCache();
			imgLoader.clearMemoryCache();
		}
	}

	/**
	 * Passes the values under the keys "VideoPath", "VideoName" and "VideoDuration".
	 */
	public void callIntent(String videoPath, String videoName, String duration) {
		Intent intent = new Intent(getApplicationContext(),
				ConvertVideoActivity.class);
		Bundle b = new Bundle();
		b.putString("VideoPath", videoPath);
		b.putString("VideoName", videoName);
		b.putString("VideoDuration", duration);
		intent.putExtras(b);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes the activity; the ad is shown afterwards.
		super.onBackPressed();
		finish();
		startAppAd.showAd();
	}
	
	
	@Override
	protected void onResume() {
		// Acquired on each resume and released on each pause, keeping the two calls paired.
		wl.acquire();
		super.onResume();
	}

	@Override
	protected void onPause() {
		wl.release();
		super.onPause();
	}
}
