package com.brareno.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Stand-in for the platform's API server, on 127.0.0.1. It answers the account, login, terms and
 * device endpoints of the SDK's RequestFactory (and the terms and identity web pages) in the
 * platform's envelope: {"result_code":"000","result_msg":...,"value":...} with snake_case keys, or
 * an error result_code with error_params and messages. Members, sessions, devices and social
 * links are kept in memory while it runs.
 *
 * Run: java -cp target/classes:gson.jar com.brareno.server.PlatformServer [port]
 * and point the SDK at it with the develop_env_server_host/port properties and target_server 0.
 */
public class PlatformServer {
    static final String OK = "000";
    static final String ERR_AUTH_MEMBER = "110";
    static final String ERR_SNS_PROVIDER = "118";
    static final String ERR_MERGE_REQUIRE = "116";
    static final String ERR_ACCESS_TOKEN = "120";
    static final String ERR_VALIDATION = "121";
    static final String ERR_DUP_EMAIL = "141";
    static final String ERR_REQ_PATH = "400";
    static final String ERR_WRONG_PASSWORD_COUNT = "11114";
    static final String ERR_UNREGISTERED = "11125";
    static final int MAX_WRONG_PASSWORDS = 3;
    static final String[] SNS_TOKEN_PREFIXES = { "stub-google.", "stub-naver." };

    /** One member. */
    static class Account {
        long memberId;
        String email;
        String passwd;
        String nickname;
        String regPath;
        boolean anonymous;
        int wrongPasswords;
        String captcha;
        Map<String, String> eula = new HashMap<String, String>();
    }

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final HttpServer http;
    private final Map<Long, Account> accounts = new HashMap<Long, Account>();
    private final Map<String, Long> sessions = new HashMap<String, Long>();
    private final Map<String, Long> devices = new HashMap<String, Long>();
    private final Set<String> usedDevices = new HashSet<String>();
    private final Map<String, Long> snsLinks = new HashMap<String, Long>();
    private final Map<String, Long> authCodes = new HashMap<String, Long>();
    private final Map<String, String> resetTokens = new HashMap<String, String>();
    private final Map<String, String> referrers = new HashMap<String, String>();
    private final AppServices services = new AppServices(this);
    private long nextMemberId = 1001;
    private boolean serviceOpen = true;

