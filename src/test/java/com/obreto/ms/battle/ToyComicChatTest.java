package com.obreto.ms.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.obreto.ms.kr.ui.GuildMember;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Toy shooting, the comic viewer and guild chat, from a new account's lobby. */
@RunWith(RobolectricTestRunner.class)
public class ToyComicChatTest extends GameTestSupport {

    /** A touch held for a few frames, then let go. */
    void hold(float x, float y, int n) {
        StartRun.touch(game, x, y);
        frames(n);
        long t = SystemClock.uptimeMillis();
        game.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x * game.scaleX, y * game.scaleY, 0));
        frames(2);
    }

    /** The toy shots in flight (ShotManager keeps its count to itself). */
    static int shots(StageClearScene toy) throws Exception {
        java.lang.reflect.Field count = toy.shotManager.getClass().getDeclaredField("count");
        count.setAccessible(true);
        return count.getInt(toy.shotManager);
    }

    /** From the lobby's home screen to the toy menu (lobby sub-screen 14): its slide menu (30), then the toy button (33). */
    void toToyMenu() throws Exception {
        toTheLobby();
        GameView.saveData.comboCount = 40; // past the tutorial (as its skip leaves it), which lets one key through
        tap(794, 616); // the home screen's slide menu (30)
        frames(30);
        tap(794, 376); // the toy menu (33): locked until stage 13 is cleared
        assertEquals(0, GameScene.sceneId);
        assertTrue(GameScene.toastTimer > 0);
        GameView.saveData.slotStates[0][GameView.saveData.currentSlot][12] = 1; // stage 13 cleared
        tap(794, 376);
        until(() -> GameScene.sceneId == 14);
        frames(2);
    }

    @Test
    public void toyShootingFromTheToyMenuToItsResultAndBack() throws Exception {
        toToyMenu();
        server.values(GameView.saveData.title)[31] = GameView.saveData.maxSlots = 3; // three tickets (server and client)
        tap(800, 602); // three-button mode (324)
        tap(976, 548); // entry (325): op 110 answered, the round starts
        until(() -> GameView.sceneId == 50);
        assertEquals(1, GameView.saveData.maxSlots); // three-button mode takes two
        StageClearScene toy = game.battleData;
        frames(160); // the start countdown
        int timer = toy.timers[0];
        for (int slot = 0; slot < 3; slot++) {
            hold(352 + 250 * slot, 630, 4);
            assertEquals(slot, toy.toyScene.activeSlot);
            assertEquals(1, shots(toy));
            frames(40); // the shot is gone
        }
        assertTrue(toy.timers[0] < timer);
        for (int i = 0; i < 60; i++) {
            hold(352, 630, 10 + i % 50); // the aim sweeps right while held
            frames(20);
        }
        assertTrue(toy.toyScene.scores[1] > 0); // toys hit
        frames(toy.timers[0] / 16 + 1);
        until(() -> StageClearScene.resultShown); // the score request (op 111)
        int score = (int) (toy.toyScene.scores[1] * 100.0F);
        until(() -> toy.resultReady && toy.toyScene.resultPhase == 1); // its reply opens the result
        tap(787, 498); // OK (350)
        until(() -> GameView.sceneId == 20 && GameScene.sceneId == 14 && GameView.queueIndex >= GameView.queueSize);
        com.obreto.ms.kr.ui.ToyMenuScreen menu = game.sceneManager.pvpPanel;
        until(() -> menu.rankings.size() == 1); // the ranking (op 112) after the score: the player's best round
        assertEquals("Kim", menu.rankings.get(0).name);
        assertEquals(score, menu.rankings.get(0).slot);
        assertEquals(1, menu.rankings.get(0).flags);

        frames(2);
        tap(800, 556); // one-button mode (323): the bonus slot alone fires
        tap(976, 548);
        until(() -> GameView.sceneId == 50 && !toy.stageEnded);
        frames(160);
        int shots = shots(toy);
        hold(300, 600, 4);
        assertEquals(shots + 1, shots(toy));
    }

    @Test
    public void comicPagesTurnAndTheCoverCloses() throws Exception {
        toTheLobby();
        GameView.saveData.comboCount = 40; // past the tutorial, as a player clearing a chapter is
        ToonPlayer comic = game.videoScene;
        java.util.Arrays.fill(GameView.saveData.slotStates[0][GameView.saveData.currentSlot], 0, 11, 1); // 11 stages won: chapter 2 reached
        tap(1100, 15); // settings (popup 26)
        tap(820, 425); // comics (1108): the chapter icons
        frames(40);
        float x = (game.renderWidth - GameView.commonImage.frames[58].width) / 2 + 31 + 10, y = 358 - GameView.commonImage.frames[58].height / 2 + 63 + 10;
        tap(x + 2 * 104, y); // chapter 3's comic (2102): not reached
        assertFalse(GameView.inVideoScene);
        tap(x + 104, y); // chapter 2's (2101), played when chapter 1 was cleared
        until(() -> GameView.inVideoScene);
        frames(12);
        assertEquals(4, comic.firstPages.frameCount + comic.secondPages.frameCount);
        tap(600, 700); // not on the cover: stays
        for (int i = 0; i < 4; i++) {
            tap(1127, 348); // next (302)
        }
        tap(61, 355); // previous (301): page 4 of 4
        tap(600, 700);
        assertTrue(GameView.inVideoScene);
        tap(1127, 348); // the cover
        tap(600, 700);
        frames(20);
        assertFalse(GameView.inVideoScene);
        assertNull(comic.firstPages);
    }

    static GuildMember member(long id, String name, String token) {
        GuildMember m = new GuildMember();
        m.id = id;
        m.name = name;
        m.title = token;
        return m;
    }

    /** A guild push (type 200) from user of the guild, queued as PushHandler queues it. */
    static void push(long user, int code, String message) throws Exception {
        JSONObject o = new JSONObject().put("code", code).put("guildIdx", 7).put("userIdx", user).put("nickName", "Lee")
                .put("grade", 1).put("message", message).put("sendTime", GameView.serverTime);
        synchronized (GuildChat.lock) {
            GuildChat.pendingQueue.add(o.toString());
        }
    }

    @Test
    public void guildChatIsRelayedAppliedAndKeepsTheLast100() throws Exception {
        toTheLobby();
        long me = GameView.saveData.userId;
        GameView.myGuild.id = 7;
        GameView.myGuild.masterId = me;
        GameView.myGuild.members.add(member(me, "Kim", GameView.pendingPurchaseInfo));
        GameView.myGuild.members.add(member(2002, "Lee", "lee-token"));
        GuildChat.sendMessage("hello"); // the chat box's commit (UiMessageHandler)
        GuildChat.sendEmoticon(2); // an emoticon button (481 + 2)
        until(() -> GuildChat.messageCount == 2);
        assertTrue(GuildChat.displayLines.get(1).endsWith("hello")); // newest first

        push(3003, GuildChat.JOIN_CODE, "3003&Park&5&0&park-token");
        push(3003, GuildChat.KICK_CODE, "3003&Park");
        push(2002, GuildChat.LEADER_CODE, "2002&Lee");
        frames(3);
        assertEquals(2, GameView.myGuild.members.size());
        assertEquals(2002, GameView.myGuild.masterId);
        push(2002, GuildChat.LEAVE_CODE, "2002&" + me);
        frames(1);
        assertEquals(1, GameView.myGuild.members.size());
        assertEquals(me, GameView.myGuild.masterId);

        for (int i = 0; i < 110; i++) {
            push(2002, GuildChat.CHAT_CODE, "line " + i);
        }
        frames(110);
        assertEquals(100, GuildChat.messageCount);
        GuildChat.loadChat(activity, 0); // the chat file
        assertEquals(100, GuildChat.messages.size());
        assertTrue(GuildChat.messages.get(0).contains("line 109"));
    }
}
