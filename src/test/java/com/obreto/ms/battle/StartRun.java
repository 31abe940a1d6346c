/*
 * Plays the game from launch to the lobby without a device, for a person to watch its console
 * output. It starts a local game server on port 18080 that serves the stubs/cdn directory and a
 * platform server, and points every platform API host at the platform server. It then builds
 * MainActivity2 and grants what it asks for. It calls GameView's surface and frame callbacks by
 * hand for up to 3000 frames, and taps the screen when the scene and login phase call for it.
 * Every change of scene, phase or lobby screen and every activity the game starts is printed, and
 * an OAuth screen is handed to signIn.
 */
package com.obreto.ms.battle;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.brareno.core.internal.request.RequestProcessor;
import com.brareno.server.PlatformServer;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.sns.login.PPSnsOAuth;
import com.obreto.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The start command (README): runs MainActivity2 under Robolectric with the stand-ins and the stand-in game server,
 * doing the host's part (activity, GameView's surface and frame callbacks, the permission answer, touches) and prints
 * where the game got to. Not a test: run it with `mvn -q test -Dtest=StartRun -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {
    @Test
    public void run() throws Exception {
        GameServer server = new GameServer(18080, new File("stubs/cdn"));
        server.start();
        PlatformServer platform = PlatformServer.start(0);
        // Every host's port is replaced before the activity is built, so the game's first platform
        // calls already reach the local server on its chosen port.
        for (RequestProcessor.ApiHost h : RequestProcessor.ApiHost.values()) {
            h.port = platform.getPort();
        }
        try {
                MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            shadowOf(AccountManager.get(activity)).addAccount(new Account("player@gmail.com", "com.google"));
            Utility.setAgreePolicyMobilePrivacy(true);
            Utility.setAgreeAdvertise(true, false, 0);
            // No GL thread runs here, so the surface callbacks are called by hand, with the game's
            // own screen size so that its scale matches.
            GameView game = activity.game;
            game.onSurfaceCreated(null, null);
            game.onSurfaceChanged(null, game.screenWidth, game.screenHeight);
            // Holds the last printed position, so a line is printed only when the scene, phase,
            // step or lobby screen changes.
            String last = "";
            boolean google = false;
            // Counts taps in the new-account sequence. Math.min holds it at 3, so taps 0 to 3 are
            // (400,300), (540,600), (540,450), (540,450), and later taps repeat the last one.
            int setup = 0;
            for (int frame = 0; frame < 3000; frame++) {
                // The permission button is tapped once, at frame 5, and only if the splash scene
                // is still waiting for permission.
                if (GameView.sceneId == 0 && !SplashScene.permissionGranted && frame == 5) {
                    touch(game, 500, 580);
                }
                if (GameView.sceneId == 10 && game.loginScene.phase == 4 && game.loginScene.subStep == 1 && !google) {
                    touch(game, 660, 600); // the Google login button
                    google = true;
                }
                // A load queue that is fully consumed means the lobby has finished loading, and
                // the run stops here.
                if (GameView.sceneId == 20 && GameView.queueIndex >= GameView.queueSize) {
                    System.out.println("frame " + frame + ": the lobby has loaded"); // its art isn't in stubs/cdn yet
                    break;
                }
                // Only every 20th frame, so the scene has frames to react between taps.
                if (GameView.sceneId == 10 && game.loginScene.phase == 7 && frame % 20 == 0) {
                    // a new account: a captain, next, the nickname box, a nickname
                    float[][] taps = { { 400, 300 }, { 540, 600 }, { 540, 450 }, { 540, 450 } };
                    // The nickname is written into the box before the tap, so the tap commits it.
                    if (game.loginScene.menuState == 2) {
                        game.inputBoxes[0].setText("Player");
                    }
                    float[] at = taps[Math.min(setup++, 3)];
                    touch(game, at[0], at[1]);
                }
                if (GameView.sceneId == 10 && game.loginScene.phase == 9 && frame % 20 == 0) {
                    touch(game, 600, 360);
                }
                game.onDrawFrame(null);
                // Runs the tasks posted to the main looper during the frame. The short sleep gives
                // the network threads time to move on.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(2);
                String at = "scene " + GameView.sceneId
                        + (GameView.sceneId == 10 ? " phase " + game.loginScene.phase + " step " + game.loginScene.subStep : "")
                        + (GameView.sceneId == 20 ? " lobby screen " + GameScene.sceneId : "");
                // Taking the next started intent removes it, so each started activity is printed
                // once.
                android.content.Intent started = shadowOf(activity).getNextStartedActivity();
                if (started != null) {
                    System.out.println("frame " + frame + ": the game opened " + (started.getComponent() != null
                            ? started.getComponent().getShortClassName() : started.getAction()));
                }
                if (started != null && started.getComponent() != null
                        && started.getComponent().getClassName().equals(PPSnsOAuth.class.getName())) {
                    signIn(started);
                }
                if (!at.equals(last)) {
                    System.out.println("frame " + frame + ": " + at);
                    last = at;
                }
            }
        } finally {
            // Runs even when a step throws, so neither server keeps its port after the run.
            platform.stop();
            server.stop();
        }
    }

    /** The host's part of an SNS login: the OAuth screen, the provider's sign-in, its result back. */
    static void signIn(android.content.Intent oauthIntent) throws Exception {
        PPSnsOAuth oauth = Robolectric.buildActivity(PPSnsOAuth.class, oauthIntent).setup().get();
        android.content.Intent provider = null;
        // Polls up to 500 times, 10 ms apart, for the sign-in activity that the OAuth screen
        // starts. If none comes, provider stays null and the next step fails.
        for (int i = 0; i < 500 && provider == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            provider = shadowOf(oauth).getNextStartedActivity();
            Thread.sleep(10);
        }
        // Loads the class named in the intent by reflection, so any provider activity can be run.
        android.app.Activity signIn = Robolectric.buildActivity(Class.forName(provider.getComponent().getClassName())
                .asSubclass(android.app.Activity.class), provider).setup().get();
        // Waits, with the same limit, until the provider activity has called finish and set its
        // result.
        for (int i = 0; i < 500 && !signIn.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Returns the provider's result code and data to the OAuth screen as the result of the
        // activity it started.
        shadowOf(oauth).receiveResult(provider, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
    }

    static void touch(GameView game, float x, float y) {
        // Sends only ACTION_DOWN, with design coordinates scaled to screen pixels; for example, x
        // 500 with scaleX 1.5 becomes 750.
        long t = SystemClock.uptimeMillis();
        game.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x * game.scaleX, y * game.scaleY, 0));
    }
}
