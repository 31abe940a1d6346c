/*
 * Keeps every member's profile, product, order and banner in memory, so nothing outlasts the
 * process. route answers the JSON endpoints and page the HTML ones, and each returns null for a
 * path that isn't theirs.
 */
package com.brareno.server;

import com.android.vending.billing.InAppBillingService;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * The stand-in platform server's member, profile, friends, push, banner and purchase endpoints
 * (see {@link PlatformServer}), with their state kept in memory per member.
 */
public class AppServices {
    static final String ERR_PAY = "20001";
    static final long PAY_LIMIT = 500000;
    static final String[][] AREAS = { { "1", "Seoul", "11:Gangnam", "12:Mapo" }, { "2", "Busan", "21:Haeundae" } };

    /** What the server keeps of one member beyond the account. */
    public static class Profile {
        public String feeling;
        public String imageUrl;
        public int imageBytes;
        public String gender;
        public long districtSrl;
        public long countySrl;
        public String phone;
        public String pendingPhone;
        public String pendingCode;
        public Date contactRefreshDt;
        public int contacts;
        public boolean contactFriendsDeleted;
        public Set<Long> gameFriends = new HashSet<Long>();
        public boolean pushAllow = true;
        public boolean contactMapping;
        public List<Long> apps = new ArrayList<Long>();
        public long paidThisMonth;
        public int invitations;
        public boolean certified;
    }

    /** One purchase order: its payload, then what the store signed. */
    static class Order {
        long memberId;
        String sku;
        String tid;
        String userPayload;
        String payId;
        boolean verified;
        boolean finished;
    }

    private final PlatformServer server;
    private final Random random = new Random();
    final Map<Long, Profile> profiles = new HashMap<Long, Profile>();
    final Map<String, long[]> products = new HashMap<String, long[]>();
    final Map<String, String> productTypes = new HashMap<String, String>();
    final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    final List<JsonObject> banners = new ArrayList<JsonObject>();
    String[] nonKillApps = {};

    AppServices(PlatformServer server) {
        this.server = server;
    }

    Profile profile(long memberId) {
        Profile p = profiles.get(memberId);
        if (p == null) {
            p = new Profile();
            profiles.put(memberId, p);
        }
        return p;
    }

