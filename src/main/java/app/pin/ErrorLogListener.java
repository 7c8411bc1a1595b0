package app.pin;

import ai.veldavel.player.DisplayActivity;

import android.util.Log;

import c1.r_2;
import c1.v;

public class ErrorLogListener implements r_2.a_2 {

    public ErrorLogListener(DisplayActivity displayActivity) {
    }

    @Override
    public void a(v error) {
        // Request errors are only logged. Neither the error nor the activity is used.
        Log.d("myapp", "Something went wrong");
    }
}
