package base;

import android.app.Activity;

/**
 * The base of the player's screens. They use only Activity's own members.
 */
public class BaseActivity extends Activity {
}
