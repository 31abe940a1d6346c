package com.naver.glink.android.sdk.ui.write.event;

/**
 * Stand-in for the outside community SDK's WriteDoneEvent, which can't be had: posted when an article is written.
 */
public class WriteDoneEvent {
}
