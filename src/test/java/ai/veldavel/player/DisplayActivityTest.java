/*
 * Robolectric tests for DisplayActivity's playback and playlist sync. Each test stores a pin and a
 * playlist JSON in the "data" preferences, writes any media files into getFilesDir() and builds
 * the activity. Time then moves on through the main looper's idleFor() or by waiting for a state
 * change, while a TestServer answers the activity's requests. The playlist helpers build JSON by
 * joining strings, so every fragment passed to them must already be valid JSON.
 */
package ai.veldavel.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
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

import app.pin.CheckResponseListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
        // commit() writes at once, so the values are in place before the activity's onCreate()
        // reads them; 111111 is the pin the intent checks below expect.
        context.getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putString("pin", "111111").putString("playListData", playListData).commit();
    }

    private File file(String name) throws IOException {
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The content is the name itself, so each file exists and is not empty.
            out.write(name.getBytes());
        }
        return file;
    }

    private static String photo(String name, String displayType) {
        return "{\"type\":\"photo\",\"url\":\"http://localhost:8000/media/" + name + "\",\"file_name\":\"" + name
                + "\",\"display_type\":\"" + displayType + "\"}";
    }

    private static String playlist(String type, String font, String items) {
        // font is spliced in just before public_urls, so a non-empty fragment must end with a
        // comma; timer is 1 unless a test replaces it.
        return "{\"error\":false,\"check\":true,\"type\":\"" + type + "\",\"timer\":1," + font + "\"public_urls\":[" + items + "]}";
    }

    private DisplayActivity start(String playListData) {
        store(playListData);
        // setup() takes the activity through create, start, resume and visible before returning
        // it.
        return Robolectric.buildActivity(DisplayActivity.class).setup().get();
    }

    private void addVideo(String name, ShadowMediaPlayer.MediaInfo info) throws IOException {
        // Registers the duration and preparation delay that ShadowMediaPlayer reports for this
        // file path, after writing the file so it exists in getFilesDir().
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file(name).getPath()), info);
    }

    /**
     * A framed video item whose file addVideo() creates.
     */
    private static final String VIDEO = "{\"type\":\"video\",\"url\":\"http://localhost:8000/media/b.mp4\",\"file_name\":\"b.mp4\",\"display_type\":\"framed\"}";

    // Playback

    @Test
    public void playsVideoPhotoAndTextInALoop() throws Exception {
        file("a.png");
        // MediaInfo(3000, 100) is a 3000 ms video that is prepared after 100 ms.
        addVideo("b.mp4", new ShadowMediaPlayer.MediaInfo(3000, 100));
        DisplayActivity activity = start(playlist("horizontal", "\"font_family\":\"Amiri\",\"font_color\":\"blue\",\"font_size\":40,",
                VIDEO + "," + photo("a.png", "fullscreen") + ",{\"type\":\"text\",\"url\":\"Hello\"}"));

        // the first video plays once prepared, and its completion moves on to the photo
        assertEquals(View.VISIBLE, activity.videoView.getVisibility());
        // By 200 ms preparation has finished and playback has begun.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.videoView.mediaPlayer.isPlaying());
        // Another 3000 ms goes past the video's end at about 3100 ms, so its completion has moved
        // playback to index 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(1, activity.currentIndex);
        assertEquals(View.VISIBLE, activity.imageView.getVisibility());
        assertEquals(View.GONE, activity.videoView.getVisibility());
        // A fullscreen photo is shown with CENTER_CROP; a framed one gets FIT_CENTER, as
        // brokenVideoMovesOn checks.
        assertEquals(ImageView.ScaleType.CENTER_CROP, activity.imageView.getScaleType());

        // the playlist's timer (1 s) moves on to the text, in the playlist's font, colour and size
        TestServer.waitFor(() -> activity.currentIndex == 2);
        TextView text = activity.findViewById(R.id.textView1);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(View.GONE, activity.imageView.getVisibility());
        assertEquals("Hello", text.getText().toString());
        assertEquals(Color.BLUE, text.getCurrentTextColor());
        assertEquals(40f, text.getTextSize(), 0.01f);
        assertEquals("res/font/amiri.ttf", shadowOf(text.getTypeface()).getFontDescription().getFamilyName());

        // and after the last item, back to the first
        TestServer.waitFor(() -> activity.currentIndex == 0);
        assertEquals(View.VISIBLE, activity.videoView.getVisibility());
    }

    @Test
    public void brokenVideoMovesOn() throws Exception {
        file("a.png");
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3000, 100);
        // The error fires 500 ms into playback, about 600 ms after start, which the 700 ms of
        // idling covers.
        info.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        addVideo("b.mp4", info);
        DisplayActivity activity = start(playlist("horizontal", "", VIDEO + "," + photo("a.png", "framed")));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(1, activity.currentIndex);
        assertEquals(View.VISIBLE, activity.imageView.getVisibility());
        assertEquals(ImageView.ScaleType.FIT_CENTER, activity.imageView.getScaleType());
    }

    @Test
    public void emptyPlaylistAsksForContent() {
        DisplayActivity activity = start(playlist("horizontal", "", ""));

        TextView text = activity.findViewById(R.id.textView1);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertTrue(text.getText().toString().contains("PLEASE UPLOAD CONTENT"));
        assertEquals("res/font/kanit_light.ttf", shadowOf(text.getTypeface()).getFontDescription().getFamilyName());
    }

    @Test
    public void missingFileGoesToDownload() {
        String playListData = playlist("horizontal", "", photo("gone.png", "fullscreen"));
        DisplayActivity activity = start(playListData);

        // No gone.png was written, so the activity hands the whole playlist and the pin to
        // DownloadActivity and finishes.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(playListData, started.getStringExtra("playListData"));
        assertEquals("111111", started.getStringExtra("pin"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void textFallsBackOnUnknownColourAndFont() {
        DisplayActivity activity = start(playlist("horizontal", "\"font_family\":\"Comic\",\"font_color\":\"#zz\",\"font_size\":30,",
                "{\"type\":\"text\",\"url\":\"Hi\"}"));

        TextView text = activity.findViewById(R.id.textView1);
        // "#zz" cannot be parsed, so the default colour applies, and an unknown family falls back
        // to the default font.
        assertEquals(Color.parseColor("#03637f"), text.getCurrentTextColor());
        assertEquals("res/font/kanit_light.ttf", shadowOf(text.getTypeface()).getFontDescription().getFamilyName());
    }

    @Test
    public void playlistTypeRotatesTheScreen() {
        View left = start(playlist("vertical_left", "", "")).findViewById(R.id.root);
        // vertical_left turns the root view by 270 degrees and vertical_right by 90.
        assertEquals(270f, left.getRotation(), 0f);
        View right = start(playlist("vertical_right", "", "")).findViewById(R.id.root);
        assertEquals(90f, right.getRotation(), 0f);
        // A rotated root is laid out as wide as the screen is tall.
        assertEquals(right.getLayoutParams().width, context.getResources().getDisplayMetrics().heightPixels);
    }

    // Playlist sync

    private String stored(String key) {
        // Reads back with the same "None" default the app uses for a missing key.
        return context.getSharedPreferences("data", Context.MODE_PRIVATE).getString(key, "None");
    }

    private static String startedClass(Activity activity) {
        // getNextStartedActivity() removes the intent it returns, so each call sees the next
        // activity started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void changedPlaylistIsDownloadedStoredAndShown() throws Exception {
        File removed = file("a.png");
        File kept = file("b.png");
        String changed = playlist("vertical_left", "", photo("b.png", "framed") + "," + photo("c.png", "framed"));
        // The server answers the playlist poll with the changed list and serves c.png, the one
        // listed file not yet present.
        server.answer("/api/geturlimages", changed);
        server.answer("/media/c.png", "new photo");
        DisplayActivity activity = start(playlist("horizontal", "", photo("a.png", "framed") + "," + photo("b.png", "framed")));

        // the first poll runs at once
        TestServer.waitFor(() -> activity.findViewById(R.id.root).getRotation() == 270f);
        assertEquals("new photo", new String(Files.readAllBytes(new File(context.getFilesDir(), "c.png").toPath())));
        // and closed once written
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertFalse(fd.getCanonicalPath().endsWith("/c.png"));
        }
        // a.png is no longer listed and is deleted, while b.png is still listed and stays.
        assertFalse(removed.exists());
        assertTrue(kept.exists());
        // The stored playlist is compared in JSONObject's own serialisation, not as the raw text
        // the server sent.
        assertEquals(new JSONObject(changed).toString(), stored("playListData"));
        // Playback restarts from the first item, the photo b.png.
        assertEquals(0, activity.currentIndex);
        assertEquals(View.VISIBLE, activity.imageView.getVisibility());
    }

    @Test
    public void unchangedPlaylistChangesNothing() throws Exception {
        file("a.png");
        String same = playlist("horizontal", "", photo("a.png", "framed"));
        DisplayActivity activity = start(same);
        JSONObject current = activity.playlist;

        // An equal new playlist must leave the same object in place and keep the activity running.
        DisplayActivity.updatePlaylist(activity, new JSONObject(same), current);

        assertSame(current, activity.playlist);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void unreadablePlaylistIsDropped() throws Exception {
        ActivityController<DisplayActivity> controller = Robolectric.buildActivity(DisplayActivity.class);
        store(playlist("horizontal", "", ""));
        DisplayActivity activity = controller.setup().get();
        // Waits until the first poll has reached the server, so its hit count is 1 from here on.
        TestServer.waitFor(() -> server.hits.containsKey("/api/geturlimages"));

        // A playlist without public_urls cannot be read and is dropped.
        DisplayActivity.updatePlaylist(activity, new JSONObject("{\"error\":false,\"check\":true,\"type\":\"horizontal\"}"), activity.playlist);

        assertEquals("None", stored("playListData"));
        assertEquals(MainActivity.class.getName(), startedClass(activity));
        assertTrue(activity.isFinishing());

        // and once destroyed it polls no more
        controller.pause().stop().destroy();
        // 30 s of looper time spans two 15 s polls, and afterwards the server must still have seen
        // only the first request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Thread.sleep(1000);
        assertEquals(1, (int) server.hits.get("/api/geturlimages"));
    }

    @Test
    public void unpairedScreenGoesBackToPin() throws Exception {
        DisplayActivity activity = start(playlist("horizontal", "", ""));

        // check false means the screen is no longer paired: the playlist is dropped and
        // PinActivity gets the pin back.
        new CheckResponseListener(activity, activity.handler).onResponse(new JSONObject("{\"error\":false,\"check\":false}"));

        assertEquals("None", stored("playListData"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PinActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("111111", started.getStringExtra("pin"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyAPinErrorDropsThePin() throws Exception {
        DisplayActivity activity = start(playlist("horizontal", "", ""));
        CheckResponseListener listener = new CheckResponseListener(activity, activity.handler);

        // An error of type server leaves the pin and the activity alone.
        listener.onResponse(new JSONObject("{\"error\":true,\"type\":\"server\"}"));
        assertFalse(activity.isFinishing());
        assertEquals("111111", stored("pin"));

        // Only an error of type pin clears the stored pin and restarts at MainActivity.
        listener.onResponse(new JSONObject("{\"error\":true,\"type\":\"pin\"}"));
        assertEquals("None", stored("pin"));
        assertEquals(MainActivity.class.getName(), startedClass(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playingVideoStopsOnUpdateAndOnFinish() throws Exception {
        file("a.png");
        addVideo("b.mp4", new ShadowMediaPlayer.MediaInfo(3000, 100));
        ActivityController<DisplayActivity> controller = Robolectric.buildActivity(DisplayActivity.class);
        // An 8 s timer outlasts the 3000 ms video, so an early move to index 1 could only come
        // from the old video's completion.
        store(playlist("horizontal", "", VIDEO + "," + photo("a.png", "framed")).replace("\"timer\":1", "\"timer\":8"));
        DisplayActivity activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        // reordered: the new first item, a photo, stays its 8 s, not cut short by the old video's end
        String reordered = playlist("horizontal", "", photo("a.png", "framed") + "," + VIDEO).replace("\"timer\":1", "\"timer\":8");
        // The update arrives at 200 ms, while the old first item, the video, is playing.
        DisplayActivity.updatePlaylist(activity, new JSONObject(reordered), activity.playlist);
        // 3500 ms goes past the old video's end at about 3100 ms but not past the 8 s timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(0, activity.currentIndex);
        assertEquals(View.VISIBLE, activity.imageView.getVisibility());

        // a finished screen plays on no more, the video at index 1 neither
        activity.playNext();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.videoView.mediaPlayer.isPlaying());
        // check false finishes the activity before it is destroyed.
        new CheckResponseListener(activity, activity.handler).onResponse(new JSONObject("{\"error\":false,\"check\":false}"));
        controller.pause().stop().destroy();
        // Another 3500 ms goes past the video's end, and currentIndex must still be 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(1, activity.currentIndex);
    }
}
