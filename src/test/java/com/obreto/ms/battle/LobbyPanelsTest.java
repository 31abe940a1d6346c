package com.obreto.ms.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.obreto.ms.kr.ui.FormationPanel;
import com.obreto.ms.kr.ui.Layout;
import com.obreto.ms.kr.ui.MenuScreen;
import com.obreto.ms.kr.ui.PriceTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lobby panels, from the lobby as a user taps them. */
@RunWith(RobolectricTestRunner.class)
public class LobbyPanelsTest extends GameTestSupport {
    /** Taps bottom tab i (0-4: actions 25-29) and any story dialog it opens away. */
    void openTab(int i, int scene) throws Exception {
        tap(i * 139 + 53, 594);
        until(() -> GameScene.sceneId == scene);
        for (int n = 0; n < 9 && game.missionPopup.active; n++) { // its next button (291)
            frames(20);
            float w = GameView.commonImage.frames[32].width, h = GameView.commonImage.frames[32].height;
            tap((1200 - w) / 2 + 583, 338 - h / 2 + 222);
        }
    }

    /** Gives the account (server and client, as its login would) captain level 10, gold and gems. */
    void richCaptain(int gold, int gems) {
        HeroData d = GameView.saveData;
        server.level(d.title)[0] = d.slotLevels[0] = 10;
        server.values(d.title)[1] = d.shield = gold;
        server.values(d.title)[2] = d.maxHp = gems;
    }

    /** Taps the captain popup's button at (x, y) of its frame (common_img 58, centred about y 358) at its step. */
    void tapPopup(int step, float x, float y) throws Exception {
        until(() -> game.popupScene.mode2 == step);
        float w = GameView.commonImage.frames[58].width, h = GameView.commonImage.frames[58].height;
        tap((game.renderWidth - w) / 2 + x, 358 - h / 2 + y);
    }

    /** Closes the draw's result with its OK (249) once it shows. */
    void closeDraw() throws Exception {
        until(() -> game.sceneManager.rewardPanel.state == 2);
        click(377, 566);
    }

    /** Draws n heroes on the gacha tab (300 gems each) into a new account's empty list, closing each result. */
    void drawHeroes(int n) throws Exception {
        openTab(4, 7);
        for (int i = 1; i <= n; i++) {
            click(620, 487);
            int got = i;
            until(() -> GameView.saveData.items.size() == got);
            closeDraw();
        }
    }

    /** Makes the heroes at these indices (client and server) unitId at its top level. */
    void atTopLevel(int unitId, int... heroes) {
        HeroData d = GameView.saveData;
        for (int i : heroes) {
            CardSlot c = d.items.get(i);
            long[] h = server.heroes(d.title).get(i);
            h[1] = c.unitId = unitId;
            h[2] = c.unitLevel = GameView.tileSets[unitId % 1000][unitId / 1000].level;
            CardSlot.encode(c);
        }
    }

    @Test
    public void gacha() throws Exception {
        toTheLobby();
        HeroData d = GameView.saveData;
        openTab(4, 7);
        GameScene.toastText = "";
        click(620, 539); // slot 2's free draw (246): a new account waits its interval
        assertEquals(0, d.items.size());
        assertTrue(GameScene.toastText.length() > 0);
        server.freeTimes(d.title)[0] = GameView.priceValues[0] = GameView.serverTime; // the interval has passed
        click(620, 539); // a hero, no gems
        until(() -> d.items.size() == 1);
        assertEquals(100, d.maxHp);
        assertTrue(GameView.priceValues[0] > GameView.serverTime);
        closeDraw();
        GameScene.toastText = "";
        click(620, 539); // its timer runs again: told when, nothing drawn
        assertTrue(GameScene.toastText.length() > 0);
        click(880, 487); // slot 3's paid draw (100 gems): a rune
        until(() -> d.protectedStats.size() == 1);
        assertEquals(0, d.maxHp);
        assertEquals(0, server.values(d.title)[2]);
        closeDraw();
        click(620, 487); // slot 2's paid draw (300 gems): not enough gems (dialog 5), nothing sent
        assertEquals(5, game.sceneManager.dialogPanel.state);
        assertEquals(1, d.items.size());
    }

