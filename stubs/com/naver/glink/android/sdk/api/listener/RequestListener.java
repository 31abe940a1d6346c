package com.naver.glink.android.sdk.api.listener;

import com.android.volley.VolleyError;
import com.naver.glink.android.sdk.api.Response;

/**
 * Stand-in for the outside community SDK's RequestListener, which can't be had: only the members this project calls.
 */
public abstract class RequestListener {

  /** Whether the loading mark shows while the request runs. */
  public final boolean showLoading;

  public RequestListener() {
    this(false);
  }

  public RequestListener(boolean showLoading) {
    this.showLoading = showLoading;
  }

  public abstract void onSuccess(Response response);

  public void onFailure(Response response, VolleyError error) {
  }
}
