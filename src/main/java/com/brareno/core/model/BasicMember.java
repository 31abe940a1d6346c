package com.brareno.core.model;

import java.io.Serializable;

/**
 * BasicMember 객체.
 *
 */
public class BasicMember implements Serializable {

    /**
     * Must stay fixed for earlier serialized instances to deserialize. Member.clone() skips it by
     * name.
     */
    private static final long serialVersionUID = -7180632024081938201L;

    /**
     * Member ID
     */
    protected long memberId;

    /**
     * 닉네임
     */
    protected String nickname;

    /**
     * 프로필 이미지 URL
     */
    protected String profileImgUrl;

    /**
     * @return 회원 ID를 반환합니다.
     */
    public long getMemberId() {
        // memberId has no setter. Being protected, it can be written only by subclasses or classes
        // in this package, and otherwise stays 0.
        return memberId;
    }

    /**
     * @return 회원 닉네임을 반환합니다.
     */
    public String getNickname() {
        return nickname;
    }

    /**
     * @return 회원 프로필 이미지 URL을 반환합니다.
     */
    public String getProfileImgUrl() {
        return profileImgUrl;
    }

    /**
     * 회원의 닉네임을 설정합니다.
     * 
     * @param nickname 설정할 nickname 을 입력합니다.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * 회원의 프로필 이미지 URL을 설정합니다.
     *
     * @param profileImgUrl 설정할 profileImgUrl을 입력합니다.
     */
    public void setProfileImgUrl(String profileImgUrl) {
        this.profileImgUrl = profileImgUrl;
    }
    
    @Override
    public String toString() {
        return "BasicMember [memberId=" + memberId + ", nickname=" + nickname + ", profileImgUrl=" + profileImgUrl +
                "]";
    }

}
