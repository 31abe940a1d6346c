package com.obreto.ms.kr.ui;

import com.obreto.ms.battle.CardSlot;
import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameTables;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.battle.UnitData;

public class FormationPanel {
	public static int[] savedFormation;
	public static int pendingSlotIndex;
	public static int pendingHeroIndex;
	public static boolean levelUpResultReceived = false;
	public static boolean transformResultReceived = false;
	public static boolean transcendResultReceived = false;
	float effectScale;
	public int materialCount;
	public int previewLevel;
	public int previewStatA;
	public int previewStatB;
	public int phase;
	public int upgradeCost;
	public int loopStart;
	public int loopEnd;
	public int effectFrame;
	public int effectLoopStart;
	public int effectLoopEnd;
	public int effectHoldFrame;
	private float backgroundAngle;
	private int inputDelay;
	public int pendingExp;
	int leftPressTimer;
	int rightPressTimer;
	private int levelUpEffectCount;
	private int rebirthSelection;
	private float scrollOffset;
	private float scrollTarget;
	int spinAngle;
	int unitType;
	int unitGrade;
	int layoutX;
	int layoutY;
	int currentLevel;
	int layoutWidth;
	int layoutHeight;
	int baseLevel2;
	float hoverOffset;
	int upgradeBaseCost;
	private int[] levelUpEffectTimers = new int[30];
	private float[] levelUpEffectValues = new float[30];
	/**
	 * A slot unlocks once either clearCounts entry reaches 4 for slot 1 or 7 for slot 2.
	 */
	public int[] unlockRequirements = {4, 7};
	public int frame;
	float alpha;
	float currentScale;
	ItemSorter[] slots;
	public float[] anim;
	public int[] dragIndices;
	public int[] costTable;
	public int[] cooldowns;
	GameScene game;
	public static int prevSelectedIndex = 0;

	public void drawScene() {
		switch (GameScene.sceneId) {
		case 2:
			// 슬롯그려
			draw();
			// 슬롯 위에 탭 그려
			drawSlotTab();
			// 슬롯 리스트 그리기
			drawSlotList(0);
			if (cooldowns[0] > 0) {
				// unitId packs two indices. For example, 2005 selects tileSets[5][2] and is shown
				// as Lv.3.
				UnitData unit2 = com.obreto.ms.battle.GameView.tileSets[game.player.heroes.get(slots[0].selectedIndex).unitId % 1000][game.player.heroes
						.get(slots[0].selectedIndex).unitId / 1000];
				// Only languages 0 and 1 draw the box; they differ in text size and the last
				// argument.
				switch (com.obreto.ms.battle.GameView.language) {
				case 0:
					game.drawNoticeBox(333.0F, 95.0F, 278.0F, 112.0F, "$15 " + unit2.name + " Lv."
							+ (game.player.heroes.get(slots[0].selectedIndex).unitId / 1000 + 1) + "$n $01" + unit2.descriptions[0],
							16, cooldowns[0], -2);
					break;
				case 1:
					game.drawNoticeBox(333.0F, 95.0F, 278.0F, 112.0F, "$15 " + unit2.name + " Lv."
							+ (game.player.heroes.get(slots[0].selectedIndex).unitId / 1000 + 1) + "$n $01" + unit2.descriptions[0],
							14, cooldowns[0], -1);
					break;
				default:
					break;
				}
			}
			if (cooldowns[1] > 0) {
				UnitData unit2 = com.obreto.ms.battle.GameView.tileSets[game.player.heroes.get(slots[0].selectedIndex).unitId % 1000][game.player.heroes
						.get(slots[0].selectedIndex).unitId / 1000];

				// The placeholder in descriptions[1] is replaced by the computed stat value.
				String str = MiscUtils.replace(unit2.descriptions[1], "스텟",
						game.shopPanel.statValue(unit2.skillType, (float) unit2.skillPower) + "");

				switch (com.obreto.ms.battle.GameView.language) {
				case 0:
					game.drawNoticeBox(333.0F, 177.0F, 278.0F, 112.0F, "$15 "
							+ GameTables.abilityNames[com.obreto.ms.battle.GameView.language][unit2.skillType] + "Lv." + baseLevel2
							+ "$n $01" + str, 16, cooldowns[1], -2);
					break;
				case 1:
					game.drawNoticeBox(333.0F, 177.0F, 278.0F, 112.0F, "$15 "
							+ GameTables.abilityNames[com.obreto.ms.battle.GameView.language][unit2.skillType] + "Lv." + baseLevel2
							+ "$n $01" + str, 14, cooldowns[1], -1);
					break;
				default:
					break;
				}
			}
			break;

		case 3:
			drawHeroDetail(slots[0].selectedIndex);
			drawSlotList(1);
			break;
		case 4:
			drawHeroDetail2(slots[0].selectedIndex);
			drawSlotList(2);
			break;
		case 5:
			drawTranscendDetail(slots[0].selectedIndex);
			drawSlotList(3);
			break;
		case 6:
			drawHeroPanel();
			break;
		default:
			break;
		}
	}

