package com.naver.glink.android.sdk.api.request;

import com.naver.glink.android.sdk.api.Response;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the outside community SDK's Requests, which can't be had: only the members this project calls.
 */
public class Requests {

  public static Request<Response> articleRequest(int articleId, Map<String, String> option) {
    return new Request<Response>("articles/" + articleId, option);
  }

  public static Request<Response> articleMetaDataRequest(int articleId) {
    return new Request<Response>("articles/" + articleId + "/meta", Collections.<String, String>emptyMap());
  }

  public static Request<Response> commentsRequest(int articleId, int page) {
    return new Request<Response>("articles/" + articleId + "/comments",
        Collections.singletonMap("page", String.valueOf(page)));
  }
}
