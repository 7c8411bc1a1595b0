package app.pin;

import ai.veldavel.player.InternetActivity;

import android.util.Log;

import c1.r_2;
import c1.v;

public class ErrorTraceListener implements r_2.a_2 {
    public ErrorTraceListener(InternetActivity activity) {
    }

    @Override
    public void a(v error) {
        // This only prints the trace and logs. The activity is left as it is.
        error.printStackTrace();
        Log.d("myapp", "Something went wrong");
    }
}
