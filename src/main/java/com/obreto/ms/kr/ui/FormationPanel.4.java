package com.obreto.ms.kr.ui;

import com.landetix.render.FrameSet;
import com.landetix.render.Sprite;
import com.landetix.render.SpriteLoader;
import com.landetix.render.TextRenderer;
import com.landetix.sound.Sound;
import com.obreto.ms.battle.CardSlot;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.UnitData;
import com.obreto.ms.kr.battle.StatCalculator;
import com.obreto.ms.cdn.network.Network;
import com.obreto.ms.cdn.network.ReceiveProcessor;

public class FormationPanel
{
    /**
     * This array is static, so it is shared by every FormationPanel. It is indexed 0-5 by commands
     * 81-92, with -1 for an empty slot.
     */
    public static int[] equipped;
    public static final int GROUP_COUNT = 2;
    float attackRange;
    int maxLevel;
    String heroName;
    public int materialCount;
    public int phase;
    public int cost;
    public int expCap;
    public int baseScale;
    public int baseScaleX;
    public int baseScaleY;
    /**
     * This is the single chosen material for scenes 4 and 5, or -1 when none is chosen.
     */
    public int hoverIndex;
    int blinkTimer;
    int equipBonus;
    int blinkTimerA;
    int blinkTimerB;
    private int curState;
    Sprite backImage;
    Sprite generalImage;
    int frameIndex;
    int generalId;
    int generalTier;
    int iconIndex;
    int colOffset;
    int baseRank;
    int baseLevel;
    int atkValue;
    int defValue;
    int powerValue;
    int skillValue;
    float attackSpeed;
    int baseCost;
    FrameSet background = null;
    GameScene game;
    TextRenderer renderer;
    ItemSorter[] slots;
    /**
     * Material hero indices are packed in the first materialCount entries, at most 10.
     */
    public int[] materials;
    public int[] dragIndices;
    public int[] cooldowns;
    public float[] statValues;
    UnitData hero;
    
