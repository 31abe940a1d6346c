/*
 * Coordinates one battle from setup to result. reset either generates a fresh 300-entry random
 * table and builds the local deck from save data (mode 0), or restores the received table and both
 * decks from strings (mode 1). It then compacts slots and clears per-battle state. onFrame draws
 * the scene and drives the phases: front-line spawning, then fighting with waves, reserve
 * releases, end checks and result reporting. Every random draw goes through nextRandom, which
 * walks the shared table in order, so the same table read in the same order yields the same
 * values. start must run before frames to load resources, and stop releases them.
 */
package com.obreto.ms.battle;

import com.obreto.ms.kr.TextRenderer;
import com.landetix.sound.Sound;
import com.obreto.ms.kr.battle.MissionText;
import com.obreto.ms.kr.battle.PlayerPhysics;
import com.obreto.ms.kr.battle.PlayerState;
import com.obreto.ms.kr.battle2.PlayerProfile;
import com.obreto.ms.kr.battle2.PvpScreen;
import com.obreto.ms.cdn.network.Network;
import com.obreto.ms.cdn.network.NetworkController;

/**
 * Battle flow coordinator
 */
public class BattleManager 
{
    /**
     * Counts fight-phase frames. It is compared against ROUND_LENGTH and taken modulo 20 to pace
     * reserve spawns, and reset zeroes it.
     */
    public int tickCount;
    public static final int CODE_A = 0;
    public static final int CODE_B = 1;
    public static final int CODE_C = 2;
    public static final int CODE_D = 3;
	
    public GameView      engine;
    public com.landetix.render.TextRenderer       canvas;
    public TextRenderer   palette;
    public HeroData   config;
    public static int         screenWidth;
    public static int         screenHeight;
    public com.obreto.ms.kr.battle2.BattleManager     field;
    public PvpScreen       deckView;
    public static PlayerProfile[] decks;
    public static PlayerProfile   previewDeck;

    /**
     * Two JSON strings that reset loads into decks[0] and decks[1] in mode 1.
     */
    public static String[]  seedParts = new String[2];
    
    public static boolean seedSent;// true면 상대방의 시드값을 받아 사용하는 것(친선 대결)
    public static String  seedText;// 시드값 아스키문자열
    public int[] randomTable;// 랜덤수 결과를 저장하는 변수
    public int   randomIndex;// randomTable최대값 300까지 사용하기 위한 인덱스
    /**
     * Scratch list for buildDecks of protectedStats indices already placed in the current slot, at
     * most nine per slot. It lets each stat appear once per slot.
     */
    private int[] usedIndices;

    /**
     * When true, onFrame skips all phase logic but still draws, handles popups and applies
     * roundOver.
     */
    public static boolean forcedStop;
    /**
     * Set when a friendly battle ends; later in the same onFrame it finishes the battle and leaves
     * the stage.
     */
    public static boolean pendingSend;
    /**
     * When true, the next onFrame switches phase to 3 and clears this flag.
     */
    public static boolean roundOver;
    /** Set to 0 by the op-113 reply (GameProcessHandler). */
    public static int requestState;
    /**
     * Besides the three named values, onFrame uses phase 3 to show the win or lose panel.
     */
    public static int phase;
    public static final int PHASE_START  = 0;
    public static final int PHASE_FIGHT  = 1;
    public static final int PHASE_RESULT = 2;
    /**
     * Per side, the next reserve slot to spawn. It runs from 3 up to 5 once that side's flagP is
     * set.
     */
    private int[] slotIndexA; // 증원 슬롯 인덱스 (3부터 시작)


    // 1: 친선대결
    public static int mode = 0;
    
    /**
     * Once true, onFrame only draws the loading screen.
     */
    public boolean finished;

    // 전투 라운드 길이(틱)
    public static final int ROUND_LENGTH = 660;

    /**
     * Zeroed when the result request is sent in arena mode.
     */
    public int   resultTimer;
    public int   winner;// 0:내가이김  1:내가졌음
    
    public int         unitCount;
    public int   energy;
    public static float       shakeAmount;
    public int turnCount;
    public static int sideB;
    public static int sideA;
    public static int fieldCount;
    public static int fieldBudget;
    public int  defensePercent;
    public long    startTime;
    private int          idleTimer;
    public float shakeX;
    public float shakeY;

