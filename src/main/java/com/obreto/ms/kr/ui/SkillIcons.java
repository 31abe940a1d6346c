package com.obreto.ms.kr.ui;

/**
 * Words of the option switches and of the training, sell and end popups, indexed by
 * GameView.language (0 Korean, 1 English).
 */
public class SkillIcons {
    public static final String[] yesLabels = {"예", "Yes"};
    public static final String[] onLabels = {"켜기", "ON"};
    public static final String[] offLabels = {"끄기", "OFF"};
    /** The three lag levels of the option page (runeValues[6] 0-2). */
    public static final String[][] lagLabels = {{"낮음", "보통", "높음"}, {"Low", "Normal", "High"}};
    /** The button that closes the end dialog. */
    public static final String[] buttonLabels = {"종료", "End"};
    /** The button of the training popup. */
    public static final String[] iconNames = {"훈련", "Train"};
    /** The button of the sell panel. */
    public static final String[] labelTexts = {"판매", "Sell"};

    // Placeholders below: no source gives these tables (the server's master data may overwrite
    // some); each has the shape its readers index.
    /** Level needed for each of the ten level rewards (entry 0 is always open); PopupDialog/MainMenuScreen. */
    public static int[] iconLevels = {0, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100};
    /** Top-left of each level-reward icon in the reward panel: six a row, 150 apart. */
    public static int[][] iconPositions = {{20, 40}, {170, 40}, {320, 40}, {470, 40}, {620, 40}, {770, 40},
            {20, 240}, {170, 240}, {320, 240}, {470, 240}, {620, 240}};
    /** First and last frame of the level-up effect (levelup.fda). */
    public static int[] positions = {0, 30};
    /** Sell price of a hero by its tier. */
    public static int[] tierCosts = {100, 200, 300, 400};
    /** Bonus shown on a hero card by its grade. */
    public static int[] GRADE_BONUS = {0, 1, 2, 3, 4, 5, 6, 7};
    /** The six bonus rows of the stage panel: label and value, per language. */
    public static String[][] rowLabels = {{"", "", "", "", "", ""}, {"", "", "", "", "", ""}};
    public static String[][] rowValues = {{"", "", "", "", "", ""}, {"", "", "", "", "", ""}};
    /** The fifteen shop cards: name per language, amount and price. */
    public static String[][] itemNames = {{"", "", "", "", "", "", "", "", "", "", "", "", "", "", ""},
            {"", "", "", "", "", "", "", "", "", "", "", "", "", "", ""}};
    public static int[] itemAmounts = new int[15];
    public static int[] itemPrices = new int[15];
    /** A soldier's line after training, per language, soldier (0-2) and one of four. */
    public static String[][][] skillTexts = {{{"", "", "", ""}, {"", "", "", ""}, {"", "", "", ""}},
            {{"", "", "", ""}, {"", "", "", ""}, {"", "", "", ""}}};
    /** The twelve roulette results of the reselect popup, per language. */
    public static String[][] skillLabels = {{"", "", "", "", "", "", "", "", "", "", "", ""},
            {"", "", "", "", "", "", "", "", "", "", "", ""}};
}
