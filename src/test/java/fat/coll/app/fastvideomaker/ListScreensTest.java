/*
 * Robolectric tests of the three list screens over a SQLite-backed provider registered under the
 * MediaStore authority. Each test fills the provider and opens a screen. It then waits until the
 * background load has set the grid adapter, taps rows by clicking views built by that adapter and
 * reads the intent the screen started. The tests check counts, row order, case-insensitive search,
 * grouping by folder, the extras sent on a tap and that the query cursor was closed.
 */
package fat.coll.app.fastvideomaker;

import static fat.coll.app.fastvideomaker.TestSupport.media;
import static fat.coll.app.fastvideomaker.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The screens that list MediaStore's videos, over the tests' MediaStore provider. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    private static ListAdapter loaded(Activity screen) throws Exception {
        GridView grid = (GridView) screen.findViewById(R.id.gridview);
        // The adapter is set only when the load task finishes, so this polls while idling the main
        // looper.
        waitFor(() -> grid.getAdapter() != null);
        return grid.getAdapter();
    }

    /** Taps row position of the screen's grid and returns the screen it opened. */
    private static Intent tap(Activity screen, int position) throws Exception {
        GridView grid = (GridView) screen.findViewById(R.id.gridview);
        // The tap works by clicking a row view newly built by the adapter, not a view laid out in
        // the grid.
        loaded(screen).getView(position, null, grid).performClick();
        // Robolectric gives null here if the tap started nothing.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Two videos in the provider, Beach.mp4 and party.mp4, and the video list opened over them. */
    private static SelectVideoListActivity videoList() {
        TestSupport.MediaProvider media = media();
        // Two videos in different folders; the Download one has the later time.
        media.add("Camera/Beach.mp4", 100);
        media.add("Download/party.mp4", 200);
        return Robolectric.setupActivity(SelectVideoListActivity.class);
    }

    @Test
    public void videoListShowsEveryVideoAndOpensTheTappedOne() throws Exception {
        SelectVideoListActivity list = videoList();

        // Both videos are listed, and the cursor the screen queried is closed once loading ends.
        assertEquals(2, loaded(list).getCount());
        assertTrue(TestSupport.MediaProvider.last.isClosed());
        // Row 1 is expected to be party.mp4; its full external path and display name arrive as
        // extras.
        Intent convert = tap(list, 1);
        assertEquals(ConvertVideoActivity.class.getName(), convert.getComponent().getClassName());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Download/party.mp4").getPath(),
                convert.getStringExtra("VideoPath"));
        assertEquals("party.mp4", convert.getStringExtra("VideoName"));
    }

    @Test
    public void searchFiltersByNameIgnoringCaseAndClosesBackToTheTitle() throws Exception {
        SelectVideoListActivity list = videoList();
        ListAdapter grid = loaded(list);
        ActionBar bar = list.getSupportActionBar();

        shadowOf(list).clickMenuItem(R.id.action_search);
        EditText search = (EditText) bar.getCustomView().findViewById(R.id.edtSearch);
        // BEA matches only Beach.mp4, which shows that the filter ignores case. The adapter
        // fetched before searching is the one that gets filtered.
        search.setText("BEA");
        assertEquals(1, grid.getCount());
        // Empty text restores both rows.
        search.setText("");
        assertEquals(2, grid.getCount());
        // While the search field is shown, the action bar hides its title.
        assertFalse((bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE) != 0);

        // A second tap on the same item closes search, restoring the title and removing the custom
        // view.
        shadowOf(list).clickMenuItem(R.id.action_search);
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE) != 0);
        assertFalse((bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) != 0);
    }

    @Test
    public void albumsGroupVideosByFolderAndOpenTheNewestOfTheTappedOne() throws Exception {
        TestSupport.MediaProvider media = media();
        media.add("Camera/a.mp4", 100);
        // Camera holds two videos; b has the later time, so it is that album's newest.
        String newest = media.add("Camera/b.mp4", 300);
        media.add("WhatsApp/c.mp4", 200);
        VideoAlbumActivity albums = Robolectric.setupActivity(VideoAlbumActivity.class);

        ListAdapter adapter = loaded(albums);
        // Three videos in two folders give two albums.
        assertEquals(2, adapter.getCount());
        // Camera comes first because its newest video (300) is newer than the other folder's
        // (200); its count is 2 and the other's is 1.
        String[] names = {"Camera", "WhatsApp"}, counts = {"2", "1"};
        for (int i = 0; i < 2; i++) {
            android.view.View row = adapter.getView(i, null, null);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.tv_albumName)).getText().toString());
            assertEquals(counts[i], ((TextView) row.findViewById(R.id.tv_videocount)).getText().toString());
        }
        // Tapping the Camera album opens its newest video, b, not the first one added.
        Intent convert = tap(albums, 0);
        assertEquals(ConvertVideoActivity.class.getName(), convert.getComponent().getClassName());
        assertEquals(newest, convert.getStringExtra("VideoPath"));
        assertEquals("b.mp4", convert.getStringExtra("VideoName"));
    }

    @Test
    public void myCreationListsOnlyTheAppsVideosNewestFirstAndPreviewsTheTappedOne() throws Exception {
        TestSupport.MediaProvider media = media();
        // Only videos under FastVideoMaker count as creations; the Camera video between them must
        // be left out.
        String older = media.add("FastVideoMaker/a_1.mp4", 100);
        media.add("Camera/c.mp4", 200);
        String newer = media.add("FastVideoMaker/b_2.mp4", 300);
        MyCreation creations = Robolectric.setupActivity(MyCreation.class);

        // Two of the three rows are listed, and the cursor is closed afterwards.
        assertEquals(2, loaded(creations).getCount());
        assertTrue(TestSupport.MediaProvider.last.isClosed());
        // Row 0 is the newer creation (300), which shows newest-first order.
        Intent preview = tap(creations, 0);
        assertEquals(MyCreationPreview.class.getName(), preview.getComponent().getClassName());
        assertEquals(newer, preview.getStringExtra("VideoPath"));
        // The default passed is true, so this passing proves ismain was sent as false.
        assertFalse(preview.getBooleanExtra("ismain", true));
        // Row 1 is the older creation.
        assertEquals(older, tap(creations, 1).getStringExtra("VideoPath"));
    }
}
