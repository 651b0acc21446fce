/*
 * Backs a three-column grid of square video thumbnails for the user's own creations. The
 * constructor copies the videos into videoList (the full set) and searchList (the set currently
 * shown), and sizes each cell to a third of the screen width. getView loads thumbnails through the
 * shared ImageLoader singleton and skips the load when a recycled ImageView already shows the same
 * URI. filter and remove change only searchList. A click passes the item's details, plus its
 * position in searchList, to the hosting MyCreation activity.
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
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import fat.coll.app.fastvideomaker.MyCreation;
import fat.coll.app.fastvideomaker.R;
import fat.coll.app.fastvideomaker.model.VideoData;

import java.util.ArrayList;
import java.util.Locale;

public class VideoMyCreationAdapter extends BaseAdapter {
    ArrayList<VideoData> searchList;
    LayoutInflater inflater;
    Context ctx;
    ArrayList<VideoData> videoList;
    ImageLoader imageLoader = null;
    /**
     * Cell size in pixels, fixed at construction; height always equals width.
     */
    int width = 0;
    int height;

    public VideoMyCreationAdapter(Context context, ArrayList<VideoData> videoDataList,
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
        // On a 1080-pixel-wide screen, 1080 / 3 = 360, so each cell is 360 x 360. Integer division
        // drops any remainder, so a 1081-pixel-wide screen also gives 360.
        height = width;
    }

    public int getCount() {
        return searchList.size();
    }

    public Object getItem(int position) {

        searchList.get(position);

        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Takes a long so callers can pass the id from getItemId, which equals the position. Values
     * below zero or at or past the size are ignored. Only searchList is changed, and videoList
     * still holds the item.
     */
    public void remove(long position) {
        if (position >= 0 && position < searchList.size()) {
            searchList.remove((int) position);
        }
    }

    public View getView(final int position, View view, ViewGroup parent) {
        CreationViewHolder Holder = null;

        if (view == null) {
            // Inflating against the parent with attachToRoot false lets the row's XML layout
            // params resolve without adding the row to the parent here.
            view = inflater.inflate(R.layout.row_mycreation_videolist, parent, false);

            Holder = new CreationViewHolder();
            Holder.img_thumbnail = (ImageView) view.findViewById(R.id.img_thumbnail);
            Holder.ll_background = (LinearLayout) view.findViewById(R.id.ll_background);

            view.setTag(Holder);
        } else {
            Holder = (CreationViewHolder) view.getTag();
        }

        // Empty URIs show the video_frame drawable, the view is cleared before loading, and
        // bitmaps fade in over 200 ms. Only disk caching is enabled.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.video_frame)
                .resetViewBeforeLoading(true).cacheOnDisk(true).
                        imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100)
                .displayer(new FadeInBitmapDisplayer(200)).build();

        // These FrameLayout params assume the ImageView sits in a FrameLayout in
        // row_mycreation_videolist; every bind forces the cell to width x height.
        Holder.img_thumbnail.setLayoutParams(new FrameLayout.LayoutParams(width, height));

        // Only reload when the recycled view shows a different thumbnail
        if (Holder.img_thumbnail.getTag() == null || !Holder.img_thumbnail.getTag().equals(
                searchList.get(position).getVideoThumbUri())) {
            // The ImageView's tag stores the last URI requested for it. A recycled row already
            // bound to this URI keeps its image, while a null tag (a fresh row) or a different URI
            // triggers a new load.
            ImageLoader.getInstance().displayImage(searchList.get(position).getVideoThumbUri(),
                    Holder.img_thumbnail,
                    options);
            // Recorded after requesting the load so the next bind of this row can compare against
            // it.
            Holder.img_thumbnail.setTag(searchList.get(position).getVideoThumbUri());
        }

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String videoPath = searchList.get(position).getvideoPath();
                String name = searchList.get(position).getVideoName();
                String duration = searchList.get(position).getVideoDuration();
                // pos is the index in searchList, not in the full list, so after filtering it
                // lines up with remove() but not with videoList.
                long pos = getItemId(position);

                ((MyCreation) ctx).
                        callIntent(videoPath, name, duration,
                                pos);

            }
        });

        return view;
    }

    public class CreationViewHolder {
        TextView videoName;
        ImageView img_thumbnail;
        LinearLayout ll_background;
    }

    public void filter(String charText) {

        charText = charText.toLowerCase(Locale.getDefault());

        searchList.clear();

        if (charText.length() == 0) {
            searchList.addAll(videoList);

        } else {
            for (VideoData ad : videoList) {

                // Matches case-insensitively on the video name: "Trip" becomes "trip", which keeps
                // "My Trip 01" and drops "holiday".
                if (ad.getVideoName().toLowerCase(Locale.getDefault()).contains(charText)) {

                    searchList.add(ad);

                }

            }
        }
        notifyDataSetChanged();
    }

}