    /** The reply's value for path, or null when the path is not one of these endpoints. */
    JsonElement route(String path, Map<String, String> p) throws PlatformServer.ApiError {
        if (PlatformServer.match("/miscs/areas", path)) {
            return areas(null);
        } else if (PlatformServer.match("/miscs/areas/\\d+", path)) {
            return areas(path.substring(path.lastIndexOf('/') + 1));
        } else if (PlatformServer.match("/apps/\\d+/banners", path)) {
            JsonArray list = new JsonArray();
            for (JsonObject b : banners) {
                if (path.endsWith("/apps/" + b.get("app_id").getAsString() + "/banners")) {
                    list.add(b);
                }
            }
            return list;
        } else if (PlatformServer.match("/tstore/2/sid/[\\w.-]+/verify", path)) {
            return verifyTStore(path, p);
        } else if (PlatformServer.match("/contact/invitations/\\d+/message", path)) {
            PlatformServer.Account a = server.deviceMember(p);
            JsonObject o = new JsonObject();
            o.addProperty("message", (a == null ? "A friend" : a.nickname) + " invites you to app " + path.split("/")[3]
                    + ": http://127.0.0.1/i/" + (a == null ? "" : a.memberId));
            o.addProperty("use_client_sms", "Y".equals(p.get("sms_yn")) ? "Y" : "N");
            return o;
        } else if (PlatformServer.match("/accounts/\\w+/nickname/check", path)) {
            return new JsonPrimitive(checkNickname(p.get("nickname")));
        }
        PlatformServer.Account a = server.session(p);
        Profile me = profile(a.memberId);
        if (PlatformServer.match("/friends/check", path)) {
            JsonObject o = new JsonObject();
            o.addProperty("exist_contact_friends", me.contacts > 0 && !me.contactFriendsDeleted);
            o.addProperty("exist_pp_friends", !me.gameFriends.isEmpty());
            return o;
        } else if (PlatformServer.match("/members/[^/]+", path) && !path.contains("/profile")) {
            return memberInfo(a, me);
        } else if (PlatformServer.match("/members/[^/]+/apps", path)) {
            return apps(me, p);
        } else if (PlatformServer.match("/accounts/sns/ssotoken", path)) {
            JsonObject o = new JsonObject();
            o.addProperty("account_srl", Long.toString(a.memberId));
            o.addProperty("provider", a.regPath);
            o.addProperty("is_able_to_disconnect", true);
            o.addProperty("sso_yn", "N");
            return o;
        } else if (PlatformServer.match("/accounts/\\w+/nickname/update", path)
                || PlatformServer.match("/members/profile/nickname/update", path)) {
            if (!"AVAILABLE".equals(checkNickname(p.get("nickname")))) {
                throw new PlatformServer.ApiError(PlatformServer.ERR_VALIDATION, "nickname not available", null);
            }
            a.nickname = p.get("nickname");
            return new JsonPrimitive(true);
        } else if (PlatformServer.match("/members/profile/image/update", path)) {
            me.imageBytes = java.util.Base64.getDecoder().decode(p.get("image")).length;
            me.imageUrl = "http://127.0.0.1:" + server.getPort() + "/members/profile/image/" + a.memberId + "-" + UUID.randomUUID() + ".png";
            return new JsonPrimitive(me.imageUrl);
        } else if (PlatformServer.match("/accounts/feeling/update", path)) {
            me.feeling = p.get("feeling");
            return new JsonPrimitive(true);
        } else if (PlatformServer.match("/contact/phone/auth_code", path)) {
            me.pendingPhone = p.get("phone_number");
            me.pendingCode = Integer.toString(100000 + random.nextInt(900000));
            return new JsonPrimitive(me.pendingPhone != null && me.pendingPhone.matches("[0-9+-]{8,}"));
        } else if (PlatformServer.match("/contact/phone/verify_auth_code", path)) {
            if (me.pendingCode == null || !me.pendingCode.equals(p.get("code"))) {
                return new JsonPrimitive(0);
            }
            me.phone = me.pendingPhone;
            me.pendingCode = null;
            return new JsonPrimitive(1);
        } else if (PlatformServer.match("/contact/import", path)) {
            me.contacts = JsonParser.parseString(p.get("contacts")).getAsJsonArray().size();
            me.contactRefreshDt = new Date();
            me.contactFriendsDeleted = false;
            return new JsonPrimitive(me.contacts);
        } else if (PlatformServer.match("/contact/friends/restore", path)) {
            me.contactFriendsDeleted = false;
            return new JsonPrimitive("OK");
        } else if (PlatformServer.match("/friends/delete", path)) {
            if ("Y".equals(p.get("game_yn"))) {
                me.gameFriends.clear();
            }
            if ("Y".equals(p.get("contact_yn"))) {
                me.contactFriendsDeleted = true;
            }
            return new JsonPrimitive("OK");
        } else if (PlatformServer.match("/contact/use_friend_mapping/status", path)) {
            return new JsonPrimitive(me.phone != null);
        } else if (PlatformServer.match("/contact/phone/register/udid", path)) {
            me.contactMapping = "Y".equals(p.get("register_yn"));
            return new JsonPrimitive(me.contactMapping ? "true" : "false");
        } else if (PlatformServer.match("/contact/invitations/\\d+/send/CONTACT", path)) {
            me.invitations++;
            JsonObject o = new JsonObject();
            o.addProperty("sent", me.invitations);
            return o;
        } else if (PlatformServer.match("/gcm/\\w+/setAllow", path)) {
            me.pushAllow = "Y".equals(p.get("allow_yn"));
            return new JsonPrimitive("OK");
        } else if (PlatformServer.match("/members/profile/selectAll", path)) {
            return profileAll(a, me);
        } else if (PlatformServer.match("/members/profile/nickname/select", path)) {
            JsonObject o = new JsonObject();
            o.addProperty("nickname", a.nickname);
            return o;
        } else if (PlatformServer.match("/members/profile/gender/select", path)) {
            JsonObject o = new JsonObject();
            o.addProperty("gender", me.gender);
            return o;
        } else if (PlatformServer.match("/members/profile/gender/update", path)) {
            me.gender = p.get("gender");
            return new JsonPrimitive(true);
        } else if (PlatformServer.match("/members/profile/geo/select", path)) {
            JsonObject o = profileAll(a, me);
            o.remove("nickname");
            return o;
        } else if (PlatformServer.match("/members/profile/geo/update", path)) {
            me.districtSrl = Long.parseLong(p.get("district_srl"));
            me.countySrl = Long.parseLong(p.get("county_srl"));
            return new JsonPrimitive(true);
        } else if (PlatformServer.match("/members/profile/geo/list", path)) {
            JsonArray list = new JsonArray();
            for (JsonElement e : areas("0".equals(p.get("parent_srl")) ? null : p.get("parent_srl"))) {
                JsonObject o = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.add("srl", o.has("county_srl") ? o.get("county_srl") : o.get("district_srl"));
                item.add("name", o.has("county_name") ? o.get("county_name") : o.get("district_name"));
                list.add(item);
            }
            return list;
        } else if (PlatformServer.match("/pay/(ci_)?paylimit", path)) {
            return payLimit(me, p);
        } else if (PlatformServer.match("/market/v3/sid/[\\w.-]+/payload", path)) {
            Order o = new Order();
            o.memberId = a.memberId;
            o.sku = path.split("/")[path.split("/").length - 2];
            o.tid = p.get("tid");
            o.userPayload = p.get("user_payload");
            String payload = UUID.randomUUID().toString();
            orders.put(payload, o);
            JsonObject r = new JsonObject();
            r.addProperty("developer_payload", payload);
            return r;
        } else if (PlatformServer.match("/market/v3/verify", path)) {
            return verifyGoogle(me, p.get("orders"));
        } else if (PlatformServer.match("/market/v3/finish", path)) {
            for (Order o : orders.values()) {
                if (p.get("pay_id").equals(o.payId) && o.memberId == a.memberId) {
                    o.finished = true;
                    return new JsonPrimitive(true);
                }
            }
            throw new PlatformServer.ApiError(ERR_PAY, "no such payment", null);
        }
        return null;
    }