	public void update() {
		if (inputDelay > 0) {
			inputDelay--;
		}
		switch (GameScene.sceneId) {
		case 2:
			PanelHelper.updateScroll(slots[0].scrollState);
			spinAngle = (spinAngle + 5) % 360;
			// bob the marker back and forth between 0 and 10
			if (anim[1] == 0.0F) {
				anim[0] += 0.5F;
				if (anim[0] >= 10.0F) {
					anim[1] = 1.0F;
				}
			} else {
				anim[0] -= 0.5F;
				if (anim[0] <= 0.0F) {
					anim[1] = 0.0F;
				}
			}
			if (cooldowns[0] > 0) {
				cooldowns[0]--;
			}
			if (cooldowns[1] > 0) {
				cooldowns[1]--;
			}
			// periodically check whether a locked slot can be unlocked
			if (prevSelectedIndex <= 0 && game.player.pendingCount <= 0 && GameScene.instance.dialog.visibleFrames <= 0) {
				prevSelectedIndex = 300;
				if (game.player.slotAssignments[1] == -100) {
					for (int i = 0; i < 2; i++) {
						if (game.player.clearCounts[i] >= unlockRequirements[0]) {
							com.obreto.ms.cdn.network.NetworkClient.requestSlotUnlock(1, -1);
							// Setting i past the end stops the loop, so at most one unlock request
							// goes out per check.
							i = 2;
						}
					}
				} else if (game.player.slotAssignments[2] == -100) {
					for (int i = 0; i < 2; i++) {
						if (game.player.clearCounts[i] >= unlockRequirements[1]) {
							com.obreto.ms.cdn.network.NetworkClient.requestSlotUnlock(2, -1);
							i = 2;
						}
					}
				}
			} else {
				prevSelectedIndex--;
			}
			// apply a pending slot assignment
			if (pendingSlotIndex >= 0) {
				if (pendingHeroIndex == -1) {
					// -100 marks a locked slot. Clearing it opens the slot empty and shows popup
					// 29 for slot 1 or 30 for slot 2.
					if (com.obreto.ms.battle.GameView.profile.slotAssignments[pendingSlotIndex] == -100) {
						com.obreto.ms.battle.GameView.profile.slotAssignments[pendingSlotIndex] = -1;
						GameScene.instance.popup.show(pendingSlotIndex + 29 - 1);
					} else {
						com.obreto.ms.battle.GameView.profile.heroes
								.get(com.obreto.ms.battle.GameView.profile.slotAssignments[pendingSlotIndex]).equipped = false;
						com.obreto.ms.battle.GameView.profile.slotAssignments[pendingSlotIndex] = -1;
					}
				} else {
					com.obreto.ms.battle.GameView.profile.heroes.get(pendingHeroIndex).equipped = true;
					com.obreto.ms.battle.GameView.profile.slotAssignments[pendingSlotIndex] = pendingHeroIndex;
				}
				// Both are reset so the pending assignment is applied only once.
				pendingSlotIndex = -1;
				pendingHeroIndex = -1;
			}
			break;
		case 3: {
			PanelHelper.updateScroll(slots[1].scrollState);
			// Inside the levelUp[4] window the effect is held on a single frame.
			if (frame <= EffectFrames.levelUp[4][1] && frame >= EffectFrames.levelUp[4][0]) {
				effectFrame = effectHoldFrame;
			} else if (effectFrame++ >= effectLoopEnd - 1) {
				effectFrame = effectLoopStart;
			}
			if (frame++ >= loopEnd - 1) {
				frame = loopStart;
			}
			CardSlot hero = game.player.heroes.get(slots[0].selectedIndex);
			UnitData unit = com.obreto.ms.battle.GameView.tileSets[hero.unitId % 1000][hero.unitId / 1000];
			int expPerLevel = (unit.grade + 1) * 100;
			// ease the displayed exp toward the target exp
			if (costTable[0] != costTable[1] && phase < 1) {
				if (Math.abs(costTable[1] - costTable[0]) < 2) {
					costTable[0] = costTable[1];
				} else if (Math.abs(costTable[1] - costTable[0]) < 5) {
					costTable[0] += (costTable[1] - costTable[0]) / 2;
				} else if (Math.abs(costTable[1] - costTable[0]) < 15) {
					costTable[0] += (costTable[1] - costTable[0]) / 5;
				} else if (Math.abs(costTable[1] - costTable[0]) < 30) {
					costTable[0] += (costTable[1] - costTable[0]) / 8;
				} else {
					costTable[0] += (costTable[1] - costTable[0]) / 10;
				}
				// With grade 2, expPerLevel is 300, so a shown exp of 750 previews 2 extra levels
				// with 150 left in the bar.
				costTable[2] = costTable[0] % expPerLevel;
				previewLevel = hero.level + costTable[0] / expPerLevel;
				if (previewLevel != currentLevel) {
					previewStatA = (int) com.obreto.ms.kr.battle.StatCalculator.primaryStat(unitGrade, previewLevel, true, false,
							unitType, 0, false);
					previewStatB = (int) com.obreto.ms.kr.battle.StatCalculator.secondaryStat(unitGrade, previewLevel, true, false,
							unitType, 0, false);
				}
				// At max level the bar is shown empty.
				if (previewLevel >= unit.maxLevel) {
					previewLevel = unit.maxLevel;
					costTable[2] = 0;
				}
			}
			// Entries are appended in order and all tick together, so the shift drops the oldest
			// entry at index 0.
			for (int i = 0; i < levelUpEffectCount; i++) {
				if (++levelUpEffectTimers[i] >= EffectConfig.levelUpDurations[0] - 1) {
					for (int k = 0; k < levelUpEffectCount - 1; k++) {
						levelUpEffectTimers[k] = levelUpEffectTimers[k + 1];
						levelUpEffectValues[k] = levelUpEffectValues[k + 1];
					}
					levelUpEffectCount--;
				}
			}
			if (phase >= 0) {
				if (frame == EffectFrames.levelUp[4][0]) {
					anim[0] = 30.0F;
				} else if (frame == EffectFrames.levelUp[4][1]) {
					anim[0] = 0.0F;
				} else if (frame < EffectFrames.levelUp[4][1] && frame > EffectFrames.levelUp[4][0]) {
					if (anim[1] == 0.0F) {
						anim[0] += 1.0F;
						if (anim[0] >= 40.0F) {
							anim[1] = 1.0F;
						}
					} else {
						anim[0] -= 1.0F;
						if (anim[0] <= 30.0F) {
							anim[1] = 0.0F;
						}
					}
				}
			}
			switch (phase) {
			case 1:
				// feed the pending exp into the hero a little per frame
				if (pendingExp > 0) {
					int step;
					if (pendingExp < 20) {
						step = 1;
					} else {
						step = pendingExp / 20;
					}
					if (step >= 30) {
						step = 30;
					}
					hero.exp += step;
					pendingExp -= step;
					// At most one level is gained per frame and the excess exp carries over. At
					// max level, all remaining pending exp is dropped.
					if (hero.exp >= expPerLevel) {
						hero.level++;
						hero.exp -= expPerLevel;
						if (hero.level >= unit.maxLevel) {
							pendingExp = 0;
							hero.exp = 0;
						}
						levelUpEffectTimers[levelUpEffectCount] = 0;
						levelUpEffectValues[levelUpEffectCount] = 0.0F;
						levelUpEffectCount++;
					}
					break;
				}
				// After the pending exp is used up, the next wrap switches to the levelUp[3]
				// segment.
				if (frame == loopStart) {
					frame = loopStart = EffectFrames.levelUp[3][0];
					loopEnd = EffectFrames.levelUp[3][1];
					phase = 2;
				}
				break;
			case 2:
				// This runs on every wrap to loopStart while phase stays 2.
				if (frame == loopStart) {
					removeMarkedItems();
					CardSlot.commit(hero);
				}
				break;
			default:
				break;
			}
			// The flag is cleared first so each result is handled once.
			if (levelUpResultReceived) {
				levelUpResultReceived = false;
				game.heroList.refresh();
				costTable[1] = pendingExp;
				previewLevel = hero.level + (costTable[1] + hero.exp) / expPerLevel;
				if (previewLevel >= unit.maxLevel) {
					previewLevel = unit.maxLevel;
				}
			}
			break;
		}
		case 4:
			PanelHelper.updateScroll(slots[2].scrollState);
			if (effectFrame++ >= effectLoopEnd - 1) {
				effectFrame = effectLoopStart;
			}
			if (frame++ >= loopEnd - 1) {
				frame = loopStart;
			}
			// At the first wrap the item is upgraded and the transform[0] segment begins, so the
			// upgrade is called once.
			if (phase == 0) {
				if (frame == loopStart) {
					upgradeSelectedItem();
					frame = loopStart = EffectFrames.transform[0][0];
					loopEnd = EffectFrames.transform[0][1];
					phase = 1;
				}
				if (frame == EffectFrames.transform[1][0]) {
					anim[0] = 25.0F;
				} else if (frame < EffectFrames.transform[2][0] && frame > EffectFrames.transform[1][0]) {
					if (anim[1] == 0.0F) {
						anim[0] += 1.0F;
						if (anim[0] >= 35.0F) {
							anim[1] = 1.0F;
						}
					} else {
						anim[0] -= 1.0F;
						if (anim[0] <= 25.0F) {
							anim[1] = 0.0F;
						}
					}
				} else if (frame < EffectFrames.transform[2][1]) {
					if (EffectFrames.transform[2][0] == frame) {
						effectFrame = effectLoopStart = com.obreto.ms.battle.GameView.tileSets[unitType][unitGrade].transformStart;
						effectLoopEnd = com.obreto.ms.battle.GameView.tileSets[unitType][unitGrade].transformEnd;
					}
					if (frame <= EffectFrames.transform[2][0] + 20) {
						currentScale -= 0.04F;
						// Alpha falls 0.05 per frame, reaching 0 after 20 frames. Over the same
						// span, scale drops by 0.8.
						alpha = 1.0F - 0.05F * (frame - EffectFrames.transform[2][0]);
						anim[0] += 7.0F;
					}
				} else if (EffectFrames.transform[2][1] == frame) {
					// At the end of the transform segment the sprite switches to its idle loop at
					// half scale and full alpha.
					effectFrame = effectLoopStart = com.obreto.ms.battle.GameView.tileSets[unitType][unitGrade].idleStart;
					effectLoopEnd = com.obreto.ms.battle.GameView.tileSets[unitType][unitGrade].idleEnd;
					currentScale = 0.5F;
					alpha = 1.0F;
					anim[0] = 30.0F;
				} else if (frame <= EffectFrames.transform[2][1] + 5) {
					// Over five frames this grows scale from 0.5 back to 1.0.
					currentScale += 0.1F;
					anim[0] += 6.0F;
				} else if (frame <= EffectFrames.transform[2][1] + 15) {
					anim[0] -= 7.0F;
				} else if (frame <= EffectFrames.transform[2][1] + 20) {
					anim[0] += 3.0F;
				} else if (frame <= EffectFrames.transform[2][1] + 25) {
					anim[0] -= 3.0F;
				}
			}
			if (transformResultReceived) {
				transformResultReceived = false;
				showMaterialPanel();
			}
			break;
		case 5:
			PanelHelper.updateScroll(slots[3].scrollState);
			if (effectFrame++ >= effectLoopEnd - 1) {
				effectFrame = effectLoopStart;
			}
			if (frame++ >= loopEnd - 1) {
				frame = loopStart;
			}
			if (phase == 0) {
				if (frame == loopStart) {
					frame = loopStart = EffectFrames.transcend[0][0];
					loopEnd = EffectFrames.transcend[0][1];
					phase = 1;
				}
				if (frame < EffectFrames.transcend[1][0] + 10) {
					anim[0] += 3.0F;
				} else if (frame < EffectFrames.transcend[2][0]) {
					if (anim[1] == 0.0F) {
						anim[0] += 1.0F;
						if (anim[0] >= 35.0F) {
							anim[1] = 1.0F;
						}
					} else {
						anim[0] -= 1.0F;
						if (anim[0] <= 25.0F) {
							anim[1] = 0.0F;
						}
					}
				} else if (frame < EffectFrames.transcend[2][0] + 10) {
					anim[0] += 3.0F;
				} else if (frame < EffectFrames.transcend[2][0] + 20) {
					anim[0] -= 6.0F;
					if (anim[0] < 0.0F) {
						anim[0] = 0.0F;
					}
				} else if (frame < EffectFrames.transcend[2][0] + 25) {
					anim[0] += 4.0F;
				} else if (frame < EffectFrames.transcend[2][0] + 30) {
					anim[0] -= 4.0F;
				}
			} else if (phase == 1 && levelUpEffectTimers[0]++ >= levelUpEffectValues[1]) {
				useSkill();
				phase = 2;
			}
			if (transcendResultReceived) {
				transcendResultReceived = false;
				showSummaryPanel();
			}
			break;
		case 6:
			spinAngle = (spinAngle + 5) % 360;
			backgroundAngle = (backgroundAngle + 0.7F) % 360.0F;
			scrollOffset = PanelHelper.approach(scrollOffset, scrollTarget, 122.0F, 4);
			if (rebirthSelection >= 0) {
				if (effectFrame++ >= effectLoopEnd - 1) {
					effectFrame = effectLoopStart;
				}
				if (leftPressTimer > 0) {
					leftPressTimer--;
				}
				if (rightPressTimer > 0) {
					rightPressTimer--;
				}
			}
			break;
		default:
			break;
		}
		// The release flag lasts for only one update.
		if (TouchInput.released) {
			TouchInput.released = false;
		}
	}

