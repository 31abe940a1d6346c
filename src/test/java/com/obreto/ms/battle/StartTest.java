/*
 * Checks MainActivity2's start and run, one scenario per test, through GameTestSupport's frame
 * driver, its waiting helper, its taps, and the controllable server that the support class
 * provides. Pushes, version notices, maintenance, network loss and idle time are all set up on
 * that server's fields or sent through PushSender. Each failure case waits for
 * GameView.pendingSceneId to become -2 and then reads the title of the latest AlertDialog and
 * presses one of its buttons. Where a test restarts the game, launch and logIn come first, and the
 * waits that follow check state the server has restored.
 */
package com.obreto.ms.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.brareno.core.internal.PPCore;
import com.brareno.ui.internal.Utility;
import com.obreto.ms.cdn.network.NetworkTimer;
import com.obreto.ms.cdn.network.PushHandler;
import com.obreto.ms.cdn.network.PushSender;
import com.landetix.sound.ShadowSound;
import com.nhn.android.naverlogin.OAuthLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** The start, MainActivity2 as the host runs it: GameView's surface and frame callbacks driven by hand. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends GameTestSupport {
    String dialogTitle() {
        // String.valueOf turns a missing title into the text "null" instead of throwing, so the
        // assertion reports the mismatch.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void newAccountSetsUpThenServerTimeMovesPushesArriveALostServerIsRetriedAndAnHourInTheLobbyEndsIt()
            throws Exception {
        newAccountToTheLobby();
        // Saved so the wait below can also require server time to move more than 500 past it.
        long start = GameView.serverTime;
        // Used as this device's push token throughout the test.
        String token = GameView.pendingPurchaseInfo;
        // as other players' clients send them: a guild chat line, an alarm, an alert
        PushSender.pushToDevice(token, PushHandler.TYPE_SYNC, "chat");
        PushSender.pushToDevice(token, PushHandler.TYPE_ALARM, "60000|Kim|0");
        PushSender.pushToDevice(token, PushHandler.TYPE_ALERT, "Lee");
        // Waits for four pushes: the three sent here plus the one from the login itself.
        until(() -> GameView.serverTime > start + 500 && server.pushes(token).size() == 4);
        deliverPushes(); // first the login's own push (type 1000: no token registration needed)
        assertEquals(-1L, NetworkTimer.pendingTarget);
        assertTrue(GuildChat.pendingQueue.contains("chat"));
        assertTrue(GameView.alarmOn);
        assertEquals("LeePUSH.5", GameScene.toastText);
        // With the server down, the win request fails and the game raises the network dialog,
        // setting pendingSceneId to -2.
        server.down = true;
        com.obreto.ms.cdn.network.Network.sendWinRequest();
        until(() -> GameView.pendingSceneId == -2);
        assertEquals("네트워크 연결이 원활하지 않습니다.", dialogTitle());
        // The server comes back before the retry, so the resent request can be answered.
        server.down = false;
        // Cleared so the wait below can only pass on the toast from the resent request.
        GameScene.toastText = "";
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // retry (재시도)
        until(() -> GameScene.toastText.startsWith("NR_HeroAndRuneProcesss.88")); // the resent op 63 answered
        assertEquals(-1, GameView.pendingSceneId);
        StartRun.touch(game, 600, 360);
        until(() -> GameView.sceneId == 20);
        // The server must have stored the client's current token for this account's title.
        assertEquals(GameView.pendingPurchaseInfo, server.pushToken(GameView.saveData.title));
        // One lobby frame first starts its timer. Moving startTimeMillis back by ONE_HOUR_MS then
        // makes an hour seem to have passed with no input.
        frames(1); // the lobby's hour starts
        GameView.startTimeMillis -= NetworkTimer.ONE_HOUR_MS; // the clock moves on an hour, the player idle
        until(() -> GameView.pendingSceneId == -2);
        assertEquals("게임을 재접속해 주세요.", dialogTitle());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> activity.isFinishing()); // its logout done, the game ends
    }

    @Test
    public void theCaptainAndAvatarChosenAtSetupComeBackAtTheNextLoginWhichTellsOfANewVersion() throws Exception {
        logIn();
        until(() -> game.loginScene.phase == 7);
        tap(700, 300); // the second captain's card (233)
        tap(540, 600); // next (231): the avatars, from a random one
        // Taps next until (profileIndex + 3) is no longer a multiple of the sheet's frameCount;
        // with 10 frames, index 7 would be passed over.
        while ((game.loginScene.profileIndex + 3) % GameView.avatarImage.frameCount == 0) {
            tap(794, 293); // the next avatar (236)
        }
        tap(540, 450); // to the nickname (234)
        game.inputBoxes[0].setText("Kim");
        tap(540, 450); // op 15: nickname, avatar and captain
        until(() -> game.loginScene.phase == 9);
        // The saved avatar and captain slot are kept so they can be compared after the second
        // login.
        int avatar = GameView.saveData.splashRadius;
        assertNotEquals(0, avatar);
        assertEquals(1, GameView.saveData.currentSlot);
        // A newer latest version makes the next login show the new-version toast.
        server.latest = 131; // meanwhile version 1.3.1 is out
        launch(); // the next start: the login (op 10) brings them back
        logIn();
        until(() -> game.loginScene.phase == 9);
        assertEquals(avatar, GameView.saveData.splashRadius);
        assertEquals(1, GameView.saveData.currentSlot);
        assertEquals("새버전이 나왔습니다!!  새버전을 받아 주세요!", GameScene.toastText);
    }

    @Test
    public void theNaverButtonLogsInWithTheDevicesPortalAccount() throws Exception {
        shadowOf(AccountManager.get(activity)).addAccount(new Account("kim@naver.com", OAuthLogin.ACCOUNT_TYPE));
        logIn();
        until(() -> game.loginScene.phase == 4 && game.loginScene.subStep == 1); // the login buttons
        tap(299, 600); // the Naver login button
        // The intent started by the button is driven through the OAuth and provider screens.
        StartRun.signIn(shadowOf(activity).getNextStartedActivity());
        // Runs single frames for up to 20 seconds while subStep stays at 1.
        for (long end = System.currentTimeMillis() + 20000; game.loginScene.subStep == 1 && System.currentTimeMillis() < end; ) {
            frames(1); // (until() would press the Google button meanwhile)
        }
        until(() -> game.loginScene.phase == 7); // the new account's setup, its download done
        assertEquals("kim@naver.com", PPCore.getInstance().getLoginMember().getEmail());
        // After the portal login, the save's title holds the platform member id as text.
        assertEquals(String.valueOf(PPCore.getInstance().getMemerId()), GameView.saveData.title);
    }

    @Test
    public void aPushWhileTheGameIsNotRunningShowsANoticeOrSetsItsAlarm() throws Exception {
        // Saving the settings leads to a push token, which the wait below picks up.
        GameView.saveGame(); // the settings: push notices on, day and night
        until(() -> GameView.pendingPurchaseInfo.length() > 0);
        String token = GameView.pendingPurchaseInfo;
        PushSender.pushToDevice(token, PushHandler.TYPE_BROADCAST, "Hi");
        PushSender.pushToDevice(token, PushHandler.TYPE_ALARM, "a|b|60000");
        until(() -> server.pushes(token).size() == 2);
        // With no scene manager, PushHandler acts as if the game is not running, which leads to a
        // notice and an alarm.
        GameView.sceneManager = null; // the push starts the app's process, not the game
        deliverPushes();
        NotificationManager notices = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Hi", shadowOf(shadowOf(notices).getNotification(1)).getContentText());
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The alarm's payload carries 60000, so the alarm must fall more than 50000 ms from now,
        // leaving 10 seconds of slack.
        assertTrue(shadowOf(alarms).getNextScheduledAlarm().triggerAtTime > System.currentTimeMillis() + 50000);
    }

    @Test
    public void aStalledDownloadOffersOnlyToQuit() throws Exception {
        // The CDN holds its replies, so the download after login stalls.
        server.cdn().held = true;
        logIn();
        until(() -> game.loginScene.phase == 2);
        long t = System.currentTimeMillis();
        // Up to 15 seconds of frames, with 5 ms sleeps, for the stall dialog to appear.
        while (GameView.pendingSceneId != -2 && System.currentTimeMillis() - t < 15000) {
            frames(1);
            Thread.sleep(5);
        }
        assertEquals(-2, GameView.pendingSceneId);
        // Released before quitting, so the download thread can end and the join below returns.
        server.cdn().held = false;
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames(1);
        assertTrue(activity.isFinishing());
        game.networkClient.join(15000); // the download thread, released, ends before the next test
    }

    @Test
    public void maintenanceAndATooOldClientAreToldBeforeTheLogin() throws Exception {
        // Maintenance that lasts an hour from now, so the server turns away the login.
        server.maintenanceUntil = System.currentTimeMillis() + 3600000L;
        logIn();
        until(() -> GameView.pendingSceneId == -2);
        assertEquals("서버 점검 중", dialogTitle());
        server.maintenanceUntil = 0;
        server.version = 131;
        // Reset to -1 so the next wait only passes on a new dialog, not on the maintenance one.
        GameView.pendingSceneId = -1;
        com.obreto.ms.cdn.network.Network.sendNameRequest(GameView.saveData.title);
        until(() -> GameView.pendingSceneId == -2);
        assertEquals("최신버전이 나왔습니다.", dialogTitle());
    }

    @Test
    public void firstStartAsksPermissionShowsLogosAndHandsOffToTheTitle() throws Exception {
        assertNotNull(MainActivity2.introVideo);
        frames(1);
        // The permission button. frames(11) then lets the permission request and its answer take
        // effect.
        press(500, 580);
        frames(11);
        assertTrue(SplashScene.permissionGranted);
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        Utility.setAgreePolicyMobilePrivacy(true);
        Utility.setAgreeAdvertise(true, false, 0);
        // Time for the splash logos to play, after which the title scene (10) is showing.
        frames(170);
        assertEquals(10, GameView.sceneId);
        assertEquals(1, game.videoState);
        // Up to 300 frames with 10 ms sleeps for the login to move past step 0.
        for (int i = 0; i < 300 && game.loginScene.subStep == 0; i++) {
            frames(1);
            Thread.sleep(10);
        }
        assertNotEquals(0, game.loginScene.subStep);
    }

    @Test
    public void titleSetsUpSoundAndMusicThenOffersSnsLoginWhenLoginFails() {
        // Jumps straight to the title scene, skipping the splash.
        GameView.sceneId = 10;
        frames(2);
        assertTrue(ShadowSound.initialized);
        assertEquals(100, ShadowSound.volumeA);
        assertEquals(0, game.musicTrack);
        assertEquals(4, game.loginScene.phase);
        // A failed login with an empty JSON body makes the title offer the SNS login buttons.
        game.loginCallback.onError("{}");
        frames(1);
        press(300, 600);
        assertEquals(230, game.sceneManager.blockPanel.activeAction);
    }

    @Test
    public void backKeyAsksToQuitAndOnlyYesEndsTheGame() {
        // The same key event is sent both times; only the button pressed differs.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        frames(1);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        frames(1);
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        frames(1);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames(1);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsSurviveARestart() {
        // A setting changed and saved, then a fresh activity that reloads it. An untouched entry
        // still reads 100.
        GameView.saveData.runeValues[2] = 37;
        GameView.saveGame();
        Robolectric.buildActivity(MainActivity2.class).setup();
        assertEquals(37, GameView.saveData.runeValues[2]);
        assertEquals(100, GameView.saveData.runeValues[1]);
    }
}
