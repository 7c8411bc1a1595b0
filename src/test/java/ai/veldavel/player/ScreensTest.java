package ai.veldavel.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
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
import org.robolectric.shadows.ShadowToast;

/**
 * The screens before playback: MainActivity's routes, a new pin, the pairing wait and the download.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private static final String PLAYLIST = "{\"error\":false,\"check\":true,\"type\":\"horizontal\",\"timer\":8,\"public_urls\":["
            + "{\"type\":\"photo\",\"url\":\"http://localhost:8000/media/a.png\",\"file_name\":\"a.png\",\"display_type\":\"fullscreen\"},"
            + "{\"type\":\"text\",\"url\":\"Hello\"},"
            + "{\"type\":\"video\",\"url\":\"http://localhost:8000/media/b.mp4\",\"file_name\":\"b.mp4\",\"display_type\":\"framed\"}]}";

    private Context context;
    private TestServer server;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private void store(String pin, String playListData) {
        context.getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putString("pin", pin).putString("playListData", playListData).commit();
    }

    private String stored(String key) {
        return context.getSharedPreferences("data", Context.MODE_PRIVATE).getString(key, "None");
    }

    private static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Activity pinScreen(String pin) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PinActivity.class).putExtra("pin", pin);
        return Robolectric.buildActivity(PinActivity.class, intent).setup().get();
    }

    @Test
    public void mainRoutesByPinAndPlaylist() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(InternetActivity.class.getName(), started(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());

        store("123456", "None");
        Intent intent = started(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(PinActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("123456", intent.getStringExtra("pin"));

        store("123456", PLAYLIST);
        intent = started(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(DisplayActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void newPinIsStoredAndShown() throws Exception {
        server = new TestServer();
        server.answer("/api/getpin", "{\"pin\":\"654321\"}");
        Activity activity = Robolectric.buildActivity(InternetActivity.class).setup().get();

        TestServer.waitFor(activity::isFinishing);
        assertEquals("654321", stored("pin"));
        Intent intent = started(activity);
        assertEquals(PinActivity.class.getName(), intent.getComponent().getClassName());

        Activity pin = Robolectric.buildActivity(PinActivity.class, intent).setup().get();
        assertEquals("654321", ((TextView) pin.findViewById(R.id.pinText)).getText().toString());
    }

    @Test
    public void pairedPinStoresPlaylistAndDownloads() throws Exception {
        server = new TestServer();
        server.answer("/api/geturlimages", "{\"error\":false,\"check\":false}");
        Activity activity = pinScreen("654321");

        // unpaired: the screen waits and asks again 5 s later
        TestServer.waitFor(() -> server.hits.getOrDefault("/api/geturlimages", 0) == 1);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        server.answer("/api/geturlimages", PLAYLIST);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        TestServer.waitFor(activity::isFinishing);
        String expected = new JSONObject(PLAYLIST).toString();
        assertEquals(expected, stored("playListData"));
        Intent intent = started(activity);
        assertEquals(DownloadActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(expected, intent.getStringExtra("playListData"));
        assertEquals("654321", intent.getStringExtra("pin"));
    }

    @Test
    public void unknownPinIsDropped() throws Exception {
        server = new TestServer();
        server.answer("/api/geturlimages", "{\"error\":true,\"type\":\"pin\"}");
        store("654321", "None");
        Activity activity = pinScreen("654321");

        TestServer.waitFor(activity::isFinishing);
        assertEquals("None", stored("pin"));
        assertEquals(MainActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void refusedConnectionShowsToast() throws Exception {
        pinScreen("654321");

        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(context.getString(R.string.internetText), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadsMissingFilesThenPlays() throws Exception {
        server = new TestServer();
        server.answer("/media/a.png", "photo");
        File present = new File(context.getFilesDir(), "b.mp4");
        Files.write(present.toPath(), "kept".getBytes());
        Intent intent = new Intent(context, DownloadActivity.class).putExtra("playListData", PLAYLIST);
        Activity activity = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();

        TestServer.waitFor(activity::isFinishing);
        assertEquals("photo", new String(Files.readAllBytes(new File(context.getFilesDir(), "a.png").toPath())));
        assertEquals("kept", new String(Files.readAllBytes(present.toPath())));
        assertEquals("Downloading content 1 / 1", ((TextView) activity.findViewById(R.id.progressText)).getText().toString());
        assertEquals(DisplayActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void failedDownloadIsTriedAgain() throws Exception {
        server = new TestServer();
        Intent intent = new Intent(context, DownloadActivity.class).putExtra("playListData", PLAYLIST);
        Activity activity = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();

        TestServer.waitFor(() -> server.hits.getOrDefault("/media/a.png", 0) == 1);
        server.answer("/media/a.png", "photo");
        server.answer("/media/b.mp4", "video");
        Thread.sleep(200);
        assertFalse(new File(context.getFilesDir(), "a.png").exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        TestServer.waitFor(activity::isFinishing);
        assertTrue(new File(context.getFilesDir(), "b.mp4").exists());
    }
}
