package com.naver.glink.android.sdk.api.request;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.naver.glink.android.sdk.api.CafeStore;
import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.api.listener.RequestListener;
import com.naver.glink.android.sdk.ui.tabs.TabNavigator;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the outside community SDK's Request, which can't be had: only the members this project calls.
 * It is answered by the stand-in's CafeStore, on the main thread as a network reply would be.
 */
public class Request<T extends Response> {

  private static final String USER_AGENT = "GLink";

  private final String path;

  private final Map<String, String> params;

  Request(String path, Map<String, String> params) {
    this.path = path;
    this.params = params;
  }

  public String getUrl() {
    Uri.Builder builder = Uri.parse(CafeStore.BASE_URL).buildUpon().appendEncodedPath(path);
    for (Map.Entry<String, String> param : params.entrySet()) {
      builder.appendQueryParameter(param.getKey(), param.getValue());
    }
    return builder.build().toString();
  }

  /** No session headers: the stand-in signs nobody in. */
  public Map<String, String> getHeaders() {
    return new HashMap<String, String>();
  }

  public String getUserAgent() {
    return USER_AGENT;
  }

  public void execute(Context context, final RequestListener listener) {
    if (listener.showLoading) {
      TabNavigator.showLoading();
    }
    final Response response = CafeStore.answer(path, params);
    new Handler(context.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (listener.showLoading) {
          TabNavigator.hideLoading();
        }
        if (response.success) {
          listener.onSuccess(response);
        } else {
          listener.onFailure(response, new VolleyError(response.getError().errorMessage));
        }
      }
    });
  }
}
