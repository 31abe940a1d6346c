/*
 * Holds the outcome of a token registration: a success flag and a notification setting stored as
 * YN.
 */
package com.brareno.core.internal.model;

import com.brareno.core.model.YN;

public class RegisterTokenResult {
    /**
     * c2dm등록 결과 모델
     */

    boolean register; // c2dm 등록 성공 여부
    YN c2dmNotificationYn; // 알림 설정 값

    /**
     * Converts the stored YN to a boolean through YN.getBoolean.
     */
    public boolean isC2dmNotificationYn() {
        return YN.getBoolean(c2dmNotificationYn);
    }

    public boolean isRegister() {
        return register;
    }

    public void setC2dmNotificationYn(YN c2dmNotificationYn) {
        this.c2dmNotificationYn = c2dmNotificationYn;
    }

    /**
     * Boolean overload that converts through YN.getYN, so both setters leave the field in YN form
     * for isC2dmNotificationYn to convert back.
     */
    public void setC2dmNotificationYn(boolean c2dmNotificationYn) {
        this.c2dmNotificationYn = YN.getYN(c2dmNotificationYn);
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    @Override
    public String toString() {
        return "RegisterTokenResult [register=" + register + ", c2dmNotificationYn=" + c2dmNotificationYn;
    }
}
