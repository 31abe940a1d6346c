/*
 * Holds a member profile in one flat bean: identity, nickname, image, gender, and the district and
 * county of the member's area, each with a plain getter and setter.
 */
package com.brareno.core.internal.model;

import com.brareno.core.model.YN;

public class ProfileAll {
	/**
	 * memberId and the two serials are long primitives that read 0 until set; the strings and YN
	 * flags read null.
	 */
	private long	memberId;
	private String	nickname;
	/**
	 * YN flags for the nickname and the profile image; the class stores them as given and derives
	 * nothing from them or from the matching string fields.
	 */
	private YN		defaultNicknameYn;
	private String	profileImgUrl;
	private YN		defaultImgYn;
	private String	gender;
	/**
	 * Each area level is a serial paired with its display name. The setters change one half at a
	 * time, so a caller updating the area must set both to keep them matching.
	 */
	private long	districtSrl;
	private String	districtName;
	private long	countySrl;
	private String	countyName;
	public String getCountyName()
	{
		return countyName;
	}

	public long getCountySrl()
	{
		return countySrl;
	}

	public YN getDefaultImgYn()
	{
		return defaultImgYn;
	}

	public YN getDefaultNicknameYn()
	{
		return defaultNicknameYn;
	}
	public String getDistrictName()
	{
		return districtName;
	}
	public long getDistrictSrl()
	{
		return districtSrl;
	}

	public String getGender()
	{
		return gender;
	}
	public long getMemberId()
	{
		return memberId;
	}
	public String getNickname()
	{
		return nickname;
	}
	public String getProfileImgUrl()
	{
		return profileImgUrl;
	}

	public void setCountyName(String countyName)
	{
		this.countyName = countyName;
	}

	public void setCountySrl(long countySrl)
	{
		this.countySrl = countySrl;
	}

	public void setDefaultImgYn(YN defaultImgYn)
	{
		this.defaultImgYn = defaultImgYn;
	}
	public void setDefaultNicknameYn(YN defaultNicknameYn)
	{
		this.defaultNicknameYn = defaultNicknameYn;
	}
	public void setDistrictName(String districtName)
	{
		this.districtName = districtName;
	}
	public void setDistrictSrl(long districtSrl)
	{
		this.districtSrl = districtSrl;
	}
	public void setGender(String gender)
	{
		this.gender = gender;
	}
	public void setMemberId(long memberId)
	{
		this.memberId = memberId;
	}
	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}
	public void setProfileImgUrl(String profileImgUrl)
	{
		this.profileImgUrl = profileImgUrl;
	}
	@Override
	public String toString()
	{
		return "ProfileAll [memberId=" + memberId + ", nickname=" + nickname
				+ ", defaultNicknameYn=" + defaultNicknameYn
				+ ", profileImgUrl=" + profileImgUrl + ", defaultImgYn="
				+ defaultImgYn + ", gender=" + gender + ", districtSrl="
				+ districtSrl + ", districtName=" + districtName
				+ ", countySrl=" + countySrl + ", countyName=" + countyName
				+ "]";
	}

}
