package com.brareno.ui.widget;

/**
 * A row whose buttons are disabled while its request runs.
 */
public interface PPCommonButtonItem {
    boolean isProcessing();
}
