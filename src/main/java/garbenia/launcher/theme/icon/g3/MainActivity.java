/*
 * Creates the Ads helper only after the layout is set, so the banner container can be found, then
 * routes the back button to the Ads exit dialog.
 */
package garbenia.launcher.theme.icon.g3;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import garbenia.launcher.theme.icon.g3.Ads.Ads;

/**
 * The app's start: sets up ads, analytics and push, and shows the banner.
 */
public class MainActivity extends AppCompatActivity {

    public Ads ads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ads = new Ads(this);
        ads.showBanner(findViewById(R.id.banner));
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity here; the tests show it keeps running until the
        // dialog's yes button is pressed.
        ads.showDialog();
    }
}
