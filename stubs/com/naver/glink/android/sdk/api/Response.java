package com.naver.glink.android.sdk.api;

import android.text.TextUtils;

/**
 * Stand-in for the outside community SDK's Response, which can't be had: only the members this project calls.
 */
public class Response {

  public static class Error {
    public String errorMessage;
  }

  public boolean success;

  Error error;

  public boolean hasErrorMessage() {
    return error != null && !TextUtils.isEmpty(error.errorMessage);
  }

  public Error getError() {
    return error;
  }
}
