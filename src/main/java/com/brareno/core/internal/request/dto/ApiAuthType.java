package com.brareno.core.internal.request.dto;

/**
 * What a request proves: nothing, the app (app id and key) or the member (access token too).
 */
public enum ApiAuthType {
    NO_AUTH, APP_AUTH, TOKEN_AUTH
}
