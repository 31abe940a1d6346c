package com.naver.glink.android.sdk.api;

import com.google.gson.Gson;
import com.naver.glink.android.sdk.model.Comment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the outside community SDK's cafe server, which can't be had: an in-memory cafe that the stand-in's
 * requests are answered from. It signs nobody in, so no reader is a cafe member.
 */
public final class CafeStore {

  /** Where the stand-in's requests point: this machine. */
  public static final String BASE_URL = "http://127.0.0.1/cafe/";

  static final int COMMENTS_PER_PAGE = 20;

  /** The cafe's address name, as in its article links; null while no cafe is set. */
  public static String cafeUrl;

  private static final Map<Integer, List<Comment>> comments = new HashMap<Integer, List<Comment>>();

  private CafeStore() {
  }

  public static synchronized void addComment(int articleId, Comment comment) {
    List<Comment> list = comments.get(articleId);
    if (list == null) {
      list = new ArrayList<Comment>();
      comments.put(articleId, list);
    }
    list.add(comment);
  }

  /** Answers a request for path "articles/{id}/meta" or "articles/{id}/comments" (parameter page, from 1). */
  public static synchronized Response answer(String path, Map<String, String> params) {
    String[] parts = path.split("/");
    if (parts.length == 3 && parts[0].equals("articles")) {
      int articleId = Integer.parseInt(parts[1]);
      if (parts[2].equals("meta")) {
        Responses.ArticleMetaDataResponse response = new Responses.ArticleMetaDataResponse();
        response.success = true;
        response.isCafeMember = false;
        return response;
      }
      if (parts[2].equals("comments")) {
        List<Comment> list = comments.containsKey(articleId) ? comments.get(articleId) : new ArrayList<Comment>();
        int from = Math.min(list.size(), (Integer.parseInt(params.get("page")) - 1) * COMMENTS_PER_PAGE);
        Responses.CommentsResponse response = new Responses.CommentsResponse();
        response.success = true;
        response.returnValue = new Gson().toJsonTree(list.subList(from, Math.min(list.size(), from + COMMENTS_PER_PAGE)));
        return response;
      }
    }
    Response response = new Response();
    response.error = new Response.Error();
    response.error.errorMessage = "no such path: " + path;
    return response;
  }
}
