/*
 * Holds a member's agreement state for several terms as YN flags, plus the date of the ad-terms
 * agreement. isAgreeRequirePolicy uses them to decide whether the required terms are satisfied.
 */
package com.brareno.core.internal.model;

import com.brareno.core.model.YN;

import java.util.Date;

public class PolicyStatus {

	YN pmangEulaYn;
	YN mobileServiceEulaYn;
	YN privacyEulaYn;
	YN marketingEulaYn;
	YN adTermsAgreeYn;
	YN adNightAgreeYn;
	Date adTermsAgreeDt;
	
	public YN getAdNightAgreeYn() {
		return adNightAgreeYn;
	}
	public Date getAdTermsAgreeDt() {
		return adTermsAgreeDt;
	}
	public YN getAdTermsAgreeYn() {
		return adTermsAgreeYn;
	}
	public YN getMarketingEulaYn() {
		return marketingEulaYn;
	}
	public YN getMobileServiceEulaYn() {
		return mobileServiceEulaYn;
	}
	public YN getPmangEulaYn() {
		return pmangEulaYn;
	}
	public YN getPrivacyEulaYn() {
		return privacyEulaYn;
	}
	
	/**
	 * Only mobileServiceEulaYn, privacyEulaYn and, when claimAdTerm is false, adTermsAgreeDt are
	 * consulted; the pmang, marketing and ad flags play no part. With claimAdTerm true, both EULA
	 * flags at Y give true. With it false, the same two flags at Y still give false if
	 * adTermsAgreeDt is null, as for a member who agreed to both but whose ad-terms date was never
	 * set. A null flag never equals YN.Y, so unset fields also give false.
	 */
	public boolean isAgreeRequirePolicy(boolean claimAdTerm){
		if(claimAdTerm){
			if(mobileServiceEulaYn==YN.Y && privacyEulaYn==YN.Y)
				return true;
			else
				return false;
		}
		else{
			// 1) 광고성 푸쉬 수신 동의에 한번이라도 체크 했던 경우
			if(adTermsAgreeDt!=null){
				// 3) CP가 요청하는 필수 약관에 모두 동의한다고 하면
				if(mobileServiceEulaYn==YN.Y && privacyEulaYn==YN.Y)
					return true;
				else
					return false;
			}
			// 2) 한번도 광고성 푸쉬 수신 동의에 대해 응답하지 않았을 경우
			else{
				// 4) 권한동의를 얻어야하므로 폴스 리턴
				return false;
			}
		}
		
		
	}

	public void setAdNightAgreeYn(YN adNightAgreeYn) {
		this.adNightAgreeYn = adNightAgreeYn;
	}

	public void setAdTermsAgreeDt(Date adTermsAgreeDt) {
		this.adTermsAgreeDt = adTermsAgreeDt;
	}

	public void setAdTermsAgreeYn(YN adTermsAgreeYn) {
		this.adTermsAgreeYn = adTermsAgreeYn;
	}

	public void setMarketingEulaYn(YN marketingEulaYn) {
		this.marketingEulaYn = marketingEulaYn;
	}

	public void setMobileServiceEulaYn(YN mobileServiceEulaYn) {
		this.mobileServiceEulaYn = mobileServiceEulaYn;
	}

	public void setPmangEulaYn(YN pmangEulaYn) {
		this.pmangEulaYn = pmangEulaYn;
	}

	public void setPrivacyEulaYn(YN privacyEulaYn) {
		this.privacyEulaYn = privacyEulaYn;
	}

	@Override
	public String toString() {
		return "PolicyStatus [pmangEulaYn=" + pmangEulaYn
				+ ", mobileServiceEulaYn=" + mobileServiceEulaYn
				+ ", privacyEulaYn=" + privacyEulaYn + ", marketingEulaYn="
				+ marketingEulaYn + ", adTermsAgreeYn=" + adTermsAgreeYn
				+ ", adNightAgreeYn=" + adNightAgreeYn + ", adTermsAgreeDt="
				+ adTermsAgreeDt + "]";
	}
}
