package com.brareno.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.brareno.core.PPCallback;

/**
 * Entry point for the platform calls. Most methods return void, so their outcome arrives later
 * through the PPCallback argument or the PPDelegate given to setMainDelegate. A boolean from
 * purchase or an open* method only tells whether the flow could be started, not how it ended.
 */
public interface PP {

    //PP HTTP API responseCode
    public static final int PP_RESPONSE_CODE_SUCCESS = 0;
    /**
     * The codes are grouped by hundreds but not listed in numeric order, so compare against the
     * named constants rather than ranges. 0 is the only success code; every other value names a
     * failure or a cancel.
     */
    public static final int PP_RESPONSE_CODE_HTTP_STATUS_FAIL = 200;
    public static final int PP_RESPONSE_CODE_LOGIC_FAIL = 300;
    public static final int PP_RESPONSE_CODE_TIMEOUT = 100;
    /**
     * A cancel has its own code, so a flow the user backed out of can be told apart from a server
     * or logic failure.
     */
    public static final int PP_RESPONSE_CODE_USER_CANCEL = 500;
    public static final int PP_RESPONSE_CODE_UNKNOWN = 600;
    public static final int PP_RESPONSE_CODE_MARKET_FAIL = 400;
    public static final int PP_RESPONSE_CODE_PERMISSION_REQUIRED = 900;

    //대시보드 화면 타입 정의
    public static final int PP_VIEW_KIND_DASHBOARD_LEADERBOARD_ACHIEVEMENT = 0;
    /**
     * These kinds, 0 through 5 together with the one above, are the values openDashboard takes for
     * kind. Each names one screen.
     */
    public static final int PP_VIEW_KIND_PROMOTION_BANNER = 1;
    public static final int PP_VIEW_KIND_INSPECTION_BANNER = 2;
    public static final int PP_VIEW_KIND_CUSTOMER_CENTER = 3;
    public static final int PP_VIEW_KIND_FRIEND_BLOCK = 4;
    public static final int PP_VIEW_KIND_PROFILE_CHANGE = 5;

    /**
     * Sets the listener for the PPDelegate callbacks, such as onPurchase, that the purchase docs
     * below refer to.
     */
    void setMainDelegate(PPDelegate delegate);

    /**
     * 플랫폼 자동 초기화 및 동기화.
     *
     * @param activity
     * @param listener
     */
    void login(Activity activity, PPCallback listener);

    /**
     * 게스트로 자동 초기화 및 동기화
     *
     * @param activity
     * @param callback
     */
    public void loginByGuest(Activity activity, PPCallback callback);

    void loginByMemberChoice(Activity activity, Long memberId, PPCallback callback);

    void loginPostProcessWithGlobal();

    /**
     * SNS Login 한다.
     *
     * @param snsType     Login SNS provider.
     * @param activity
     * @param ppCallback
     */
    void loginBySNS(Activity activity, String snsType, PPCallback ppCallback);//snsType :facebook,twitter,asis_kakao
    /**
     * Overload that also passes a session string from the caller along with snsType.
     */
    void loginBySNS(Activity activity, String snsType, String session, PPCallback ppCallback);//snsType :facebook,twitter,asis_kakao

    /**
     * SNS을 이용해 플랫폼 서버에 자동로그인한다.
     *
     * @param activity
     * @param callback
     */
    void autologinWithSNS(final Activity activity, final PPCallback callback);

    /**
     * 플랫폼 서버로 로그아웃한다.
     */
    void logout(PPCallback listener);

    /**
     * SNS로그인한 경우 로그아웃한다.
     *
     * @param activity
     * @param callback
     */
    void logoutWithSNS(Activity activity, PPCallback callback);

    /**
     * PPDelaysendQueue로 들어와있는 결제 항목 수를 응답으로 알려준다.
     *
     */
    void retrieveUnfinishedPurchaseItemCount();

    /**
     * 구매 절차를 진행한다. 소비성 아이템,
     *
     * @param productId  구매할 아이템의 productId, 국가/언어 상관없는 고유의 CID
     * @return true/false  결제시작을 성공하면 true, 그렇지 않으면 false
     */
    boolean purchase(Activity activity, String productId);

    /**
     * 구매 절차를 진행한다.
     *
     * @param productId  구매할 아이템의 productId, 국가/언어 상관없는 고유의 CID
     * @param consumable 구매할 아이템의 소비성 아이템 여부
     * @return true/false  결제시작을 성공하면 true, 그렇지 않으면 false
     */
    public boolean purchase(Activity activity, String productId, boolean consumable);

