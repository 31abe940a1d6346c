package com.brareno.core;

/**
 * Result of one platform call as the game sees it: the JSON built by JSONManager,
 * {"response_code":N,"value":...}.
 */
public interface PPCallback {
    void onSuccess(String json);

    void onError(String json);
}