    /** The identity check before a payment, the maintenance notice, help, EULA and banner pages; null for other paths. */
    String page(String path, Map<String, String> p) {
        PlatformServer.Account a = server.deviceMember(p);
        if (PlatformServer.match("/pay/cert", path) && a != null) {
            profile(a.memberId).certified = true;
            return "<html><body><a href=\"brareno://closeview?close=true&result=OK\">OK</a></body></html>";
        } else if (PlatformServer.match("/mobile/inspection", path)) {
            return "<html><body><p>Under maintenance.</p></body></html>";
        } else if (PlatformServer.match("/mobile/help", path)) {
            return "<html><body><p>Help for app " + p.get("app_id") + ", member " + p.get("member_id")
                    + "</p><a href=\"/mobile/help/inquiry\">Ask</a> <a href=\"?close=true\">Close</a></body></html>";
        } else if (PlatformServer.match("/pp_eula_\\w+", path)) {
            return "<html><body><p>" + path + " of app " + p.get("app_id") + "</p></body></html>";
        } else if (PlatformServer.match("/banner/\\w+", path)) {
            return "<html><body><a href=\"" + path + "/more\">" + path + "</a></body></html>";
        }
        return null;
    }

    private String checkNickname(String nickname) {
        if (nickname == null || nickname.trim().isEmpty() || nickname.toLowerCase().contains("admin")) {
            return "NGWORD";
        }
        return server.nicknameTaken(nickname) ? "DUPLICATED" : "AVAILABLE";
    }

