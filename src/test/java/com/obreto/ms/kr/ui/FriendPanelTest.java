package com.obreto.ms.kr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameTestSupport;
import com.obreto.ms.battle.GameView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The friends screen (lobby screen 11, GameScene.mailPanel) from the home screen's friends button. */
@RunWith(RobolectricTestRunner.class)
public class FriendPanelTest extends GameTestSupport {
    static int row(String nickname) {
        for (int i = 0; i < FriendPanel.recommendations.size(); i++) {
            if (FriendPanel.recommendations.get(i).title.equals(nickname)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void followSearchCookiesUnfollowAndAFriendsCookieCollected() throws Exception {
        toTheLobby();
        server.open("park@gmail.com", "Park");
        server.open("choi@gmail.com", "Choi");
        tap(609, 102); // the home screen's friends button (35)
        assertEquals(11, GameScene.sceneId);
        tap(350, 100); // the recommend tab (221): the players not yet followed
        until(() -> FriendPanel.recommendations.size() == 3);

        int park = row("Park");
        click(977, 229 + park * 68); // follow (32000 + row)
        until(() -> FriendPanel.friends.size() == 1);
        assertTrue(FriendPanel.recommendations.get(park).selected);
        assertEquals("Park", FriendPanel.friends.get(0).title);
        assertTrue(FriendPanel.friends.get(0).endTime > 0); // its last login
        until(() -> server.pushes("park@gmail.com").size() == 1); // Park is told

        game.inputBoxes[1].setText("Choi");
        tap(570, 383); // search (289)
        until(() -> FriendPanel.recommendations.size() == 1 && row("Choi") == 0);
        game.inputBoxes[1].setText("Nobody");
        tap(570, 383);
        until(() -> FriendPanel.recommendations.isEmpty());

        tap(165, 100); // the friends tab (220)
        click(1036, 205); // Park's cookie (33000)
        until(() -> GameView.saveData.cookiesSent == 1 && GameScene.toastText.startsWith("NR_FriendProcess.80")); // sent: its notice
        assertEquals(1, FriendPanel.friends.get(0).usedCount);
        click(1036, 205); // one a friend a day
        assertEquals("Park님에게 쿠키를 보낼수 없습니다.", GameScene.toastText);
        tap(980, 545); // a cookie to every friend (288): none is left to send today
        until(() -> "NR_FriendProcess.82".equals(GameScene.toastText));
        assertEquals(1, GameView.saveData.cookiesSent);

        click(734, 201); // Park's card (31000): the profile
        until(() -> FriendPanel.listStates[0].index == 0);
        assertEquals("Park", FriendPanel.userName);
        tap(576, 173); // unfollow (229)
        until(() -> FriendPanel.friends.isEmpty());

        // Park sends the player a cookie: its push tells and fetches the mailbox (op 83), whose cookie tab collects it.
        server.cookie("park@gmail.com", GameView.saveData.title);
        deliverPushes();
        until(() -> GameView.sceneManager.runePanel.items.size() == 1);
        assertTrue(GameScene.toastText.startsWith("Park"));
        tap(3 + MenuScreen.menuFrames.frames[158].width / 2, 511 + MenuScreen.menuFrames.frames[158].height / 2); // back (56)
        tap(722, 102); // the home screen's mail button (36)
        assertEquals(12, GameScene.sceneId);
        tap(295, 92); // the cookie tab (293)
        int cookies = GameView.saveData.critChance;
        click(1025, 181); // its one row's receive button
        until(() -> GameView.saveData.critChance == cookies + 1);
    }
}