    @Test
    public void heroFormation() throws Exception {
        toTheLobby();
        HeroData d = GameView.saveData;
        server.values(d.title)[2] = d.maxHp = 900;
        drawHeroes(3);
        openTab(1, 2);
        float w = GameView.commonImage.frames[58].width * 1.18F, h = GameView.commonImage.frames[58].height / 2 * 1.18F;
        tap(509 + MenuScreen.menuFrames.frames[41].width / 2, 266 + MenuScreen.menuFrames.frames[41].height / 2); // sell (66): popup 9
        until(() -> game.popupScene.mode2 == 1);
        click(524, 290); // heroes 1 and 2 (9000 + index): tier 0, 100 gold each
        click(652, 290);
        assertTrue(drawn(e -> e.label.equals("+200")));
        int gold = d.shield;
        tap((game.renderWidth - w) / 2 + 375, 358 - h + 367); // sell (1008): op 57, the popup's total
        until(() -> d.items.size() == 1 && d.shield == gold + 200);
        assertEquals(1, server.heroes(d.title).size()); // gone from the login (key 110) too
        assertEquals(gold + 200, server.values(d.title)[1]);
        click(700, 150); // the hero in the list (10000)
        tap(121, 400); // team slot 0 (75): op 50
        until(() -> d.lastAttacks[0] == 0 && d.items.get(0).active);
        tap(111, 395); // its remove mark (78)
        until(() -> d.lastAttacks[0] == -1 && !d.items.get(0).active);
        assertEquals(0, server.heroes(d.title).get(0)[4]); // drawn unlocked, as the login (key 116) brings it back
        tap(406, 220); // lock (63): op 52, kept for the login
        until(() -> d.items.get(0).slotLevel == 1 && server.heroes(d.title).get(0)[4] == 1);
    }

    @Test
    public void heroPowerUp() throws Exception {
        toTheLobby();
        HeroData d = GameView.saveData;
        richCaptain(20000, 600);
        drawHeroes(2);
        server.stars(d.title)[0][d.currentSlot][16] = d.slotStates[0][d.currentSlot][16] = 1; // stage 17 won
        openTab(1, 2);
        tap(218, 284); // the arena line-up tab (502), open after stage 17
        GameScene.toastText = "";
        tap(539, 339); // save (93): unchanged, told, nothing sent
        assertEquals("이미 히어로 배치가 저장되었습니다.", GameScene.toastText);
        click(700, 150); // a hero (10000 + its index)
        for (UnitData[] kind : GameView.tileSets) kind[0].idleEnd = 4; // the generals' idle loops: frames 0-3
        tap(477, 220); // power-up (68): scene 3
        until(() -> GameScene.sceneId == 3);
        click(700, 150); // the other hero as material: 100 gold at grade 0
        d.shield = 99;
        tap(453, 329); // power up (98): too little gold (dialog 4), nothing sent
        assertEquals(4, game.sceneManager.dialogPanel.state);
        d.shield = 20000;
        game.sceneManager.dialogPanel.setState(-1);
        tap(453, 329); // op 53: the material's 100 exp raise the hero to level 2
        FormationPanel p = game.sceneManager.battlePanel; // its effect steps through the fusion segment while the exp goes in
        until(() -> p.phase == 1 && p.frame > Layout.PUPPY_RANGES[2][0]);
        until(() -> p.phase == 2 && p.frame == Layout.PUPPY_RANGES[3][1] - 1 && d.items.size() == 2); // then the closing one
        until(() -> d.items.size() == 1 && d.items.get(0).unitLevel == 2); // the material gone, back at the opening loop
        assertTrue(p.phase == -1 && p.frame < Layout.PUPPY_RANGES[0][1]);
        until(() -> p.effectFrame == 3); // the general (held during the fusion) plays its idle loop
        assertEquals(19900, d.shield);
        assertEquals(19900, server.values(d.title)[1]);
    }

