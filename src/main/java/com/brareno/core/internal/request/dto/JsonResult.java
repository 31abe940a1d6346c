/*
 * Holds one decoded server reply: the caller checks isOk, then reads the typed value on success or
 * the error fields otherwise. Apart from rawValue the fields have no setters, so they are filled
 * reflectively when the reply is parsed.
 */
package com.brareno.core.internal.request.dto;

import java.util.Map;

/**
 * Envelope of every API reply: result_code "000" and the value, or the error fields.
 */
public class JsonResult<T> {
    public static final String RESULT_OK = "000";

    private String resultCode;
    private String resultMsg;
    private T value;
    private Map<String, Object> errorParams;
    private String errorHost;
    private String errorTimestamp;
    private String errorMessage;
    private String errorMessageDetail;
    /** The "value" member as the server sent it (snake_case JSON). */
    private transient String rawValue;

    /**
     * Calls equals on the constant, so a reply with no result_code (null) counts as a failure
     * instead of throwing.
     */
    public boolean isOk() {
        return RESULT_OK.equals(resultCode);
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public T getValue() {
        return value;
    }

    public Map<String, Object> getErrorParams() {
        return errorParams;
    }

    public String getErrorHost() {
        return errorHost;
    }

    public String getErrorTimestamp() {
        return errorTimestamp;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorMessageDetail() {
        return errorMessageDetail;
    }

    public String getRawValue() {
        return rawValue;
    }

    /**
     * The field is transient, so Gson neither reads nor writes it; it stays null until this setter
     * is called.
     */
    public void setRawValue(String rawValue) {
        this.rawValue = rawValue;
    }
}
