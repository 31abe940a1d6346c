/*
 * Mutable bean holding a member id, nickname, profile image URL and status code; everything is set
 * through setters after the no-argument constructor, so the strings start null and memberId starts
 * at 0.
 */
package com.brareno.core.internal.model;

public class ContactFriend {
	private String nickname;
	private String profileImgUrl;
	private String statusCd;
	private long memberId;

	public long getMemberId() {
		return memberId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getProfileImgUrl() {
		return profileImgUrl;
	}

	public String getStatusCd() {
		return statusCd;
	}

	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setProfileImgUrl(String profileImgUrl) {
		this.profileImgUrl = profileImgUrl;
	}

	public void setStatusCd(String statusCd) {
		this.statusCd = statusCd;
	}

	/**
	 * Only constructor; fields keep their defaults until set.
	 */
	public ContactFriend() {};

	@Override
	public String toString() {
		return "ContactFriend [memberId=" + memberId + ", profileImgUrl=" + profileImgUrl + ", statusCd=" + statusCd + ", nickname=" + nickname + "]";
	}
}