    @Test
    public void heroTranscendence() throws Exception {
        toTheLobby();
        HeroData d = GameView.saveData;
        richCaptain(20000, 700); // 100 gems left after the two draws
        drawHeroes(2);
        atTopLevel(3005, 0, 1); // both heroes kind 5 at tier 3 (its transcendence draws general005_1)
        openTab(1, 2);
        click(700, 150); // a hero
        tap(491, 234); // transcend (70): scene 5
        until(() -> GameScene.sceneId == 5);
        FormationPanel p = game.sceneManager.battlePanel;
        assertEquals(Layout.EXP_COSTS[0][0], p.expCap); // the stones the button shows
        tap(453, 350); // by stones (353): none owned, so the stone shop (23) opens, nothing is sent
        assertEquals(23, game.popupScene.mode);
        game.popupScene.setScene(-1);
        click(700, 150); // the other hero as material
        tap(479, 308); // for 10000 gold (125): op 55
        until(() -> p.phase == 0 && p.frame > Layout.TIER_RANGES[1][0]); // its effect plays, then the hero gains
        until(() -> p.phase == 2 && d.items.size() == 1 && d.items.get(0).cardTotal == 1);
        assertEquals(8, game.popupScene.mode); // the stat it chose spins up; its OK (1006) goes back to the list
        assertEquals(10000, d.shield);
        assertEquals(10000, server.values(d.title)[1]);
        assertEquals(1, server.heroes(d.title).get(0)[5]);
        GameView.marketType = 1; // the second store
        tapPopup(3, 96, 277); // re-roll (1007) with too few gems: the gem packages (ShopPopup 6) of that store
        assertEquals(6, game.sceneManager.dialogPanel.state);
        frames(40);
        tapPopup(3, 106 + 157 + 78, 323 + 10); // package 1 (3001), between its neighbours
        assertEquals(PriceTable.rewardTable[1][1], shadowOf(activity).getNextStartedActivity().getStringExtra("INAPP_ID"));
        GameView.marketType = 0;
        tapPopup(3, -74 + 10, 347 + 10); // its close (2000)
        tapPopup(3, 464, 297);
        until(() -> GameScene.sceneId == 2);
        tap(242, 97); // the selected hero's kind icon (64), drawn from its unit sheet: its tip shows
        assertTrue(p.cooldowns[0] > 0);
    }

    @Test
    public void runes() throws Exception {
        toTheLobby();
        HeroData d = GameView.saveData;
        server.values(d.title)[2] = d.maxHp = 400;
        drawHeroes(1); // grids are saved only with heroes
        click(880, 487); // a rune (100 gems)
        until(() -> d.protectedStats.size() == 1);
        closeDraw();
        openTab(2, 8);
        int shape = d.protectedStats.get(0).value;
        if (shape != game.sceneManager.shopPanel.subTab) {
            tap(854 + 60 * shape, 559); // its shape's list (138 + shape)
        }
        click(850, 101); // the rune (12000 + ...); a second tap places it on the grid
        click(850, 101);
        assertEquals(0, game.sceneManager.shopPanel.runeGrid[0][0]);
        tap(328, 362); // save (146): op 60
        until(() -> d.tierAbilities[0][0][0] == 0 && d.protectedStats.get(0).locked);
        tap(440, 520); // lock (150): op 61
        until(() -> d.protectedStats.get(0).limit == 1);
        tap(440, 520); // unlock
        until(() -> d.protectedStats.get(0).limit == 0);
    }

    @Test
    public void runeFusion() throws Exception {
        toTheLobby();
        HeroData d = GameView.saveData;
        server.values(d.title)[2] = d.maxHp = 500;
        server.values(d.title)[1] = d.shield = 3000;
        openTab(4, 7);
        for (int i = 1; i <= 5; i++) { // five runes of grade 1: the server's new runes take shapes 1, 2, 3, 4, 0
            click(880, 487);
            int n = i;
            until(() -> d.protectedStats.size() == n);
            closeDraw();
        }
        openTab(2, 8);
        tap(628, 409); // fusion (147)
        for (int shape : new int[] {4, 3, 2}) { // 2x2, a row of three, then two down: the grid is full
            if (shape != game.sceneManager.shopPanel.subTab) {
                tap(854 + 60 * shape, 559);
            }
            click(850, 101);
            click(850, 101);
        }
        tap(462, 450); // fuse for 3000 gold (163): op 64
        until(() -> game.popupScene.mode == 12 || game.popupScene.mode == 13);
        assertEquals(3, d.protectedStats.size());
        assertEquals(d.protectedStats.get(2).count > 1, game.popupScene.mode == 12); // success shows 12, failure 13
        assertEquals(0, d.shield);
    }

