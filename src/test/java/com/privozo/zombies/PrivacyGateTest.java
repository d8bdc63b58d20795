/*
 * Checks the privacy gate that runs before Unity starts. Each case uses a local config server on a
 * free port, whose address replaces the address meta-data. The gate can be skipped, answered with
 * agree or refuse, or left to other code. The link cases check that the user agreement and privacy
 * policy URLs come from the server's answer and open in MessageDialog. Unlike game, launch leaves
 * check_privacy as the manifest sets it, so the dialog appears.
 */
package com.privozo.zombies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import cfgserver.ConfigServer;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PrivacyGateTest extends AppTestBase {
    private HttpServer server;

    @Before
    public void startConfigServer() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back for the meta-data.
        server = ConfigServer.start(0);
        meta().putString("address", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopConfigServer() {
        server.stop(0);
    }

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling runs any work the click posted to the main looper before the test checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void privacyByOtherLeavesNoPlayer() {
        meta().putInt("check_privacy_by_other", 1);
        MainActivity activity = launch();
        assertNull(activity.mUnityPlayer);
        assertNull(ShadowDialog.getLatestDialog());
        // With no player, these dispatches must not throw.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void privacyCheckOffStartsUnityAtOnce() {
        assertNotNull(game(MainActivity.class).get().mUnityPlayer);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void agreeStartsAndResumesUnityAndIsRemembered() {
        MainActivity activity = launch();
        assertNull(activity.mUnityPlayer);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("同意", ((TextView) dialog.findViewById(R.id.positiveButton)).getText().toString());

        click(dialog, R.id.positiveButton);
        assertFalse(dialog.isShowing());
        assertNotNull(activity.mUnityPlayer);
        // Agreeing creates the player and resumes it, so resume is the last call it logs.
        assertEquals("resume", unity().get(unity().size() - 1));

        assertNotNull(launch().mUnityPlayer);
        // A second launch creates a player without a new dialog, so the agreement was stored
        // across activities.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void refuseFinishes() {
        MainActivity activity = launch();
        click(ShadowDialog.getLatestDialog(), R.id.negativeButton);
        assertTrue(activity.isFinishing());
        assertNull(activity.mUnityPlayer);
    }

    @Test
    public void linksOpenTheConfiguredPages() throws Exception {
        MainActivity activity = launch();
        Dialog privacy = ShadowDialog.getLatestDialog();
        // The URLs arrive from a background fetch, so this polls up to 100 times at 50 ms
        // intervals, five seconds at most, until privacy_policy is filled.
        for (int i = 0; i < 100 && activity.privacy_policy == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("https://zombies.privozo.example/user_agreement.html", activity.user_agreement);

        click(privacy, R.id.xieyi);
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page instanceof MessageDialog);
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(activity.user_agreement, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        // The close view must dismiss the page.
        click(page, R.id.close);
        assertFalse(page.isShowing());

        click(privacy, R.id.yinsi);
        page = ShadowDialog.getLatestDialog();
        assertEquals("https://zombies.privozo.example/privacy_policy.html",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void unknownAppTypeLeavesLinksClosed() throws Exception {
        // An unknown apptype leaves the URLs unset even after a one-second wait, and the link
        // clicks then open no page.
        meta().putInt("apptype", 99);
        MainActivity activity = launch();
        Dialog privacy = ShadowDialog.getLatestDialog();
        Thread.sleep(1000);
        assertNull(activity.user_agreement);

        click(privacy, R.id.xieyi);
        click(privacy, R.id.yinsi);
        assertSame(privacy, ShadowDialog.getLatestDialog());
    }
}
