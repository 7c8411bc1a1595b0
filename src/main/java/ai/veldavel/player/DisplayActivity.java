/*
 * Runs a full-screen signage player: it reads a saved pin and playlist JSON from the "data"
 * preferences, turns its root layout to the playlist's orientation, and cycles through the
 * playlist's "public_urls" items as photos, videos or styled text. Photos and text move on through
 * a java.util.Timer after the playlist's "timer" seconds, while videos get completion and error
 * listeners set on the FastVideoView. A Handler asks the server for this pin's playlist every 15
 * s. The static updatePlaylist compares a new playlist with the current one, downloads added media
 * into the app's files directory, deletes removed files, saves the new JSON and posts an
 * UpdatePlayListTask to the UI thread. The fields currentIndex, isEnabled, isVideoPlaying and
 * timer are shared by all of these paths.
 */
package ai.veldavel.player;

import fonts.FontLoader;

import app.pin.AspectFitPreparedListener;
import app.pin.CheckResponseListener;
import app.pin.ErrorLogListener;
import app.pin.StretchPreparedListener;
import app.pin.UpdatePlayListTask;
import app.pin.VideoCompletionListener;
import app.pin.VideoErrorListener;

import android.app.UiModeManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import base.BaseActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.warnyul.android.widget.FastVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import security.PayloadEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DisplayActivity extends BaseActivity {

    /**
     * Created on the first poll and reused by every later poll.
     */
    public RequestQueue requestQueue;
    public ImageView imageView;
    public TextView textView;
    public FastVideoView videoView;
    public Handler handler;
    /**
     * "None" is the default when no pin is saved, and it sends the screen back to MainActivity.
     */
    public String pin;
    /**
     * Raw playlist JSON as saved; it is passed on to DownloadActivity when a media file is not on
     * disk.
     */
    public String playListData;
    /**
     * Parsed playlist; the keys read are "type", "public_urls", "timer", "font_family",
     * "font_color" and "font_size".
     */
    public JSONObject playlist = null;
    /**
     * Holds at most one pending photo/text advance; cancelTimer is called before each new Timer is
     * made.
     */
    public Timer timer;
    /**
     * Gate checked first by playItem and playNext; updatePlaylist sets it false while removed
     * files are deleted and back to true before the new list is handed on.
     */
    public boolean isEnabled =  true;
    /**
     * Index into "public_urls" of the item on screen; -1 until the first item plays, and playNext
     * wraps it to 0.
     */
    public int currentIndex = -1;
    /**
     * True from playVideo until playItem or playNext clears it; tells playNext and onResume that a
     * media player may need stopping.
     */
    public boolean isVideoPlaying = false;
    // Set by onPause, so that the first onResume, right after onCreate, keeps a first video playing.
    public boolean isPaused = false;





    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("runTest","test create");
        setContentView(R.layout.activity_display);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            Log.d("runTest","Running on a TV Device");
        } else {
            Log.d("runTest","Running on a non-TV Device");
        }



        // Either value missing means the device is not set up yet, so control goes to MainActivity
        // and onCreate stops here.
        SharedPreferences preferences = getSharedPreferences("data", DisplayActivity.MODE_PRIVATE);
        pin = preferences.getString("pin", "None");
        playListData = preferences.getString("playListData", "None");
        if (pin.equals("None")||playListData.equals("None")){
            Intent intent = new Intent(DisplayActivity.this,MainActivity.class);
            startActivity(intent);
            DisplayActivity.this.finish();
            return;
        }
        try {
            playlist = new JSONObject(playListData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Used only if the playlist has no "type" key.
        String orientation = "horizontal";
        try {
            orientation = playlist.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        applyRotation(orientation);
        try {
            JSONArray contentItems = playlist.getJSONArray("public_urls");
            Log.d("initial", "configure text"+contentItems.length());
            if(contentItems.length()>0){
                // Set before playItem so the first playNext moves on to index 1.
                currentIndex = 0;
                playItem(0,contentItems);
            }else{
                Log.d("initial", "configure text"+contentItems.length());
                showMessage("يرجى تحميل المحتوى إلى شاشتك \n PLEASE UPLOAD CONTENT TO YOUR SCREEN");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A playlist without "public_urls" is cleared from preferences, so the next start also
            // goes to MainActivity.
            SharedPreferences.Editor editor = DisplayActivity.this.getSharedPreferences("data", MODE_PRIVATE).edit();
            editor.putString("playListData", "None");
            editor.apply();
            Intent intent = new Intent(DisplayActivity.this,MainActivity.class);
            startActivity(intent);
            DisplayActivity.this.finish();
        }

        if (handler != null) {handler.removeCallbacksAndMessages(null);}
        handler = new Handler();
        // Runs once at once and then re-posts itself every 15000 ms (15 s) until onDestroy, asking
        // the server for the playlist of this pin. The handler is cleared of earlier posts first so
        // only one loop runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.d("runTest"  , "updating every 15 sec before");
                // A missing pin stops the photo/text timer and this polling loop before leaving
                // for MainActivity.
                if (pin.equals("None")){
                    Intent intent = new Intent(DisplayActivity.this,MainActivity.class);
                    cancelTimer();
                    if (handler != null) {handler.removeCallbacksAndMessages(null);}
                    startActivity(intent);
                    DisplayActivity.this.finish();
                }
                if (requestQueue == null){
                    requestQueue = Volley.newRequestQueue(DisplayActivity.this);
                }

                // The path is appended to the base_url resource and the pin is put in for %1$s,
                // e.g. pin "1234" gives "<base_url>/api/geturlimages?pin=1234".
                String url = String.format(DisplayActivity.this.getResources().getString(R.string.base_url)+"/api/geturlimages?pin=%1$s", pin);
                // The reply goes to CheckResponseListener, which gets this activity and the
                // polling handler; failures go to ErrorLogListener.
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new CheckResponseListener(DisplayActivity.this,handler), new ErrorLogListener(DisplayActivity.this));
                requestQueue.add(jsonObjectRequest);
                Log.d("displayActivity", "updating every 15 sec After");
                // Reposted after every request, whether or not a reply has come back.
                handler.postDelayed(this, 15000);
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVideoPlaying && isPaused) {
            playNext();
        }
        Log.d("onResume","test onresume");
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onDestroy() {
        // A finished screen plays and polls no more: playItem and playNext return at once.
        isEnabled = false;
        // Stopping the timer and player, then clearing the handler, ends both playback and polling
        // before the activity is torn down.
        stopPlayback();
        if (handler != null) {handler.removeCallbacksAndMessages(null);}
        super.onDestroy();
    }

    /**
     * Turns the root ConstraintLayout instead of the activity, so a landscape display can show
     * portrait content. For the vertical modes, width and height are swapped and the view is
     * shifted so that its centre stays on the screen's centre. On a 1920x1080 screen the layout
     * becomes 1080x1920 with translationX (1920-1080)/2 = 420 and translationY (1080-1920)/2 =
     * -420, and turning it about its centre fills the screen. Integer division drops half a pixel
     * when the difference is odd. Any other value changes nothing.
     */
    public void applyRotation(String rotation) {
        int screenWidth = DisplayActivity.this.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = DisplayActivity.this.getResources().getDisplayMetrics().heightPixels;

        Log.d("rotation","onCreate: "+screenHeight +" "+screenWidth);

        if (rotation.equals("vertical_left") ) {
            ConstraintLayout constraintLayout = findViewById(R.id.root);
            // Android rotates clockwise for positive degrees, so 270 is a quarter turn
            // counter-clockwise and 90 in the next branch is a quarter turn clockwise.
            constraintLayout.setRotation(270);
            constraintLayout.setTranslationX((screenWidth - screenHeight) / 2);
            constraintLayout.setTranslationY((screenHeight - screenWidth) / 2);

            ViewGroup.LayoutParams layoutParams = constraintLayout.getLayoutParams();
            layoutParams.width = screenHeight;
            layoutParams.height = screenWidth;
            constraintLayout.setLayoutParams(layoutParams);
        }else if(rotation.equals("vertical_right")) {
            ConstraintLayout constraintLayout = findViewById(R.id.root);
            constraintLayout.setRotation(90);
            constraintLayout.setTranslationX((screenWidth - screenHeight) / 2);
            constraintLayout.setTranslationY((screenHeight - screenWidth) / 2);

            ViewGroup.LayoutParams layoutParams = constraintLayout.getLayoutParams();
            layoutParams.width = screenHeight;
            layoutParams.height = screenWidth;
            constraintLayout.setLayoutParams(layoutParams);
        }else if(rotation.equals("horizontal")) {
            ConstraintLayout constraintLayout = findViewById(R.id.root);
            constraintLayout.setRotation(0);
            constraintLayout.setTranslationX(0);
            constraintLayout.setTranslationY(0);
            ViewGroup.LayoutParams layoutParams = constraintLayout.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = screenHeight;
            constraintLayout.setLayoutParams(layoutParams);
        }
    }



    /**
     * Hides the image and video views and shows a status text in a fixed colour, a 30 sp size and
     * one typeface; used when the playlist is empty.
     */
    public final void showMessage(String message) {
        imageView = findViewById(R.id.imageView);
        videoView = findViewById(R.id.videoView);


        imageView.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        textView = findViewById(R.id.textView1);
        textView.setTextColor(Color.parseColor("#03637F"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
        Typeface typeface = FontLoader.load(DisplayActivity.this, R.font.kanit_light);
        textView.setTypeface(typeface);
        textView.setText(message);
        textView.setVisibility(View.VISIBLE);

    }


    /**
     * Takes the activity as a parameter because it is static. When the encoded forms of the two
     * playlists match, nothing happens. Otherwise it diffs the items by their "url", downloads the
     * files of added photo/video items, deletes the files of removed ones, persists the new JSON,
     * resets the index and re-enables playback, and then posts an UpdatePlayListTask with both
     * orientations and every new item to the UI thread.
     */
    public static void updatePlaylist(DisplayActivity displayActivity, JSONObject newPlayList, JSONObject currentPlayList) {

        try {

            // Only the equality of the two encode results is used here.
            PayloadEncoder encoder = new PayloadEncoder(null,null,null);
            String hashedNewPlayList = encoder.encode(newPlayList.toString());
            String hashedCurrentPlayList = encoder.encode(currentPlayList.toString());
            boolean unchanged = hashedNewPlayList.equals(hashedCurrentPlayList);
            Log.d("checkChanges","they are equal"+unchanged);
            if(!unchanged){
                // This is the array stored inside currentPlayList, so the removals below change
                // that object as well.
                JSONArray currentUrls = currentPlayList.getJSONArray("public_urls");
                // newUrls is a copy that the diff uses up; allNewUrls is a second copy that keeps
                // every new item for UpdatePlayListTask.
                JSONArray newUrls = new JSONArray(newPlayList.getJSONArray("public_urls").toString());
                JSONArray allNewUrls = new JSONArray(newUrls.toString());
                ArrayList<JSONObject> removedUrls = new ArrayList<JSONObject>();
                boolean found;
                JSONObject currentItemJson;
                JSONObject newItemJson;

                Log.d("displayActivity", "Before While");
                // Items found in both lists are dropped from newUrls; current items
                // missing from the new list are collected in removedUrls.
                int i=0;
                // i only advances on a match, because removing entry i moves the next entry into
                // place i. Example: current [a,b,c] and new [b,c,d] give removedUrls [a] and leave
                // newUrls [d]. Each match removes one entry, so a url listed twice must appear
                // twice in the new list for both copies to count as kept.
                while (i < currentUrls.length()){
                    currentItemJson = currentUrls.getJSONObject(i);
                    found = false;
                    int j=0;
                    while (j < newUrls.length()){
                        newItemJson = newUrls.getJSONObject(j);
                        if(currentItemJson.getString("url").equals(newItemJson.getString("url"))){
                            found = true;
                            newUrls.remove(j);
                            break;
                        }
                        j++;
                    }
                    if (!found){
                        removedUrls.add(currentItemJson);
                        currentUrls.remove(i);
                    }else{
                        i++;
                    }
                }
                Log.d("displayActivity", "After While");
                Log.d("displayActivity", "playlist new length"+newUrls.length());
                JSONObject item;
                // What is left in newUrls has been added and gets downloaded
                for(int j = 0; j < newUrls.length(); j++){
                    item = newUrls.getJSONObject(j);
                    Log.d("playListDataString", "The type data is "+i+item.get("type"));
                    Log.d("playListDataString", "The type url is "+i+item.get("url"));
                    String type_data = item.getString("type");
                    String url_data = item.getString("url");
                    // Only photo and video items have a file; text items are skipped.
                    if(type_data.equals("photo")||(type_data.equals("video"))) {
                        URL url = null;
                        try {
                            url = new URL(url_data);
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        // The download streams the whole response body into "file_name" in
                        // 4096-byte chunks and overwrites any file of that name.
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.connect();
                        try (InputStream inputStream = connection.getInputStream()) {
                            String filename = item.getString("file_name");
                            File file = resolveInFilesDir(displayActivity.getFilesDir(), filename);
                            // A name that resolves outside the files directory is turned into an
                            // IOException and handled by the catch below like any failed download.
                            if (file == null) {
                                throw new IOException("Invalid file name: " + filename);
                            }
                            try (OutputStream outputStream = new FileOutputStream(file)) {
                                byte[] buffer = new byte[4096];
                                int bytesRead;
                                while ((bytesRead = inputStream.read(buffer)) != -1) {
                                    outputStream.write(buffer, 0, bytesRead);
                                }
                            }
                        } finally {
                            // Runs whether the copy finishes or throws, after the input stream has
                            // been closed.
                            connection.disconnect();
                        }
                    }
                }
                if(removedUrls.size()>0){
                    // Disabling playback and cancelling the timer first means no timer tick can
                    // start showing a file while these files are deleted.
                    displayActivity.isEnabled = false;
                    displayActivity.cancelTimer();
                    for(i = 0; i < removedUrls.size(); i++){
                        item = removedUrls.get(i);
                        String type_data = item.getString("type");
                        item.getString("url");
                        if(type_data.equals("photo")||(type_data.equals("video"))) {
                            String file_name = item.getString("file_name");
                            File file = resolveInFilesDir(displayActivity.getFilesDir(), file_name);
                            if (file != null) {
                                file.delete();
                            }
                        }
                    }
                }
                // Both "type" values go to UpdatePlayListTask unchanged; only the log line uses
                // them here.
                String currentOrientation = displayActivity.playlist.getString("type");
                String newOrientation = newPlayList.getString("type");

                Log.d("checkChanges","orientation"+newOrientation+currentOrientation);

                SharedPreferences.Editor editor = displayActivity.getSharedPreferences("data", MODE_PRIVATE).edit();
                // Saved so the next onCreate starts from the new list.
                editor.putString("playListData", newPlayList.toString());
                editor.apply();

                displayActivity.playListData = newPlayList.toString();
                displayActivity.playlist = newPlayList;
                // The new list plays again from its first item.
                displayActivity.currentIndex = 0;
                displayActivity.isEnabled = true;
                displayActivity.runOnUiThread(new UpdatePlayListTask(displayActivity, newOrientation, currentOrientation, allNewUrls));
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
            SharedPreferences.Editor editor = displayActivity.getSharedPreferences("data", MODE_PRIVATE).edit();
            editor.putString("playListData", "None");
            editor.apply();
            Intent intent = new Intent(displayActivity, MainActivity.class);
            displayActivity.startActivity(intent);
            displayActivity.finish();
        }
    }

    /**
     * Returns the file for fileName inside baseDir, or null when its canonical path does not lie
     * under baseDir's canonical path or the paths cannot be resolved. With base "/d/files",
     * "clip.mp4" passes while "../x" resolves to "/d/x" and gets null. The separator is added
     * before the prefix test so that a sibling such as "/d/files2/x" does not pass.
     */
    static File resolveInFilesDir(File baseDir, String fileName) {
        try {
            File file = new File(baseDir, fileName);
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            if (!filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
                return null;
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes the whole file into one bitmap for the image view. "fullscreen" fills the view and
     * crops, "framed" fits the whole picture inside it, and any other display_type keeps the scale
     * type already set.
     */
    public final void showPhoto(final JSONObject content) {
        try {
            String fileName = content.getString("file_name");
            final File file = resolveInFilesDir(getFilesDir(), fileName);
            if (file != null && file.exists()) {
                String displayType = content.getString("display_type");
                videoView = findViewById(R.id.videoView);
                textView = findViewById(R.id.textView1);
                videoView.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                imageView = findViewById(R.id.imageView);
                if (displayType.equals("fullscreen")) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else if (displayType.equals("framed")) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageBitmap(bitmap);

            } else {
                // A missing file stops the timer and polling and hands the playlist and pin to
                // DownloadActivity before this screen finishes.
                Intent intent = new Intent(DisplayActivity.this, DownloadActivity.class);
                intent.putExtra("playListData", playListData);
                intent.putExtra("pin", pin);
                cancelTimer();
                if (handler != null) {handler.removeCallbacksAndMessages(null);}
                startActivity(intent);
                DisplayActivity.this.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a text item with the font, colour and size named in the playlist, falling back to
     * Cairo, red and 80 sp.
     */
    public final void showText(String message) {
        imageView = findViewById(R.id.imageView);
        videoView = findViewById(R.id.videoView);
        imageView.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        Typeface typeface = FontLoader.load(DisplayActivity.this, R.font.kanit_light);
        textView = findViewById(R.id.textView1);
        String fontFamily = "Cairo";
        String fontColor = "red";
        int fontSize = 80;
        // The three keys are read in order, so a missing "font_color" leaves the colour red and
        // the size at 80 even though "font_family" was read.
        try {
            fontFamily = playlist.getString("font_family");
            fontColor = playlist.getString("font_color");
            fontSize = playlist.getInt("font_size");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try
        {
            // An unlisted family name keeps the kanit_light typeface loaded above.
            switch (fontFamily) {
                case "Amiri":
                    typeface = FontLoader.load(DisplayActivity.this, R.font.amiri);
                    break;
                case "Almarai":
                    typeface = FontLoader.load(DisplayActivity.this, R.font.almarai);
                    break;
                case "Cairo":
                    typeface = FontLoader.load(DisplayActivity.this, R.font.cairo);
                    break;
                case "Changa":
                    typeface = FontLoader.load(DisplayActivity.this, R.font.changa);
                    break;
                case "El Messiri":
                    typeface = FontLoader.load(DisplayActivity.this, R.font.el_messiri);
                    break;
                case "Tajawal":
                    typeface = FontLoader.load(DisplayActivity.this, R.font.tajawal);
                    break;
                case "Noto Kufi":
                    typeface = FontLoader.load(DisplayActivity.this, R.font.noto_kufi_arabic);
                    break;
                case "Noto Naskh":
                    typeface = FontLoader.load(DisplayActivity.this, R.font.noto_naskh_arabic);
                    break;
                case "Mirza":
                    typeface = FontLoader.load(DisplayActivity.this, R.font.mirza);
                    break;
                case "Aref Ruqqa":
                    typeface = FontLoader.load(DisplayActivity.this, R.font.aref_ruqaa);
                    break;
            }
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
        }
        Log.d("font","---------------------------------"+fontFamily);
        textView.setTypeface(typeface);
        // Colour names match only in all-lowercase or with a capital first letter. Any other value
        // starting with "#" is parsed, and an unparsable one falls back to #03637f. Any other
        // value leaves the view's current colour.
        switch (fontColor) {
            case "Black":
            case "black":
                textView.setTextColor(Color.parseColor("#000000"));
                break;
            case "Blue":
            case "blue":
                textView.setTextColor(Color.parseColor("#0000FF"));
                break;
            case "Brown":
            case "brown":
                textView.setTextColor(Color.parseColor("#964B00"));
                break;
            case "Grey":
            case "grey":
                textView.setTextColor(Color.parseColor("#808080"));
                break;
            case "Green":
            case "green":
                textView.setTextColor(Color.parseColor("#008000"));
                break;
            case "Orange":
            case "orange":
                textView.setTextColor(Color.parseColor("#FFA500"));
                break;
            case "Red":
            case "red":
                textView.setTextColor(Color.parseColor("#FF0000"));
                break;
            case "Purple":
            case "purple":
                textView.setTextColor(Color.parseColor("#800080"));
                break;
            case "Yellow":
            case "yellow":
                textView.setTextColor(Color.parseColor("#FFFF00"));
                break;
            default:
                if (fontColor.startsWith("#")) {
                    try {
                        textView.setTextColor(Color.parseColor(fontColor));
                    } catch (IllegalArgumentException e) {
                        textView.setTextColor(Color.parseColor("#03637f"));
                        Log.d("okay","IllegalArgumentException");
                    }
                }
                break;
        }
        try {
            // The size is taken in scale-independent pixels, so 80 grows with the user's font
            // scale.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }catch (IllegalArgumentException e){
            Log.d("okay","IllegalArgumentException");
        }
        try {
            textView.setText(message);
        }catch (IllegalArgumentException e){
            Log.d("okay","IllegalArgumentException");

        }
        textView.setVisibility(View.VISIBLE);
    }




    /**
     * Loads the file into the video view and registers its error, completion and prepared
     * listeners; starting playback is left to those listeners. "fullscreen" and "framed" choose
     * different prepared listeners, and any other display_type sets none.
     */
    public final void playVideo(final JSONObject content) {
        try {

            String fileName = content.getString("file_name");
            final File file = resolveInFilesDir(getFilesDir(), fileName);
            if (file != null && file.exists()) {
                String displayType = content.getString("display_type");
                imageView = findViewById(R.id.imageView);
                textView = findViewById(R.id.textView1);
                imageView.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                videoView = findViewById(R.id.videoView);
                videoView.setVideoPath(file.getPath());
                videoView.setVisibility(View.VISIBLE);
                // Set before the listeners are registered, so playNext and onResume treat the view
                // as holding a player.
                isVideoPlaying = true;
                videoView.requestFocus();
                videoView.setOnErrorListener(new VideoErrorListener(DisplayActivity.this));
                videoView.setOnCompletionListener(new VideoCompletionListener(DisplayActivity.this));
                if (displayType.equals("fullscreen")) {
                    videoView.setOnPreparedListener(new AspectFitPreparedListener(DisplayActivity.this));
                }else if (displayType.equals("framed")){
                    videoView.setOnPreparedListener(new StretchPreparedListener(DisplayActivity.this));
                }
            } else {
                Intent intent = new Intent(DisplayActivity.this, DownloadActivity.class);
                intent.putExtra("playListData", playListData);
                intent.putExtra("pin", pin);
                cancelTimer();
                if (handler != null) {handler.removeCallbacksAndMessages(null);}
                startActivity(intent);
                DisplayActivity.this.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the item at index and, for a photo or text item in a list of more than one, schedules
     * playNext after "timer" seconds, e.g. 10 gives 10000 ms. A single-item list stays on its
     * item, and videos get no timer. An index past the end makes getJSONObject throw, and the
     * exception is only logged.
     */
    public final void playItem(final int index, JSONArray contentItems) {
        if(!isEnabled){
            return;
        }
        int itemsLength = contentItems.length();
        // Cleared for every item; only playVideo sets it again.
        isVideoPlaying = false;
        if (itemsLength<1) {
            showMessage("يرجى تحميل المحتوى إلى شاشتك \n PLEASE UPLOAD CONTENT TO YOUR SCREEN");
        }else {
            Log.d("displayActivityPlay","Plaing Index "+index);
            try {
                final JSONObject content = contentItems.getJSONObject(index);
                String displayType = content.getString("type");
                String value = content.getString("url");
                int delay = playlist.getInt("timer");
                if (displayType.equals("photo")) {
                    showPhoto(content);
                    if (contentItems.length() >1) {
                        cancelTimer();
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // TimerTask runs on the Timer's own thread, so playNext is moved
                                // to the UI thread because it changes views.
                                DisplayActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        cancelTimer();
                                        playNext();
                                    }
                                });
                            }
                        }, delay * 1000);
                    }
                } else if (displayType.equals("video")) {
                    playVideo(content);
                } else if (displayType.equals("text")) {
                    showText(value);
                    if (contentItems.length() >1) {
                        cancelTimer();
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                DisplayActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        cancelTimer();
                                        playNext();
                                    }
                                });
                            }
                        }, delay * 1000);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
    }

    public final void playNext(){
        if (!isEnabled){
            return;
        }
        // A video is stopped and released here, and the view's player field and states are reset
        // to idle so the next item does not touch the released player.
        if (isVideoPlaying) {
            isVideoPlaying = false;
            if (videoView != null) {
                // Stop and release the video player
                MediaPlayer mediaPlayer = videoView.mediaPlayer;
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    videoView.mediaPlayer.release();
                    videoView.mediaPlayer = null;
                    videoView.currentState = FastVideoView.STATE_IDLE;
                    videoView.targetState = FastVideoView.STATE_IDLE;
                }
            }
        }
        try {
            JSONArray contentItems = playlist.getJSONArray("public_urls");
            int nextIndex = currentIndex + 1;
            // Wraps to the start, e.g. with 3 items index 2 goes to 0. An index left too high
            // after the list shrinks also wraps to 0.
            currentIndex = (nextIndex < contentItems.length()) ? nextIndex : 0;
            playItem(currentIndex, contentItems);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the photo/text timer and lets go of an open video player, so that neither moves the
     * playlist on once other content plays.
     */
    public void stopPlayback() {
        cancelTimer();
        if (videoView != null && videoView.mediaPlayer != null) {
            videoView.mediaPlayer.release();
            videoView.mediaPlayer = null;
        }
    }

    /**
     * A cancelled Timer cannot schedule again, which is why playItem makes a new one; the null
     * lets the next call skip the cancel.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
