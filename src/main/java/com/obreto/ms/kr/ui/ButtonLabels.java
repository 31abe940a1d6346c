package com.obreto.ms.kr.ui;

/**
 * Words on the popup buttons, indexed by GameView.language (0 Korean, 1 English).
 */
public class ButtonLabels {
    public static final String[] confirmLabels = {"확인", "OK"};
    public static final String[] cancelLabels = {"취소", "Cancel"};
    /** The button that takes a reward. */
    public static final String[] labels = {"받기", "Receive"};
    /** The upgrade button of the skill upgrade popup. */
    public static final String[] dialogButtonLabels = {"강화", "Upgrade"};

    // Placeholders below: no source gives these tables (the server's master data may overwrite
    // some); each has the shape its readers index.
    /** Frames of the fusion effect before its result shows. */
    public static int[] effectLengths = {30};
    /** Frame range of the transcend effect: [1] + 1 starts it, [2] ends it. */
    public static int[] offsets = {0, 0, 30};
    /** The ten guild-season reward rows (label, reward), per language. */
    public static String[][][] rewardLabels = new String[2][10][2];
    /** Ring points a fused rune gives, by its grade (1 up). */
    public static int[] ringPoints = {10, 20, 30, 40, 50, 60, 70, 80, 90, 100};

    static {
        for (String[][] rows : rewardLabels) {
            for (String[] row : rows) {
                row[0] = "";
                row[1] = "";
            }
        }
    }
}
