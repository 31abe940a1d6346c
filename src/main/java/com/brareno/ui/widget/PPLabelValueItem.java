package com.brareno.ui.widget;

/**
 * A row showing a label and its value, with an arrow when it can be opened.
 */
public interface PPLabelValueItem {
    String getLabel();

    String getValue();

    boolean showArrow();
}
