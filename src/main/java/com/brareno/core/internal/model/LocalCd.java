/*
 * Enum of four locales, each paired with a two-letter language code.
 */
package com.brareno.core.internal.model;

public enum LocalCd {
    KOR("ko"), ENG("en"), JPN("ja"), ZHO("zh");

    private String langCd;

    private LocalCd(String langCode) {
        this.langCd = langCode;
    }

    /**
     * Exact, case-sensitive match; unknown or null codes such as "fr" or "KO" return ENG.
     */
    public static LocalCd getLocalCdByLangCd(String langCode) {
        for (LocalCd localCd : LocalCd.values()) {
            if (localCd.getLangCd().equals(langCode)) {
                return localCd;
            }
        }
        return ENG;
    }

    public String getLangCd() {
        return langCd;
    }
}
