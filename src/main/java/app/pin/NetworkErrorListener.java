package app.pin;

import ai.veldavel.player.PinActivity;
import ai.veldavel.player.R;

import android.util.Log;
import android.widget.Toast;

import c1.r_2;
import c1.v;

public class NetworkErrorListener implements r_2.a_2 {
    public final PinActivity activity;

    public NetworkErrorListener(PinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(v error) {
        // Every request error shows the same long toast from R.string.internetText. The error
        // itself is not inspected.
        String internetText = activity.getResources().getString(R.string.internetText);
        Log.d("myapp", "Something went wrong");
        Toast.makeText(activity, internetText, Toast.LENGTH_LONG).show();
    }
}