    private PlatformServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", exchange -> handle(exchange));
        http.start();
    }

    /** Starts a server; port 0 takes a free one. */
    public static PlatformServer start(int port) throws IOException {
        return new PlatformServer(port);
    }

    public static void main(String[] args) throws IOException {
        PlatformServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("platform stand-in on 127.0.0.1:" + server.getPort());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Adds a member with an e-mail login; returns its member id. */
    public synchronized long addMember(String email, String passwd, String nickname) {
        Account a = newAccount(email, nickname, false, "pmang");
        a.passwd = passwd;
        return a.memberId;
    }

    /** The captcha text the member must type after too many wrong passwords, or null. */
    public synchronized String captchaOf(String email) {
        Account a = byEmail(email);
        return a == null ? null : a.captcha;
    }

    /** Issues the one-time token an identity check gives for resetting email's password. */
    public synchronized String issueResetToken(String email) {
        String token = UUID.randomUUID().toString();
        resetTokens.put(token, email);
        return token;
    }

    public synchronized Long sessionMember(String accessToken) {
        return sessions.get(accessToken);
    }

    public synchronized String passwordOf(String email) {
        Account a = byEmail(email);
        return a == null ? null : a.passwd;
    }

    public synchronized String referrerOf(String udid) {
        return referrers.get(udid);
    }

    synchronized boolean nicknameTaken(String nickname) {
        for (Account a : accounts.values()) {
            if (nickname.equalsIgnoreCase(a.nickname)) {
                return true;
            }
        }
        return false;
    }

    /** Sells inAppId at price (type CONSUMABLE or SUBSCRIPTION); cert: buyers must pass the identity check. */
    public synchronized void addProduct(String inAppId, String productType, long price, boolean cert) {
        services.products.put(inAppId, new long[] { price, cert ? 1 : 0 });
        services.productTypes.put(inAppId, productType);
    }

    /** Pay id of the verified purchase of inAppId, or null; finished tells whether the game finished it. */
    public synchronized String payIdOf(String inAppId, boolean finished) {
        for (AppServices.Order o : services.orders.values()) {
            if (inAppId.equals(o.sku) && o.payId != null && o.finished == finished) {
                return o.payId;
            }
        }
        return null;
    }

    /** The product of the purchase verified under payId, or null: what a game's server asks of the platform. */
    public synchronized String productOf(String payId) {
        for (AppServices.Order o : services.orders.values()) {
            if (payId.equals(o.payId)) {
                return o.sku;
            }
        }
        return null;
    }

    /** Shows a banner in appId: image (imgUrl) or html page, for keywords, hideable for hideDays. */
    public synchronized void addBanner(long appId, String title, String imgUrl, String htmlUrl, String linkUrl,
            int hideDays, String... keywords) {
        JsonObject b = new JsonObject();
        b.addProperty("app_banner_id", services.banners.size() + 1);
        b.addProperty("app_id", appId);
        b.addProperty("app_banner_cd", imgUrl != null ? "IMG" : "HTML");
        b.addProperty("title", title);
        b.addProperty("img_url", imgUrl);
        b.addProperty("html_url", htmlUrl);
        b.addProperty("link_url", linkUrl);
        b.addProperty("inner_web_yn", "Y");
        b.addProperty("single_yn", "N");
        b.addProperty("hide_days", hideDays);
        JsonArray k = new JsonArray();
        for (String keyword : keywords) {
            k.add(keyword);
        }
        b.add("keywords", k);
        services.banners.add(b);
    }

    public synchronized void addGameFriend(long memberId, long friendId) {
        services.profile(memberId).gameFriends.add(friendId);
    }

    public synchronized void addPlayedApp(long memberId, long appId) {
        services.profile(memberId).apps.add(appId);
    }

    /** What the server keeps of a member: feeling, image, phone and its pending SMS code, contacts, push allow, ... */
    public synchronized AppServices.Profile profileOf(long memberId) {
        return services.profile(memberId);
    }

    public synchronized String nicknameOf(long memberId) {
        return accounts.get(memberId).nickname;
    }

    /** Packages that may keep running through maintenance (they resume after the notice). */
    public synchronized void setNonKillApps(String... packages) {
        services.nonKillApps = packages;
    }

    public synchronized void setServiceOpen(boolean open) {
        serviceOpen = open;
    }

    // ------------------------------------------------------------------ HTTP

    /** A failed call: its result_code, message and error_params. */
    static class ApiError extends Exception {
        final String code;
        final JsonObject params;

        ApiError(String code, String message, JsonObject params) {
            super(message);
            this.code = code;
            this.params = params;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) {
            p.putAll(parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
        }
        String body;
        String type = "application/json; charset=utf-8";
        try {
            synchronized (this) {
                String page = page(path, p);
                if (page != null) {
                    body = page;
                    type = "text/html; charset=utf-8";
                } else {
                    body = envelope(route(path, p));
                }
            }
        } catch (ApiError e) {
            body = error(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private JsonElement route(String path, Map<String, String> p) throws ApiError {
        if (match("/resource/rooting_app.json", path)) {
            return new JsonArray();
        } else if (match("/inspection/status.json", path)) {
            JsonObject o = new JsonObject();
            o.addProperty("open_yn", serviceOpen ? "Y" : "N");
            o.add("disable_apps", new JsonArray());
            o.add("non_kill_apps", gson.toJsonTree(services.nonKillApps));
            o.addProperty("noti_url", "http://127.0.0.1:" + getPort() + "/mobile/inspection");
            return o;
        } else if (match("/referrer/save", path)) {
            referrers.put(p.get("udid"), p.get("referrer"));
            return new JsonPrimitive("OK");
        } else if (match("/contact/invitations/incoming", path)) {
            return new JsonPrimitive("OK");
        } else if (match("/device/used/\\w+", path)) {
            JsonObject o = new JsonObject();
            o.addProperty("used", usedDevices.contains(p.get("udid")) ? "Y" : "N");
            o.addProperty("imei_used", "N");
            o.addProperty("allow_anonymous_register_yn", "Y");
            return o;
        } else if (match("/accounts/\\w+/auto_login", path) && p.get("access_token") == null
                && !usedDevices.contains(p.get("udid"))) {
            return login(deviceGuest(p), p); // a new device, and anonymous sign-up is allowed (device/used)
        } else if (match("/accounts/\\w+/auto_login", path) || match("/accounts/v2/sns/1/auto_login", path)) {
            Long id = p.get("access_token") != null ? sessions.get(p.get("access_token")) : devices.get(p.get("udid"));
            return login(member(id), p);
        } else if (match("/accounts/3/login", path)) {
            Account a = checkPassword(p.get("email"), p.get("passwd"));
            mergeRequired(a, p);
            return login(a, p);
        } else if (match("/accounts/captcha_login", path)) {
            Account a = byEmail(p.get("email"));
            if (a != null && (a.captcha == null || !a.captcha.equals(p.get("captcha")))) {
                throw new ApiError(ERR_VALIDATION, "wrong captcha", null);
            }
            if (a != null) {
                a.captcha = null;
                a.wrongPasswords = 0;
            }
            return login(checkPassword(p.get("email"), p.get("passwd")), p);
        } else if (match("/accounts/\\w+/merge", path)) {
            Account a = checkPassword(p.get("email"), p.get("passwd"));
            mergeGuest(a, p);
            return login(a, p);
        } else if (match("/accounts/\\w+/register", path)) {
            if (byEmail(p.get("email")) != null) {
                throw new ApiError(ERR_DUP_EMAIL, "e-mail already registered", null);
            }
            Account a = newAccount(p.get("email"), nicknameOf(p.get("email")), false, "pmang");
            a.passwd = p.get("passwd");
            agree(a, p);
            return login(a, p);
        } else if (match("/accounts/\\w+/email/check", path)) {
            return new JsonPrimitive(byEmail(p.get("email")) == null ? "AVAILABLE" : "DUPLICATED");
        } else if (match("/apps/\\d+", path)) {
            return app(p);
        } else if (match("/accounts/reset_password", path)) {
            String email = resetTokens.remove(p.get("token"));
            if (email == null || !email.equals(p.get("email")) || byEmail(email) == null) {
                throw new ApiError(ERR_VALIDATION, "invalid reset token", null);
            }
            Account a = byEmail(email);
            a.passwd = p.get("new_passwd");
            a.wrongPasswords = 0;
            a.captcha = null;
            return new JsonPrimitive(true);
        } else if (match("/eula/\\w+/status", path)) {
            return policyStatus(session(p));
        } else if (match("/eula/\\w+/agree", path)) {
            Account a = session(p);
            agree(a, p);
            return new JsonPrimitive(true);
        } else if (match("/accounts/v2/sns/1/login", path)) {
            if (!"guest".equals(p.get("provider"))) {
                throw new ApiError(ERR_SNS_PROVIDER, "provider token required", null);
            }
            Account a = deviceGuest(p);
            agree(a, p);
            return login(a, p);
        } else if (match("/accounts/v2/sns/1/login/token", path)) {
            String key = snsKey(p.get("provider"), p.get("provider_access_token"));
            Long id = snsLinks.get(key);
            Account a;
            if (id != null) {
                a = accounts.get(id);
            } else {
                String user = key.substring(key.indexOf(':') + 1);
                a = newAccount(user, nicknameOf(user), false, p.get("provider"));
                snsLinks.put(key, a.memberId);
            }
            agree(a, p);
            return login(a, p);
        } else if (match("/accounts/sns/gpmoauth/authorize", path)) {
            return authorize(p);
        } else if (match("/accounts/login/code", path)) {
            Long id = authCodes.remove(p.get("code"));
            if (id == null) {
                throw new ApiError(ERR_VALIDATION, "invalid auth code", null);
            }
            Account a = member(id);
            if ("Y".equals(p.get("merge_yn"))) {
                mergeGuest(a, p);
            }
            return login(a, p);
        } else if (match("/accounts/sns/login/sso", path)) {
            Account a = member(parseId(p.get("account_srl")));
            checkPassword(a.email, p.get("passwd"));
            snsLinks.put(snsKey(p.get("provider"), p.get("provider_access_token")), a.memberId);
            if ("Y".equals(p.get("merge_yn"))) {
                mergeGuest(a, p);
            }
            return login(a, p);
        } else if (match("/accounts/logout", path) || match("/accounts/v2/sns/1/logout", path)) {
            Account a = session(p);
            endSessions(a.memberId);
            return new JsonPrimitive(true);
        } else if (match("/accounts/unregister/\\w+/anonymous", path)) {
            Account a = session(p);
            endSessions(a.memberId);
            accounts.remove(a.memberId);
            snsLinks.values().removeIf(v -> v == a.memberId);
            usedDevices.remove(p.get("udid"));
            return new JsonPrimitive(true);
        } else if (match("/members/pmang/authids", path)) {
            session(p);
            JsonObject o = new JsonObject();
            o.addProperty("limit_count", 3);
            o.addProperty("pmangid_limit", false);
            o.addProperty("token", UUID.randomUUID().toString());
            o.add("pmangid_list", new JsonArray());
            o.addProperty("require_adult_auth", false);
            return o;
        } else if (match("/gcm/\\w+/register/2", path)) {
            session(p);
            JsonObject o = new JsonObject();
            o.addProperty("register", true);
            o.addProperty("c2dm_notification_yn", "Y");
            return o;
        }
        JsonElement more = services.route(path, p);
        if (more != null) {
            return more;
        }
        throw new ApiError(ERR_REQ_PATH, "no such path: " + path, null);
    }

    /** The web pages of the terms and identity screens; null for API paths. */
    private String page(String path, Map<String, String> p) {
        String link;
        if (match("/eula/\\d+/game(/\\d+)?", path)) {
            link = "brareno://closeview?link=agree&isNight=N";
        } else if (match("/mobile/policies/terms", path)) {
            link = "brareno://closeview?close=true";
        } else if (match("/kmc/2/adult_auth", path)) {
            link = "brareno://closeview?close=true&result=OK";
        } else {
            return services.page(path, p);
        }
        return "<html><body><p>" + path + "</p><a href=\"" + link + "\">OK</a></body></html>";
    }

    // ------------------------------------------------------------------ members and sessions

    private Account newAccount(String email, String nickname, boolean anonymous, String regPath) {
        Account a = new Account();
        a.memberId = nextMemberId++;
        a.email = email;
        a.nickname = nickname != null ? nickname : "guest" + a.memberId;
        a.anonymous = anonymous;
        a.regPath = regPath;
        accounts.put(a.memberId, a);
        return a;
    }

    /** The guest playing on the request's device, made for it when it has none. */
    private Account deviceGuest(Map<String, String> p) {
        Long id = devices.get(p.get("udid"));
        return id != null && accounts.get(id).anonymous ? accounts.get(id) : newAccount(null, null, true, "guest");
    }

    private Account byEmail(String email) {
        for (Account a : accounts.values()) {
            if (email != null && email.equalsIgnoreCase(a.email)) {
                return a;
            }
        }
        return null;
    }

    private Account member(Long id) throws ApiError {
        Account a = id == null ? null : accounts.get(id);
        if (a == null) {
            throw new ApiError(ERR_AUTH_MEMBER, "no member session", null);
        }
        return a;
    }

    /** The member of the request's session, else the one last logged in on its device, or null. */
    Account deviceMember(Map<String, String> p) {
        Long id = sessions.get(p.get("access_token"));
        return accounts.get(id != null ? id : devices.get(p.get("udid")));
    }

    Account session(Map<String, String> p) throws ApiError {
        Long id = sessions.get(p.get("access_token"));
        if (id == null || !accounts.containsKey(id)) {
            throw new ApiError(ERR_ACCESS_TOKEN, "access token is not valid", null);
        }
        return accounts.get(id);
    }

    private void endSessions(long memberId) {
        sessions.values().removeIf(v -> v == memberId);
        devices.values().removeIf(v -> v == memberId);
    }

    /** Checks an e-mail login; too many wrong passwords lock it behind a captcha. */
    private Account checkPassword(String email, String passwd) throws ApiError {
        Account a = byEmail(email);
        if (a == null || a.passwd == null) {
            throw new ApiError(ERR_UNREGISTERED, "no member with this e-mail", null);
        }
        if (a.captcha != null) {
            throw new ApiError(ERR_WRONG_PASSWORD_COUNT, "captcha required", null);
        }
        if (!a.passwd.equals(passwd)) {
            if (++a.wrongPasswords >= MAX_WRONG_PASSWORDS) {
                a.captcha = Integer.toString(100000 + random.nextInt(900000));
                throw new ApiError(ERR_WRONG_PASSWORD_COUNT, "too many wrong passwords", null);
            }
            throw new ApiError(ERR_AUTH_MEMBER, "wrong password", null);
        }
        a.wrongPasswords = 0;
        return a;
    }

    /** A guest playing on this device must merge before logging in as another member. */
    private void mergeRequired(Account target, Map<String, String> p) throws ApiError {
        Long id = devices.get(p.get("udid"));
        Account guest = id == null ? null : accounts.get(id);
        if (guest != null && guest.anonymous && guest.memberId != target.memberId) {
            JsonObject params = new JsonObject();
            JsonArray apps = new JsonArray();
            apps.add(app(p));
            params.addProperty("apps", apps.toString());
            params.addProperty("nickname", target.nickname);
            throw new ApiError(ERR_MERGE_REQUIRE, "merge required", params);
        }
    }

    /** Folds this device's guest into target. */
    private void mergeGuest(Account target, Map<String, String> p) {
        Long id = devices.get(p.get("udid"));
        if (id != null && id != target.memberId && accounts.get(id).anonymous) {
            endSessions(id);
            accounts.remove(id);
        }
    }

    private void agree(Account a, Map<String, String> p) {
        for (String key : new String[] { "mobile_service_eula_yn", "privacy_eula_yn", "pmang_eula_yn",
                "ad_terms_agree_yn", "ad_night_agree_yn" }) {
            if (p.containsKey(key)) {
                a.eula.put(key, p.get(key));
            }
        }
        if (p.containsKey("ad_terms_agree_yn")) {
            a.eula.put("ad_terms_agree_dt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }
    }

    private JsonObject login(Account a, Map<String, String> p) {
        String udid = p.get("udid");
        String token = a.memberId + "|" + udid + "|" + UUID.randomUUID() + "|KR";
        sessions.put(token, a.memberId);
        if (!services.profile(a.memberId).apps.contains(parseId(p.get("app_id")))) {
            services.profile(a.memberId).apps.add(0, parseId(p.get("app_id")));
        }
        if (udid != null) {
            devices.put(udid, a.memberId);
            usedDevices.add(udid);
        }
        JsonObject member = new JsonObject();
        member.addProperty("member_id", a.memberId);
        member.addProperty("nickname", a.nickname);
        member.addProperty("email", a.email);
        member.addProperty("is_email_auth", a.email != null ? "Y" : "N");
        member.addProperty("anonymous_yn", a.anonymous ? "Y" : "N");
        member.addProperty("adult_auth_yn", "N");
        member.addProperty("reg_path", a.regPath);
        JsonObject cert = new JsonObject();
        cert.addProperty("reg_yn", "N");
        cert.addProperty("reg_next_yn", "N");
        cert.addProperty("remain_day", 0);
        cert.addProperty("ci_yn", "N");
        JsonObject o = new JsonObject();
        o.add("member", member);
        o.add("person_cert", cert);
        o.addProperty("access_token", token);
        o.addProperty("require_adult_auth", false);
        o.addProperty("expire_adult_auth", false);
        o.add("contact", new JsonObject());
        o.addProperty("current_app_title", "app " + p.get("app_id"));
        o.addProperty("current_app_publisher", "GMS");
        return o;
    }

    private JsonObject policyStatus(Account a) {
        JsonObject o = new JsonObject();
        for (String key : new String[] { "mobile_service_eula_yn", "privacy_eula_yn", "pmang_eula_yn",
                "ad_terms_agree_yn", "ad_night_agree_yn" }) {
            o.addProperty(key, a.eula.containsKey(key) ? a.eula.get(key) : "N");
        }
        if (a.eula.containsKey("ad_terms_agree_dt")) {
            o.addProperty("ad_terms_agree_dt", a.eula.get("ad_terms_agree_dt"));
        }
        return o;
    }

    private JsonObject app(Map<String, String> p) {
        JsonObject o = new JsonObject();
        o.addProperty("app_id", parseId(p.get("app_id")));
        o.addProperty("app_title", "app " + p.get("app_id"));
        o.addProperty("publisher", "GMS");
        o.addProperty("android_yn", "Y");
        return o;
    }

    /** Login mode for a provider token: its linked member, or a member with the same e-mail ("dup"). */
    private JsonObject authorize(Map<String, String> p) throws ApiError {
        String key = snsKey(p.get("provider"), p.get("provider_access_token"));
        String user = key.substring(key.indexOf(':') + 1);
        JsonObject o = new JsonObject();
        o.addProperty("provider", p.get("provider"));
        o.addProperty("userid", user);
        o.addProperty("provider_access_token", p.get("provider_access_token"));
        Long id = snsLinks.get(key);
        Account byMail = byEmail(user);
        if (id == null && byMail != null) {
            o.addProperty("mode", "dup");
            o.addProperty("account_srl", Long.toString(byMail.memberId));
            return o;
        }
        if (id == null) {
            id = newAccount(user, nicknameOf(user), false, p.get("provider")).memberId;
            snsLinks.put(key, id);
        }
        String code = UUID.randomUUID().toString();
        authCodes.put(code, id);
        o.addProperty("mode", "login");
        o.addProperty("account_srl", Long.toString(id));
        o.addProperty("code", code);
        return o;
    }

    /** provider:user for a token issued by a sign-in stand-in. */
    private String snsKey(String provider, String token) throws ApiError {
        if (provider != null && token != null) {
            for (String prefix : SNS_TOKEN_PREFIXES) {
                if (token.startsWith(prefix)) {
                    try {
                        return provider + ":" + new String(Base64.getUrlDecoder().decode(token.substring(prefix.length())),
                                StandardCharsets.UTF_8);
                    } catch (IllegalArgumentException e) {
                        break;
                    }
                }
            }
        }
        throw new ApiError(ERR_SNS_PROVIDER, "provider token not valid", null);
    }

    private static String nicknameOf(String email) {
        return email == null ? null : email.split("@")[0];
    }

    private static long parseId(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ wire format

    private String envelope(JsonElement value) {
        JsonObject o = new JsonObject();
        o.addProperty("result_code", OK);
        o.addProperty("result_msg", "OK");
        o.add("value", value);
        return gson.toJson(o);
    }

    private String error(ApiError e) {
        JsonObject o = new JsonObject();
        o.addProperty("result_code", e.code);
        o.addProperty("result_msg", e.getMessage());
        o.add("error_params", e.params);
        o.addProperty("error_host", "127.0.0.1");
        o.addProperty("error_timestamp", Long.toString(System.currentTimeMillis()));
        o.addProperty("error_message", e.getMessage());
        o.addProperty("error_message_detail", e.getMessage());
        return gson.toJson(o);
    }

    static boolean match(String regex, String path) {
        return Pattern.matches("(/[\\w.-]+)*?" + regex, path);
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> m = new HashMap<String, String>();
        if (form == null || form.isEmpty()) {
            return m;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }
}
