package com.naver.glink.android.sdk.ui.tabs;

/**
 * Stand-in for the outside community SDK's Tab, which can't be had: only the members this project calls.
 */
public class Tab {

  public enum Type {
    PROFILE
  }
}
