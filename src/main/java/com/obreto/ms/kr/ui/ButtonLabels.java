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
}
