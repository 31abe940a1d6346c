package com.obreto.ms.kr.ui;

import static org.junit.Assert.assertEquals;

import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameTestSupport;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.GuildChat;
import com.obreto.ms.cdn.network.NetworkController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The guild screen (lobby screen 9, GameScene.rankPanel) from the lobby's guild tab. */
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

    /**
     * The guild tab again, as a member of a guild of n: its press sends the guild's detail (60020), whose reply the
     * network thread writes into the member list the guild screen's frames draw; they run once all n are in.
     */
    void backToMyGuild(int n) throws Exception {
        Object first = GameView.myGuild.members.get(0);
        press(496, 608);
        for (int i = 0; i < 20000 && (GameView.myGuild.members.contains(first) || GameView.myGuild.members.size() != n); i++) {
            Thread.sleep(2);
        }
        frames(11);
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

        NetworkController.abort(); // the guild season's result (op 60100; nothing in the game sends it)
        until(() -> game.popupScene.mode == 90 && game.popupScene.mode2 == 1);
        tap((1200 - GameView.commonImage.frames[58].width) / 2 + 222, 358 - GameView.commonImage.frames[58].height / 2 + 294); // OK (1000)
        frames(2);
        assertEquals(-1, game.popupScene.mode); // shown once
    }

    @Test
    public void createAGuildThenAsItsMasterTheRaidScheduleEmblemKickAndAppoint() throws Exception {
        server.open("park@gmail.com", "Park");
        server.open("kang@gmail.com", "Kang");
        server.fellRaidBoss(); // boss 0 at level 0 is felled: the next is level 1
        server.raidEnd(System.currentTimeMillis() - 5400000L); // its raid ended 90 minutes ago: settled, the next in 30
        toTheGuilds();
        server.values(GameView.saveData.title)[1] = 50000; // the create page's price in gold
        tap(840, 245); // create a guild (185)
        assertEquals(GuildScene.STATE_CREATE, GuildScene.currentPage);
        game.guildInputBoxes[0].setText("Tigers!"); // the name box's filter drops what is not a letter or digit
        tap(690, 230); // create (186): an empty name is told, nothing is sent
        until(() -> "\ubd80\ub300 \uc774\ub984\uc744 \uc785\ub825\ud574\uc57c \ud569\ub2c8\ub2e4.".equals(GameScene.toastText));
        game.guildInputBoxes[0].setText("Tigers");
        tap(690, 230); // op 60000 founds it, its detail (60020) makes it my guild
        until(() -> GuildScene.currentPage == GuildScene.STATE_MY_GUILD);
        assertEquals("Tigers", GameView.myGuild.name);
        assertEquals(GameView.saveData.userId, GameView.myGuild.masterId);
        assertEquals(0, server.values(GameView.saveData.title)[1]);

        server.guild("park@gmail.com", "Tigers");
        server.guild("kang@gmail.com", "Tigers");
        tap(60, 610); // the captain tab (25), then the guild tab again: its detail and the raid state (603)
        until(() -> GameScene.sceneId == 1);
        backToMyGuild(3);
        until(() -> GuildScene.selectedPage == 2);
        tap(910, 106); // the raid tab (553): between raids it shows the next boss's schedule
        until(() -> GuildScene.currentPage == 7 && guild.raidLevel == 1);

        tap(1050, 106); // the settings tab (554)
        tap(490, 195); // the next emblem (431)
        frames(10); // its slide
        tap(430, 520); // save (199): op 60060, the guild chat hands every member the new settings
        until(() -> GameView.myGuild.emblem == 1);

        click(1050, 159 + 2 * 64 + 20); // kick Kang, the third row (23002): popup 70 asks
        frames(40);
        tap(729, 451); // yes (1300): op 60050, the guild chat takes Kang off the list
        until(() -> GameView.myGuild.members.size() == 2 && GuildScene.currentPage == GuildScene.STATE_LIST);

        tap(60, 610);
        until(() -> GameScene.sceneId == 1);
        backToMyGuild(2);
        until(() -> GuildScene.currentPage == GuildScene.STATE_MY_GUILD);
        tap(1050, 106);
        long park = GameView.myGuild.members.get(1).id;
        click(880, 159 + 64 + 20); // appoint Park, the second row (21001): popup 71 asks
        frames(40);
        tap(729, 451); // yes (1301): op 60090, Park is the master
        until(() -> GameView.myGuild.masterId == park);
        assertEquals(100, GameView.myGuild.members.get(1).role);
        assertEquals(0, GameView.myGuild.members.get(0).role);

        launch(); // a restart: the login (its section 170) brings the guild back, the guild tab opens on it
        logIn();
        until(() -> game.loginScene.phase == 9);
        tap(600, 360);
        until(() -> GameView.sceneId == 20 && GameView.queueIndex >= GameView.queueSize);
        GameView.saveData.slotStates[0][GameView.saveData.currentSlot][19] = 1; // stage 20 won: the guild tab (28)
        tap(496, 608);
        until(() -> GuildScene.currentPage == GuildScene.STATE_MY_GUILD);
        assertEquals("Tigers", GameView.myGuild.name);
    }
}
