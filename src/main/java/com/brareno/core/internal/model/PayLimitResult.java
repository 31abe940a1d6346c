package com.brareno.core.internal.model;

import com.brareno.core.model.YN;

/**
 * Fields are package-private with no setters. Amounts are longs, and YN fields stay null until
 * filled.
 */
public class PayLimitResult {
    // 결제 한도액 조회 결과

	YN requireCert; // 인증필요 여부
	YN isPossiblePay; // 결제 가능 여부
	long remainingLimit; // 남은 결제금액
	long payLimit; // 월 결제 한도액
	YN isFirstPay; // 첫 결제 여부
	String productType;
	String certUrl;  // 인증 URL
	
	public String getCertUrl() {
		return certUrl;
	}
	/**
	 * Returns payLimit, the monthly limit, while getRemainingAmount returns what is left of it.
	 */
	public long getPayLimitAmount() {
		return payLimit;
	}
	public String getProductType() {
		return productType;
	}
	public long getRemainingAmount() {
		return remainingLimit;
	}
	/**
	 * Returns YN rather than boolean. Compare it with YN.Y, since it can be null.
	 */
	public YN isFirstPay() {
		return isFirstPay;
	}
	public YN isPossiblePay() {
		return isPossiblePay;
	}
	public YN isRequireCert() {
		return requireCert;
	}
	@Override
	public String toString()
	{
		return "PayLimitResult [requireCert=" + requireCert
				+ ", isPossiblePay=" + isPossiblePay + ", remainingLimit="
				+ remainingLimit + ", payLimit=" + payLimit + ", isFirstPay="
				+ isFirstPay + ", productType=" + productType + ", certUrl=" + certUrl
				+ "]";
	}

}
