package com.brareno.core.exception;

import com.brareno.core.model.ErrorCode;

import java.util.Map;

/**
 * A store purchase failed on the store's side.
 */
public class MarketFailException extends ApiFailException {
    public MarketFailException(ErrorCode code) {
        super(code);
    }

    public MarketFailException(ErrorCode code, Map<String, Object> params) {
        super(code.code, code.name(), params, null);
    }
}
