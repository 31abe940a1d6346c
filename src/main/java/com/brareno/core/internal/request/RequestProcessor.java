/*
 * Turns an endpoint description and a parameter map into an HTTP call, and the reply into a
 * JsonResult or typed exception. exec and execResult parse through the endpoint's result type,
 * execRaw returns the body as text, and the UrlFileGetRequest overload streams an absolute URL to
 * a temporary file. Every API call passes through send, which adds auth parameters, fills path
 * placeholders, picks the host from ApiHost and the configured server, and sends the remaining
 * parameters as query string or form body. The timeout is static and shared by all instances, and
 * send reads config, udid and token from the PPCore singleton at call time.
 */
package com.brareno.core.internal.request;

import com.brareno.core.PPConfig;
import com.brareno.core.PPConfig.ApiServer;
import com.brareno.core.exception.ApiFailException;
import com.brareno.core.exception.PPException;
import com.brareno.core.exception.RequestFailException;
import com.brareno.core.exception.TimeoutException;
import com.brareno.core.exception.TokenExpiredException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.request.dto.ApiAuthType;
import com.brareno.core.internal.request.dto.JsonResult;
import com.brareno.core.internal.request.dto.UrlFile;
import com.brareno.core.internal.util.Cache;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.ErrorCode;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sends requests to the platform's API server over HTTP and parses the JSON envelope of the reply.
 */
public class RequestProcessor {

    /**
     * API host of each server. DEV is the development environment: the develop_env_server_*
     * properties replace its host, port and url prefix, and it is always spoken to in plain HTTP.
     * The system properties brareno.api.host and brareno.api.port make every server the DEV one at
     * that host and port (a local stand-in), for the API calls and the pages the screens build alike.
     */
    public enum ApiHost {
        DEV("dev.brareno.com", 80, ""), QA("qa.api.brareno.com", 443, ""), TQ("tq.api.brareno.com", 443, ""),
        REAL("api.brareno.com", 443, ""), REAL_GLOBAL("global.api.brareno.com", 443, "");

        public String host;
        public int port;
        public String urlPrefix;

        ApiHost(String host, int port, String urlPrefix) {
            this.host = host;
            this.port = port;
            this.urlPrefix = urlPrefix;
        }

        /**
         * Read once when the class loads; setting the property later changes nothing.
         */
        static final boolean LOCAL = System.getProperty("brareno.api.host") != null;

        static {
            // Runs after the constants exist, so DEV can be changed here; a missing or non-numeric
            // brareno.api.port falls back to the HTTP scheme's port.
            if (LOCAL) {
                DEV.host = System.getProperty("brareno.api.host");
                DEV.port = Integer.getInteger("brareno.api.port", RequestScheme.HTTP.port);
            }
        }

        public static ApiHost getHostByApiServer(ApiServer server) {
            // Maps by constant name, so each ApiServer needs a same-named ApiHost or valueOf
            // throws IllegalArgumentException.
            return LOCAL ? DEV : valueOf(server.name());
        }
    }

    /** Value of the {version} path segment. */
    static final String API_VERSION = "1";
    /**
     * Group 1 is the name between braces, e.g. "version" in "/{version}/members/{member_id}".
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\w+)\\}");
    /**
     * Used as both connect and read timeout; open reads it per connection, so setTimeout only
     * affects connections opened afterwards.
     */
    private static int timeoutMillis = 20000;

    private final ApiServer server;

    public RequestProcessor(ApiServer server) {
        this.server = server;
    }

    public static void setTimeout(int millis) {
        timeoutMillis = millis;
    }

    /**
     * Sends the request and returns the reply's value; a result_code other than "000" throws
     * ApiFailException, TokenExpiredException when the access token is no longer valid.
     */
    public <T> T exec(BasicJsonUrlRequest<T> request, Map<String, Object> params) throws PPException {
        return execResult(request, params).getValue();
    }

