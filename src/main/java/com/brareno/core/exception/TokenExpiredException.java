package com.brareno.core.exception;

/**
 * The access token is no longer valid; the member must log in again.
 */
public class TokenExpiredException extends ApiFailException {
    public TokenExpiredException(String resultMsg) {
        super(com.brareno.core.model.ErrorCode.API_ERR_AUTH_ACCESS_TOKEN.code, resultMsg, null, null);
    }
}
