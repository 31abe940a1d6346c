package com.obreto.ms.kr.ui;

import static org.junit.Assert.assertEquals;

import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameTestSupport;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.cdn.network.NetworkTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mailbox (lobby screen 12, GameScene.runePanel) from the home screen's mail button. */
@RunWith(RobolectricTestRunner.class)
public class MailboxTest extends GameTestSupport {
    Mailbox mail;

    /** Taps the claim button of the row that lists a mail of type. */
    void claim(int type) throws Exception {
        for (int row = 0; row < mail.tabs[mail.selectedTab].position; row++) {
            if (mail.items.get(mail.tabs[mail.selectedTab].indices[row]).type == type) {
                click(1025, 181 + row * 72);
                return;
            }
        }
    }

    @Test
    public void oneMailThenAllAreReceivedPerTabAndAFullHeroInventoryIsTold() throws Exception {
        toTheLobby();
        String account = GameView.saveData.title;
        server.mail(account, 1, 300, 0);
        server.mail(account, 1, 200, 0);
        server.mail(account, 9, 1, 3); // a hero
        mail = GameView.sceneManager.runePanel;
        tap(722, 102); // the home screen's mail button (36)
        assertEquals(12, GameScene.sceneId);
        tap(132, 533); // refresh (363)
        until(() -> mail.items.size() == 3);
        tap(453, 105); // the currency tab (2)
        assertEquals(2, mail.tabs[2].position);

        int gold = GameView.saveData.shield;
        claim(1);
        until(() -> mail.items.size() == 2);
        assertEquals(gold + 200, GameView.saveData.shield); // the newest gold mail, listed first

        tap(165, 105); // the all tab (0)
        GameView.saveData.maxEnergy = GameView.saveData.items.size(); // the hero inventory is full
        claim(9);
        assertEquals("히어로 인벤토리가 가득찼습니다.", GameScene.toastText);
        assertEquals(2, mail.items.size());

        tap(966, 537); // receive all (297): heroes are left to be received one by one
        until(() -> mail.items.size() == 1);
        assertEquals(gold + 500, GameView.saveData.shield);
        GameView.saveData.maxEnergy = GameView.saveData.items.size() + 10;
        int heroes = GameView.saveData.items.size();
        claim(9);
        until(() -> mail.items.isEmpty());
        assertEquals(heroes + 1, GameView.saveData.items.size());
        assertEquals(GameView.saveData.items.get(heroes).id, server.heroes(account).get(0)[0]); // kept for the login

        server.mail(account, 1, 100, 0); // a mail left unclaimed past its week
        frames(300); // the refresh button's lock
        tap(132, 533);
        until(() -> mail.items.size() == 1);
        GameView.serverTime += 8 * 86400000L;
        NetworkTimer.hourStart = 0; // the player's hour starts again
        until(() -> mail.items.isEmpty());
    }
}
