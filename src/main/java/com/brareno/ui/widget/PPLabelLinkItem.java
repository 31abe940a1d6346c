package com.brareno.ui.widget;

/**
 * A row showing a label that opens a URL (both string resources).
 */
public interface PPLabelLinkItem {
    int getLabelRes();

    int getUrlRes();
}
