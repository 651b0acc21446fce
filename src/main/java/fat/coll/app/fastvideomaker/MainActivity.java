/*
 * Start screen whose three buttons each launch one screen: the video list, the video albums or the
 * creations list. The activity itself is the click listener for all three, so the buttons route
 * taps only after onCreate has registered it.
 */
package fat.coll.app.fastvideomaker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

/**
 * The start screen: opens the video list, the video albums or the user's creations.
 */
public class MainActivity extends ActionBarActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        // Registering this activity on each button makes onClick the single dispatcher; a button
        // left out here would do nothing when tapped.
        findViewById(R.id.btnVideoList).setOnClickListener(this);
        findViewById(R.id.btnVideoAlbum).setOnClickListener(this);
        findViewById(R.id.btnMyCreation).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id; an id outside the three cases starts nothing.
        switch (v.getId()) {
            case R.id.btnVideoList:
                startActivity(new Intent(this, SelectVideoListActivity.class));
                break;
            case R.id.btnVideoAlbum:
                startActivity(new Intent(this, VideoAlbumActivity.class));
                break;
            case R.id.btnMyCreation:
                startActivity(new Intent(this, MyCreation.class));
                break;
        }
    }
}
