package com.naver.glink.android.sdk.model;

/**
 * Stand-in for the outside community SDK's Comment, which can't be had: a comment on an article.
 */
public class Comment extends BaseModel {

  public final String content;

  public Comment(String content) {
    this.content = content;
  }
}