    /**
     * First sound slot for general effects in loadSprites, because slots 0-15 hold the p00-p15
     * effects.
     */
    public static final int SLOT_BASE = 16;
    /**
     * Per-side countdowns. While positive, spawnWaves decrements them and spawns a soldier
     * whenever the value is a multiple of 15.
     */
    public int[] waveCounters;
    /**
     * Index 0 marks that the front line was spawned, and index 1 marks that the round timeout
     * already released both reserves.
     */
    public boolean[] waveFlags;

    /**
     * Compacts the six slots into front slots 0-2 and reserves 3-5, marking slotUsed for slots
     * with nothing to deploy. Empty front slots raise activeCount, so reserve units only move
     * forward when all three front slots are empty. For example, with the front empty and units in
     * 3 and 5, those units move to 0 and 2, and slots 1, 3, 4 and 5 end up marked used.
     */
    private void updateSlots(PlayerProfile player) {
        int activeCount = 0;
        for (int i = 0; i < 6; i++) {
            player.slotUsed[i] = false;
            if (activeCount >= 3) {
                if (player.slots[i].unitId >= 0) {
                    CardSlot.copyFrom(player.slots[i - 3], player.slots[i]);
                    player.slots[i].clear();
                    player.slotUsed[i] = true;
                    player.slotUsed[i - 3] = false;
                } else {
                    player.slotUsed[i] = true;
                }
            } else if (player.slots[i].unitId < 0) {
                player.slotUsed[i] = true;
                if (i < 3) {
                    activeCount++;
                }
            }
        }
    }

    /**
     * Queues 16 fixed effects into sound slots 0-15, then three effects (drop, skill, death) for
     * each loaded general in consecutive slots from 16. For example, with generals 2 and 5 loaded,
     * general 2 takes 16-18 and general 5 takes 19-21, and generalLevels[2]=16 and
     * generalLevels[5]=19. Unloaded generals keep 0 from the fill on the next lines.
     */
    private void loadSprites() {
        int slotIndex = SLOT_BASE;
        
        for (int monsterId = 0; monsterId < 16; monsterId++) {
            String effectName = String.format("p%02d", monsterId);
            GameView.queueEffectSound(effectName, monsterId);
        }
        
        MiscUtils.fillInts(field.generalLevels, 0);
        int stages = GameView.stageCount;
        
        for (int generalId = 0; generalId < stages; generalId++) {
            if (field.generalLoaded[generalId]) {
                // Drop effect
                String dropName = String.format("h_drop_%02d", generalId);
                GameView.queueEffectSound(dropName, slotIndex);
                field.generalLevels[generalId] = slotIndex;
                slotIndex++;
                
                // Skill effect
                String skillName = String.format("h_skill_%02d", generalId);
                GameView.queueEffectSound(skillName, slotIndex);
                slotIndex++;
                
                // Death effect
                String dieName = String.format("h_die_%02d", generalId);
                GameView.queueEffectSound(dieName, slotIndex);
                slotIndex++;
            }
        }

		GameScene.activity.setBackgroundMusic(4, true);
    }
    
    /**
     * Side 0 spawns uninverted units and side 1 inverted ones, each with a random type 0-2 at that
     * side's soldier level. A counter of 31 spawns at 30 and 15, then stops at 0 without a third
     * spawn.
     */
    private void spawnWaves() {
        for (int side = 0; side < 2; side++) {
            if (waveCounters[side] > 0) {
                if (waveCounters[side] % 15 == 0) {
                    int waveType = nextRandom(3);
                    if (side == 0) {
                        field.spawnUnit(waveType, false, false, 
                                      decks[side].soldierLevels[waveType], 100);
                    } else {
                        field.spawnUnit(waveType, true, false, 
                                      decks[side].soldierLevels[waveType], 100);
                    }
                    field.placeNewUnit();
                }
                waveCounters[side]--;
            }
        }
    }
    