    private JsonObject memberInfo(PlatformServer.Account a, Profile me) {
        JsonObject o = new JsonObject();
        o.addProperty("member_id", a.memberId);
        o.addProperty("nickname", a.nickname);
        o.addProperty("feeling", me.feeling);
        o.addProperty("profile_img_url", me.imageUrl);
        JsonObject contact = new JsonObject();
        contact.addProperty("phone_number", me.phone);
        if (me.contactRefreshDt != null) {
            contact.addProperty("refresh_dt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(me.contactRefreshDt));
        }
        o.add("contact", contact);
        return o;
    }

    private JsonObject apps(Profile me, Map<String, String> p) {
        int start = Integer.parseInt(p.getOrDefault("start", "0"));
        int size = Integer.parseInt(p.getOrDefault("size", "20"));
        JsonArray list = new JsonArray();
        for (int i = start; i < Math.min(me.apps.size(), start + size); i++) {
            JsonObject app = new JsonObject();
            app.addProperty("app_id", me.apps.get(i));
            app.addProperty("app_title", "app " + me.apps.get(i));
            list.add(app);
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("total", me.apps.size());
        o.addProperty("start", start);
        o.addProperty("size", size);
        return o;
    }

    private JsonObject profileAll(PlatformServer.Account a, Profile me) {
        JsonObject o = new JsonObject();
        o.addProperty("member_id", a.memberId);
        o.addProperty("nickname", a.nickname);
        o.addProperty("gender", me.gender);
        o.addProperty("profile_img_url", me.imageUrl);
        o.addProperty("district_srl", me.districtSrl);
        o.addProperty("county_srl", me.countySrl);
        for (String[] d : AREAS) {
            if (Long.parseLong(d[0]) == me.districtSrl) {
                o.addProperty("district_name", d[1]);
                for (int i = 2; i < d.length; i++) {
                    if (d[i].startsWith(me.countySrl + ":")) {
                        o.addProperty("county_name", d[i].substring(d[i].indexOf(':') + 1));
                    }
                }
            }
        }
        return o;
    }

    /** The districts, or the counties of one district. */
    private JsonArray areas(String districtSrl) {
        JsonArray list = new JsonArray();
        for (String[] d : AREAS) {
            if (districtSrl == null) {
                JsonObject o = new JsonObject();
                o.addProperty("district_srl", Integer.parseInt(d[0]));
                o.addProperty("district_name", d[1]);
                list.add(o);
            } else if (d[0].equals(districtSrl)) {
                for (int i = 2; i < d.length; i++) {
                    JsonObject o = new JsonObject();
                    o.addProperty("county_srl", Integer.parseInt(d[i].split(":")[0]));
                    o.addProperty("county_name", d[i].split(":")[1]);
                    list.add(o);
                }
            }
        }
        return list;
    }

    private JsonObject payLimit(Profile me, Map<String, String> p) throws PlatformServer.ApiError {
        long[] product = products.get(p.get("inapp_id"));
        if (product == null) {
            throw new PlatformServer.ApiError(ERR_PAY, "unknown product: " + p.get("inapp_id"), null);
        }
        JsonObject o = new JsonObject();
        o.addProperty("require_cert", product[1] == 1 && !me.certified && p.get("ci") == null ? "Y" : "N");
        o.addProperty("is_possible_pay", me.paidThisMonth + product[0] <= PAY_LIMIT ? "Y" : "N");
        o.addProperty("remaining_limit", PAY_LIMIT - me.paidThisMonth);
        o.addProperty("pay_limit", PAY_LIMIT);
        o.addProperty("is_first_pay", me.paidThisMonth == 0 ? "Y" : "N");
        o.addProperty("product_type", productTypes.get(p.get("inapp_id")));
        o.addProperty("cert_url", "/pay/cert");
        return o;
    }

    /** Checks each order's store signature and the payload this server issued for it. */
    private JsonArray verifyGoogle(Profile me, String ordersJson) {
        JsonElement parsed = JsonParser.parseString(ordersJson);
        JsonArray list = parsed.isJsonObject() ? parsed.getAsJsonObject().getAsJsonArray("orders") : parsed.getAsJsonArray();
        JsonArray results = new JsonArray();
        for (JsonElement e : list) {
            String data = e.getAsJsonObject().get("signedData").getAsString();
            JsonObject purchase = JsonParser.parseString(data).getAsJsonObject();
            Order o = orders.get(purchase.get("developerPayload").getAsString());
            // Google Play signs purchase data with RSA, and that signature is checked against the
            // app's public key. Here the signature only has to equal the stub billing service's
            // SHA-256 digest of the same data.
            boolean ok = o != null && InAppBillingService.sign(data).equals(e.getAsJsonObject().get("signature").getAsString())
                    && o.sku.equals(purchase.get("productId").getAsString());
            JsonObject r = new JsonObject();
            r.addProperty("result", ok);
            r.addProperty("is_effected", ok && o.finished);
            r.addProperty("product_id", purchase.get("productId").getAsString());
            r.addProperty("order_id", purchase.get("orderId").getAsString());
            r.addProperty("google_purchase_token", purchase.get("purchaseToken").getAsString());
            r.addProperty("developer_payload", purchase.get("developerPayload").getAsString());
            r.addProperty("time", purchase.get("purchaseTime").getAsLong());
            if (ok) {
                if (!o.verified) {
                    o.verified = true;
                    o.payId = "P" + Math.abs(random.nextLong());
                    me.paidThisMonth += products.containsKey(o.sku) ? products.get(o.sku)[0] : 0;
                }
                r.addProperty("pay_id", o.payId);
                r.addProperty("product_type", productTypes.get(o.sku));
                r.addProperty("user_payload", o.userPayload);
                r.addProperty("purchase_token", o.tid);
            }
            results.add(r);
        }
        return results;
    }

    /** A T store receipt names the product and the request's tid. */
    private JsonObject verifyTStore(String path, Map<String, String> p) {
        String sku = path.split("/")[4];
        JsonObject o = new JsonObject();
        o.addProperty("result", (sku + ":" + p.get("tid")).equals(p.get("receipt")) && products.containsKey(sku));
        o.addProperty("purchase_token", p.get("txid"));
        return o;
    }
}
