package com.obreto.ms.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.brareno.core.internal.request.RequestProcessor;
import com.brareno.server.PlatformServer;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.sns.login.PPSnsOAuth;
import com.obreto.ms.cdn.network.GcmIntentService;
import com.obreto.ms.cdn.network.NetworkTimer;
import com.obreto.server.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Iterator;
import java.util.function.BooleanSupplier;

/** MainActivity2 as the host runs it, with both stand-in servers: GameView's surface and frame callbacks driven by hand. */
public abstract class GameTestSupport {
    protected GameServer server;
    protected PlatformServer platform;
    protected MainActivity2 activity;
    protected GameView game;
    /** The captain card a new account picks at setup: 400 the first (232), 700 the second (233). */
    protected float captainX = 400;

    @Before
    public void start() throws Exception {
        server = new GameServer(18080, new File("stubs/cdn"));
        server.start();
        platform = PlatformServer.start(0);
        server.platform = platform; // op 201 accepts the purchases it verified
        for (RequestProcessor.ApiHost h : RequestProcessor.ApiHost.values()) {
            h.port = platform.getPort();
        }
        launch();
    }

    /** Starts the game as the host does. */
    protected void launch() {
        GameView.sceneId = 0;
        GameView.pendingSceneId = -1;
        SplashScene.permissionGranted = false;
        NetworkTimer.finished = false;
        NetworkTimer.hourStart = 0;
        GameView.queueIndex = GameView.queueSize = 0; // no load queue left from an earlier test
        GameScene.configReady = GameScene.sessionReady = false; // nor a reply the lobby's frame would act on
        GameView.myGuild = new com.obreto.ms.kr.ui.GuildInfo(); // nor an earlier player's guild
        NetworkTimer.lastEventA = NetworkTimer.lastEventB = NetworkTimer.lastEventC = 0; // nor its raid times, whose state (op 603) the timer would ask again
        com.brareno.ui.internal.CallbackManager.getAndRemove(com.brareno.ui.internal.CallbackManager.SNS_OAUTH); // nor a sign-in an earlier test left unanswered
        activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        game = activity.game;
        game.onSurfaceCreated(null, null);
        game.onSurfaceChanged(null, game.screenWidth, game.screenHeight);
    }

    @After
    public void stop() {
        platform.stop();
        server.stop();
    }

    protected void frames(int n) {
        for (int i = 0; i < n; i++) {
            game.onDrawFrame(null);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Whether the last frame drew a text that matches. */
    protected boolean drawn(java.util.function.Predicate<StateSnapshot> text) {
        return java.util.Arrays.stream(game.textRenderer.mainEntries, 0, game.textRenderer.mainCount).anyMatch(text);
    }

    protected void press(float x, float y) {
        long t = SystemClock.uptimeMillis();
        game.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x * game.scaleX, y * game.scaleY, 0));
        frames(1);
    }

