/*
 * Defines the client's catalogue of server endpoints as shared static descriptors. Each descriptor
 * pairs a URL scheme, HTTP method, path template and auth mode with the Gson type that its JSON
 * envelope is decoded into. Every descriptor is built once, during class initialization, through
 * one of two factory methods at the bottom. Those factories turn an anonymous TypeToken subclass
 * into a reflective Type, so the generic response parameter survives erasure. Their signature ties
 * each field's declared T to the token's JsonResult<T>, so a mismatch fails to compile. Brace
 * segments such as {app_id} stay in the path strings as written.
 */
package com.brareno.core.internal.request;

import com.google.gson.reflect.TypeToken;
import com.brareno.core.internal.model.App;
import com.brareno.core.internal.model.AppInfo;
import com.brareno.core.internal.model.AreaItem;
import com.brareno.core.internal.model.Banner;
import com.brareno.core.internal.model.ContactFriend;
import com.brareno.core.internal.model.ContactPagingList;
import com.brareno.core.internal.model.DevicePolicy;
import com.brareno.core.internal.model.DeviceUsed;
import com.brareno.core.internal.model.LoginResult;
import com.brareno.core.internal.model.MemberAttirbuteDupCheckResult;
import com.brareno.core.internal.model.MemberInfo;
import com.brareno.core.internal.model.MyArea;
import com.brareno.core.internal.model.OAuthAuthorizeResult;
import com.brareno.core.internal.model.PayLimitResult;
import com.brareno.core.internal.model.PolicyStatus;
import com.brareno.core.internal.model.ProfileAll;
import com.brareno.core.internal.model.RegisterTokenResult;
import com.brareno.core.internal.model.SnsRegInfo;
import com.brareno.core.internal.model.SnsSsoResult;
import com.brareno.core.internal.request.dto.ApiAuthType;
import com.brareno.core.internal.request.dto.JsonResult;
import com.brareno.core.model.AppBanner;
import com.brareno.core.model.AuthInfo;
import com.brareno.core.model.ContactInvitation;
import com.brareno.core.model.District;
import com.brareno.core.model.Friend;
import com.brareno.core.model.Inspection;
import com.brareno.core.model.Notice;
import com.brareno.core.model.PagingList;
import com.brareno.core.model.Payment;
import com.brareno.core.model.SMSMessage;
import com.brareno.core.model.purchase.GoogleIAPRequest;
import com.brareno.core.model.purchase.GoogleIAPResult;
import com.brareno.core.model.purchase.VerifyResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no instance state and every member is static, so it is used only through its fields; each
 * descriptor object is shared by all callers for the life of the class.
 */
public class RequestFactory {
    /**
     * Shared token for JsonResult<Boolean>, which several Boolean endpoints reuse in place of a
     * fresh anonymous subclass. It must stay above its first use: static initializers run in
     * textual order, and the compiler rejects a simple-name reference from an earlier initializer.
     */
    static TypeToken<JsonResult<Boolean>> booleanToken = new TypeToken<JsonResult<Boolean>>() {
    };

