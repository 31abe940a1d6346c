/*
 * Carries a server failure's result code and message, optional error parameters, and the server's
 * diagnostic host, timestamp, message and detail. The exception message is the code and the
 * message joined by one space. The ErrorCode constructor takes the constant's code and name, with
 * no parameters or message.
 */
package com.brareno.core.exception;

import com.brareno.core.model.ErrorCode;

import java.util.Map;

/**
 * The server answered with a result_code other than "000"; the fields are those of its reply.
 */
public class ApiFailException extends PPException {
    public String resultCode;
    public String resultMsg;
    public Map<String, Object> errorParams;
    private String errorHost;
    private String errorTimestamp;
    private String errorMessage;
    private String errorMessageDetail;

    /**
     * Example: for a constant whose code is c, the message becomes c, a space and the constant's
     * name.
     */
    public ApiFailException(ErrorCode code) {
        this(code.code, code.name(), null, null);
    }

    public ApiFailException(String resultCode, String resultMsg, Map<String, Object> errorParams, String errorMessage) {
        super(resultCode + " " + resultMsg);
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.errorParams = errorParams;
        this.errorMessage = errorMessage;
    }

    /**
     * Delegates to the four-argument constructor first, then fills the three extra fields; with
     * the other constructors they stay null.
     */
    public ApiFailException(String resultCode, String resultMsg, Map<String, Object> errorParams, String errorHost,
            String errorTimestamp, String errorMessage, String errorMessageDetail) {
        this(resultCode, resultMsg, errorParams, errorMessage);
        this.errorHost = errorHost;
        this.errorTimestamp = errorTimestamp;
        this.errorMessageDetail = errorMessageDetail;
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

    /**
     * Falls back to errorMessage when no detail was given, so it is null only when both are null.
     */
    public String getErrorMessageDetail() {
        return errorMessageDetail != null ? errorMessageDetail : errorMessage;
    }
}
