package com.brareno.core;

/**
 * Outside platform a game session comes from; platformCode is the code the web pages get.
 */
public enum PlatformCode {
    KAKAO("KAKAO"), T_GAME_CENTER("TGAMECENTER"), DAUM("DAUM"), NAVER("NAVER"), BAND("BAND");

    public final String platformCode;

    PlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }
}