    /** Runs frames as the host does (with its part of the Google login) until done holds (at most 40 s: loaded machines run slow). */
    protected void until(BooleanSupplier done) throws Exception {
        for (long end = System.currentTimeMillis() + 40000; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
            if (GameView.sceneId == 10 && game.loginScene.phase == 4 && game.loginScene.subStep == 1
                    && game.sceneManager.blockPanel.activeAction == -1) {
                StartRun.touch(game, 660, 600); // the Google login button
            }
            frames(1);
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && started.getComponent().getClassName().equals(PPSnsOAuth.class.getName())) {
                StartRun.signIn(started);
            }
            Thread.sleep(2);
        }
        assertTrue("timed out at scene " + GameView.sceneId + " phase " + game.loginScene.phase + " step "
                + game.loginScene.subStep, done.getAsBoolean());
    }

    protected interface Step {
        void run() throws Exception;
    }

    /**
     * Runs step with the server's replies held, then waits for done drawing no frame: the arena draws the opponent's
     * deck while the network thread loads a search's reply into it (PvpResponseHandler.loadOpponent, the game's race).
     */
    protected void undrawn(Step step, BooleanSupplier done) throws Exception {
        synchronized (server) {
            step.run();
        }
        for (long end = System.currentTimeMillis() + 40000; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
            Thread.sleep(2);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Logs in as a player whose Google account the platform's stand-in knows, up to the title's setup steps. */
    protected void logIn() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        shadowOf(AccountManager.get(activity)).addAccount(new Account("player@gmail.com", "com.google"));
        frames(1);
        press(500, 580);
        Utility.setAgreePolicyMobilePrivacy(true);
        Utility.setAgreeAdvertise(true, false, 0);
    }

    /** A press and its release at (x, y) (list rows act on the release), then the frames a press takes to act. */
    protected void click(float x, float y) throws Exception {
        StartRun.touch(game, x, y);
        frames(1);
        long t = SystemClock.uptimeMillis();
        game.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x * game.scaleX, y * game.scaleY, 0));
        frames(12);
    }

    /** A press at (x0, y0), the finger moved to (x1, y1) and lifted there. */
    protected void drag(float x0, float y0, float x1, float y1) throws Exception {
        StartRun.touch(game, x0, y0);
        frames(1);
        long t = SystemClock.uptimeMillis();
        game.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x1 * game.scaleX, y1 * game.scaleY, 0));
        frames(1);
        game.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1 * game.scaleX, y1 * game.scaleY, 0));
        frames(1);
    }

    protected void tap(float x, float y) throws Exception {
        StartRun.touch(game, x, y);
        frames(12);
    }

    /** A new account (login result 2): captain, avatar and nickname, then the lobby loads behind the title. */
    protected void newAccountToTheLobby() throws Exception {
        logIn();
        until(() -> String.valueOf(game.loginScene.statusText).endsWith("%)")); // the download's share done
        until(() -> game.loginScene.phase == 7);
        assertTrue(new File(activity.getFilesDir(), "hero.smd").exists());
        tap(captainX, 300); // captain card (232 or 233)
        tap(540, 600); // next (231)
        tap(540, 450); // to the nickname (234)
        tap(540, 450); // commit an empty nickname (237): told, asked again
        assertEquals(2, game.loginScene.menuState);
        server.open("other@gmail.com", "Lee");
        game.inputBoxes[0].setText("Lee");
        tap(540, 450); // another player's nickname: refused (-19), told, asked again
        until(() -> "NR_LoginProcess.187".equals(GameScene.toastText));
        assertEquals(2, game.loginScene.menuState);
        game.inputBoxes[0].setText("Kim");
        tap(540, 450);
        until(() -> game.loginScene.phase == 9);
        assertEquals("Kim", GameView.saveData.name);
    }

    /** Hands this device the pushes the server relayed to its token, as the push service does. */
    protected void deliverPushes() throws Exception {
        for (JSONObject data : server.pushes(GameView.pendingPurchaseInfo)) {
            Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
            for (Iterator<String> k = data.keys(); k.hasNext(); ) {
                String key = k.next();
                push.putExtra(key, data.get(key).toString());
            }
            activity.sendBroadcast(push);
            shadowOf(Looper.getMainLooper()).idle();
            Intent service = shadowOf(activity.getApplication()).getNextStartedService();
            Robolectric.buildIntentService(GcmIntentService.class, service).create().handleIntent();
        }
    }

    /** From the lobby's home screen through the chapter map into stage 1 (normal mode), as a player goes. */
    protected void toStage1() throws Exception {
        tap(965, 597); // home: the chapter map button (31)
        until(() -> GameScene.sceneId == 100);
        // stage 1's node (100), where the map drew it
        tap(com.landetix.render.SpriteDrawer.deferredPositions[0][0] + 5, com.landetix.render.SpriteDrawer.deferredPositions[0][1] + 5);
        tap(909, 547); // start (10): op 40, whose reply enters the stage
        until(() -> GameView.sceneId == 30);
    }

    /** From the start through a new account's setup into the loaded lobby (scene 20). */
    protected void toTheLobby() throws Exception {
        newAccountToTheLobby();
        tap(600, 360);
        until(() -> GameView.sceneId == 20 && GameView.queueIndex >= GameView.queueSize);
        frames(2);
        // A new account's tutorial (TutorialTest) is skipped as the game's skip action (303, confirmed) does.
        for (int i = 0; i < 2; i++) {
            game.sceneManager.blockPanel.requestAction(303);
            frames(10);
        }
    }
}
