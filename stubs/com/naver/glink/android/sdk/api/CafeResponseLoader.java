package com.naver.glink.android.sdk.api;

/**
 * Stand-in for the outside community SDK's CafeResponseLoader, which can't be had: only the members this project
 * calls. It answers from the stand-in's CafeStore.
 */
public class CafeResponseLoader {

  /** The cafe's data, or null while no cafe is set. */
  public static Responses.CafeResponse getCafeResponse() {
    if (CafeStore.cafeUrl == null) {
      return null;
    }
    Responses.CafeResponse response = new Responses.CafeResponse();
    response.success = true;
    response.cafeUrl = CafeStore.cafeUrl;
    return response;
  }
}