    /**
     * Units with inverted false belong to side 0, the rest to side 1. A side with no units on the
     * field is defeated only if all six of its slots are marked used. Otherwise each unused slot
     * sets that side's flagP, so onFrame releases its reserves. Side 0 is checked first, so if
     * both sides are empty the result is 1 (winner=1); a side 1 loss gives 2 with winner=0, and 0
     * means the battle goes on.
     */
    private int checkBattleEnd() {
        int aliveCount = 0;
        
        // Check player side
        for (int i = 0; i < field.unitCount; i++) {
            if (!field.units[i].inverted) aliveCount++;
        }
        
        if (aliveCount == 0) {
            // Check if player has reserves
            for (int i = 0; i < 6; i++) {
                if (!decks[0].slotUsed[i]) {
                    decks[0].flagP = true;
                    aliveCount++;
                }
            }
            
            if (aliveCount == 0) {
                winner = 1;
                return 1; // Player defeat
            }
        }
        
        // Check enemy side
        aliveCount = 0;
        for (int i = 0; i < field.unitCount; i++) {
            if (field.units[i].inverted) aliveCount++;
        }
        
        if (aliveCount == 0) {
            // Check if enemy has reserves
            for (int i = 0; i < 6; i++) {
                if (!decks[1].slotUsed[i]) {
                    decks[1].flagP = true;
                    aliveCount++;
                }
            }
            
            if (aliveCount == 0) {
                winner = 0;
                return 2; // Enemy defeat
            }
        }
        
        return 0; // Battle continues
    }
    
    /**
     * Type 0 first adds power percent. Every type then gets value*0.9 plus nextRandom(value/5).
     * For example, 100 with power 20 becomes 120, and a table entry of 50 gives 120-12+12=120.
     */
    public float applyBonus(float value, int type, float power) {
        switch(type) {
            case 0:
                value += value * power / 100;
                break;
        }
        // Apply random variance ±10%
        return value - value/10 + nextRandom((int)value/5);
    }

    /**
     * The loop runs once, comparing rows 0 and 1 and returning row 1 only when it is strictly
     * larger. For example, 4 and 7 give 7. slotStats needs at least two rows.
     */
    public int getPeakLevel(int slot) {
        int maxLevel = config.slotStats[0][slot];
        for (int i = 0; i < 1; i++) {
            if (config.slotStats[i][slot] < config.slotStats[i+1][slot]) {
                maxLevel = config.slotStats[i+1][slot];
            }
        }
        return maxLevel;
    }

    /**
     * Fixes the logical screen at 1200x720 and creates both decks, previewDeck and the random
     * table. It also puts static mode back to arena (0), so a friendly battle must set mode after
     * construction.
     */
    public BattleManager(GameView engine) {
        this.engine  = engine;
        this.canvas  = GameView.renderer2D;
        this.palette = engine.textRenderer;
        this.config = GameView.saveData;
        screenWidth  = 1200;
        screenHeight = 720;
        decks = new PlayerProfile[2];
        decks[CODE_A] = new PlayerProfile();
        decks[CODE_B] = new PlayerProfile();
        randomTable = new int[300];
        field = new com.obreto.ms.kr.battle2.BattleManager(this);
        deckView = new PvpScreen(this);
        waveCounters = new int[2];
        waveFlags = new boolean[2];
        slotIndexA = new int[2];
        usedIndices = new int[9];
        previewDeck = new PlayerProfile();
        sideA = 0;
        sideB = 0;
        PlayerProfile.reset(decks[0]);
        PlayerProfile.reset(decks[1]);
        PlayerProfile.reset(previewDeck);
        mode = 0;
    }

    public void reset() {
        seedSent = false;

        // Mode 1 depends on seedText and seedParts being filled before reset runs.
        if (mode != 1) {
        	// 친선대결이 아니면, 정상적인 아레나 모드다.
            // 무작위 수 300개 생성
            for (int i = 0; i < randomTable.length; i++) {
                randomTable[i] = MiscUtils.randomBelow(100);
            }
            // 랜덤수 저장
            seedText = MiscUtils.joinInts(randomTable, ",");
            // 배틀에 사용할 기본 덱 생성
            buildDecks();
        } else {
        	// 친선대결이면, 상대방의 것을 받음
            PlayerProfile.copyFrom(previewDeck,decks[1]);
            seedSent = true;

            PlayerProfile.reset(decks[0]);
            PlayerProfile.reset(decks[1]);

            // 전달받은 시드값과 덱 복원
            MiscUtils.parseInts(randomTable, seedText, ",");
            PlayerProfile.loadFromJson(decks[0], seedParts[0]);
            PlayerProfile.loadFromJson(decks[1], seedParts[1]);

            PlayerProfile.updateChecksum(decks[0]);
            PlayerProfile.updateChecksum(decks[1]);
        }

        // 배치되었던 캐릭들의 슬롯 설정
        updateSlots(decks[CODE_A]);
        updateSlots(decks[CODE_B]);
        // Both paths restart reading at index 0, so the draws line up with seedText.
        randomIndex = 0;
        field.setupBattle();
        MissionText.clearLog();
        deckView.reset();
        tickCount = 0;
        // Reserves start at slot 3 because slots 0-2 spawn in the start phase.
        slotIndexA[0] = 3; 
        slotIndexA[1] = 3;
        decks[0].flagP = false; 
        decks[1].flagP = false;
        phase = PHASE_START;
        engine.mapScene.shots.reset();
        waveFlags[0] = false; 
        waveFlags[1] = false;

        finished = false; 
        forcedStop = false; 
        pendingSend = false; 
        engine.mapScene.shots.reset();
        roundOver = false; 
        // Stays -1 until checkBattleEnd decides a side.
        winner = -1;

		waveCounters[0] = waveCounters[1] = 0;
        idleTimer = 0;

		// 최종 덱 검사
        validateDecks();
    }
    
