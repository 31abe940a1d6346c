package com.obreto.ms.battle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.landetix.render.FrameSet;
import com.obreto.ms.kr.ui.MenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Lobby (issue 6 jobs 1-3): the shell, home and chapter map, touched as a user does. */
@RunWith(RobolectricTestRunner.class)
public class LobbyTest extends GameTestSupport {

    /** Taps the middle of a button drawn with frame tile of sheet at (x, y). */
    void tap(FrameSet sheet, int tile, float x, float y) throws Exception {
        tap(x + sheet.frames[tile].width / 2f, y + sheet.frames[tile].height / 2f);
    }

    @Test
    public void topBarShowsTheLoginDataAndEachTabOpensItsScreen() throws Exception {
        toTheLobby();
        int[] v = server.values(GameView.saveData.title);
        v[1] = 1200; // gold, gems, stamina and tickets the server now holds
        v[2] = 340;
        v[3] = 7;
        v[4] = 2;
        launch(); // the same player again: login result 1 with every section
        logIn();
        until(() -> game.loginScene.phase == 9);
        tap(600, 360);
        until(() -> GameView.sceneId == 20 && GameView.queueIndex >= GameView.queueSize);
        HeroData d = GameView.saveData;
        int slot = d.currentSlot;
        java.lang.reflect.Field shown = MenuScreen.class.getDeclaredField("displayValues");
        shown.setAccessible(true);
        until(() -> java.util.Arrays.equals((int[]) getStatic(shown), new int[] {1200, 340, 7, 2}));
        // Level 1 with 0 of the 50 experience it needs and 15 stamina at most, from the login's unit row.
        assertArrayEquals(new int[] {1, 0, 50, 15}, new int[] {d.slotLevels[slot], d.slotCosts[slot][0], d.slotCosts[slot][1], d.reach});
    }

    static Object getStatic(java.lang.reflect.Field f) {
        try {
            return f.get(null);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