    /**
     * 구매 절차를 진행한다.
     *
     * @param productId  구매할 아이템의 productId, 국가/언어 상관없는 고유의 CID
     * @param productName  구매할 아이템의 상품명
     * @param currency  구매할 아이템의 통화단위(ISO-4217), ex) "KRW"
     * @param currencyPrice  구매할 아이템의 구매 가격(통화단위 기준 정가)
     * @return true/false  결제시작을 성공하면 true, 그렇지 않으면 false
     */
    boolean purchase(Activity activity, String productId, boolean consumable, String productName, String currency,
                     String currencyPrice);

    /**
     * 구매 절차를 진행한다.
     *
     * @param productId  구매할 아이템의 productId, 국가/언어 상관없는 고유의 CID
     * @param payload 페이로드
     * @return true/false  결제시작을 성공하면 true, 그렇지 않으면 false
     */
    public boolean purchase(Activity activity, String productId, String payload);

    /**
     * 미완료된 구매 절차를 진행한다.
     * 미 완료 결제 정보는 onPurchase()로 전달된다.
     */
    void retryUnfinishedPurchase();

    /**
     * 영수증 검증을 요청 후 받은 purchaseToken으로 미완료된 구매 절차를 종료한다.
     * 미 완료 결제 정보는 onPurchase()로 전달된다.
     *
     * @param purchaseToken
     */
    void finishPurchase(String purchaseToken);

    /**
     * Overload that also passes the productId of the purchase the token belongs to.
     */
    void finishPurchase(String purchaseToken, String productId);

    void setExternReferrer(Activity activity);

    /**
     * 필드 및 값을 설정한다.
     *
     * @param settings {\"key\":value, \"key\":value}
     */
    void setProperties(String settings);

    /**
     * path, method and params are all passed as plain strings. useSession says whether the call
     * goes out with the logged-in session. PPDelegate declares onRequest and onRequestFail for
     * this kind of result.
     */
    void request(String path, String method, String params, boolean useSession, String extra, PPCallback callback);

    /**
     * 약관 및 개인정보처리방침 화면을 열어준다.
     *
     * @param activity
     */
    void openTermsAndPolicy(Activity activity);

    /**
     * 프로파일 정보를 가져온다.
     *
     * @param userKey
     * @param callback
     */
    void getProfile(String userKey, PPCallback callback);

    /**
     * 프로파일 프로필 화면을 열어준다.
     *
     * @param context
     */
    void openProfile(Context context, String pmangId, PPCallback listener);

    /**
     * 친구관리차단 화면을 열어준다.
     *
     * @param context
     */
    void openFriendBlock(Context context);

    /**
     * 고객센터 화면을 열어준다.
     *
     * @param activity
     * @return true when call forward customer center list succeeded.
     */
    boolean openCustomerCenter(Activity activity);

    void sendInvitation(Activity activity, String title, String message, String link, boolean onlyPmangPlatformUser, PPCallback callback);

    void shareInvitation(Activity activity, boolean view, PPCallback callback);

    /**
     * 서버에 설정된 광고 팝업 화면을 열어준다.
     * @param activity
     */
    @Deprecated
    boolean openPromotionBanner(Activity activity, String siteId);

    /**
     * 서버에 설정된 광고 팝업 화면을 열어준다.
     * @param activity
     * @param screenId : iOS - caller information(ex: AppDelegate)
     *                   Android - null
     *
     * @return true when call forward promotion banner activity succeeded.
     */
    boolean openPromotionBanner(Activity activity, String siteId, String screenId);

    /**
     * 대시보드 화면을 열어준다.
     * @param activity
     * @param kind
     *
     * @return true when call forward Dashboard list succeeded.
     */
    boolean openDashboard(Activity activity, int kind);

    /**
     * 프로파일 멤버 인증 화면을 열어준다.
     *
     * @param activity
     */
    void openMemberApprove(Activity activity);

    /**
     * 유저 정보를 통합 화면을 연다.(guest->pmangl plus 계정통합)
     *
     * @param activity
     */
    void openMergeToPmangID(Activity activity);

    /**
     * 서버에 저장되어 있는 서버 상태 테이블과 유저 정보를 초기화한다.
     */
    void resetDevice();

    /**
     * 푸시수신 설정값 반환한다.
     */
    boolean getPushAllow();

    /**
     * 푸시수신 파라미터에 따라 설정한다.
     *
     * @param pushAllow
     */
    void setPushAllow(Boolean pushAllow);