    /**
     * Immune states and kinds, or airTimer above -90, ignore the push. Evasion scales force down
     * before the 0-0.99 variance is added. A weaker hit than the current pushForce is cut to a
     * fifth and then ignored. Otherwise the hit is halved if pushForce is already above 5, added,
     * and capped at 30. For example, force 20 with 25% evade and variance 0.5 gives 15.5; against
     * pushForce 10 it halves to 7.75 for a total of 17.75, and since 7.75≥5 speed drops to
     * maxSpeed/5.
     */
    public void chargeUnit(PlayerState unit, float force) {
        if (unit.state == 7 || 
            PlayerPhysics.isKindEight(unit) || 
            PlayerPhysics.isKindThree(unit) ||
            unit.airTimer > -90 ||
            unit.state == 6 ||
            unit.state == 3)
            return;
            
        float variance = nextRandom(100) * 0.01f;
        float finalForce = force - (unit.evadePercent * force / 100);
        
        if (finalForce <= 0) return;
        
        finalForce += variance;
        
        if (unit.pushForce > finalForce) {
            finalForce /= 5;
        }
        
        if (unit.pushForce < finalForce) {
            if (unit.pushForce > 5) {
                finalForce /= 2;
            }
            unit.pushForce += finalForce;
        }
        
        if (unit.pushForce > 30) {
            unit.pushForce = 30;
        }
        
        if (finalForce >= 5) {
            unit.speed = unit.maxSpeed / 5;
        }
    }

    /**
     * Sends input to the popup while one is open, otherwise to the deck view's buttons.
     */
    public void sendEvent(Actor event) {
        if (engine.popupScene.mode != -1) {
            engine.popupScene.draw(event);
        } else {
            deckView.drawButtons(event);
        }
    }

    /**
     * Table entries come from randomBelow(100) in arena mode, so for a positive max the result
     * scales into 0..max-1. For example, entry 57 with max 3 gives 171/100=1. After 300 draws the
     * index wraps to 0.
     */
    public int nextRandom(int max) {
        int v = randomTable[randomIndex] * max / 100;
        randomIndex = (randomIndex + 1) % randomTable.length;
        return v;
    }

    /**
     * Must run before onFrame so field, deck view and sounds are loaded.
     */
    public void start() {
        field.loadResources();
        deckView.loadResources();
        loadSprites();
    }

    public void stop() {
		field.unloadResources();
        deckView.releaseResources();
    }

