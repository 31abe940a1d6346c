/*
 * Holds the static text that the battle screen shows: a growable log of lines, the submission
 * title and progress, an auto-battle notice, the stage title and three score strings. resetStage
 * or clearLog must run before appendLog, because they allocate the log array. buildMissionText
 * reads the current save slot and GameView.npcGroups to format submission progress in Korean
 * (language 0) or English (language 1).
 */
package com.obreto.ms.kr.battle;

import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.StageBattle;
import com.obreto.ms.battle.ToonPlayer;
import com.obreto.ms.battle.UnitData;
import com.obreto.ms.kr.ui.ChapterMap;
import com.obreto.ms.kr.ui.IntTriple;
import com.obreto.ms.kr.ui.TierEntry;

public class MissionText {
	public static String[] logLines;
	public static int logCount;
	public static String missionTitle;
	public static String missionStatus;
	public static String battleNotice;
	static String stageTitle;
	static String[] scoreLines = new String[3];

	/**
	 * Returns the slot index the text was stored in. Callers must stay within the capacity, which
	 * is 500 after resetStage and 100 after clearLog.
	 */
	public static int appendLog(String text) {
		logLines[logCount] = text;
		logCount++;
		return logCount - 1;
	}

	static void resetStage() {
		// The shown stage number is currentStage plus one, so stage index 0 is shown as 1 after
		// the prefix.
		stageTitle = "Stage $18" + (1 + StageBattle.currentStage);
		// Languages other than 0 and 1 leave battleNotice at its previous value.
		switch (GameView.language) {
		case 0:
			battleNotice = "- 자동전투 - 자동전투중에는 총 발사속도가 느려집니다.";
			break;

		case 1:
			battleNotice = "- Auto battle - Shooting speed in auto battle is slower.";
			break;
		}

		// Starts a new, empty log with room for 500 lines.
		logCount = 0;
		logLines = null;
		logLines = new String[500];
	}

