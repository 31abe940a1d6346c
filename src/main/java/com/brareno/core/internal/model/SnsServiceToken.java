/*
 * Builds SNS access tokens from three sources (an explicit pair, a Bundle, or a Twitter key=value
 * response) and turns them into a request parameter map.
 */
package com.brareno.core.internal.model;

import android.os.Bundle;

import com.brareno.core.internal.util.Util;
import com.brareno.core.model.SnsService;

import java.util.Map;

public class SnsServiceToken {

	
	private SnsService	type;
	private String			token;
	private String			tokenSecret;

	public SnsServiceToken(SnsService type, String token, String tokenSecret) {
		super();
		this.type = type;
		this.token = token;
		// A null secret becomes the empty string, so getTokenSecret and toParamMap never yield a
		// null secret; the token itself is kept as given.
		this.tokenSecret = tokenSecret == null ? "" : tokenSecret;
	}

	public static SnsServiceToken getChineseSNSToken(SnsService baidu, String baiduaccesstoken, String baidusecret)
	{
		return new SnsServiceToken(baidu, baiduaccesstoken, baidusecret);
	}

	public static SnsServiceToken getFBToken(Bundle bl)
	{
		// Reads access_token from the Bundle; if the key is missing, the token is null.
		return new SnsServiceToken(SnsService.facebook,
				bl.getString("access_token"), "");
	}

	private static final String	TWT_RESP_KEY_TOKEN	= "oauth_token";
	private static final String	TWT_RESP_KEY_SECRET	= "oauth_token_secret";

	public static SnsServiceToken getTwitterToken(String response)
	{
		// Split the response into key=value pairs
		String[] stringTokens = response.split("&");
		String token = null;
		String tokenSecret = null;

		for (String stringToken : stringTokens) {
			// The secret prefix is tested first because oauth_token_secret also starts with
			// oauth_token. The substring skips the key and its equals sign, so
			// oauth_token=abc&oauth_token_secret=xyz gives token abc and secret xyz.
			if (stringToken.startsWith(TWT_RESP_KEY_SECRET))
				tokenSecret = stringToken.substring(TWT_RESP_KEY_SECRET.length() + 1);
			else if (stringToken.startsWith(TWT_RESP_KEY_TOKEN))
				token = stringToken.substring(TWT_RESP_KEY_TOKEN.length() + 1);
		}
		return new SnsServiceToken(SnsService.twitter, token, tokenSecret);
	}

	public String getToken()
	{
		return token;
	}

	public String getTokenSecret()
	{
		return tokenSecret;
	}

	public SnsService getType()
	{
		return type;
	}

	public Map<String, Object> toParamMap()
	{
		return Util.newMap("extern_access_token", token, "extern_access_token_secret", tokenSecret, "sns_cd",
				type.name());
	}

	@Override
	public String toString()
	{
		return "SnsServiceToken [type=" + type + ", token=" + token
				+ ", tokenSecret=" + tokenSecret + "]";
	}

}