	public void addMaterials() {
		for (int i = 0; i < slots[1].itemCount; i++) {
			if (!game.player.heroes.get(slots[1].items[i]).selected) {
				// The cap is checked against the running total before each add. A capped hero
				// stops the loop and shows a toast.
				if (!PanelHelper.isExpCapped(slots[0].selectedIndex, costTable[1], game.player)) {
					if (materialCount < 10) {
						dragIndices[materialCount] = slots[1].items[i];
						game.player.heroes.get(slots[1].items[i]).selected = true;
						// Grades of 4 or higher, shown as 5 star, trigger a warning toast.
						if (com.obreto.ms.battle.GameView.tileSets[game.player.heroes.get(slots[1].items[i]).unitId
								% 1000][game.player.heroes.get(slots[1].items[i]).unitId / 1000].grade + 1 > 4) {
							switch (com.obreto.ms.battle.GameView.language) {
							case 0:
								GameScene.showToast(
										"5\uc131 \uc774\uc0c1\uc758 \ud788\uc5b4\ub85c\uac00 \uc7ac\ub8cc\ub85c \ub4e4\uc5b4\uac14\uc2b5\ub2c8\ub2e4.",
										1);
								break;
							case 1:
								GameScene.showToast("5 star or above hero has been added as material.", 1);
								break;
							default:
								break;
							}
						}
						materialCount++;
						// The target exp is rebuilt from the hero's exp plus every selected
						// material.
						costTable[1] = game.player.heroes.get(slots[0].selectedIndex).exp
								+ PanelHelper.sumMaterialExp(dragIndices, materialCount, game.player);
						upgradeCost = PanelHelper.calcCost(upgradeBaseCost, materialCount);
					} else {
						i = slots[1].itemCount;
					}
				} else {
					switch (com.obreto.ms.battle.GameView.language) {
					case 0:
						GameScene.showToast(
								"\ud788\uc5b4\ub85c\uc758 \ucd5c\ub300\ub808\ubca8 \uacbd\ud5d8\uce58\ub97c \ub118\uc5b4\uc130\uc2b5\ub2c8\ub2e4.",
								0);
						break;
					case 1:
						GameScene.showToast("Hero's maximum level of EXP has exceeded.", 0);
						break;
					default:
						break;
					}
					i = slots[1].itemCount;
				}
			}
		}
	}

	public boolean isFormationUnchanged() {
		boolean same = false;
		for (int i = 0; i < 6; i++) {
			// Entry i of savedFormation pairs with formation[i % 3][i / 3]; for example, i = 4 is
			// formation[1][1]. This returns false at the first mismatch and true only when all six
			// match.
			if (game.player.formation[i % 3][i / 3] != savedFormation[i]) {
				return same;
			}
		}
		same = true;
		return same;
	}
}
