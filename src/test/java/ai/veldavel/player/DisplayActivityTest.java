package ai.veldavel.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DisplayActivityTest {
    private Context context;
    private TestServer server;

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        // The 15 s poll finds no answer here (404) unless a test sets one.
        server = new TestServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void store(String playListData) {
        context.getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putString("pin", "111111").putString("playListData", playListData).commit();
    }

    private File file(String name) throws IOException {
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        return file;
    }

    private static String photo(String name, String displayType) {
        return "{\"type\":\"photo\",\"url\":\"http://localhost:8000/media/" + name + "\",\"file_name\":\"" + name
                + "\",\"display_type\":\"" + displayType + "\"}";
    }

    private static String playlist(String type, String font, String items) {
        return "{\"error\":false,\"check\":true,\"type\":\"" + type + "\",\"timer\":1," + font + "\"public_urls\":[" + items + "]}";
    }

    private static String startedActivity(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void playsPhotoTextAndVideoInALoop() throws Exception {
        file("a.png");
        File video = file("b.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 100));
        store(playlist("horizontal", "\"font_family\":\"Amiri\",\"font_color\":\"blue\",\"font_size\":40,",
                photo("a.png", "fullscreen") + ",{\"type\":\"text\",\"url\":\"Hello\"},"
                        + "{\"type\":\"video\",\"url\":\"http://localhost:8000/media/b.mp4\",\"file_name\":\"b.mp4\",\"display_type\":\"framed\"}"));
        DisplayActivity activity = Robolectric.buildActivity(DisplayActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.imageView.getVisibility());
        assertEquals(ImageView.ScaleType.CENTER_CROP, activity.imageView.getScaleType());
        assertEquals(View.GONE, activity.videoView.getVisibility());

        // the playlist's timer (1 s) moves on to the text, in the playlist's font, colour and size
        TestServer.waitFor(() -> activity.currentIndex == 1);
        TextView text = activity.findViewById(R.id.textView1);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(View.GONE, activity.imageView.getVisibility());
        assertEquals("Hello", text.getText().toString());
        assertEquals(Color.BLUE, text.getCurrentTextColor());
        assertEquals(40f, text.getTextSize(), 0.01f);
        assertEquals("res/font/amiri.ttf", shadowOf(text.getTypeface()).getFontDescription().getFamilyName());

        TestServer.waitFor(() -> activity.currentIndex == 2);
        assertEquals(View.VISIBLE, activity.videoView.getVisibility());
        MediaPlayer player = activity.videoView.j;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(player.isPlaying());
        // the video's completion goes back to the first item
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(0, activity.currentIndex);
        assertEquals(View.VISIBLE, activity.imageView.getVisibility());
    }
}
