/*
 * Carries the data of one login outcome as a mutable bean: the member, an access token, extra
 * JSON-wrapped data, adult-auth and contact flags, the app list and SNS registration info keyed by
 * string. Setters store each reference as given, and getters hand the same reference back, so a
 * caller that changes a returned list or map also changes this result. Booleans start false and
 * object fields start null until they are assigned.
 */
package com.brareno.core.internal.model;

import com.brareno.core.model.Member;

import java.util.List;
import java.util.Map;

public class LoginResult {
	private Member		member;
	private PersonCert	personCert;
	private String		accessToken;
	/**
	 * Free-form extra data wrapped as a JSON object; it is included in toString.
	 */
	private JsonObjectWrapper	extraInfos;
	private boolean		requireAdultAuth;
	private boolean		expireAdultAuth;
	private Contact		contact;
	private List<App>	apps;
	/**
	 * SNS registration info keyed by a string; the same map instance is stored and returned.
	 */
	private Map<String, SnsRegInfo>	snsInfos;
	private String		pmangUsn;
	private String		currentAppTitle;
	private boolean		externUnregister;
	/**
	 * The contact flags here default to false, and this class gives them getters only.
	 */
	private boolean		contactRequirePhoneAuth;
	private boolean		contactRequirePhoneAuthConfirm;
	private boolean		contactRequireImport;
	private boolean		contactFriendMapping;
	private String		currentAppPublisher;

	public String getAccessToken()
	{
		return accessToken;
	}
	public String getAppPublisher()
	{
		return currentAppPublisher;
	}
	public List<App> getApps()
	{
		return apps;
	}
	public Contact getContact()
	{
		return contact;
	}
	public String getCurrentAppTitle()
	{
		return currentAppTitle;
	}
	public JsonObjectWrapper getExtraInfos()
	{
		return extraInfos;
	}
	public Member getMember()
	{
		return member;
	}

	public PersonCert getPersonCert()
	{
		return personCert;
	}
	public String getPmangUsn()
	{
		return pmangUsn;
	}

	public Map<String, SnsRegInfo> getSnsInfos()
	{
		return snsInfos;
	}

	public boolean isContactFriendMapping()
	{
		return contactFriendMapping;
	}
	public boolean isContactRequireImport()
	{
		return contactRequireImport;
	}
	public boolean isContactRequirePhoneAuth()
	{
		return contactRequirePhoneAuth;
	}
	public boolean isContactRequirePhoneAuthConfirm()
	{
		return contactRequirePhoneAuthConfirm;
	}
	public boolean isExpireAdultAuth()
	{
		return expireAdultAuth;
	}
	public boolean isExternUnregister()
	{
		return externUnregister;
	}
	public boolean isRequireAdultAuth()
	{
		return requireAdultAuth;
	}
	public void setAccessToken(String accessToken)
	{
		this.accessToken = accessToken;
	}
	public void setApps(List<App> apps)
	{
		this.apps = apps;
	}
	public void setCurrentAppTitle(String currentAppTitle)
	{
		this.currentAppTitle = currentAppTitle;
	}
	public void setExpireAdultAuth(boolean expireAdultAuth)
	{
		this.expireAdultAuth = expireAdultAuth;
	}
	public void setExternUnregister(boolean externUnregister)
	{
		this.externUnregister = externUnregister;
	}
	public void setExtraInfos(JsonObjectWrapper extraInfos)
	{
		this.extraInfos = extraInfos;
	}
	public void setMember(Member member)
	{
		this.member = member;
	}

	public void setPmangUsn(String pmangUsn)
	{
		this.pmangUsn = pmangUsn;
	}
	public void setRequireAdultAuth(boolean requireAdultAuth)
	{
		this.requireAdultAuth = requireAdultAuth;
	}
	public void setSnsInfos(Map<String, SnsRegInfo> snsInfos)
	{
		this.snsInfos = snsInfos;
	}
	/**
	 * Despite its get prefix, this one-argument overload is the only method here that assigns
	 * currentAppPublisher; the no-argument getAppPublisher reads the value back.
	 */
	public void getAppPublisher(String currentAppPublisher)
    {
        this.currentAppPublisher = currentAppPublisher;

    }
	/**
	 * Prints member, token, extra data, the adult-auth requirement, apps, SNS info and publisher;
	 * the other fields are left out.
	 */
	@Override
	public String toString()
	{
		return "LoginResult [member=" + member + ", accessToken="
				+ accessToken  + ", extraInfos=" + extraInfos
				+ ", requireAdultAuth=" + requireAdultAuth + ", apps=" + apps
				+ ", snsInfos=" + snsInfos+", appPublisher="+currentAppPublisher+ "]";
	}

}
