/*
 * Carries an SMS message text and a YN flag for whether the client's own SMS should be used,
 * through plain getters and setters, with a toString for logging.
 */
package com.brareno.core.model;

public class SMSMessage  {

    private String message;
    private YN     useClientSms;

    public String getMessage() {
        return message;
    }

    /**
     * Returns null until setUseClientSms has been called, so callers comparing it to a YN value
     * should allow for null.
     */
    public YN getUseClientSms() {
        return useClientSms;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUseClientSms(YN useClientSms) {
        this.useClientSms = useClientSms;
    }

    @Override
    public String toString() {
        return "SMSMessage [message=" + message +
                ", useClientSms=" + useClientSms +
                "]";
    }

}
