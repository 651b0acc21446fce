/*
 * Robolectric check that MainActivity starts and that each of its three buttons opens the matching
 * screen. Buttons and expected activities are paired by index. Each click's started intent is
 * taken off the queue right away, so each assertion sees only the latest click's screen.
 */
package fat.coll.app.fastvideomaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsAndEachButtonOpensItsScreen() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        int[] buttons = {R.id.btnVideoList, R.id.btnVideoAlbum, R.id.btnMyCreation};
        Class<?>[] screens = {SelectVideoListActivity.class, VideoAlbumActivity.class, MyCreation.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
