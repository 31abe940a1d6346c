/*
 * Holds three YN values, used, pmangEulaYn and gameEulaYn, in package-private fields with getters
 * and setters.
 */
package com.brareno.core.internal.model;

import com.brareno.core.model.YN;

public class DevicePolicy {
    // USED_CD_CODE : on-off of device policy
    YN used;

    // PMANG_APP_EULA
    YN pmangEulaYn;

    // GAME_APP_EULA
    YN gameEulaYn;

    /**
     * No defaults are applied, so all three values stay null until set, unlike DeviceUsed, which
     * starts allowAnonymousRegisterYn at Y.
     */
    public DevicePolicy() {

    }

    public YN getGameEulaYn() {
        return gameEulaYn;
    }

    public YN getPmangEulaYn() {
        return pmangEulaYn;
    }

    public YN getUsed() {
        return used;
    }

    public void setGameEulaYn(YN gameEulaYn) {
        this.gameEulaYn = gameEulaYn;
    }

    public void setPmangEulaYn(YN pmangEulaYn) {
        this.pmangEulaYn = pmangEulaYn;
    }

    public void setUsed(YN used) {
        this.used = used;
    }

    @Override
    public String toString() {
        return "DevicePolicy [pmangEulaYn=" + pmangEulaYn + ", used=" + used + ", gameEulaYn="
                + gameEulaYn + "]";
    }
}
