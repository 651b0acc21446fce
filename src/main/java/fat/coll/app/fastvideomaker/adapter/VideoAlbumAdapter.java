/*
 * Supplies a list with one row per video album, showing its name, its count and a thumbnail that
 * Universal Image Loader loads asynchronously. The constructor copies the given albums into two
 * lists: videoList keeps the full set and searchList holds the rows currently shown. Every count,
 * row and click reads searchList. filter rebuilds searchList from videoList and refreshes the
 * view, so row positions always refer to the filtered list. Clicking a row hands the album's path,
 * name and duration to the hosting VideoAlbumActivity.
 */
package fat.coll.app.fastvideomaker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import fat.coll.app.fastvideomaker.R;
import fat.coll.app.fastvideomaker.VideoAlbumActivity;
import fat.coll.app.fastvideomaker.model.AlbumData;

import java.util.ArrayList;
import java.util.Locale;

public class VideoAlbumAdapter extends BaseAdapter {
    /**
     * Rows currently displayed; getCount, getView and the click handler all index into this list,
     * and filter rebuilds it.
     */
    ArrayList<AlbumData> searchList;
    LayoutInflater inflater;
    Context ctx;
    /**
     * Full album set copied at construction; filter reads it but never changes it.
     */
    ArrayList<AlbumData> videoList;
    ImageLoader imageLoader = null;

    AlbumData aData;

    public VideoAlbumAdapter(Context context, ArrayList<AlbumData> videoAlbumList,
                             ImageLoader imgloader) {
        ctx = context;
        imageLoader = imgloader;

        // Copying into new lists means that clearing searchList in filter leaves both videoList
        // and the caller's list untouched.
        this.videoList = new ArrayList<AlbumData>();
        this.videoList.addAll(videoAlbumList);

        this.searchList = new ArrayList<AlbumData>();
        this.searchList.addAll(videoAlbumList);
        inflater = LayoutInflater.from(ctx);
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

    public View getView(final int position, View view, ViewGroup parent) {
        final ConvertViewHolder holder;

        // A null view means no recycled row is available; otherwise the holder stored in the tag
        // saves repeating the findViewById lookups.
        if (view == null) {
            holder = new ConvertViewHolder();
            view = inflater.inflate(R.layout.row_videoalbum, null);
            holder.albumName = (TextView) view.findViewById(R.id.tv_albumName);
            holder.videoCount = (TextView) view.findViewById(R.id.tv_videocount);
            holder.img_thumbalbum = (ImageView) view.findViewById(R.id.img_thumbalbum);
            holder.ll_background = (LinearLayout) view.findViewById(R.id.ll_background);

            view.setTag(holder);
        } else {
            holder = (ConvertViewHolder) view.getTag();
        }

        holder.albumName.setText(searchList.get(position).getBucketName());
        holder.videoCount.setText(searchList.get(position).getTotalCount());

        // Options are rebuilt on every bind: an empty URI shows the transparent color, images are
        // cached in memory and on disk, and they are decoded with power-of-two downsampling.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.trans).cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100).build();
        imageLoader.displayImage(searchList.get(position).getVideoThumbUri(),
                holder.img_thumbalbum, options);

        // A new listener is set on each bind so a recycled row reports the position it now shows;
        // ctx must be a VideoAlbumActivity or the cast fails on click.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String videoPath = searchList.get(position).getvideoPath();
                String name = searchList.get(position).getVideoName();
                String duration = searchList.get(position).getVideoDuration();

                ((VideoAlbumActivity) ctx).CallIntent(videoPath,
                        name, duration);

            }
        });

        return view;
    }

    public void filter(String charText) {

        // Matching is a case-insensitive substring test on getData(); for example "cam" keeps an
        // album whose getData() returns "/DCIM/Camera".
        charText = charText.toLowerCase(Locale.getDefault());

        searchList.clear();

        // Empty text restores the full list directly; either branch ends with the view being
        // refreshed.
        if (charText.length() == 0) {
            searchList.addAll(videoList);

        } else {
            for (AlbumData ad : videoList) {

                if (ad.getData().toLowerCase(Locale.getDefault()).contains(charText)) {

                    searchList.add(ad);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the row's child views so recycled rows skip the findViewById lookups.
     */
    public class ConvertViewHolder {
        TextView albumName, videoCount;
        ImageView img_thumbalbum;
        LinearLayout ll_background;
    }
}
