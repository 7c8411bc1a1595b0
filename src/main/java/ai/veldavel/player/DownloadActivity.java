/*
 * Fetches the playlist's media files before playback. onCreate() posts a runnable to the
 * main-thread handler that starts a worker thread running download(). That same runnable is what
 * download() posts again after an I/O failure, so every retry starts a fresh thread and scans the
 * playlist anew. Progress text and the move to DisplayActivity or MainActivity go back to the UI
 * thread through runOnUiThread.
 */
package ai.veldavel.player;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads every photo and video of the playlist whose file is not in getFilesDir() yet, off the
 * UI thread, then opens DisplayActivity. A failed download is tried again after 5 s.
 */
public class DownloadActivity extends BaseActivity {

    public Handler handler;
    public TextView progressText;
    /**
     * The playlist JSON handed over in the playListData extra.
     */
    public String playListData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        progressText = findViewById(R.id.progressText);
        playListData = getIntent().getStringExtra("playListData");
        handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                final Runnable retry = this;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        download(retry);
                    }
                }).start();
            }
        });
    }

    // Runs off the UI thread; only the screen updates go through runOnUiThread.
    public void download(Runnable retry) {
        try {
            JSONArray contentItems = new JSONObject(playListData).getJSONArray("public_urls");
            ArrayList<JSONObject> missing = new ArrayList<JSONObject>();
            // Only photo and video items whose file is not yet in getFilesDir() are queued, so a
            // retry fetches only what earlier runs did not finish.
            for (int i = 0; i < contentItems.length(); i++) {
                JSONObject item = contentItems.getJSONObject(i);
                String type = item.getString("type");
                if ((type.equals("photo") || type.equals("video"))
                        && !new File(getFilesDir(), item.getString("file_name")).exists()) {
                    missing.add(item);
                }
            }
            for (int i = 0; i < missing.size(); i++) {
                // The count shows before each file, so three files show 0, 1 and 2 of 3, then 3 of
                // 3 once all are done.
                showProgress(i, missing.size());
                JSONObject item = missing.get(i);
                String fileName = item.getString("file_name");
                File file = DisplayActivity.resolveInFilesDir(getFilesDir(), fileName);
                if (file == null) {
                    // Thrown as a JSONException, this drops the playlist instead of retrying,
                    // since the same name would fail every time.
                    throw new JSONException("Invalid file name: " + fileName);
                }
                // Written under another name first, so a broken download is not taken for the file.
                File part = new File(file.getPath() + ".part");
                HttpURLConnection connection = (HttpURLConnection) new URL(item.getString("url")).openConnection();
                // HttpURLConnection.getInputStream() throws an IOException for an error status,
                // which lands in the retry branch; FileOutputStream truncates any .part left by an
                // earlier attempt.
                try (InputStream inputStream = connection.getInputStream();
                     OutputStream outputStream = new FileOutputStream(part)) {
                    byte[] buffer = new byte[4096];
                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                }
                // The rename comes only after the copy has finished and both streams are closed.
                if (!part.renameTo(file)) {
                    throw new IOException("Cannot store " + fileName);
                }
            }
            showProgress(missing.size(), missing.size());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clears anything still queued on the handler before the activity finishes.
                    handler.removeCallbacksAndMessages(null);
                    startActivity(new Intent(DownloadActivity.this, DisplayActivity.class));
                    DownloadActivity.this.finish();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("downloadActivity", "download failed, trying again in 5 s");
            // The runnable from onCreate() runs again on the main thread after 5 s and starts a
            // new worker.
            handler.postDelayed(retry, 5000);
        } catch (JSONException e) {
            // A playlist that cannot be read is dropped, as DisplayActivity does, and MainActivity
            // starts without it.
            e.printStackTrace();
            SharedPreferences.Editor editor = getSharedPreferences("data", MODE_PRIVATE).edit();
            // With the pin still stored and the playlist set to "None", MainActivity goes on to
            // PinActivity.
            editor.putString("playListData", "None");
            editor.apply();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(DownloadActivity.this, MainActivity.class));
                    DownloadActivity.this.finish();
                }
            });
        }
    }

    private void showProgress(final int done, final int total) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // downloadText is formatted with the done count first and the total second.
                progressText.setText(getString(R.string.downloadText, done, total));
            }
        });
    }
}
