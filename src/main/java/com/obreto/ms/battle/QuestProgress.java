package com.obreto.ms.battle;

/**
 * One daily or weekly quest counter (GameView.dailyQuests / weeklyQuests): replies count it up, the daily and weekly
 * resets of the ping reply clear it.
 */
public class QuestProgress {
	public int state;
	public int count;

	public static QuestProgress[] newArray(int n) {
		QuestProgress[] a = new QuestProgress[n];
		for (int i = 0; i < n; i++) {
			a[i] = new QuestProgress();
		}
		return a;
	}
}