    public <T> JsonResult<T> execResult(BasicJsonUrlRequest<T> request, Map<String, Object> params) throws PPException {
        String body = send(request.scheme, request.method.name(), request.path, params, request.authType);
        JsonResult<T> result;
        try {
            // One parse tree feeds both Gson and the raw value; a body that is not a JSON object
            // throws a RuntimeException, caught below.
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            result = Util.getGson().fromJson(json, request.jsonResultType);
            JsonElement value = json.get("value");
            // A missing "value" key gives null, while "value": null gives the text "null".
            result.setRawValue(value == null ? null : value.toString());
        } catch (RuntimeException e) {
            throw new RequestFailException("bad reply to " + request + ": " + body, e);
        }
        // Checked before isOk so the expired-token code surfaces as TokenExpiredException rather
        // than ApiFailException.
        if (ErrorCode.API_ERR_AUTH_ACCESS_TOKEN.code.equals(result.getResultCode())) {
            throw new TokenExpiredException(result.getResultMsg());
        }
        if (!result.isOk()) {
            throw new ApiFailException(result.getResultCode(), result.getResultMsg(), result.getErrorParams(),
                    result.getErrorHost(), result.getErrorTimestamp(), result.getErrorMessage(),
                    result.getErrorMessageDetail());
        }
        return result;
    }

    /**
     * Sends a request to any API path and returns the reply's body as it is; an envelope whose
     * result_code is not "000" throws ApiFailException.
     */
    public String execRaw(String path, Map<String, Object> params, String method, boolean needAuth) throws PPException {
        // Always HTTPS; needAuth picks token auth, otherwise app auth, so this path never sends
        // without app credentials.
        String body = send(RequestScheme.HTTPS, method, path, params, needAuth ? ApiAuthType.TOKEN_AUTH : ApiAuthType.APP_AUTH);
        JsonResult<?> result;
        try {
            result = Util.getGson().fromJson(body, JsonResult.class);
        } catch (RuntimeException e) {
            // A body that is not JSON is returned unchanged instead of failing.
            return body;
        }
        // An empty body, for which Gson yields null, or an object without result_code is returned
        // without a check.
        if (result != null && result.getResultCode() != null && !result.isOk()) {
            throw new ApiFailException(result.getResultCode(), result.getResultMsg(), result.getErrorParams(),
                    result.getErrorHost(), result.getErrorTimestamp(), result.getErrorMessage(),
                    result.getErrorMessageDetail());
        }
        return body;
    }

