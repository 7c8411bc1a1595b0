/*
 * The start of the player under Robolectric: a stand-in for the Android device (the host) that
 * launches the app. It is NOT part of the tests: its name is outside surefire's default includes,
 * so it runs only when named:
 *
 *   mvn -B test -Dtest=PlayerStart -Dplayer.seconds=120
 *
 * It launches MainActivity as on a new install, builds each activity that the app starts, keeps
 * Robolectric's clock in step with real time, and prints a line whenever what the screen shows
 * changes, for player.seconds seconds.
 */
package ai.veldavel.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.warnyul.android.widget.FastVideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PlayerStart {
    private final long start = System.nanoTime();
    private String lastLine = "";

    @Test
    public void run() throws Exception {
        long seconds = Long.parseLong(System.getProperty("player.seconds", "120"));
        // Robolectric's MediaPlayer plays only a data source it has a media info for:
        // every video lasts 5 s and is prepared in 200 ms.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(5000, 200));

        List<ActivityController<? extends Activity>> running = new ArrayList<>();
        running.add(show(Robolectric.buildActivity(MainActivity.class).setup()));
        long last = System.nanoTime();
        while (System.nanoTime() - start < seconds * 1_000_000_000L) {
            Thread.sleep(30);
            // Advance the clock by the real time that passed: this runs the due Handler posts,
            // runOnUiThread calls from the Timer and download threads, Volley answers and MediaPlayer.
            long ms = (System.nanoTime() - last) / 1_000_000;
            last += ms * 1_000_000;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));

            // startActivity from an activity is recorded by the one ShadowInstrumentation, which the
            // application's shadow reads too.
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                running.add(show(Robolectric.buildActivity(cls, intent).setup()));
            }
            running.removeIf(controller -> {
                if (!controller.get().isFinishing()) return false;
                controller.pause().stop().destroy();
                return true;
            });
            if (!running.isEmpty()) show(running.get(running.size() - 1));
        }
    }

    // Prints the activity and what it shows, unless that is what was printed last.
    private ActivityController<? extends Activity> show(ActivityController<? extends Activity> controller) {
        Activity activity = controller.get();
        String shows = "";
        if (activity instanceof InternetActivity) {
            shows = text(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        } else if (activity instanceof PinActivity) {
            shows = "pin " + text(activity.findViewById(R.id.pinText));
        } else if (activity instanceof DownloadActivity) {
            shows = text(activity.findViewById(R.id.progressText));
        } else if (activity instanceof DisplayActivity) {
            shows = display((DisplayActivity) activity);
        }
        String line = activity.getClass().getSimpleName() + (shows.isEmpty() ? "" : ": " + shows);
        if (!line.equals(lastLine)) {
            System.out.printf("%6.1fs  %s%n", (System.nanoTime() - start) / 1e9, line);
            lastLine = line;
        }
        return controller;
    }

    // The visible one of the three views: photo, text (or the "please upload" message), video.
    private static String display(DisplayActivity activity) {
        JSONArray items = activity.playlist == null ? null : activity.playlist.optJSONArray("public_urls");
        JSONObject item = items == null ? null : items.optJSONObject(activity.currentIndex);
        String file = item == null ? "?" : item.optString("file_name", "?");
        ImageView image = activity.findViewById(R.id.imageView);
        TextView text = activity.findViewById(R.id.textView1);
        FastVideoView video = activity.findViewById(R.id.videoView);
        float rotation = activity.findViewById(R.id.root).getRotation();
        return (rotation == 0 ? "" : "rotated " + (int) rotation + ", ") + visible(image, text, video, file);
    }

    private static String visible(ImageView image, TextView text, FastVideoView video, String file) {
        if (image.getVisibility() == View.VISIBLE) {
            return "photo " + file + " " + image.getScaleType();
        } else if (text.getVisibility() == View.VISIBLE) {
            return String.format("text \"%s\" #%06X %.0fpx", text(text),
                    text.getCurrentTextColor() & 0xFFFFFF, text.getTextSize());
        } else if (video.getVisibility() == View.VISIBLE) {
            return "video " + file + (video.mediaPlayer != null && video.mediaPlayer.isPlaying() ? " playing" : " not playing");
        }
        return "";
    }

    private static String text(View view) {
        return String.valueOf(((TextView) view).getText()).replace("\n", "\\n");
    }
}
