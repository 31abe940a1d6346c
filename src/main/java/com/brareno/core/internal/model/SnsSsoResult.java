/*
 * Holds the SNS single sign-on state for one account: account serial, provider, provider token, a
 * disconnect flag and an SSO YN flag, each with a plain getter and setter.
 */
package com.brareno.core.internal.model;

import com.brareno.core.model.YN;

public class SnsSsoResult {
	private String accountSrl;
	private String provider;
	private String providerAccessToken;
	private boolean isAbleToDisconnect;
	private YN ssoYn;
	
	
	/**
	 * Reads accountSrl, which setAccoutSrl writes.
	 */
	public String getAccoutSrl() {
		return accountSrl;
	}

	public boolean getIsAbleToDisconnect() {
		return isAbleToDisconnect;
	}

	public String getProvider() {
		return provider;
	}

	public String getProviderAccessToken() {
		return providerAccessToken;
	}
	
	public YN getSsoYn() {
		return ssoYn;
	}


	public void setAccoutSrl(String accountSrl) {
		this.accountSrl = accountSrl;
	}

	public void setIsAbleToDisconnect(boolean isAbleToDisconnect) {
		this.isAbleToDisconnect = isAbleToDisconnect;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public void setProviderAccessToken(String providerAccessToken) {
		this.providerAccessToken = providerAccessToken;
	}
	
	public void setSsoYn(YN ssoYn) {
		this.ssoYn = ssoYn;
	}

	/**
	 * Prints only the serial, provider and access token; isAbleToDisconnect and ssoYn are not
	 * included.
	 */
	@Override
	public String toString() {
		return "SnsSsoResult [accountSrl=" + accountSrl + ", provider="
				+ provider + ", providerAccessToken=" + providerAccessToken
				+ "]";
	}
}
