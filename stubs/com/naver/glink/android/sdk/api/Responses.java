package com.naver.glink.android.sdk.api;

import com.google.gson.JsonElement;

/**
 * Stand-in for the outside community SDK's Responses, which can't be had: only the members this project calls.
 */
public class Responses {

  public static class ArticleMetaDataResponse extends Response {
    public boolean isCafeMember;
  }

  public static class CommentsResponse extends Response {
    /** The page of comments as JSON, for the article page's script. */
    public JsonElement returnValue;
  }

  public static class CafeResponse extends Response {
    public String cafeUrl;
  }
}
