/*
 * Holds three YN values; used and allowAnonymousRegisterYn have setters, while imeiUsed has only a
 * getter, so only code in the same package can assign it.
 */
package com.brareno.core.internal.model;

import com.brareno.core.model.YN;

public class DeviceUsed {
    // USED_CD_CODE : on-off of brareno device api
    YN used;

    YN imeiUsed;

    YN allowAnonymousRegisterYn;

    public DeviceUsed() {
        // Anonymous registration defaults to Y; used and imeiUsed start null.
        allowAnonymousRegisterYn = YN.Y;
    }

    /**
     * The getter name drops the Yn suffix that the field and setter use.
     */
    public YN getAllowAnonymousRegister() {
        return allowAnonymousRegisterYn;
    }

    public YN getImeiUsed() {
        return imeiUsed;
    }

    public YN getUsed() {
        return used;
    }

    public void setAllowAnonymousRegisterYn(YN allowAnonymousRegisterYn) {
        this.allowAnonymousRegisterYn = allowAnonymousRegisterYn;
    }

    public void setUsed(YN used) {
        this.used = used;
    }

    @Override
    public String toString() {
        return "DeviceUsed [used=" + used + ", allowAnonymousRegisterYn=" + allowAnonymousRegisterYn
                + ", imeiUsed=" + imeiUsed + "]";
    }
}
