package com.obreto.ms.kr.ui;

import static org.junit.Assert.assertEquals;

import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameTestSupport;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.GuildChat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 7, job 7: the guild screen (lobby screen 9, GameScene.rankPanel) from the lobby's guild tab. */
@RunWith(RobolectricTestRunner.class)
public class GuildSceneTest extends GameTestSupport {
    GuildScene guild;

    /** From the lobby to the guild tab (28), open once stage 20 is cleared. */
    void toTheGuilds() throws Exception {
        toTheLobby();
        guild = GameView.sceneManager.rankPanel;
        GameView.saveData.slotStates[0][GameView.saveData.currentSlot][19] = 1;
        tap(496, 608);
        until(() -> GameScene.sceneId == 9);
    }

    @Test
    public void listSearchAndJoinAGuildItsRankingThenLeave() throws Exception {
        server.open("park@gmail.com", "Park");
        server.guild("park@gmail.com", "Wolves");
        server.open("kang@gmail.com", "Kang");
        server.guild("kang@gmail.com", "Bears");
        toTheGuilds();
        until(() -> guild.guildList.size() == 2);
        assertEquals(GuildScene.STATE_LIST, GuildScene.currentPage);
        game.guildInputBoxes[1].setText("Bears");
        tap(517, 136); // search (183)
        until(() -> guild.guildList.size() == 1 && guild.guildList.get(0).name.equals("Bears"));
        game.guildInputBoxes[1].setText("Nobody");
        tap(517, 136);
        until(() -> guild.guildList.isEmpty());
        tap(777, 133); // the whole list (184)
        until(() -> guild.guildList.size() == 2);

        int wolves = guild.guildList.get(0).name.equals("Wolves") ? 0 : 1;
        tap(716, 201 + wolves * 64); // a guild's row (20000 + row): its detail
        until(() -> GuildScene.currentPage == GuildScene.STATE_SEARCH);
        assertEquals("Wolves", GameView.selectedGuild.name);
        tap(726, 230); // join (189): a captain below level 20 is refused
        assertEquals("MainNetwork.0", GameScene.toastText);
        GameView.saveData.slotCounters[0][0] = 20;
        tap(726, 230);
        until(() -> GuildScene.currentPage == GuildScene.STATE_MY_GUILD);
        assertEquals("Wolves", GameView.myGuild.name);
        assertEquals(2, GameView.myGuild.members.size());

        tap(660, 106); // the ranking tab (551)
        until(() -> guild.rankingList.size() == 2);
        assertEquals("Wolves", guild.rankingList.get(0).name); // the most members first

        tap(1050, 106); // the settings tab (554)
        tap(922, 595); // leave (202): popup 72 asks
        frames(40); // its opening
        tap(729, 451); // yes (1302)
        until(() -> { // the guild chat hands the player its own messages (the join's, the leave's)
            GuildChat.processPending(activity);
            return GameView.myGuild.id == 0;
        });
    }
}