	/**
	 * Both strings are cleared first, so in map mode 1, with no submission, or with an unknown
	 * rewardId, callers see empty text.
	 */
	public static void buildMissionText(int i, boolean shortTitle) {
		missionTitle = "";
		missionStatus = "";
		if (ChapterMap.mode == 1)
			return;

		IntTriple triple1 = GameView.saveData.cells[GameView.saveData.currentSlot][i];
		// A nonzero cols marks slot i as having a submission. rows counts finished steps: 3 or
		// more means complete, and lower values index the current condition.
		if (triple1.cols != 0) {
			switch (GameView.language) {
			case 0:
				missionTitle = "서브미션";
				if (triple1.rows >= 3) {
					missionStatus = "완료";
					return;
				}
				break;

			case 1:
				missionTitle = "Submission";
				if (triple1.rows >= 3) {
					missionStatus = "complete";
					return;
				}
				break;
			}

			// rows picks the active condition, so rows 0, 1 and 2 read entries 0 to 2 of group i.
			TierEntry condition = GameView.npcGroups[i].entries[triple1.rows];
			switch (GameView.language) {
			case 0:
				// With shortTitle the plain title is kept without the stage level.
				if (!shortTitle)
					missionTitle = "서브미션: " + condition.level + "스테이지";

				int target = condition.rewardCount;
				switch (condition.rewardId) {
				case 0:
					// Progress is capped for display: cells 7 against maxCount 5 shows 5/5, and
					// cells 2 shows 2/5.
					if (triple1.cells > condition.maxCount)
						missionStatus = "스테이지 클리어 "
								+ condition.maxCount + "/"
								+ condition.maxCount;
					else
						missionStatus = "스테이지 클리어 " + triple1.cells + "/"
								+ condition.maxCount;
					break;

				case 1:
					// rewardCount packs two indexes: target 2003 reads tileSets[3][2].
					UnitData unitdata = GameView.tileSets[target % 1000][target / 1000];
					if (triple1.cells > condition.maxCount)
						missionStatus = unitdata.name + " 처치 "
								+ condition.maxCount + "/"
								+ condition.maxCount;
					else
						missionStatus = unitdata.name + " 처치 " + triple1.cells + "/"
								+ condition.maxCount;
					break;

				case 2:
					// Target 0 uses a fixed alien label. Any other target names chapter title
					// target-1, e.g. target 2 uses title index 1.
					switch (target) {
					case 0:
						if (triple1.cells > condition.maxCount)
							missionStatus = "외계인 처치 "
									+ condition.maxCount + "/"
									+ condition.maxCount;
						else
							missionStatus = "외계인 처치 " + triple1.cells + "/"
									+ condition.maxCount;
						break;

					default:
						if (triple1.cells > condition.maxCount)
							missionStatus = ToonPlayer.chapterTitles[GameView.language][target - 1]
									+ " 처치 "
									+ condition.maxCount
									+ "/"
									+ condition.maxCount;
						else
							missionStatus = ToonPlayer.chapterTitles[GameView.language][target - 1]
									+ " 처치 " + triple1.cells + "/"
									+ condition.maxCount;
						break;
					}
					break;

				case 3:
					if (triple1.cells > condition.maxCount)
						missionStatus = "막타 달성 "
								+ condition.maxCount + "/"
								+ condition.maxCount;
					else
						missionStatus = "막타 달성 " + triple1.cells + "/"
								+ condition.maxCount;
					break;
				}
				break;

			// Mirrors the Korean branch with English wording and the same capping and target
			// decoding.
			case 1:
				if (!shortTitle)
					missionTitle = "Submission: " + condition.level + "stage";

				int targetEn = condition.rewardCount;
				switch (condition.rewardId) {
				case 0:
					if (triple1.cells > condition.maxCount)
						missionStatus = "stage clear "
								+ condition.maxCount + "/"
								+ condition.maxCount;
					else
						missionStatus = "stage clear " + triple1.cells + "/"
								+ condition.maxCount;
					break;

				case 1:
					UnitData unitdata1 = GameView.tileSets[targetEn % 1000][targetEn / 1000];
					if (triple1.cells > condition.maxCount)
						missionStatus = "Kill " + unitdata1.name + " "
								+ condition.maxCount + "/"
								+ condition.maxCount;
					else
						missionStatus = "Kill " + unitdata1.name + " "
								+ triple1.cells + "/"
								+ condition.maxCount;
					break;

				case 2:
					switch (targetEn) {
					case 0:
						if (triple1.cells > condition.maxCount)
							missionStatus = "Defeat the Alien "
									+ condition.maxCount + "/"
									+ condition.maxCount;
						else
							missionStatus = "Defeat the Alien " + triple1.cells
									+ "/" + condition.maxCount;
						break;

					default:
						if (triple1.cells > condition.maxCount)
							missionStatus = "Kill "
									+ ToonPlayer.chapterTitles[GameView.language][targetEn - 1]
									+ " "
									+ condition.maxCount + "/"
									+ condition.maxCount;
						else
							missionStatus = "Kill "
									+ ToonPlayer.chapterTitles[GameView.language][targetEn - 1]
									+ " " + triple1.cells + "/"
									+ condition.maxCount;
						break;
					}
					break;

				case 3:
					if (triple1.cells > condition.maxCount)
						missionStatus = "Achieve Last Hit "
								+ condition.maxCount
								+ "/" + condition.maxCount;
					else
						missionStatus = "Achieve Last Hit " + triple1.cells
								+ "/" + condition.maxCount;
					break;
				}
				break;
			}
		}
	}

	/**
	 * Reads exactly three values, so the array needs at least three elements; each score is kept
	 * as its decimal string.
	 */
	public static void setScores(int[] values) {
		scoreLines[0] = (new StringBuilder(String.valueOf(values[0]))).toString();
		scoreLines[1] = (new StringBuilder(String.valueOf(values[1]))).toString();
		scoreLines[2] = (new StringBuilder(String.valueOf(values[2]))).toString();
	}

	/**
	 * Starts a new, empty log like resetStage, but with room for only 100 lines.
	 */
	public static void clearLog() {
		logCount = 0;
		logLines = null;
		logLines = new String[100];
	}

}