    /** Closes the captain popup (its OK, 1000) once its animation has reached step ready. */
    void closePopup(int ready) throws Exception {
        tapPopup(ready, 218, 281);
        until(() -> game.popupScene.mode == -1);
    }

    @Test
    public void captainUpgrade() throws Exception {
        toTheLobby();
        HeroData d = GameView.saveData;
        richCaptain(2000, 500);
        server.level(d.title)[0] = d.slotLevels[0] = 15; // a captain level past the last weapon name's index (16 names)
        openTab(0, 1);
        for (int i = 0; i < 3; i++) { // the three stats, then the three soldiers, 150 and 100 gold each
            tap(532, 116 + 80 * i);
            int row = i;
            until(() -> d.resistances[0][row] == 2);
            tap(969, 200 + 164 * i);
            until(() -> d.slotStats[0][row] == 2);
            closePopup(3);
        }
        assertEquals(2000 - 3 * Layout.UPGRADE_STATS[0][0] - 3 * Layout.TRANSCEND_STATS[0][0], d.shield);
        tap(177, 518); // the skill: its popup, then buy for 0 gems
        tapPopup(1, 400, 285); // buy (1003 / 1004)
        until(() -> d.slotBonuses[0] == 1);
        closePopup(4);
        tap(461, 518); // the rifle: 100 gems
        tapPopup(1, 400, 285);
        until(() -> d.weights[0] == 1);
        closePopup(4);
        assertEquals(400, d.maxHp);
        assertEquals(400, server.values(d.title)[2]);
        tap(270, 113); // the captains (50): popup 27, the other captain (op 48), then back
        until(() -> game.popupScene.mode == 27);
        tap(664, 160);
        until(() -> d.currentSlot == 1);
        tap(339, 162);
        until(() -> d.currentSlot == 0);
        tap(527, 597); // OK (1000)
        d.shield = 100; // too little gold for the next stat level: told, nothing sent
        tap(532, 116);
        assertEquals(4, game.sceneManager.dialogPanel.state);
        assertEquals(2, d.resistances[0][0]);
    }

    @Test
    public void heroSortDetailTranscend() throws Exception {
        toTheLobby();
        HeroData d = GameView.saveData;
        richCaptain(20000, 900);
        drawHeroes(3);
        server.stars(d.title)[0][d.currentSlot][16] = d.slotStates[0][d.currentSlot][16] = 1; // stage 17 won
        atTopLevel(3, 1, 2); // heroes 1 and 2 (kinds 2 and 3, as their ids): kind 3
        openTab(1, 2);
        tap(107, 117); // the selected hero's detail (67): scene 6, with its kind's collection reward
        until(() -> GameScene.sceneId == 6);
        frames(3);
        tap(39, 535); // back (99)
        until(() -> GameScene.sceneId == 2);
        tap(218, 284); // the arena line-up tab (502)
        click(700, 150); // the list's first: newest first, hero 2
        tap(139, 357); // line-up slot 0 (81)
        assertEquals(2, FormationPanel.equipped[0]);
        tap(902, 613); // sort by grade and level (60): hero 1 first
        click(700, 150);
        GameScene.toastText = "";
        tap(279, 357); // slot 1 (82): its kind stands in the line-up already, told
        assertEquals("같은 종류의 히어로가 이미 장착되어 있습니다.", GameScene.toastText);
        assertEquals(-1, FormationPanel.equipped[1]);
        tap(778, 613); // by age (61), then the other way: oldest first, hero 0
        tap(778, 613);
        click(700, 150);
        tap(279, 357);
        assertEquals(0, FormationPanel.equipped[1]);
        tap(539, 339); // save (93): op 51
        until(() -> d.buffLevels[1][0] == 0 && d.items.get(2).locked);
        tap(778, 613); // newest first again: hero 2
        click(700, 150);
        tap(491, 234); // transform (69): scene 4, hero 1 the material of its kind
        until(() -> GameScene.sceneId == 4);
        click(700, 150); // the list holds only unplaced heroes of its grade at their top level: hero 1
        tap(479, 433); // op 54: hero 2 a tier up, hero 1 gone; the book marks the new tier
        FormationPanel p = game.sceneManager.battlePanel; // once its effect has shown the new form (HERO_RANGES[1])
        until(() -> p.frame == Layout.HERO_RANGES[2][1]);
        assertEquals(3, d.items.size());
        until(() -> d.items.size() == 2 && GameView.stageStates[3].values[1] == 1);
        assertEquals(1003, d.items.get(1).unitId);
        assertTrue(p.phase == 1 && p.frame < Layout.HERO_RANGES[0][1]);
    }

