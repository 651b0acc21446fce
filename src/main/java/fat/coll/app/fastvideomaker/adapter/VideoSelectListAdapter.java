/*
 * Backs a three-column grid of square thumbnails from which the user picks a video. It keeps the
 * full set in videoList and the subset currently shown in searchList. filter rebuilds searchList
 * by a case-insensitive match on video names. Each bind requests the thumbnail through the
 * ImageLoader passed to the constructor and forces the cell to a third of the screen width.
 * Clicking a cell forwards the item's path, name and duration to the hosting
 * SelectVideoListActivity.
 */
package fat.coll.app.fastvideomaker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import fat.coll.app.fastvideomaker.R;
import fat.coll.app.fastvideomaker.SelectVideoListActivity;
import fat.coll.app.fastvideomaker.model.VideoData;

import java.util.ArrayList;
import java.util.Locale;

public final class VideoSelectListAdapter extends BaseAdapter {
    ArrayList<VideoData> searchList;
    LayoutInflater inflater;
    Context ctx;
    ArrayList<VideoData> videoList;
    ImageLoader imageLoader = null;
    /**
     * Cell size in pixels, set once in the constructor; height mirrors width.
     */
    int width = 0, height;

    public VideoSelectListAdapter(Context context, ArrayList<VideoData> videoDataList,
                                  ImageLoader imgloader) {
        ctx = context;
        imageLoader = imgloader;

        this.videoList = new ArrayList<VideoData>();
        this.videoList.addAll(videoDataList);

        this.searchList = new ArrayList<VideoData>();
        this.searchList.addAll(videoDataList);
        inflater = LayoutInflater.from(ctx);


        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screen_width = displayMetrics.widthPixels;

        // Square thumbnails, three per row
        width = screen_width / 3;
        // On a 720-pixel-wide screen, 720 / 3 = 240, so each thumbnail is 240 x 240 pixels.
        height = width;
    }

    public int getCount() {
        return searchList.size();
    }

    public VideoData getItem(int position) {

        searchList.get(position);

        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder Holder = null;

        if (view == null) {
            Holder = new ViewHolder();
            // Inflated without a parent, so the layout params in the row's root XML are not
            // applied; sizing relies on the params set later in getView.
            view = inflater.inflate(R.layout.row_select_videolist, null);
            Holder.img_thumbnail = (ImageView) view.findViewById(R.id.img_thumbnail);
            Holder.ll_background = (LinearLayout) view.findViewById(R.id.ll_background);


            view.setTag(Holder);
        } else {
            Holder = (ViewHolder) view.getTag();
        }

        // resetViewBeforeLoading clears the recycled ImageView so the previous video's thumbnail
        // does not stay visible while the new one loads. Empty URIs show the transparent color.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.trans).cacheInMemory(true).cacheOnDisk(true)
                .resetViewBeforeLoading(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100).build();

        // FIT_XY stretches the bitmap to fill the square cell regardless of its aspect ratio.
        Holder.img_thumbnail.setAdjustViewBounds(true);
        Holder.img_thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);

        // The load is requested on every bind with no check against the URI already shown; the
        // memory and disk caches serve repeat requests.
        imageLoader.displayImage(searchList.get(position).getVideoThumbUri(),
                Holder.img_thumbnail, options);
        Holder.img_thumbnail.setLayoutParams(new FrameLayout.LayoutParams(width, height));

        // ctx must be a SelectVideoListActivity for the cast on click to succeed. The captured
        // position is an index into the filtered searchList.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String videoPath = searchList.get(position).getvideoPath();
                String name = searchList.get(position).getVideoName();
                String duration = searchList.get(position).getVideoDuration();

                ((SelectVideoListActivity) ctx).callIntent(videoPath, name,
                        duration
                );

            }
        });

        return view;
    }

    public void filter(String charText) {

        charText = charText.toLowerCase(Locale.getDefault());

        searchList.clear();

        // Empty text brings back every video; for example, filter("") after filter("cat") restores
        // the full list.
        if (charText.length() == 0) {
            searchList.addAll(videoList);

        } else {
            for (VideoData ad : videoList) {

                if (ad.getVideoName().toLowerCase(Locale.getDefault()).contains(charText)) {

                    searchList.add(ad);

                }

            }
        }
        // Refreshes the grid so that getCount and getView pick up the rebuilt searchList.
        notifyDataSetChanged();
    }

    public class ViewHolder {
        TextView videoName;
        ImageView img_thumbnail;
        LinearLayout ll_background;
    }
}
