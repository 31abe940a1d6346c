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
}
