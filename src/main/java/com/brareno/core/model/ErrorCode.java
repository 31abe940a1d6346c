/*
 * Maps the result code strings to named constants, grouped by area in the comments below.
 * getErrorCode scans values() in declaration order and returns the first constant whose code
 * equals the input exactly. Any string with no match, including null, falls back to API_ERR_EXEC,
 * so the lookup never returns null. Codes are compared as text, so "0" does not match "000".
 */
package com.brareno.core.model;

/**
 * Declaration order matters only where two constants share a code, because the lookup stops at the
 * first match.
 */
public enum ErrorCode {
    // 정상
    API_OK("000"),

    // 접근권한
    API_ERR_AUTH_APP("100"), API_ERR_AUTH_SSN_NOT_AVAILABLE("109"), API_ERR_AUTH_MEMBER("110"), API_ERR_AUTH_ADULT(
            "111"), API_ERR_AUTH_NEED_PASSWORD("112"),
    /**
     * The codes here are not in numeric order ("116" follows "119"); the lookup ignores numeric
     * order, so this has no effect on it.
     */
    API_ERR_AUTH_NOT_ADULT("113"), API_ERR_AUTH_REGISTER_REQUIRE("114"), API_ERR_AUTH_EXCEED_SSN_LIMIT("115"), API_ERR_AUTH_SSN_PROVIDER_FAULT(
            "118"), API_ERR_AUTH_SSN_PREVENTION("119"), API_ERR_AUTH_ACCOUNT_MERGE_REQUIRE("116"), API_ERR_AUTH_ACCESS_TOKEN(
            "120"), API_ERR_REQUEST_VALIDATION("121"), API_ERR_GAME_MERGE_SUSPEND("123"),

    // 회원가입
    API_ERR_REGISTER_DUP_ACCOUNT("140"), API_ERR_REGISTER_DUP_EMAIL("141"),

    // 캐시
    API_ERR_REQ_CASH_ACCOUNT_ALEADY_EXISTS("151"), API_ERR_REQ_CASH_NOT_EXISTS("152"), API_ERR_REQ_CASH_ONLY_CASH_AVAILABLE(
            "153"),
    API_ERR_EXEC_CASH_CHARGE_FAILED("154"), API_ERR_REQ_CASH_NOT_ONLY_CASH_AVAILABLE("155"), API_ERR_EXEC_CASH_CANCEL_FAILED(
            "156"), API_ERR_REQ_CASH_SHORTAGE("157"),
    API_ERR_REQ_CASH_NOT_EXIST_ACHIEVEMENT("159"), API_ERR_REQ_CASH_ACCOUNT_NOT_EXIST("160"), API_ERR_REQ_CASH_ALEADY_GIVEN_FOR_ACHIEVEMENT(
            "161"), API_ERR_REQ_CASH_NOT_EXIST_ACHIEVEMENT_GIFT("162"),
    API_ERR_EXEC_CASH_ACHIEVEMENT_FAILED("163"), API_ERR_REQ_CASH_PRICE_LESS_THAN_ZERO("164"), API_ERR_EXEC_CASH_QUEST_FAILED(
            "165"),
    API_ERR_REQ_DUP_QUEST("181"), API_ERR_REQ_DISABLED_QUEST("182"), API_ERR_REQ_DISABLED_TYPE_QUEST("183"), API_ERR_REQ_NOT_EXIST_QUEST(
            "184"),

    // 회원관리
    API_ERR_REQ_WRONG("200"), API_ERR_REQ_DUP_EMAIL("201"), API_ERR_REQ_DUP_NICKNAME("202"), API_ERR_REQ_SNS_REGISTER(
            "203"), API_ERR_REQ_SNS_MAPPING_FRIENDS("204"),
    API_ERR_REQ_ALREADY_FRIEND("205"), API_ERR_REQ_INVALID_NICKNAME("206"), API_ERR_REQ_SNS_DUP_POST("208"),

    // 업적
    API_ERR_REQ_DUP_ACHIEVEMENT("211"), API_ERR_REQ_DISABLED_ACHIEVEMENT("212"), API_ERR_REQ_NON_LOCK_ACHIEVEMENT(
            "213"),

    // 파트너
    API_ERR_PARTNER("250"), API_ERR_PARTNER_AUTHORITY("251"),

    // 애플 검증
    API_ERR_INVALID_RECEIPT("260"), API_ERR_DUP_RECEIPT("261"), API_ERR_APPLE_SERVER(
            "262"), API_ERR_APPLE_SOCKET("263"), API_ERR_ZERO_REMAINED("264"),

    // 모바일 결제
    API_ERR_MOBILE_SERVER("2000"), API_ERR_NOT_EXIST_PRODUCT("2001"), API_ERR_ALREADY_HAVE_PRODUCT(
            "2002"), API_ERR_MOBILE_GAMEAUTH("2003"),
    API_ERR_MOBILE_PAY("2004"), API_ERR_MOBILE_BUY("2005"), API_ERR_TRANSACTION_NOT_EXIST(
            "2006"), API_ERR_TRANSACTION_EXPIRED("2007"),

    // 인앱
    API_ERR_NOT_EXIST_MEMBER_PAY_INFO("3000"), API_ERR_EXCEED_PAY_AMOUNT_APP("3001"), API_ERR_EXCEED_PAY_AMOUNT_PG(
            "3002"), API_ERR_EXCEED_PAY_AMOUNT_MEMBER("3003"),

    // 실행오류
    API_ERR_EXEC("300"),

