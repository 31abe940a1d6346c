package com.obreto.ms.battle;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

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
        try {
                MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            GameView game = activity.game;
            game.onSurfaceCreated(null, null);
            game.onSurfaceChanged(null, game.screenWidth, game.screenHeight);
            String last = "";
            for (int frame = 0; frame < 3000; frame++) {
                if (GameView.sceneId == 0 && !SplashScene.permissionGranted && frame == 5) {
                    touch(game, 500, 580);
                }
                game.onDrawFrame(null);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(2);
                String at = "scene " + GameView.sceneId
                        + (GameView.sceneId == 10 ? " phase " + game.loginScene.phase + " step " + game.loginScene.subStep : "")
                        + (GameView.sceneId == 20 ? " lobby screen " + GameScene.sceneId : "");
                android.content.Intent started = shadowOf(activity).getNextStartedActivity();
                if (started != null) {
                    System.out.println("frame " + frame + ": the game opened " + (started.getComponent() != null
                            ? started.getComponent().getShortClassName() : started.getAction()));
                }
                if (!at.equals(last)) {
                    System.out.println("frame " + frame + ": " + at);
                    last = at;
                }
            }
        } finally {
            server.stop();
        }
    }

    static void touch(GameView game, float x, float y) {
        long t = SystemClock.uptimeMillis();
        game.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x * game.scaleX, y * game.scaleY, 0));
    }
}
