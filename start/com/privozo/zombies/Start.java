/*
 * Runs the app under Robolectric and prints what happens. It reads the address meta-data, serves
 * the config server on that address's port, launches through the splash, then replays the words of
 * the taps property. The static activity field is the screen that show reads; launch sets it to
 * the splash and then to whatever the splash opens. show both prints the view tree and finds the
 * tap target, so each tap first prints the screen it acts on. The server stops in finally, so a
 * failing tap does not leave the port bound.
 */
package com.privozo.zombies;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cfgserver.ConfigServer;

import com.sun.net.httpserver.HttpServer;

import java.net.URI;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app in its host, Robolectric, as a user would: the config server stand-in on the
 * manifest's address, then the manifest's launcher activity, through the splash. It prints the
 * app's log and what the screen shows. -Dtaps=WORD,WORD taps in turn the view that shows each
 * word; the word launch starts the app again from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private static Activity activity;

    @Test
    public void start() throws Exception {
        // Sends the app's log lines to standard output as they are written.
        ShadowLog.stream = System.out;
        Context app = RuntimeEnvironment.getApplication();
        String address = app.getPackageManager()
                .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("address");
        HttpServer server = ConfigServer.start(URI.create(address).getPort());
        try {
            launch();
            // With no taps property, the split yields one empty word, which the check below skips.
            for (String tap : System.getProperty("taps", "").split(",")) {
                if (tap.isEmpty()) {
                    continue;
                }
                View view = show(tap);
                System.out.println("== tap " + tap);
                // launch is tested before the lookup result, so it restarts the app even when some
                // view shows the word launch.
                if (tap.equals("launch")) {
                    launch();
                } else if (view == null) {
                    System.out.println("nothing on the screen shows " + tap);
                } else {
                    view.performClick();
                    // Idling runs what the click posted before the next screen is printed.
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
            show(null);
        } finally {
            server.stop(0);
        }
    }

    /** Starts the launcher activity, then the activity that it opens. */
    private static void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        activity = splash;
        show(null);
        // One second on the main looper lets the splash's delayed start run, and
        // getNextStartedActivity then returns the intent it sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity = open(shadowOf(splash).getNextStartedActivity());
        // Gives the config fetch that the activity started time to answer.
        Thread.sleep(1000);
    }

    private static Activity open(Intent intent) throws Exception {
        // The class comes from the intent's component name, so an intent without an explicit
        // component fails here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Prints the top dialog or else the activity, and returns the view that shows word. */
    private static View show(String word) {
        System.out.println("== screen");
        if (activity.isFinishing()) {
            System.out.println("the activity has finished");
            return null;
        }
        View top = activity.getWindow().getDecorView();
        // Dialogs are walked in the order they were shown; the last one still showing covers the
        // activity and is printed instead.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                top = dialog.getWindow().getDecorView();
            }
        }
        return show(top.findViewById(android.R.id.content), word);
    }

    private static View show(View view, String word) {
        View found = null;
        // WebView is a ViewGroup but is printed by its URL. A group with no children falls through
        // to the checks on its own type and background.
        if (view instanceof ViewGroup && !(view instanceof WebView) && ((ViewGroup) view).getChildCount() > 0) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = show(((ViewGroup) view).getChildAt(i), word);
                // A later match replaces an earlier one, so when several views show the word, the
                // last in tree order is tapped.
                found = child != null ? child : found;
            }
        } else if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            System.out.println(view.getClass().getSimpleName() + ": " + text);
            found = text.equals(word) ? view : null;
        } else if (view instanceof WebView) {
            System.out.println("WebView: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view.getBackground() instanceof ColorDrawable) {
            System.out.printf("%s, color #%08x%n", view.getClass().getSimpleName(), ((ColorDrawable) view.getBackground()).getColor());
        } else {
            System.out.println(view.getClass().getSimpleName());
        }
        return found;
    }
}
