/*
 * Chooses the first screen from the stored pin and playlist and finishes at once, so this screen
 * is not kept behind the one it opens.
 */
package ai.veldavel.player;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import base.BaseActivity;

/**
 * The launcher: no pin goes to InternetActivity, a pin without a playlist to PinActivity, and both
 * to DisplayActivity. The other screens come back here when the pin or the playlist is dropped.
 */
public class MainActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = getSharedPreferences("data", MODE_PRIVATE);
        String pin = preferences.getString("pin", "None");
        String playListData = preferences.getString("playListData", "None");
        Intent intent;
        // "None" marks a missing value and is also the default for a key never written; the pin is
        // checked first, so a playlist left without a pin still leads to InternetActivity.
        if (pin.equals("None")) {
            intent = new Intent(MainActivity.this, InternetActivity.class);
        } else if (playListData.equals("None")) {
            intent = new Intent(MainActivity.this, PinActivity.class);
            intent.putExtra("pin", pin);
        } else {
            intent = new Intent(MainActivity.this, DisplayActivity.class);
        }
        startActivity(intent);
        MainActivity.this.finish();
    }
}
