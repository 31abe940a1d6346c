/*
 * Holds the fields of an OAuth authorization response, exposed read-only through camelCase getters
 * over snake_case field names.
 */
package com.brareno.core.internal.model;

public class OAuthAuthorizeResult {
	/**
	 * No setters exist here; these package-private fields can be written directly by code in the
	 * same package and read back through the getters.
	 */
	String	mode;
	String	provider;
	String	userid;
	String	accountSrl;
	String	provider_access_token;
	String	provider_refresh_token;
	String	offline;
	String	error_code;
	String	error_message_detail;
	String	code;

	public String getAccountSrl()
	{
		return accountSrl;
	}

	public String getCode()
	{
		return code;
	}

	public String getErrorCode()
	{
		return error_code;
	}

	public String getErrorMessageDetail()
	{
		return error_message_detail;
	}

	public String getMode()
	{
		return mode;
	}

	public String getOffline()
	{
		return offline;
	}

	public String getProvider()
	{
		return provider;
	}

	/**
	 * Returns provider_access_token; getProviderRefreshToken below likewise maps
	 * provider_refresh_token.
	 */
	public String getProviderAccessToken()
	{
		return provider_access_token;
	}
	public String getProviderRefreshToken()
	{
		return provider_refresh_token;
	}
	public String getUserid()
	{
		return userid;
	}
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		return builder.toString();
	}
}