    /** Downloads an absolute URL into a temporary file. */
    public UrlFile exec(UrlFileGetRequest request, Map<String, Object> params) throws PPException {
        HttpURLConnection conn = null;
        try {
            conn = open(request.url, "GET");
            checkStatus(conn);
            // The file is not deleted here; it is returned with a cache name derived from the URL.
            File tmp = File.createTempFile("pp", ".img", Cache.getTmpDir());
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                copy(in, out);
            } finally {
                Util.closeQuietly(in);
                Util.closeQuietly(out);
            }
            return new UrlFile(tmp, Cache.getCacheFileName(request.url));
        } catch (SocketTimeoutException e) {
            throw new TimeoutException(request.url, e);
        } catch (IOException e) {
            throw new RequestFailException(request.url, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private String send(RequestScheme scheme, String method, String path, Map<String, Object> params,
            ApiAuthType authType) throws PPException {
        // Works on a copy, so the auth additions and placeholder removals below never alter the
        // caller's map.
        Map<String, Object> query = new HashMap<String, Object>();
        if (params != null) {
            query.putAll(params);
        }
        PPCore core = PPCore.getInstance();
        PPConfig config = core.getConfig();
        // These overwrite any caller values under the same keys.
        if (authType != ApiAuthType.NO_AUTH) {
            query.put("app_id", config.appId);
            query.put("app_key", config.appKey);
            query.put("udid", core.getUdid());
        }
        // Without a stored token, a TOKEN_AUTH request goes out with no access_token.
        if (authType == ApiAuthType.TOKEN_AUTH && core.getAccessToken() != null) {
            query.put("access_token", core.getAccessToken());
        }

        StringBuffer filled = new StringBuffer();
        Matcher m = PLACEHOLDER.matcher(path);
        while (m.find()) {
            String name = m.group(1);
            // Removing the value keeps it out of the query or form as well. With auth, {app_id}
            // consumes the app_id just added, so it is sent only in the path. Example: params
            // {member_id: 42, name: "a"} on "/{version}/members/{member_id}" give "/1/members/42",
            // with only name and the auth parameters left.
            Object value = query.remove(name);
            // Defaults: version becomes API_VERSION, app_id or appId the configured app id,
            // member_id "@self", any other name an empty segment.
            if (value == null) {
                if ("version".equals(name)) {
                    value = API_VERSION;
                } else if ("app_id".equals(name) || "appId".equals(name)) {
                    value = config.appId;
                } else if ("member_id".equals(name)) {
                    value = "@self";
                } else {
                    value = "";
                }
            }
            // URLEncoder turns "/" into %2F and a space into "+"; quoteReplacement stops "$" and
            // "\" being read as group references.
            m.appendReplacement(filled, Matcher.quoteReplacement(encode(String.valueOf(value))));
        }
        // Copies the text after the last placeholder; a path without placeholders comes out
        // unchanged.
        m.appendTail(filled);

        ApiHost host = ApiHost.getHostByApiServer(server);
        String url;
        if (host == ApiHost.DEV) {
            url = "http://" + host.host + ":" + host.port + nonNull(host.urlPrefix) + filled;
        } else {
            // Non-DEV hosts put no port in the URL, so the scheme's default port applies and their
            // port field is not read here.
            url = scheme.name().toLowerCase() + "://" + host.host + nonNull(host.urlPrefix) + filled;
        }
        String form = toForm(query);
        boolean post = "POST".equalsIgnoreCase(method);
        // The query carries the app key, device id and access token, so it goes to the server
        // alone: the log and the exceptions below name the url without it.
        String queryString = !post && form.length() > 0 ? "?" + form : "";
        PPLog.d("pplus_api", method + " " + url);

        HttpURLConnection conn = null;
        try {
            // The method is compared ignoring case, and anything but POST is sent as GET.
            conn = open(url + queryString, post ? "POST" : "GET");
            if (post) {
                conn.setDoOutput(true);
                // For POST the parameters travel only in the body, as UTF-8 form data.
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            // A non-200 reply throws before its body is read.
            checkStatus(conn);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            try {
                copy(in, buf);
            } finally {
                Util.closeQuietly(in);
            }
            // Decoded as UTF-8 whatever charset the reply declares.
            return buf.toString("UTF-8");
        } catch (SocketTimeoutException e) {
            throw new TimeoutException(url, e);
        } catch (IOException e) {
            throw new RequestFailException(url, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(timeoutMillis);
        conn.setReadTimeout(timeoutMillis);
        return conn;
    }

    private static void checkStatus(HttpURLConnection conn) throws IOException, RequestFailException {
        int status = conn.getResponseCode();
        // Only 200 counts as success; 201 or 304, for instance, throws with the status and its
        // message.
        if (status != HttpURLConnection.HTTP_OK) {
            throw new RequestFailException(status + " " + conn.getResponseMessage(), null);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] b = new byte[8192];
        int n;
        // read returns -1 at end of stream and never 0 for this non-empty buffer, so the loop ends
        // exactly at the end.
        while ((n = in.read(b)) > 0) {
            out.write(b, 0, n);
        }
    }

    private static String toForm(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            // The entry is dropped entirely, key included: {a: 1, b: null} gives "a=1". Pair order
            // follows HashMap iteration and is not fixed.
            if (e.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Values pass through String.valueOf, so Boolean true is sent as "true".
            sb.append(encode(e.getKey())).append('=').append(encode(String.valueOf(e.getValue())));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }

    private static String nonNull(String s) {
        // A null url prefix adds nothing to the URL.
        return s == null ? "" : s;
    }
}
