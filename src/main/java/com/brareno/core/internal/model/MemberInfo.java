/*
 * Extends the basic member model with recent-activity and adult-auth details, each held in a plain
 * field with a getter and, for most, a setter. Dates stay null until set, and adultAuthYn starts
 * as YN.N, so a fresh instance reads as not adult-authenticated.
 */
package com.brareno.core.internal.model;

import com.brareno.core.model.BasicMember;
import com.brareno.core.model.YN;

import java.util.Date;

public class MemberInfo extends BasicMember {

	private static final long	serialVersionUID	= -8331472709205694160L;

	private long	recentAppId;
	private Date	lastMsgDt			= null;
	/**
	 * Starts as N, so getAdultAuthYn returns N rather than null until a setter passes another
	 * value, null included.
	 */
	private YN		adultAuthYn			= YN.N;
	private Date	recentLoginDt		= null;
	private Date	adultAuthDt			= null;
	private String	recentAppTitle		= null;
	private String	feeling				= null;
	private String	friendAcceptCd		= null;
	private Contact contact				= null;

	public Date getAdultAuthDt() {
		return adultAuthDt;
	}

	public YN getAdultAuthYn() {
		return adultAuthYn;
	}

	public Contact getContact() {
		return contact;
	}

	/**
	 * A null or empty feeling comes back as three spaces, so callers always get a non-empty
	 * string; any other value, even one that is all whitespace, is returned unchanged.
	 */
	public String getFeeling()
	{
		if (feeling == null || feeling.length() < 1) {
			return "   ";
		} else {
			return feeling;
		}
	}

	public Date getLastMsgDt() {
		return lastMsgDt;
	}

	public long getRecentAppId() {
		return recentAppId;
	}
	public String getRecentAppTitle()
	{
		return recentAppTitle;
	}
	public Date getRecentLoginDt()
	{
		return recentLoginDt;
	}
	
	public void setAdultAuthDt(Date adultAuthDt)
	{
		this.adultAuthDt = adultAuthDt;
	}
	public void setAdultAuthYn(YN adultAuthYn)
	{
		this.adultAuthYn = adultAuthYn;
	}

	public void setFeeling(String feeling)
	{
		this.feeling = feeling;
	}

	public void setLastMsgDt(Date lastMsgDt)
	{
		this.lastMsgDt = lastMsgDt;
	}

	public void setRecentAppId(long recentAppId)
	{
		this.recentAppId = recentAppId;
	}
	public void setRecentAppTitle(String recentAppTitle)
	{
		this.recentAppTitle = recentAppTitle;
	}
	public void setRecentLoginDt(Date recentLoginDt)
	{
		this.recentLoginDt = recentLoginDt;
	}
	/**
	 * Lists only the subclass fields, including friendAcceptCd and contact.
	 */
	@Override
	public String toString()
	{
		return "MemberInfo [recentAppId=" + recentAppId + ", lastMsgDt="
				+ lastMsgDt + ", adultAuthYn=" + adultAuthYn
				+ ", recentLoginDt=" + recentLoginDt + ", adultAuthDt="
				+ adultAuthDt + ", recentAppTitle=" + recentAppTitle
				+ ", feeling=" + feeling + ", friendAcceptCd=" + friendAcceptCd
				+ ", contact=" + contact + "]";
	}
}