	/**
	 * 배틀을 개시할 때 사용할 덱을 구성한다.
	 */
    public void buildDecks() {
        PlayerProfile.reset(decks[0]);
        decks[0].rank       = config.rank;
        decks[0].rankPoint  = config.stunTime;
        decks[0].name       = config.name;
        decks[0].guildName  = config.spriteName;
        decks[0].winningCount     = config.burnTime;
        decks[0].profileNum = config.rage;
        decks[0].followMe   = config.skillCooldown;

        decks[0].soldierLevels[0] = getPeakLevel(0);
        decks[0].soldierLevels[1] = getPeakLevel(1);
        decks[0].soldierLevels[2] = getPeakLevel(2);

        decks[0].isMine = true;

        // 아이템과 초혼구 설정
        for (int x = 0; x < 6; x++) {
            // Slot x reads buffLevels[x%3][x/3], so x=4 reads [1][1].
            if (config.buffLevels[x % 3][x / 3] >= 0) {
                CardSlot.copyFrom(
                    decks[0].slots[x],
                    config.items.get(config.buffLevels[x % 3][x / 3])
                );
            }
			
            // 중복되는 배틀카드가 없도록 방지한다.
            int idx = 0;
            
            // Each of the nine grid cells names a protectedStats index. On first use in this slot,
            // that stat is appended to runes and the cell stores its rune index, while a repeat
            // sets the cell to -1. Indices outside the list leave the cell untouched.
            for (int j = 0; j < 9; j++) {
                if (config.passiveAbilities[x][j/3][j%3] >= 0) {
                    for (int y = 0; y < config.protectedStats.size(); y++) {
                        if (config.passiveAbilities[x][j/3][j%3] == y) {
                            boolean n = false;

                            //중복되는 별 사용불가
                            for (int z = 0; z < idx; z++) {
                                if (usedIndices[z] == y) {
                                    decks[0].slots[x].grid[j/3][j%3] = -1;
                                    n = true;
                                }
                            }

                            if (!n) {
                                usedIndices[idx++] = y;
                                decks[0].slots[x].grid[j/3][j%3] = decks[0].runes.size();
                                decks[0].runes.add(config.protectedStats.get(y));
                                // Ends the search loop once the match is placed.
                                y = config.protectedStats.size();
                            }
                        }
                    }
                }
            }
        }
        PlayerProfile.updateChecksum(decks[0]);
        PlayerProfile.updateChecksum(decks[1]);
    }

    /**
     * Every equipped item and every protected stat must pass verify. The first failure switches to
     * scene 10000 and returns false.
     */
    public boolean checkDeckValid() {
        for (int x = 0; x < 3; x++) {
            for (int y = 0; y < 2; y++) {
                if (config.buffLevels[x][y] < 0) continue;

                if (!CardSlot.verify(
                    config.items.get(config.buffLevels[x][y]))
                ) {
                    GameView.setPendingScene(10000);
                    return false;
                }
            }
        }
        
        for (int y = 0; y < config.protectedStats.size(); y++) {
			// 모든 배틀카드가 true가 나와야 통과
            boolean shard = ProtectedStat.verify(
				config.protectedStats.get(y)
			);
			// false가 하나라도 나오면 에러메세지 발생
            if (!shard) { 
				GameView.setPendingScene(10000); 
				return false; 
			}
        }
        return true;
    }

    /**
     * Checks decks[0] first. In onFrame a false result withholds the result request, so the end
     * check repeats on the next frame.
     */
    public boolean validateDecks() {
        if (!PlayerProfile.verifyChecksum(decks[0])) {
			GameView.setPendingScene(10000); return false;
		}
        if (!PlayerProfile.verifyChecksum(decks[1])) { 
			GameView.setPendingScene(10000); return false; 
		}
        return true;
    }