    @Test
    public void arenaLineUpSavedWithTwoHeroesSwappedKeepsBothLocked() throws Exception {
        toTheLobby();
        HeroData d = GameView.saveData;
        richCaptain(20000, 600);
        drawHeroes(2);
        server.stars(d.title)[0][d.currentSlot][16] = d.slotStates[0][d.currentSlot][16] = 1; // stage 17 won
        openTab(1, 2);
        tap(218, 284); // the arena line-up tab (502)
        click(700, 150); // newest first: hero 1
        tap(139, 357); // line-up slot 0 (81)
        tap(778, 613); // by age the other way (61): oldest first, hero 0
        click(700, 150);
        tap(279, 357); // slot 1 (82)
        tap(539, 339); // save (93): op 51
        until(() -> d.buffLevels[0][0] == 1 && d.buffLevels[1][0] == 0);
        tap(115, 348); // slot 0's remove mark (87)
        tap(255, 348); // slot 1's (88)
        click(700, 150); // hero 0 to slot 0
        tap(139, 357);
        tap(778, 613); // newest first: hero 1 to slot 1
        click(700, 150);
        tap(279, 357);
        tap(539, 339); // save: the two swap slots
        until(() -> d.buffLevels[0][0] == 0 && d.buffLevels[1][0] == 1);
        assertTrue(d.items.get(0).locked && d.items.get(1).locked); // both in the line-up: neither for sale nor a material
    }

    @Test
    public void tierTwoHeroTransformsIntoItsThirdForm() throws Exception {
        toTheLobby();
        HeroData d = GameView.saveData;
        richCaptain(20000, 600);
        drawHeroes(2);
        atTopLevel(2005, 0, 1); // both heroes kind 5 at tier 2: the transform shows its third form (general005_1)
        openTab(1, 2);
        click(700, 150); // a hero
        tap(491, 234); // transform (69): scene 4
        until(() -> GameScene.sceneId == 4);
        click(700, 150); // the other hero as material
        tap(479, 433); // op 54: the hero to tier 3, the material gone
        FormationPanel p = game.sceneManager.battlePanel;
        until(() -> p.frame > Layout.HERO_RANGES[2][1]); // past the transform frames the third form is drawn
        until(() -> d.items.size() == 1 && d.items.get(0).unitId == 3005);
        frames(5); // at tier 3, drawn in its third form
        assertTrue(p.phase == 1 && p.frame < Layout.HERO_RANGES[0][1]);
    }

    @Test
    public void aRunesSkillDescriptionThenAShapeTabWithNoRunes() throws Exception {
        toTheLobby();
        HeroData d = GameView.saveData;
        server.values(d.title)[2] = d.maxHp = 400;
        openTab(4, 7);
        for (int i = 1; i <= 4; i++) { // four runes (100 gems each): the server's new runes take shapes 1, 2, 3, 4
            click(880, 487);
            int n = i;
            until(() -> d.protectedStats.size() == n);
            closeDraw();
        }
        openTab(2, 8);
        com.obreto.ms.kr.ui.RuneSynthesis runes = game.sceneManager.shopPanel;
        if (runes.subTab != 4) {
            tap(854 + 60 * 4, 559); // the 2x2 shape's list (142)
        }
        click(850, 101); // its rune
        tap(354, 496); // its preview (179): its skill's description, for three seconds
        assertTrue(runes.messageTimer > 0);
        tap(854, 559); // shape 0's list (138), which holds none, while the description shows
        assertEquals(0, runes.subTab);
        assertTrue(runes.messageTimer > 0);
        frames(5);
    }
}