    // 요청경로 오류
    API_ERR_REQ_PATH("400"),

    API_ERR_DOWN_SVC("500"),

    API_ERR_SLEEP_ACCOUNT("11124"),//휴면회원 에러

    API_ERR_UNREGISTER_ACCOUNT("11125"),//미가입 에러

    API_ERR_SUSPENDED_ACCOUNT("11126"),//정지상태계정(로그인불가) 에러
    API_ERR_EXTRA_PASSWORD_ACCOUNT("11127"),//추가비밀번호 필요한 계정 에러

    API_ERR_FRAUD_CHILD_ACCOUNT("11132"),//결제사기계정(하위계정) 에러
    API_ERR_FRAUD_ACCOUNT("11133"),//결제사기계정 에러

    API_ERR_BLOCK_GAME_ACCOUNT("11136"),//유료게임차단계정(게임) 에러

    API_ERR_REQ_RESTRICTED_EMAIL("12102"),//제한된 이메일 에러
    API_ERR_REQ_ILLEGAL_EMAIL("10100"),//이메일 유효성체크 에러
    API_ERR_REQ_ILLEGAL_EMAIL_MIN("10101"),//이메일 최소글자오류 에러
    API_ERR_REQ_ILLEGAL_EMAIL_MAX("10102"),//이메일 최대글자오류 에러
    API_ERR_WRONG_PASSWORD_COUNT_EXCEEDED("11114"),//틀린비밀번호횟수초과 에러
    API_ERR_RESTRICTED_ABUSE_ACCOUNT("11116"),//어뷰징제재계정 에러
    API_ERR_REQ_ILLEGAL_PASSWORD("10120"),//비밀번호 유효성체크 에러
    API_ERR_REQ_ILLEGAL_PASSWORD_MIN("10121"),//비밀번호 최소글자오류 에러
    API_ERR_REQ_ILLEGAL_PASSWORD_MAX("10122"),//비밀번호 최대글자오류 에러
    API_ERR_REQ_ILLEGAL_PASSWORD_NSEQUENCE("10123"),//비밀번호 연속문자 에러
    API_ERR_REQ_ILLEGAL_PASSWORD_NREPEAT("10124"),//비밀번호 반복문자 에러

    API_ERR_REQ_ILLEGAL_NICKNAME("10140"),//닉네임 유효성체크 에러
    API_ERR_REQ_ILLEGAL_NICKNAME_MIN("10141"),//닉네임 최소글자오류 에러
    API_ERR_REQ_ILLEGAL_NICKNAME_MAX("10142"),//닉네임 최대글자오류 에러
    API_ERR_REQ_ILLEGAL_NICKNAME_NNUM("10143"),
    API_ERR_REQ_ILLEGAL_NICKNAME_NNUMREPEAT("10144"),//닉네임 반복문자 에러
    API_ERR_REQ_ILLEGAL_NICKNAME_NCONSONANT_VOWEL("10145"),//닉네임 자음모음 에러
    API_ERR_NICKNAME_CHANGE_EXCEEDED("12106"),//닉네임 변경횟수초과 에러

    //pmang.pay 결제관련
    API_ERR_PAY_USER_CANCEL("20000"),//사용자 결제취소
    API_ERR_PAY_GOOGLE_ITEM_UNAVAILABLE("20001"),//구매할수 없는 아이템입니다.
    /**
     * API_ERR_PAY_GOOGLE_ITEM_NOT_OWNED and API_ERR_PAY_GOOGLE_ERROR both use "20012";
     * getErrorCode("20012") always returns API_ERR_PAY_GOOGLE_ITEM_NOT_OWNED because it is
     * declared first.
     */
    API_ERR_PAY_GOOGLE_NOT_SUPPORTED("20010"), API_ERR_PAY_GOOGLE_DEVELOPER("20011"), API_ERR_PAY_GOOGLE_ITEM_NOT_OWNED(
            "20012"), API_ERR_PAY_GOOGLE_ERROR("20012"),
    API_ERR_PAY_VERIFY("20013"), API_ERR_PAY_PPSVR_INTERNAL_ERROR("20014"), API_ERR_PAY_LIMIT_EXCEED("20015"),
    API_ERR_PAY_GOOGLEITEM_ALREADY_OWNED("20020"), API_ERR_PAY_GOOGLE_UNKNOWN("20021"), API_ERR_PAY_NEED_VERIFY(
            "20022"), API_ERR_PAY_NOT_FIRST("20023"),
    API_ERR_NEED_PERSON_CERT("20024"),

    //tstore 결제관련
    API_ERR_PAY_TSTORE_ERROR("20030"),

    // 캠페인 
    API_ERR_CAMPAIGN("21000"), API_ERR_CONDITION("21001"),

    // 알수 없는 오류
    API_ERR_UNKNOWN(
            "999");

    /**
     * The code string for this constant, read directly as a public field; getErrorCode matches its
     * input against this value.
     */
    public String code;

    private ErrorCode(String code) {
        this.code = code;
    }

    /**
     * Linear scan over all constants, for example "202" returns API_ERR_REQ_DUP_NICKNAME. An input
     * of null never matches, because y.code.equals(null) is false, so it reaches the fallback.
     */
    public static ErrorCode getErrorCode(String code) {
        for (ErrorCode y : ErrorCode.values()) {
            if (y.code.equals(code)) return y;
        }
        // Unknown codes, for example "12345", resolve to the general execution error "300", so
        // callers can switch on the result without a null check.
        return API_ERR_EXEC;
    }
}