    /**
     * Decodes a LoginResult and is sent under APP_AUTH. The path keeps the {version} placeholder
     * instead of a fixed segment, unlike LOGIN, which hard-codes 3.
     */
    public static final BasicJsonUrlRequest<LoginResult> AUTO_LOGIN =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/accounts/{version}/auto_login",
                    new TypeToken<JsonResult<LoginResult>>() {
                    }, ApiAuthType.APP_AUTH);
    /**
     * Same response type and auth mode as AUTO_LOGIN, but its path has no placeholder, so it can
     * be used exactly as written.
     */
    public static final BasicJsonUrlRequest<LoginResult> EXTERN_AUTO_LOGIN =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/accounts/extern_auto_login",
                    new TypeToken<JsonResult<LoginResult>>() {
                    }, ApiAuthType.APP_AUTH);
    /**
     * Starts the {provider} group; the login, logout, unregister and revoke paths differ only in
     * their last segment, with 1 fixed before it.
     */
    public static final BasicJsonUrlRequest<LoginResult> EXTERN_PROVIDER_LOGIN =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/accounts/extern/{provider}/1/login",
                    new TypeToken<JsonResult<LoginResult>>() {
                    }, ApiAuthType.APP_AUTH);
    /**
     * Unlike EXTERN_PROVIDER_LOGIN, this one uses TOKEN_AUTH and decodes only a Boolean, through
     * its own anonymous token instead of booleanToken.
     */
    public static final BasicJsonUrlRequest<Boolean> EXTERN_PROVIDER_LOGOUT =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/accounts/extern/{provider}/1/logout",
                    new TypeToken<JsonResult<Boolean>>() {
                    }, ApiAuthType.TOKEN_AUTH);
    /**
     * Shares the {provider}/1 prefix and TOKEN_AUTH with the logout entry and decodes a Boolean;
     * only the last path segment differs.
     */
    public static final BasicJsonUrlRequest<Boolean> EXTERN_PROVIDER_UNREGISTER =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/accounts/extern/{provider}/1/unregister",
                    new TypeToken<JsonResult<Boolean>>() {
                    }, ApiAuthType.TOKEN_AUTH);
    /**
     * Last of the {provider} entries; it is built like the unregister entry, with the same auth
     * mode and response type.
     */
    public static final BasicJsonUrlRequest<Boolean> EXTERN_PROVIDER_REVOKE =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/accounts/extern/{provider}/1/revoke",
                    new TypeToken<JsonResult<Boolean>>() {
                    }, ApiAuthType.TOKEN_AUTH);

    /**
     * Starts the v2 SNS group: auto login, login and token login all decode LoginResult under
     * APP_AUTH, and the fixed 1 segment takes the place of a placeholder.
     */
    public static final BasicJsonUrlRequest<LoginResult> AUTO_LOGIN_WITH_SNS =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/accounts/v2/sns/1/auto_login",
                    new TypeToken<JsonResult<LoginResult>>() {
                    }, ApiAuthType.APP_AUTH);
    /**
     * Differs from AUTO_LOGIN_WITH_SNS only in its final path segment; the method, scheme, auth
     * and response type are identical.
     */
    public static final BasicJsonUrlRequest<LoginResult> LOGIN_WITH_SNS =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/accounts/v2/sns/1/login",
                    new TypeToken<JsonResult<LoginResult>>() {
                    }, ApiAuthType.APP_AUTH);
    /**
     * Extends the LOGIN_WITH_SNS path with a trailing token segment while keeping the same
     * LoginResult envelope.
     */
    public static final BasicJsonUrlRequest<LoginResult> LOGIN_WITH_SNS_ACCESS_TOKEN =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/accounts/v2/sns/1/login/token",
                    new TypeToken<JsonResult<LoginResult>>() {
                    }, ApiAuthType.APP_AUTH);

    /**
     * Plain account login whose path hard-codes the 3 segment rather than using {version}; it is
     * sent under APP_AUTH because no member token exists yet.
     */
    public static final BasicJsonUrlRequest<LoginResult> LOGIN =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/accounts/3/login",
                    new TypeToken<JsonResult<LoginResult>>() {
                    }, ApiAuthType.APP_AUTH);


    /**
     * Another LoginResult POST under APP_AUTH; its path is fixed, so callers supply nothing beyond
     * the request body.
     */
    public static final BasicJsonUrlRequest<LoginResult> CAPTCHAR_LOGIN =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/accounts/captcha_login",
                    new TypeToken<JsonResult<LoginResult>>() {
                    }, ApiAuthType.APP_AUTH);

    /**
     * Merge reuses the {version} placeholder form of AUTO_LOGIN and REGISTER and returns a
     * LoginResult, just as a login does.
     */
    public static final BasicJsonUrlRequest<LoginResult> ACCT_MERGE =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/accounts/{version}/merge",
                    new TypeToken<JsonResult<LoginResult>>() {
                    }, ApiAuthType.APP_AUTH);

    /**
     * Fixed-path counterpart of EXTERN_AUTO_LOGIN; it decodes a LoginResult under APP_AUTH.
     */
    public static final BasicJsonUrlRequest<LoginResult> EXTERN_LOGIN =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/accounts/extern_login",
                    new TypeToken<JsonResult<LoginResult>>() {
            }, ApiAuthType.APP_AUTH);

    /**
     * Pairs with EXTERN_LOGIN for the merge case and has the same scheme, method, auth and
     * response type.
     */
    public static final BasicJsonUrlRequest<LoginResult> EXTERN_MERGE =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/accounts/extern_merge",
                    new TypeToken<JsonResult<LoginResult>>() {
                    }, ApiAuthType.APP_AUTH);

    /**
     * Registration answers with a LoginResult, the same envelope type as the login calls, and it
     * uses the {version} placeholder.
     */
    public static final BasicJsonUrlRequest<LoginResult> REGISTER =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/accounts/{version}/register",
                    new TypeToken<JsonResult<LoginResult>>() {
                    }, ApiAuthType.APP_AUTH);

    /**
     * First constant to pass the shared booleanToken, which is why that field has to be
     * initialized above this line.
     */
    public static final BasicJsonUrlRequest<Boolean> RESET_PASSWD =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/accounts/reset_password", booleanToken,
                    ApiAuthType.TOKEN_AUTH);

    /**
     * The only entry decoding OAuthAuthorizeResult; it is sent under APP_AUTH over HTTPS.
     */
    public static final BasicJsonUrlRequest<OAuthAuthorizeResult> AUTHORIZE_GPM_OAUTH =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/accounts/sns/gpmoauth/authorize",
                    new TypeToken<JsonResult<OAuthAuthorizeResult>>() {
                    }, ApiAuthType.APP_AUTH);

    /**
     * Login by code decodes the same LoginResult envelope as the password and SNS logins.
     */
    public static final BasicJsonUrlRequest<LoginResult> LOGIN_AUTHCODE =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/accounts/login/code",
                    new TypeToken<JsonResult<LoginResult>>() {
                    }, ApiAuthType.APP_AUTH);

    /**
     * Sits under the sns/login prefix and is sent under APP_AUTH, like the other LoginResult
     * endpoints except ADULT_AUTH.
     */
    public static final BasicJsonUrlRequest<LoginResult> LOGIN_SET_SSO =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/accounts/sns/login/sso",
                    new TypeToken<JsonResult<LoginResult>>() {
                    }, ApiAuthType.APP_AUTH);

    /**
     * SNS registration shares the LoginResult envelope and APP_AUTH with REGISTER, but its path
     * has no placeholder.
     */
    public static final BasicJsonUrlRequest<LoginResult> REGISTER_SNS =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/accounts/sns/register",
                    new TypeToken<JsonResult<LoginResult>>() {
                    }, ApiAuthType.APP_AUTH);

    /**
     * GET under TOKEN_AUTH that decodes SnsSsoResult; the unregister and register entries below
     * share its ssotoken path prefix.
     */
    public static final BasicJsonUrlRequest<SnsSsoResult> GET_SNS_SSO_TOKEN =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.GET, "/accounts/sns/ssotoken",
                    new TypeToken<JsonResult<SnsSsoResult>>() {
                    }, ApiAuthType.TOKEN_AUTH);

    /**
     * Extends the GET_SNS_SSO_TOKEN path with an unregister segment and switches to POST with the
     * shared Boolean token.
     */
    public static final BasicJsonUrlRequest<Boolean> UNREGISTER_SNS_SSO =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/accounts/sns/ssotoken/unregister",
                    booleanToken, ApiAuthType.TOKEN_AUTH);

    /**
     * Same path as GET_SNS_SSO_TOKEN but with POST instead of GET, so only the method tells these
     * two descriptors apart.
     */
    public static final BasicJsonUrlRequest<Boolean> REGISTER_SNS_SSO =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/accounts/sns/ssotoken", booleanToken,
                    ApiAuthType.TOKEN_AUTH);

    /**
     * The only LoginResult endpoint sent under TOKEN_AUTH instead of APP_AUTH, so it needs an
     * existing member token.
     */
    public static final BasicJsonUrlRequest<LoginResult> ADULT_AUTH =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/accounts/adult_auth",
                    new TypeToken<JsonResult<LoginResult>>() {
                    }, ApiAuthType.TOKEN_AUTH);

    /**
     * GET of a single App, selected by the {app_id} placeholder.
     */
    public static final BasicJsonUrlRequest<App> APP_INFO =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.GET, "/apps/{app_id}", new TypeToken<JsonResult<App>>() {
            }, ApiAuthType.TOKEN_AUTH);

    /**
     * Returns a PagingList of Notice objects for the {app_id} app rather than a bare list.
     */
    public static final BasicJsonUrlRequest<PagingList<Notice>> APP_NOTICES =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.GET, "/apps/{app_id}/notices",
                    new TypeToken<JsonResult<PagingList<Notice>>>() {
            }, ApiAuthType.TOKEN_AUTH);

    /**
     * Needs both {app_id} and {notice_id} placeholders in its path and decodes a single Notice.
     */
    public static final BasicJsonUrlRequest<Notice> GET_NOTICE =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.GET, "/apps/{app_id}/notices/{notice_id}",
                    new TypeToken<JsonResult<Notice>>() {
                    }, ApiAuthType.TOKEN_AUTH);

    /**
     * Reads a MemberInfo for the {member_id} placeholder; it needs TOKEN_AUTH.
     */
    public static final BasicJsonUrlRequest<MemberInfo> MEMBER_INFO =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.GET, "/members/{member_id}",
                    new TypeToken<JsonResult<MemberInfo>>() {
                    }, ApiAuthType.TOKEN_AUTH);

    /**
     * Decodes a PagingList<App> for one member, unlike APPS, which lists apps with no auth over
     * HTTP.
     */
    public static final BasicJsonUrlRequest<PagingList<App>> MEMBER_APPS =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.GET, "/members/{member_id}/apps",
                    new TypeToken<JsonResult<PagingList<App>>>() {
                    }, ApiAuthType.TOKEN_AUTH);

    /**
     * Starts the {sns_cd} group; register, publish and unregister all POST with booleanToken under
     * TOKEN_AUTH.
     */
    public static final BasicJsonUrlRequest<Boolean> REGISTER_SNS_TOKEN =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/externs/{sns_cd}/register", booleanToken,
                    ApiAuthType.TOKEN_AUTH);

    /**
     * Same shape as REGISTER_SNS_TOKEN with a publish segment in place of register.
     */
    public static final BasicJsonUrlRequest<Boolean> PUBLISH_ON_SNS =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/externs/{sns_cd}/publish", booleanToken,
                    ApiAuthType.TOKEN_AUTH);

    /**
     * Completes the {sns_cd} group with the same method, auth and Boolean envelope.
     */
    public static final BasicJsonUrlRequest<Boolean> UNREGISTER_SNS_TOKEN =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/externs/{sns_cd}/unregister", booleanToken,
                    ApiAuthType.TOKEN_AUTH);

    /**
     * Token-authenticated POST under the accounts prefix that decodes the shared Boolean envelope.
     */
    public static final BasicJsonUrlRequest<Boolean> UPDATE_FEELING =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/accounts/feeling/update", booleanToken,
                    ApiAuthType.TOKEN_AUTH);

    /**
     * Nickname duplicate check over plain HTTP with NO_AUTH, so it can run before any login.
     */
    public static final BasicJsonUrlRequest<MemberAttirbuteDupCheckResult> ACCT_NICK_CHECK_DUP =
            newBasicURLRequest(RequestScheme.HTTP, HttpMethod.GET, "/accounts/{version}/nickname/check",
                    new TypeToken<JsonResult<MemberAttirbuteDupCheckResult>>() {
                    }, ApiAuthType.NO_AUTH);

    /**
     * Mirror of ACCT_NICK_CHECK_DUP for email; both decode MemberAttirbuteDupCheckResult.
     */
    public static final BasicJsonUrlRequest<MemberAttirbuteDupCheckResult> ACCT_EMAIL_CHECK_DUP =
            newBasicURLRequest(RequestScheme.HTTP, HttpMethod.GET, "/accounts/{version}/email/check",
                    new TypeToken<JsonResult<MemberAttirbuteDupCheckResult>>() {
                    }, ApiAuthType.NO_AUTH);

    /**
     * Nickname update keeps the {version} placeholder, while the email and password updates below
     * have fixed paths.
     */
    public static final BasicJsonUrlRequest<Boolean> ACCT_NICK_UPDATE =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/accounts/{version}/nickname/update", new TypeToken<JsonResult<Boolean>>() {
            }, ApiAuthType.TOKEN_AUTH);

    /**
     * Decodes a Boolean through its own anonymous token rather than booleanToken; the resulting
     * Type is the same either way.
     */
    public static final BasicJsonUrlRequest<Boolean> ACCT_EMAIL_UPDATE =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/accounts/email/update", new TypeToken<JsonResult<Boolean>>() {
            }, ApiAuthType.TOKEN_AUTH);

    /**
     * Password update under TOKEN_AUTH with a fixed path.
     */
    public static final BasicJsonUrlRequest<Boolean> ACCT_PASSWD_UPDATE =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/accounts/passwd/update", new TypeToken<JsonResult<Boolean>>() {
            }, ApiAuthType.TOKEN_AUTH);

    /**
     * Unlike the update calls above, it uses APP_AUTH, so it works without a member token.
     */
    public static final BasicJsonUrlRequest<Boolean> ACCT_PASSWD_RESET =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/accounts/passwd/find", new TypeToken<JsonResult<Boolean>>() {
            }, ApiAuthType.APP_AUTH);

    /**
     * Lists District entries over HTTP with no auth and decodes a plain List rather than a
     * PagingList.
     */
    public static final BasicJsonUrlRequest<List<District>> MISC_LIST_COUNTY =
            newBasicURLRequest(RequestScheme.HTTP, HttpMethod.GET, "/miscs/areas",
                    new TypeToken<JsonResult<List<District>>>() {
                    }, ApiAuthType.NO_AUTH);

    /**
     * Same envelope as MISC_LIST_COUNTY, narrowed by the {district_srl} placeholder.
     */
    public static final BasicJsonUrlRequest<List<District>> MISC_LIST_DISTRICT =
            newBasicURLRequest(RequestScheme.HTTP, HttpMethod.GET, "/miscs/areas/{district_srl}",
                    new TypeToken<JsonResult<List<District>>>() {
                    }, ApiAuthType.NO_AUTH);

    /**
     * Decodes a map keyed by String whose values are SnsRegInfo, so the JSON body must be an
     * object rather than an array.
     */
    public static final BasicJsonUrlRequest<Map<String, SnsRegInfo>> EXTERN_SNS_INFO =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.GET, "/externs",
                    new TypeToken<JsonResult<Map<String, SnsRegInfo>>>() {
                    }, ApiAuthType.TOKEN_AUTH);

    /**
     * Deny and accept share the recv/{member_id} prefix and the shared Boolean token under
     * TOKEN_AUTH.
     */
    public static final BasicJsonUrlRequest<Boolean> FRND_REQUEST_DENY =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/frnd_reqs/recv/{member_id}/deny", booleanToken,
                    ApiAuthType.TOKEN_AUTH);

    /**
     * Differs from FRND_REQUEST_DENY only in the final path segment.
     */
    public static final BasicJsonUrlRequest<Boolean> FRND_REQUEST_ACCEPT =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/frnd_reqs/recv/{member_id}/accept", booleanToken,
                    ApiAuthType.TOKEN_AUTH);

    /**
     * GET that decodes a PagingList of Friend objects under TOKEN_AUTH.
     */
    public static final BasicJsonUrlRequest<PagingList<Friend>> MSG_FRNDS =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.GET, "/msgs", new TypeToken<JsonResult<PagingList<Friend>>>() {
            }, ApiAuthType.TOKEN_AUTH);

    /**
     * Declared without final, like LOGOUT, LOGOUT_WITH_SNS and MISC_BANNERS, so an assignment
     * elsewhere would replace this shared descriptor for every caller.
     */
    public static BasicJsonUrlRequest<PagingList<App>> APPS = newBasicURLRequest(RequestScheme.HTTP, HttpMethod.GET,
            "/apps", new TypeToken<JsonResult<PagingList<App>>>() {
            }, ApiAuthType.NO_AUTH);

    /**
     * Account logout POST that reuses booleanToken under TOKEN_AUTH.
     */
    public static BasicJsonUrlRequest<Boolean> LOGOUT = newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST,
            "/accounts/logout", booleanToken, ApiAuthType.TOKEN_AUTH);

    /**
     * v2 SNS counterpart of LOGOUT, with the same token and auth mode as the SNS login paths'
     * sibling.
     */
    public static BasicJsonUrlRequest<Boolean> LOGOUT_WITH_SNS = newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST,
            "/accounts/v2/sns/1/logout", booleanToken, ApiAuthType.TOKEN_AUTH);

    public static BasicJsonUrlRequest<List<Banner>> MISC_BANNERS = newBasicURLRequest(RequestScheme.HTTP, HttpMethod.GET,
    		"/miscs/banners/@type/{banner_type}", new TypeToken<JsonResult<List<Banner>>>() {
    		}, ApiAuthType.NO_AUTH);
    
    /**
     * Lists Payment records for the {app_id} app; it needs TOKEN_AUTH.
     */
    public static final BasicJsonUrlRequest<List<Payment>> LIST_TRANSACTIONS =
    		newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.GET, "/inapp/{app_id}/transactions", new TypeToken<JsonResult<List<Payment>>>() {
    		}, ApiAuthType.TOKEN_AUTH);
    
    /**
     * Although it answers with a Boolean, it is a GET, and its path uses {productId} in camel
     * case, unlike the snake-case placeholders nearby.
     */
    public static final BasicJsonUrlRequest<Boolean> PURCHASABLE_PRODUCT = 
    		newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.GET, "/pay/{productId}/purchasable_nonconsumable", new TypeToken<JsonResult<Boolean>>() {
                    }, ApiAuthType.TOKEN_AUTH);

    /**
     * Needs both {product_type} and {product_id} and decodes the Boolean envelope.
     */
    public static final BasicJsonUrlRequest<Boolean> INAPP_PURCHASE_ID_PAY = 
    		newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/pay/{product_type}/{product_id}", new TypeToken<JsonResult<Boolean>>() {
                   }, ApiAuthType.TOKEN_AUTH);

    /**
     * Adds a {pay_type} segment to the INAPP_PURCHASE_ID_PAY path under a fp prefix and decodes a
     * String-to-String HashMap.
     */
    public static final BasicJsonUrlRequest<HashMap<String,String>> INAPP_PURCHASE_GENERATE_FINGERPRINT = 
    		newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/pay/fp/{product_type}/{product_id}/{pay_type}", new TypeToken<JsonResult<HashMap<String,String>>>() {
                   }, ApiAuthType.TOKEN_AUTH);

    /**
     * Same response map as the fingerprint call above, but the path has no placeholders.
     */
    public static final BasicJsonUrlRequest<HashMap<String,String>> INAPP_CHANGE_PAYINFO_GENERATE_FINGERPRINT = 
    		newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/pay/fp", new TypeToken<JsonResult<HashMap<String,String>>>() {
                   }, ApiAuthType.TOKEN_AUTH);

    /**
     * GET of Payment records under a fixed path; it pairs with COMPLETE_TRANSACTION and
     * GET_TRANSACTION, which share its prefix.
     */
    public static final BasicJsonUrlRequest<List<Payment>> LIST_INCOMPLETE_TRANSACTIONS =
    		newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.GET, "/gamepayauth", new TypeToken<JsonResult<List<Payment>>>() {
    		}, ApiAuthType.TOKEN_AUTH);

    /**
     * POST under the same prefix as LIST_INCOMPLETE_TRANSACTIONS that decodes only a Boolean.
     */
    public static final BasicJsonUrlRequest<Boolean> COMPLETE_TRANSACTION =
    		newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/gamepayauth/validate", new TypeToken<JsonResult<Boolean>>() {
                    }, ApiAuthType.TOKEN_AUTH);

   /**
    * Decodes one Payment, not a list, from the inquiry path.
    */
   public static final BasicJsonUrlRequest<Payment> GET_TRANSACTION =
    		newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.GET, "/gamepayauth/inquiry", new TypeToken<JsonResult<Payment>>() {
                    }, ApiAuthType.TOKEN_AUTH);

   /**
    * Decodes a GoogleIAPRequest for the {storeId} placeholder; the v3 entry below differs only by
    * a v3 segment in the path.
    */
   public static final BasicJsonUrlRequest<GoogleIAPRequest> GOOG_IAP_GENERATE_PAYLOAD =
		newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/market/sid/{storeId}/payload", new TypeToken<JsonResult<GoogleIAPRequest>>() {
				}, ApiAuthType.TOKEN_AUTH);

   /**
    * Decodes a List of GoogleIAPResult, one element per entry in the JSON array.
    */
   public static final BasicJsonUrlRequest<List<GoogleIAPResult>> GOOG_IAP_VERIFY_PURCHASE = 
		newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/market/verify", new TypeToken<JsonResult<List<GoogleIAPResult>>>() {
				}, ApiAuthType.TOKEN_AUTH);
    
   /**
    * v3 form of GOOG_IAP_GENERATE_PAYLOAD, with the same response type and auth.
    */
   public static final BasicJsonUrlRequest<GoogleIAPRequest> GOOG_IAP_GENERATE_PAYLOAD_V3 =
		newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/market/v3/sid/{storeId}/payload", new TypeToken<JsonResult<GoogleIAPRequest>>() {
				}, ApiAuthType.TOKEN_AUTH);

   /**
    * v3 form of GOOG_IAP_VERIFY_PURCHASE; FINISH_PURCHASE shares its market/v3 prefix.
    */
   public static final BasicJsonUrlRequest<List<GoogleIAPResult>> GOOG_IAP_VERIFY_PURCHASE_V3 = 
		newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/market/v3/verify", new TypeToken<JsonResult<List<GoogleIAPResult>>>() {
				}, ApiAuthType.TOKEN_AUTH);
    
   /**
    * Boolean POST under the market/v3 prefix and TOKEN_AUTH.
    */
   public static final BasicJsonUrlRequest<Boolean> FINISH_PURCHASE = 
		newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/market/v3/finish", new TypeToken<JsonResult<Boolean>>() {
				}, ApiAuthType.TOKEN_AUTH);

    /**
     * Decodes AppBanner from the public model package, not the internal Banner used by
     * MISC_BANNERS, and is sent under APP_AUTH.
     */
    public static final BasicJsonUrlRequest<List<AppBanner>> BANNER_INFO =
			newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.GET, "/apps/{app_id}/banners", new TypeToken<JsonResult<List<AppBanner>>>() {
			}, ApiAuthType.APP_AUTH);

    //GCM
    public static final BasicJsonUrlRequest<RegisterTokenResult> GCM_REGISTER =
                newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/gcm/{app_id}/register/2",
                                   new TypeToken<JsonResult<RegisterTokenResult>>() {
                                   }, ApiAuthType.TOKEN_AUTH);

   //TSTORE
   public static final BasicJsonUrlRequest<VerifyResult> VERIFY_TSTORE = 
		newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/tstore/2/sid/{storeProductId}/verify", new TypeToken<JsonResult<VerifyResult>>() {
				}, ApiAuthType.APP_AUTH);

   // OLLEH
   public static final BasicJsonUrlRequest<VerifyResult> VERIFY_OLLEH = 
		newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/olleh/sid/{storeProductId}/verify", new TypeToken<JsonResult<VerifyResult>>() {
				}, ApiAuthType.APP_AUTH);

   // Get app info list
   public static final BasicJsonUrlRequest<List<AppInfo>> GET_APP_INFOS =
                           newBasicURLRequest(RequestScheme.HTTP, HttpMethod.GET, "/test/apps/info_list", new TypeToken<JsonResult<List<AppInfo>>>() {
                                   }, ApiAuthType.NO_AUTH);

   // contacts import
   public static final BasicJsonUrlRequest<Long> CONTACTS_IMPORT =
                        newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/contact/import", new TypeToken<JsonResult<Long>>() {
                           }, ApiAuthType.TOKEN_AUTH);

  // unregister user
  public static final BasicJsonUrlRequest<Boolean> UNREGISTER_USER =
                newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/accounts/unregister/{version}/anonymous", new TypeToken<JsonResult<Boolean>>() {
                   }, ApiAuthType.TOKEN_AUTH);

    // Get DevicePolicy
    public static final BasicJsonUrlRequest<DevicePolicy> GET_DEVICE_POLICY =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.GET, "/device/{version}/eula/status", new TypeToken<JsonResult<DevicePolicy>>() {
            }, ApiAuthType.NO_AUTH);

    // Get DeviceUsed
    public static final BasicJsonUrlRequest<DeviceUsed> GET_DEVICE_USED =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/device/used/{version}", new TypeToken<JsonResult<DeviceUsed>>() {
            }, ApiAuthType.NO_AUTH);

    // Get policy status
    public static final BasicJsonUrlRequest<PolicyStatus> GET_POLICY_STATUS =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.GET, "/eula/{version}/status", new TypeToken<JsonResult<PolicyStatus>>() {
            }, ApiAuthType.TOKEN_AUTH);

    // Set policy advertise
    public static final BasicJsonUrlRequest<Boolean> SET_POLICY_ADVERTISE =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/eula/{appId}/agree", new TypeToken<JsonResult<Boolean>>() {
            }, ApiAuthType.TOKEN_AUTH);

    // 탈옥&루팅 리스트
    public static final BasicJsonUrlRequest<List<String>> CRACK_TOOLS =
            newBasicURLRequestExt(RequestScheme.HTTPS, HttpMethod.GET, "/resource/rooting_app.json", new TypeToken<JsonResult<List<String>>>() {
            }, ApiAuthType.NO_AUTH, true);

    // Get pay limit
    public static final BasicJsonUrlRequest<PayLimitResult> GET_PAY_LIMIT =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/pay/paylimit", new TypeToken<JsonResult<PayLimitResult>>() {
            }, ApiAuthType.TOKEN_AUTH);
    // Get CI pay limit
    public static final BasicJsonUrlRequest<PayLimitResult> GET_CI_PAY_LIMIT =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/pay/ci_paylimit", new TypeToken<JsonResult<PayLimitResult>>() {
            }, ApiAuthType.TOKEN_AUTH);

    //Save referrer
    public static final BasicJsonUrlRequest<String> SAVE_REFERRER =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/referrer/save", new TypeToken<JsonResult<String>>() {
            }, ApiAuthType.APP_AUTH);

    //Invitation referrer
    public static final BasicJsonUrlRequest<String> INVITATION_REFERRER =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/contact/invitations/incoming", new TypeToken<JsonResult<String>>() {
            }, ApiAuthType.APP_AUTH);

    // get sms message used contact invitation
    public static final BasicJsonUrlRequest<SMSMessage> GET_CONTACT_INVITATION_MESSAGE =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/contact/invitations/{app_id}/message", new TypeToken<JsonResult<SMSMessage>>() {
            }, ApiAuthType.APP_AUTH);

    // contact invite
    public static final BasicJsonUrlRequest<ContactInvitation> CONTACT_INVITE =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/contact/invitations/{app_id}/send/CONTACT", new TypeToken<JsonResult<ContactInvitation>>() {
            }, ApiAuthType.TOKEN_AUTH);

    /**
     * GET under TOKEN_AUTH that decodes an AuthInfo from a fixed members path.
     */
    public static final BasicJsonUrlRequest<AuthInfo> GET_AUTH_INFO =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.GET, "/members/pmang/authids", new TypeToken<JsonResult<AuthInfo>>() {
            }, ApiAuthType.TOKEN_AUTH);

    // push Allow
    public static final BasicJsonUrlRequest<String> PUSH_ALLOW =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/gcm/{app_id}/setAllow", new TypeToken<JsonResult<String>>() {
            }, ApiAuthType.TOKEN_AUTH);

    // get profile all
    public static final BasicJsonUrlRequest<ProfileAll> GET_PROFILE_ALL =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.GET, "/members/profile/selectAll", new TypeToken<JsonResult<ProfileAll>>() {
            }, ApiAuthType.TOKEN_AUTH);

    // get my nick name
    public static final BasicJsonUrlRequest<HashMap<String,String>> GET_PROFILE_NICKNAME =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.GET, "/members/profile/nickname/select", new TypeToken<JsonResult<HashMap<String,String>>>() {
            }, ApiAuthType.TOKEN_AUTH);

    // set my nick name
    public static final BasicJsonUrlRequest<Boolean> SET_PROFILE_NICKNAME =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/members/profile/nickname/update", new TypeToken<JsonResult<Boolean>>() {
            }, ApiAuthType.TOKEN_AUTH);

    // get my gender
    public static final BasicJsonUrlRequest<HashMap<String,String>> GET_PROFILE_GENDER =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.GET, "/members/profile/gender/select", new TypeToken<JsonResult<HashMap<String,String>>>() {
            }, ApiAuthType.TOKEN_AUTH);

    // set my gender
    public static final BasicJsonUrlRequest<Boolean> SET_PROFILE_GENDER =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/members/profile/gender/update", new TypeToken<JsonResult<Boolean>>() {
            }, ApiAuthType.TOKEN_AUTH);

    // get my area
    public static final BasicJsonUrlRequest<MyArea> GET_PROFILE_AREA =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.GET, "/members/profile/geo/select", new TypeToken<JsonResult<MyArea>>() {
            }, ApiAuthType.TOKEN_AUTH);

    // set my area
    public static final BasicJsonUrlRequest<Boolean> SET_PROFILE_AREA =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/members/profile/geo/update", new TypeToken<JsonResult<Boolean>>() {
            }, ApiAuthType.TOKEN_AUTH);

    // list areas
    public static final BasicJsonUrlRequest<List<AreaItem>> LIST_PROFILE_AREA =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.GET, "/members/profile/geo/list", new TypeToken<JsonResult<List<AreaItem>>>() {
            }, ApiAuthType.TOKEN_AUTH);

    // list all contact friends
    public static final BasicJsonUrlRequest<ContactPagingList<ContactFriend>> LIST_FRIEND_ALL =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/contact/friends/listAll", new TypeToken<JsonResult<ContactPagingList<ContactFriend>>>() {
            }, ApiAuthType.TOKEN_AUTH);

    // block a contact friend
    public static final BasicJsonUrlRequest<Boolean> SET_BLOCK =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.GET, "/contact/friends/{member_id}/setBlock", new TypeToken<JsonResult<Boolean>>() {
            }, ApiAuthType.TOKEN_AUTH);

    // Register contact list's UDID (address book)
    public static final BasicJsonUrlRequest<String> REGISTER_PHONE_CONTACT =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/contact/phone/register/udid", new TypeToken<JsonResult<String>>() {
            }, ApiAuthType.TOKEN_AUTH);

    // restore deleted friends
    public static final BasicJsonUrlRequest<String> RESTORE_FRIENDS_CONTACT =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/contact/friends/restore", new TypeToken<JsonResult<String>>() {
            }, ApiAuthType.TOKEN_AUTH);

    // delete friends by type
    public static final BasicJsonUrlRequest<String> DELETE_FRIENDS_BY_TYPE =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/friends/delete", new TypeToken<JsonResult<String>>() {
            }, ApiAuthType.TOKEN_AUTH);

    // get friend mapping status
    public static final BasicJsonUrlRequest<Boolean> GET_FRIENDS_MAPPING_STATUS =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.GET, "/contact/use_friend_mapping/status", new TypeToken<JsonResult<Boolean>>() {
            }, ApiAuthType.TOKEN_AUTH);

    /**
     * POST under TOKEN_AUTH whose Boolean envelope comes from its own anonymous token.
     */
    public static final BasicJsonUrlRequest<Boolean> SET_MEMBER_ANALYTICS =
            newBasicURLRequest(RequestScheme.HTTPS, HttpMethod.POST, "/members/analytics", new TypeToken<JsonResult<Boolean>>() {
            }, ApiAuthType.TOKEN_AUTH);

    /**
     * Uses the Ext factory with true, as CRACK_TOOLS does; those two, both NO_AUTH GETs of a .json
     * resource, are the only callers of it here.
     */
    public static final BasicJsonUrlRequest<Inspection> CHECK_INSPECTION =
            newBasicURLRequestExt(RequestScheme.HTTPS, HttpMethod.GET, "/inspection/status.json", new TypeToken<JsonResult<Inspection>>() {
            }, ApiAuthType.NO_AUTH, true);

    /**
     * Binds T from the token, so the field's declared BasicJsonUrlRequest<T> and the token's
     * JsonResult<T> must agree or compilation fails; path and auth mode are passed through
     * unchecked.
     */
    static <T> BasicJsonUrlRequest<T> newBasicURLRequest(RequestScheme scheme, HttpMethod method, String path,
            TypeToken<JsonResult<T>> token, ApiAuthType type) {
        // getType returns the full parameterized JsonResult<T>, for example
        // JsonResult<List<District>> for MISC_LIST_COUNTY, rather than the erased JsonResult
        // class, which is what lets the nested payload be decoded.
        return new BasicJsonUrlRequest<T>(scheme, method, path, token.getType(), type);
    }
    
    /**
     * Same as newBasicURLRequest plus a boolean that is forwarded to the six-argument constructor.
     */
    static <T> BasicJsonUrlRequest<T> newBasicURLRequestExt(RequestScheme scheme, HttpMethod method, String path,
            TypeToken<JsonResult<T>> token, ApiAuthType type, boolean ext) {
        // Builds the descriptor like the factory above, adding the ext flag as the final
        // constructor argument.
        return new BasicJsonUrlRequest<T>(scheme, method, path, token.getType(), type, ext);
    }
}
