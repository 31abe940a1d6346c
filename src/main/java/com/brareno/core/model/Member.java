package com.brareno.core.model;

import com.google.gson.JsonObject;
import com.brareno.core.internal.model.OptionProfile;
import com.brareno.core.internal.util.PPLog;

import java.lang.reflect.Field;
import java.util.Date;

/**
 * Member 객체
 * 
 */
public class Member extends BasicMember implements Cloneable {

    /**
     * Must stay fixed for earlier serialized instances to deserialize. setField() skips it by
     * name.
     */
    private static final long serialVersionUID = 8787167787090486601L;

    /**
     * 이메일
     */
    private String email;

    /**
     * 이메일 인증 여부
     */
    private YN isEmailAuth;

    /**
     * Process에서 최근에 활동한 App ID.
     */
    private int recentAppId;

    /**
     * 회원이 쪽지를 받은 최근 시간.
     */
    private Date lastMsgDt;

    private YN adultAuthYn;

    private String recentAppTitle;

    private Date recentLoginDt;

    private Date adultAuthDt;

    /**
     * 한마디.
     */
    private String feeling;

    /**
     * 회원가입 경로.
     */
    private String regPath;

    /**
     * PMANG Plus extra informations.
     */
    private JsonObject extraInfos;

    /**
     * 익명 여부.
     */
    private YN anonymousYn;

    /**
     * 친구 수락 코드.
     */
    private String friendAcceptCd;

    /**
     * 프로필 옵션
     */
    private OptionProfile options;

    /**
     * Log tag for clone failures.
     */
    private static final String PPLUS = "pplus";

    // 리플렉션으로 clazz 에 선언된 필드를 복제 대상에 복사합니다. Date 는 새 인스턴스로 복사합니다.
    private void setField(Class clazz, Member cln) {
        // getDeclaredFields() returns only the fields declared in clazz, not inherited ones, which
        // is why clone() calls this once per class level.
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            // Skipped because clone() has already assigned it. The JsonObject is shared, not
            // copied, so edits made through either member show in both.
            if (field.getName().equals("extraInfos")) {
                continue;
            }
            // A static final constant, not per-instance state. Writing it here would throw and
            // only produce a warning.
            if (field.getName().equals("serialVersionUID")) {
                continue;
            }
            try {
                Date from = null;
                // Date fields get a new Date with the same millisecond time, so changing one
                // member's dates leaves the other untouched.
                if (field.getType().equals(Date.class)) {
                    from = (Date) field.get(this);
                }
                if (from != null) {
                    field.set(cln, new Date(((Date) field.get(this)).getTime()));
                } else {
                    // Every other field, including options, is copied by reference, so both
                    // members share the same object.
                    field.set(cln, field.get(this));
                }
            } catch (Exception e) {
                // A field that fails to copy is logged and left at its default in the clone. The
                // loop goes on to the next field, so clone() never throws from here.
                PPLog.w(PPLUS, "set member field in clone failed:", e);
            }
        }
    }

    /**
     * Built by reflection rather than super.clone(). A field added later to Member or BasicMember
     * is copied automatically: Dates as new instances, everything else by reference.
     */
    @Override
    public Member clone() {
        Member c = new Member();
        // Shares the caller's JsonObject. A null extraInfos leaves the clone's field null as well.
        if (extraInfos != null) {
            c.extraInfos = extraInfos;
        }
        setField(Member.class, c);
        // Needed for memberId, nickname and profileImgUrl. A new superclass between Member and
        // BasicMember would need its own call.
        setField(BasicMember.class, c);
        return c;
    }

    /**
     * 성인인증 일시를 반환합니다.
     * @return 성인인증 일시
     */
    public Date getAdultAuthDt() {
        return adultAuthDt;
    }

    /**
     * 성인인증 여부를 반환합니다.
     * @return 성인인증 여부
     */
    public YN getAdultAuthYn() {
        return adultAuthYn;
    }

    /**
     * 익명여부를 반환합니다.
     * @return 익명여부
     */
    public YN getAnonymousYn() {
        return anonymousYn;
    }

    /**
     * 이메일을 반환합니다.
     * @return 이메일
     */
    public String getEmail() {
        return email;
    }

    /**
     * extra info 를 반환합니다.
     * @return extraInfos
     */
    public JsonObject getExtraInfos() {
        return extraInfos;
    }

    /**
     * 필링을 반환합니다.
     * @return 필링
     */
    public String getFeeling() {
        return feeling;
    }

    /**
     * 이메일 인증 여부를 반환합니다.
     * @return 이메일 인증 여부
     */
    public YN getIsEmailAuth() {
        return isEmailAuth;
    }

    /**
     * 최근 메세지 받은 시간을 반환합니다.
     * @return 최근 메세지 받은 시간
     */
    public Date getLastMsgDt() {
        return lastMsgDt;
    }

    /**
     * 프로필 옵션을 반환합니다.
     * @return 프로필 옵션
     */
    public OptionProfile getOptions() {
        return options;
    }

    /**
     * 최근 접속 앱 ID를 반환합니다
     * @return 최근 접속 앱 ID.
     */
    public int getRecentAppId() {
        return recentAppId;
    }

    /**
     * 최근 접속 앱 title 을 반환한다.
     * @return 최근 접속 앱 title
     */
    public String getRecentAppTitle() {
        return recentAppTitle;
    }

    /**
     * 최근 접속일을 반환합니다.
     * @return 최근 접속일
     */
    public Date getRecentLoginDt() {
        return recentLoginDt;
    }

    /**
     * 회원가입 경로를 반환합니다.
     * @return 회원가입 경로
     */
    public String getRegPath() {
        return regPath;
    }

    public void setAdultAuthYn(YN adultAuthYn) {
        this.adultAuthYn = adultAuthYn;
    }

    /**
     * 이메일을 설정합니다.
     *
     * @param email 설정할 이메일을 입력합니다.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public void setExtraInfos(JsonObject extraInfos) {
        this.extraInfos = extraInfos;
    }

    /**
     * 필링을 설정합니다.
     *
     * @param feeling 설정할 필링을 입력합니다.
     */
    public void setFeeling(String feeling) {
        this.feeling = feeling;
    }

    /**
     * Includes the email, but leaves out memberId, nickname and profileImgUrl inherited from
     * BasicMember.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Member [");
        builder.append("email=");
        builder.append(email);
        builder.append(", ");
        builder.append("isEmailAuth=");
        builder.append(isEmailAuth);
        builder.append(", ");
        builder.append("recentAppId=");
        builder.append(recentAppId);
        builder.append(", ");
        builder.append("lastMsgDt=");
        builder.append(lastMsgDt);
        builder.append(", ");
        builder.append("adultAuthYn=");
        builder.append(adultAuthYn);
        builder.append(", ");
        builder.append("recentAppTitle=");
        builder.append(recentAppTitle);
        builder.append(", ");
        builder.append("recentLoginDt=");
        builder.append(recentLoginDt);
        builder.append(", ");
        builder.append("adultAuthDt=");
        builder.append(adultAuthDt);
        builder.append(", ");
        builder.append("feeling=");
        builder.append(feeling);
        builder.append(", ");
        builder.append("extraInfos=");
        builder.append(extraInfos);
        builder.append(", ");
        builder.append("anonymousYn=");
        builder.append(anonymousYn);
        builder.append(", ");
        builder.append("friendAcceptCd=");
        builder.append(friendAcceptCd);
        builder.append(", ");
        builder.append("options=");
        builder.append(options);
        builder.append(", ");
        builder.append("regPath=");
        builder.append(regPath);
        builder.append("]");
        return builder.toString();
    }

}