    /**
     * 게스트->플랫폼멤버 전환을 시도 중일 때, 계정 유실 대비를 위해 기존 계정삭제한다.
     *
     * @param listener
     */
    void unregisterAnonymousUser(PPCallback listener);

    /**
     * 단말에 설치된 단말의 고유한 값을 반환한다.
     *
     * @param key (UDID, URL, etc...)
     */
    String getInfoFromDevice(String key);

    /**
     * 외부 플랫폼 연동을 위해서 외부 플랫폼 멤버로 회원가입 후에 자동로그인되도록 한다.
     */
    void loginByExternProvider(String memberKey, String accessToken, String sessionInfo, String userName, String userImage, PPCallback callback);

    /**
     * 외부 플랫폼 연동을 위해 외부 플랫폼 멤버로 회원가입했던 계정 정보를 보유하고 있을 때 자동로그인되도록한다.
     */
    void loginByAccessToken(String accessToken, PPCallback callback);

    /**
     * 외부 플랫폼 연동을 위해 외부 플랫폼에서 로그아웃 후 외부 플랫폼 멤버 계정 정보를 초기화한다.
     */
    void logoutByExternProvider(String memberKey, PPCallback callback);

    /**
     * 외부 플랫폼 연동을 위해 외부 플랫폼에서 탈퇴 후 외부 플랫폼 멤버 계정을 초기화한다.
     */
    void unregisterMemberByExternProvider(String memberKey, PPCallback callback);

    /**
     * This is separate from unregisterMemberByExternProvider above. Both take the external member
     * key and report through the callback.
     */
    void revokeMemberByExternProvider(String memberKey, PPCallback callback);

    /**
     * 로컬 노티피케이션 알람을 추가한다.
     *
     * @param httpCallId       유일한 아이디
     * @param fireTimeInterval 현재 시간과 Push Notification이 오고 경과된 초단위 시간의 차이
     * @param pushMessage      Push Notification 이 표시될 메시지
     */
    void registerAlarm(int httpCallId, long fireTimeInterval, String pushMessage);

    /**
     * 로컬 노티피케이션 알람을 취소한다.
     *
     * @param httpCallId
     */
    void cancelAlarm(int httpCallId);

    /**
     * 현재 네트워크 연결 상태를 체크한다.
     *
     * @return ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI or -1(None)
     */
    int checkNetworkStatus();

    /**
     * @return enableAdvertiseReceive info
     */
    boolean isAdvertiseTerm();

    /**
     * @return enableAdvertiseNightReceive info
     */
    boolean isAdvertiseNightTerm();

    /**
     * 광고 수신에 관한 설정값들을 조절한다.
     * <p>
     * enableAdvertiseReceive, enableAdvertiseNightReceive를 활성화가 되었을 때 광고를 받을 수 있다.
     * </p>
     *
     * @param enableAdvertiseReceive      광고 수신에 대해 활성/비활성화
     * @param enableAdvertiseNightReceive 야간 광고 수신 활성/비활성화
     */
    void setAdvertisePolicy(boolean enableAdvertiseReceive, boolean enableAdvertiseNightReceive);

    /**
     * 게스트 로그인 사용 가능 여부
     *
     * @return 사용 가능 true, 사용 불가 false
     */
    boolean isAvailableGuestLogin();

    String getGcmRegistrationId();

    void getProfileAll(PPCallback ppCallback);

    /**
     * Returns a long as well as reporting through the callback. PPDelegate declares
     * onExportContacts and onExportContactsFail.
     */
    long exportContacts(PPCallback ppCallback);

    /**
     * Takes no callback. PPDelegate declares onCheckDeviceContacts and onCheckDeviceContactsFail.
     */
    void checkDeviceContacts(Activity activity);

    void checkPublisherPolicy(final Activity activity, final PPCallback callback);

    /**
     * 단말의 진동 기능을 사용한다.
     *
     * @param time 진동 시간
     */
    void vibrate(long time);

    /**
     * 단말의 진동 기능을 사용한다.
     *
     * @param pattern 진동 패턴
     * @param repeat  반복 횟수. 0일경우 무한 반복
     */
    void vibratePattern(long pattern[], int repeat);

    /**
     * 현재 진동동작을 종료한다. 무한루프인 경우 따로 요청을 한다.
     */
    void vibrateCancel();

    /**
     * Returned as a String rather than a number, so callers parse it themselves.
     */
    String getTimeZoneOffset();

    boolean checkSMSEnable(Activity activity);

    /**
     * Get profile image for user
     * pmangid: user's pmangid
     */
    Bitmap getContactsProfileImage(String pmangid);
}
