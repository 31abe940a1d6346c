package com.skplanet.dodo;

/**
 * Stand-in for the T store plugin's response (see {@link IapPlugin}): its JSON content.
 */
public class IapResponse {
    private final String content;

    IapResponse(String content) {
        this.content = content;
    }

    public String getContentToString() {
        return content;
    }
}
