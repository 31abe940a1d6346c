package com.brareno.ui.activity;

/**
 * Intent extra keys shared by the SDK's screens.
 */
public final class PPExtra {
    public static final String EXTRA_EMOTICON_RESULT_IMAGE_KEY = "pp_emoticon_result_image";

    private PPExtra() {
    }
}