	/**
	 * Called once per frame by the game thread.
	 */
    public void onFrame() {
        // if finished, show the loading screen instead of doing anything else in the game engine
		if (finished) {
			engine.drawLoadingScreen();
		} else {
            canvas.setVertexColor(0, 0, 0, 1);

            // clear the whole screen
            canvas.drawRect(-1, -1, 1202, 722);
            // The shake offset wraps only the battlefield drawing, so result panels and popups are
            // drawn unshifted.
            if (shakeAmount > 0) {
                canvas.setOffset(shakeX, shakeY);
			}
            deckView.drawAll();
            field.render();
            engine.mapScene.shots.drawAll();
            deckView.drawEffects();
            deckView.drawCount();

			// 화면 흔들림 오프셋 해제
            if (shakeAmount > 0) {
                canvas.setOffset(0, 0);
			}

            if (phase == 3) {
				if (winner == 0) {
					deckView.drawWinPanel();
				} else {
					deckView.drawLosePanel();
				}
				deckView.updateResultPanel();
            } else if (!forcedStop) {
                switch (phase) {
                    case PHASE_START: // formation
                        // The front slots spawn once per battle, each occupied slot i of both
                        // sides at position i.
                        if (!waveFlags[0]) {
                        	waveFlags[0] = true;
                            for (int i = 0; i < 3; i++) {
                                if (decks[0].slots[i].unitId >= 0) {
                                    field.spawnUnit(decks[0].slots[i].unitId, 
                                                  false, true, 
                                                  decks[0].slots[i].unitLevel, i);
                                    field.setLastUnitState(1);
                                }
                                if (decks[1].slots[i].unitId >= 0) {
                                    field.spawnUnit(decks[1].slots[i].unitId, 
                                                  true, true, 
                                                  decks[1].slots[i].unitLevel, i);
                                    field.setLastUnitState(1);
                                }
                            }
                        }
                        deckView.tick();                    
                        field.updateFormation();
                        break;
                    case PHASE_FIGHT: // battle!!
                        deckView.update();
                        field.updateBattle();
                        engine.mapScene.shots.updateAll();
                        spawnWaves();

                        if (tickCount < ROUND_LENGTH) {
                            tickCount++;
                        } else {
                            // After 660 fight ticks both reserves are released once. tickCount
                            // then becomes 661, so with 661%20≠0 the first reserve spawn lands at
                            // 680, then 700 and 720 for slots 3-5.
                            if (!waveFlags[1]) {
                                decks[0].flagP = true;
                                decks[1].flagP = true;
                                waveFlags[1] = true;
                            }
                            tickCount++;
                        }

                        if (decks[0].flagP && tickCount % 20 == 0 && slotIndexA[0] < 6) {
                            // Empty reserve slots are skipped but still use up a 20-tick turn.
                            if (decks[0].slots[slotIndexA[0]].unitId >= 0) {
                                field.spawnUnit(decks[0].slots[slotIndexA[0]].unitId, 
                                              false, true, 
                                              decks[0].slots[slotIndexA[0]].unitLevel, slotIndexA[0]);
                                field.setLastUnitState(4);
                            }
                            slotIndexA[0]++;
                        }

                        if (decks[1].flagP && tickCount % 20 == 0 && slotIndexA[1] < 6) {
                            if (decks[1].slots[slotIndexA[1]].unitId >= 0) {
                                field.spawnUnit(decks[1].slots[slotIndexA[1]].unitId, 
                                              true, true, 
                                              decks[1].slots[slotIndexA[1]].unitLevel, slotIndexA[1]);
                                field.setLastUnitState(4);
                            }
                            slotIndexA[1]++;
                        }

                        // In arena mode the phase advances only after both checksums pass and the
                        // request is sent. Friendly mode instead sets pendingSend, which is
                        // handled later in this frame.
                        if (phase < PHASE_RESULT) {
                            // 전투가 종료되었다면...
                            if (checkBattleEnd() > 0) {
                                if (mode == 0) {
                                    if (validateDecks()) {
                                        Network.sendPvpEndRequest(winner, PlayerProfile.toJson(decks[0]), PlayerProfile.toJson(decks[1]), seedText);
                                        phase      = PHASE_RESULT;
                                        resultTimer = 0;
                                    }
                                } else { 
									// 친선대결
                                    pendingSend = true;
                                }
                            }
                        }
                        
                        // 600 프레임마다 덱 검사
                        if (idleTimer <= 0) {
                            validateDecks();
                            idleTimer = 600; 
                        }
                        
                        idleTimer--;
                        break;
                }
            }
            
            // 전투가 완료되었다면 아래로 진입
            if (roundOver) {
                phase = 3;
                roundOver = false;
                if (mode == 0) {
                    // Plays effect 14 for a win (winner 0) and 15 for a loss.
                    Sound.PlayEffSnd(winner + 14);
                }
            }

            // 팝업이 있다면 그려줌
            if (engine.popupScene.mode != -1) {
                engine.popupScene.update();
                engine.popupScene.runState();
            }

            GameView.sceneManager.blockPanel.updateOverlayAction();

            // 친선대결 종료 처리
            if (pendingSend) {
                pendingSend = false;
                finished = true;
                NetworkController.setWindow(0, 0);
                engine.popupScene.setScene(-1);
                stop();
                engine.enterStage(GameView.sceneManager.savedSceneId);
            }

            // 화면 흔들림 갱신
            if (shakeAmount > 0) {
                // Offsets fall in [-amount/2, amount/2) and come from the shared table, so shaking
                // advances randomIndex too. An amount of 10 divided by 1.3 each frame drops to 1
                // or below after 9 frames.
                shakeX = -shakeAmount / 2 + nextRandom((int)shakeAmount);
                shakeY = -shakeAmount / 2 + nextRandom((int)shakeAmount);
                shakeAmount = shakeAmount / 1.3f;
                if (shakeAmount <= 1) {
                    shakeY = shakeX = shakeAmount = 0;
                }
            }
        }
    }
}