    public void selectHero(final int idx) {
        // An active block-panel sub-scene (0 or more) overrides the global scene. Only a negative
        // subScene falls back to GameScene.sceneId.
        switch(game.blockPanel.subScene >= 0 ? game.blockPanel.subScene : GameScene.sceneId) {
            case 5: {
                // Scenes 4 and 5 use a single material kept in hoverIndex, where -1 means none. A
                // second tap on the same hero goes through removeMaterialAt(0). A tap on a
                // different hero is ignored while one is held.
                if (hoverIndex == -1) {
                    hoverIndex = idx;
                    game.themeColor.heroes.get(idx).selected = true;
                    return;
                }
                if (hoverIndex == idx) {
                    removeMaterialAt(0);
                    return;
                }
                return;
            }
            case 3: {
                // The max-level check is on the target hero in slots[0].selected, not on the
                // tapped material.
                if (game.themeColor.heroes.get(slots[0].selected).level >= GameView.tileSets[game.themeColor.heroes.get(slots[0].selected).code % 1000][game.themeColor.heroes.get(slots[0].selected).code / 1000].maxLevel) {
                    switch(GameView.language) {
                        case 0: {
                            GameScene.showNotice("히어로 레벨이 최대치 입니다.", 1);
                            return;
                        }
                        case 1: {
                            GameScene.showNotice("Hero has reached the maximum level.", 1);
                            return;
                        }
                        default: { return; }
                    }
                }
                else if (game.themeColor.heroes.get(idx).selected) {
                    for(int i = 0; i < materialCount; ++i) {
                        if (materials[i] == idx) {
                            removeMaterialAt(i);
                            break;
                        }
                    }
                }
                else if (ChapterHelper.isMaxed(slots[0].selected, dragIndices[1], game.themeColor)) {
                    switch(GameView.language) {
                        case 0: {
                            GameScene.showNotice("히어로 최대레벨 경험치를 넘어섰습니다.", 0);
                            return;
                        }
                        case 1: {
                            GameScene.showNotice("You’ve exceeded maximum hero EXP.", 0);
                            return;
                        }
                        default: { return; }
                    }
                }
                else if (materialCount >= 10) {
                    switch(GameView.language) {
                        case 0: {
                            GameScene.showNotice("10명 이상의 히어로를 재료로 사용할 수 없습니다.", 0);
                            return;
                        }
                        case 1: {
                            GameScene.showNotice("You can’t use more than 10 heroes as material.", 0);
                            return;
                        }
                        default: { return; }
                    }
                }
                else {
                    materials[materialCount] = idx;
                    game.themeColor.heroes.get(idx).selected = true;
                    // This only warns. A grade of 4 or more is still added as material.
                    if (GameView.tileSets[game.themeColor.heroes.get(idx).code % 1000][game.themeColor.heroes.get(idx).code / 1000].grade + 1 > 4) {
                        switch(GameView.language) {
                            case 0: {
                                GameScene.showNotice("5성 이상의 히어로가 재료로 들어갔습니다.", 1);
                                break;
                            }
                            case 1: {
                                GameScene.showNotice("5 star or above hero has been added as material.", 1);
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                    }
                    ++materialCount;
                    // dragIndices[1] always holds the target hero's EXP plus the summed material
                    // cost. It is rebuilt after every add or remove.
                    dragIndices[1] = game.themeColor.heroes.get(slots[0].selected).exp + ChapterHelper.totalCardCost(materials, materialCount, game.themeColor);
                    // Fusion cost is recomputed from baseCost and the new material count after
                    // each change.
                    cost = ChapterHelper.slotOffset(baseCost, materialCount);
                    return;
                }
                return;
            }
            case 2: {
                slots[0].selected = idx;
                final CardSlot cardSlot;
                cardSlot = game.themeColor.heroes.get(idx);
                // the code holds the general id in its low three digits and the tier above them
                generalId = cardSlot.code % 1000;
                generalTier = cardSlot.code / 1000;
                final UnitData unitData = GameView.tileSets[generalId][generalTier];
                // Example: general 10 gives iconIndex 1 and colOffset 10 % 7 * 5 + 4 = 19.
                iconIndex = generalId / 7;
                colOffset = generalId % 7 * 5 + 4;
                baseRank = unitData.rank;
                baseLevel = cardSlot.level;
                atkValue = (int)StatCalculator.computeLevelValue(generalTier, baseLevel, true, false, generalId, 0, false);
                defValue = (int)StatCalculator.computeStepValue(generalTier, baseLevel, true, false, generalId, 0, false);
                attackSpeed = unitData.attackSpeed;
                attackRange = unitData.attackRange;
                heroName = unitData.name;
                maxLevel = unitData.maxLevel;
                powerValue = unitData.power;
                skillValue = unitData.skill;
                equipBonus = game.statHelper.calculate(statValues, cardSlot.items, game.themeColor.bonus);
                return;
            }
            case 4: {
                if (hoverIndex == -1) {
                    hoverIndex = idx;
                    game.themeColor.heroes.get(idx).selected = true;
                    return;
                }
                if (hoverIndex == idx) {
                    removeMaterialAt(0);
                    return;
                }
                return;
            }
            default: {
            }
        }
    }
    
    public void releaseCursor() {
        SpriteLoader.releaseFrameSet(background);
        // The field is nulled after release, so it never holds a released frame set.
        background = null;
    }
    
    /**
     * Scene 3 removes index n from the packed material list, and an n at or beyond materialCount
     * is ignored. Scenes 4 and 5 ignore n and clear hoverIndex.
     */
    public void removeMaterialAt(final int n) {
        switch(GameScene.sceneId) {
            case 3: {
                if (n < materialCount) {
                    game.themeColor.heroes.get(materials[n]).selected = false;
                    // Shifting left keeps materials packed in [0, materialCount).
                    for(int i = n; i < materialCount - 1; ++i) {
                        materials[i] = materials[i + 1];
                    }
                    // The pre-decrement inside the argument drops materialCount before the EXP
                    // total is summed, so only the remaining entries count. Example: materials
                    // [4,7,9] with count 3, remove n=1, gives [4,9,9] with count 2. The stale last
                    // slot lies outside the count.
                    dragIndices[1] = game.themeColor.heroes.get(slots[0].selected).exp + ChapterHelper.totalCardCost(materials, --materialCount, game.themeColor);
                    cost = ChapterHelper.slotOffset(baseCost, materialCount);
                    return;
                }
                return;
            }
            case 4:
            case 5: {
                if (hoverIndex >= 0) {
                    game.themeColor.heroes.get(hoverIndex).selected = false;
                    hoverIndex = -1;
                    return;
                }
                return;
            }
        }
    }
    
    public void reloadHeroes() {
        // The index table is rebuilt as the identity order and then sorted. Every hero's selected
        // flag is cleared here.
        slots[0].count = game.themeColor.heroes.size();
        slots[0].sortType = game.themeColor.sortType;
        slots[0].indices = null;
        slots[0].indices = new int[slots[0].count];
        for(int i = 0; i < slots[0].count; ++i) {
            slots[0].indices[i] = i;
            game.themeColor.heroes.get(i).selected = false;
        }
        slots[0].sort(game.themeColor);
        slots[0].refresh();
        phase = -1;
        // Scene 3 keeps its selection without calling selectHero, because selectHero in scene 3
        // would add that hero as a material.
        if (GameScene.sceneId != 3) {
            // With no heroes, the selection becomes -1. With no prior selection, it becomes the
            // first hero in sorted order.
            if (slots[0].count <= 0) {
                slots[0].selected = -1;
            }
            else if (slots[0].selected < 0) {
                slots[0].selected = slots[0].indices[0];
                selectHero(slots[0].selected);
            }
            else {
                selectHero(slots[0].selected);
            }
        }
    }
    
    public void handleCommand(final int n) {
        switch(n) {
            case 71: {
                // In scene 2, a false checkFormation() counts as unsaved placement (see case 93).
                // The command is parked in blockPanel with pendingIndex -1, and popup 28 is shown
                // instead.
                if (GameScene.sceneId == 2 && !game.battlePanel.checkFormation()) {
                    GameScene.activity.popup.show(28);
                    game.blockPanel.pendingCommand = n;
                    game.blockPanel.pendingIndex = -1;
                    return;
                }
                GameScene.sceneId = 6;
                applyScroll(0);
                return;
            }
            case 75:
            case 76:
            case 77: {
                // Commands 75-77 address team slots 0-2. An occupied slot selects and scrolls to
                // its hero. An empty one receives the selected hero only if that hero is not busy.
                final int n2 = n - 75;
                if (game.themeColor.team[n2] >= 0) {
                    selectHero(game.themeColor.team[n2]);
                    setScrollTarget(0, game.themeColor.team[n2]);
                    // The sound name uses the general id zero-padded to two digits. Example: code
                    // 1007 gives "h_drop_07".
                    Sound.PlayFlashEffect(String.format("h_drop_%02d", game.themeColor.heroes.get(game.themeColor.team[n2]).code % 1000));
                    return;
                }
                else {
                    if (slots[0].selected >= 0 && !game.themeColor.heroes.get(slots[0].selected).busy) {
                        // A result of 1 shows the duplicate-kind notice and 0 sends the
                        // assignment. Any other result does nothing.
                        final int compareUnitKind = compareUnitKind(game.themeColor.team, slots[0].selected);
                        if (compareUnitKind == 1) {
                            switch(GameView.language) {
                                case 0: {
                                    GameScene.showNotice("같은 종류의 히어로가 이미 장착되어 있습니다.", 1);
                                    return;
                                }
                                case 1: {
                                    GameScene.showNotice("Same type of hero has been equipped already.", 1);
                                    return;
                                }
                                default: {
                                    return;
                                }
                            }
                        }
                        else if (compareUnitKind == 0) {
                            Network.setTeamSlot(n2, slots[0].selected);
                            Sound.PlayFlashEffect(String.format("h_drop_%02d", game.themeColor.heroes.get(slots[0].selected).code % 1000));
                            return;
                        }
                        else {
                            return;
                        }
                    }
                    else {
                        return;
                    }
                }
            }
            case 78:
            case 79:
            case 80: {
                final int n3 = n - 78;
                Sound.PlayEffSnd(18);
                Network.setTeamSlot(n3, -1);
                return;
            }
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86: {
                // Commands 81-86 address equipped[0..5]. These are written locally, with no
                // network call. Tapping the slot of the hero already selected does nothing.
                final int n4 = n - 81;
                if (equipped[n4] >= 0) {
                    if (slots[0].selected != equipped[n4]) {
                        selectHero(equipped[n4]);
                        setScrollTarget(0, equipped[n4]);
                        Sound.PlayFlashEffect(String.format("h_drop_%02d", game.themeColor.heroes.get(equipped[n4]).code % 1000));
                        return;
                    }
                    return;
                }
                else {
                    if (slots[0].selected >= 0) {
                        final int compareUnitKind2 = compareUnitKind(equipped, slots[0].selected);
                        if (compareUnitKind2 == 1) {
                            switch(GameView.language) {
                                case 0: {
                                    GameScene.showNotice("같은 종류의 히어로가 이미 장착되어 있습니다.", 1);
                                    return;
                                }
                                case 1: {
                                    GameScene.showNotice("Same type of hero has been equipped already.", 1);
                                    return;
                                }
                                default: {
                                    return;
                                }
                            }
                        }
                        else if (compareUnitKind2 == 0) {
                            equipped[n4] = slots[0].selected;
                            Sound.PlayFlashEffect(String.format("h_drop_%02d", game.themeColor.heroes.get(equipped[n4]).code % 1000));
                            return;
                        }
                        else {
                            return;
                        }
                    }
                    else {
                        return;
                    }
                }
            }
            case 87:
            case 88:
            case 89:
            case 90:
            case 91:
            case 92: {
                final int n5 = n - 87;
                Sound.PlayEffSnd(18);
                equipped[n5] = -1;
                return;
            }
            case 63: {
                Network.requestHeroInfo(slots[0].selected);
                return;
            }
            case 64:
            case 65: {
                // Only one of the two 180-tick cooldowns runs at a time. Starting one zeroes the
                // other, and a second tap on a running one stops it.
                final int n6 = n - 64;
                if (cooldowns[n6] > 0) {
                    cooldowns[n6] = 0;
                    return;
                }
                cooldowns[n6] = 180;
                cooldowns[(n6 + 1) % 2] = 0;
                return;
            }
            case 99: {
                GameScene.sceneId = 2;
                reset();
                // sceneId is read again after reset(), so textures are released unless reset()
                // left the scene at 6.
                if (GameScene.sceneId != 6) {
                    releaseTextures();
                    return;
                }
                return;
            }
            case 60:
            case 61: {
                toggleSortOrder(n - 60);
                return;
            }
            case 66: {
                if (GameScene.sceneId == 2 && !game.battlePanel.checkFormation()) {
                    GameScene.activity.popup.show(28);
                    game.blockPanel.pendingCommand = n;
                    game.blockPanel.pendingIndex = -1;
                    return;
                }
                GameScene.activity.popup.show(9);
                return;
            }
            case 67: {
                if (GameScene.sceneId == 2 && !game.battlePanel.checkFormation()) {
                    GameScene.activity.popup.show(28);
                    game.blockPanel.pendingCommand = n;
                    game.blockPanel.pendingIndex = -1;
                    return;
                }
                GameScene.sceneId = 6;
                applyScroll(generalId * 4 + generalTier);
                return;
            }
            case 68: {
                if (GameScene.sceneId == 2 && !game.battlePanel.checkFormation()) {
                    GameScene.activity.popup.show(28);
                    game.blockPanel.pendingCommand = n;
                    game.blockPanel.pendingIndex = -1;
                    return;
                }
                game.blockPanel.subScene = 3;
                game.blockPanel.active = false;
                return;
            }
            case 125: {
                // Gold is checked before the material. Without a material in hoverIndex, nothing
                // is sent.
                if (cost > game.themeColor.gold) {
                    game.dialogPanel.open(4);
                    return;
                }
                if (hoverIndex >= 0) {
                    Network.requestPromotion(slots[0].selected, hoverIndex, 0);
                    return;
                }
                return;
            }
            case 69: {
                // This case checks this panel's checkFormation(), not game.battlePanel's.
                if (GameScene.sceneId == 2 && !checkFormation()) {
                    GameScene.activity.popup.show(28);
                    game.blockPanel.pendingCommand = n;
                    game.blockPanel.pendingIndex = -1;
                    return;
                }
                game.blockPanel.subScene = 4;
                game.blockPanel.active = false;
                return;
            }
            case 120:
            case 124: {
                removeMaterialAt(0);
                return;
            }
            case 352: {
                GameScene.activity.popup.show(23);
                return;
            }
            case 353: {
                if (expCap > game.themeColor.gems) {
                    GameScene.activity.popup.show(23);
                    return;
                }
                // hoverIndex is cleared before the request, so mode 1 always sends -1 as the
                // material.
                hoverIndex = -1;
                Network.requestPromotion(slots[0].selected, hoverIndex, 1);
                return;
            }
            case 121: {
                if (cost > game.themeColor.gold) {
                    game.dialogPanel.open(4);
                    return;
                }
                if (hoverIndex >= 0) {
                    Network.requestEvolution(slots[0].selected, hoverIndex);
                    return;
                }
                return;
            }
            case 238: {
                if (blinkTimerA > 0) {
                    blinkTimerA = 0;
                    return;
                }
                blinkTimerA = 180;
                return;
            }
            case 239: {
                if (blinkTimerB > 0) {
                    blinkTimerB = 0;
                    return;
                }
                blinkTimerB = 180;
                return;
            }
            case 70: {
                if (GameScene.sceneId == 2 && !game.battlePanel.checkFormation()) {
                    GameScene.activity.popup.show(28);
                    game.blockPanel.pendingCommand = n;
                    game.blockPanel.pendingIndex = -1;
                    return;
                }
                game.blockPanel.subScene = 5;
                game.blockPanel.active = false;
                return;
            }
            case 110:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
            case 118:
            case 119: {
                removeMaterialAt(n - 110);
                return;
            }
            case 96: {
                GameScene.activity.popup.show(10);
                return;
            }
            case 501: {
                if (GameScene.sceneId == 2 && !game.battlePanel.checkFormation()) {
                    GameScene.activity.popup.show(28);
                    game.blockPanel.pendingCommand = n;
                    game.blockPanel.pendingIndex = -1;
                    return;
                }
                // Commands 501-503 select battle panels 0-2.
                game.battlePanel.activePanel = n - 501;
                return;
            }
            case 502: {
                // Panel 1 opens only when game.hasSlotItem(16) is true. Panel 2 needs
                // hasSlotItem(19).
                if (game.hasSlotItem(16)) {
                    game.battlePanel.activePanel = n - 501;
                    return;
                }
                switch(GameView.language) {
                    case 0: {
                        GameScene.showNotice("17스테이지 클리어 이후 이용하실 수 있습니다.", 1);
                        return;
                    }
                    case 1: {
                        GameScene.showNotice("Available after completing stage 17.", 1);
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            case 503: {
                if (GameScene.sceneId == 2 && !game.battlePanel.checkFormation()) {
                    GameScene.activity.popup.show(28);
                    game.blockPanel.pendingCommand = n;
                    game.blockPanel.pendingIndex = -1;
                    return;
                }
                if (game.hasSlotItem(19)) {
                    game.battlePanel.activePanel = n - 501;
                    return;
                }
                switch(GameView.language) {
                    case 0: {
                        GameScene.showNotice("20스테이지 클리어 이후 이용하실 수 있습니다.", 1);
                        return;
                    }
                    case 1: {
                        GameScene.showNotice("Available after completing stage 20.", 1);
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            case 504:
            case 505:
            case 506:
            case 507:
            case 508:
            case 509:
            case 510:
            case 511: {
                final int n7 = n - 504;
                // Slot n7 maps to squads[n7 % 4][n7 / 4], while Network.setSquadSlot takes the
                // flat n7. Example: command 509 gives n7 5, which is squads[1][1].
                if (game.themeColor.squads[n7 % 4][n7 / 4] >= 0) {
                    selectHero(game.themeColor.squads[n7 % 4][n7 / 4]);
                    setScrollTarget(0, game.themeColor.squads[n7 % 4][n7 / 4]);
                    Sound.PlayFlashEffect(String.format("h_drop_%02d", game.themeColor.heroes.get(game.themeColor.squads[n7 % 4][n7 / 4]).code % 1000));
                    return;
                }
                else {
                    if (slots[0].selected >= 0) {
                        final int compareItemGroup = compareItemGroup(game.themeColor.squads, slots[0].selected);
                        if (compareItemGroup == 1) {
                            switch(GameView.language) {
                                case 0: {
                                    GameScene.showNotice("같은 종류의 히어로가 이미 장착되어 있습니다.", 1);
                                    return;
                                }
                                case 1: {
                                    GameScene.showNotice("Same type of hero has been equipped already.", 1);
                                    return;
                                }
                                default: {
                                    return;
                                }
                            }
                        }
                        else if (compareItemGroup == 0) {
                            Network.setSquadSlot(n7, slots[0].selected);
                            Sound.PlayFlashEffect(String.format("h_drop_%02d", game.themeColor.heroes.get(slots[0].selected).code % 1000));
                            return;
                        }
                        else {
                            return;
                        }
                    }
                    else {
                        return;
                    }
                }
            }
            case 512:
            case 513:
            case 514:
            case 515:
            case 516:
            case 517:
            case 518:
            case 519: {
                final int n8 = n - 512;
                Sound.PlayEffSnd(18);
                Network.setSquadSlot(n8, -1);
                return;
            }
            case 98: {
                // Fusion is sent only with at least one material and enough gold.
                if (materialCount > 0) {
                    if (cost > game.themeColor.gold) {
                        game.dialogPanel.open(4);
                        return;
                    }
                    Network.requestMaterialFusion(slots[0].selected, ChapterHelper.joinCardIds(materials, materialCount, game.themeColor));
                }
                return;
            }
            case 97: {
                addMaterials();
                return;
            }
            case 93: {
                // checkFormation() returning true means the formation is already saved. Only a
                // false result sends a save.
                if (!checkFormation()) {
                    Network.saveFormation();
                    return;
                }
                switch(GameView.language) {
                    case 0: {
                        GameScene.showNotice("이미 히어로 배치가 저장되었습니다.", 0);
                        return;
                    }
                    case 1: {
                        GameScene.showNotice("You already saved the formation.", 0);
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            case 94: {
                if (blinkTimer > 0) {
                    blinkTimer = 0;
                    return;
                }
                blinkTimer = 180;
                return;
            }
            default: {
                // cell selection commands
                if (n >= 100000 && n < 110000) {
                    curState = n - 100000;
                    selectCell();
                    return;
                }
                // collection reward commands
                if (n >= 110000 && n < 120000) {
                    final int n9 = n - 110000;
                    if (GameView.collectionInfos[n9].rewardState == 0) {
                        Network.requestCollectionReward(n9);
                        return;
                    }
                    switch(GameView.language) {
                        case 0: {
                            GameScene.showNotice("이미 해당 히어로 수집 보상을 받았습니다.", 0);
                            return;
                        }
                        case 1: {
                            GameScene.showNotice("You already received the collection reward for this hero.", 0);
                            return;
                        }
                        default: {
                            return;
                        }
                    }
                }
                else {
                    return;
                }
            }
        }
    }
    
    public void selectCell() {
        // curState packs general id times 4 plus tier. Example: 42 gives tileSets[10][2]. Case 67
        // builds the same packing with generalId * 4 + generalTier.
        final int n = curState % 4;
        final int n2 = curState / 4;
        hero = GameView.tileSets[n2][n];
        // The previous general sprite sheet is released before the next one is loaded.
        releaseOverlay();
        loadGeneralImage(n2, n);
    }
    
    public void releaseOverlay() {
        SpriteLoader.releaseSheet(generalImage);
    }
    
    public void showFusionPanel() {
        GameScene.transitionFrame = 0;
        // The chained assignment gives baseScale and baseScaleX the same starting value.
        baseScale = baseScaleX = GameConfig.PUPPY_RANGES[2][0];
        baseScaleY = GameConfig.PUPPY_RANGES[2][1];
        phase = 1;
        GameScene.transitioning = true;
        Sound.PlayEffSnd(13);
    }
    
    public void showMaterialPanel() {
        GameScene.transitionFrame = 0;
        // A code of code + 1000 is the same general one tier up. Example: code 2005 (general 5,
        // tier 2) requests 3005 (general 5, tier 3).
        ReceiveProcessor.checkAndRequest(game.themeColor.heroes.get(slots[0].selected).code + 1000);
        phase = 0;
        baseScale = baseScaleX = GameConfig.MATERIAL_RANGES[1][0];
        baseScaleY = GameConfig.MATERIAL_RANGES[1][1];
        GameScene.transitioning = true;
        Sound.PlayEffSnd(14);
    }
    
    public void showSummaryPanel() {
        GameScene.transitionFrame = 0;
        phase = 0;
        baseScale = baseScaleX = GameConfig.HERO_RANGES[1][0];
        baseScaleY = GameConfig.HERO_RANGES[1][1];
        GameScene.transitioning = true;
        Sound.PlayEffSnd(15);
    }
    
}
