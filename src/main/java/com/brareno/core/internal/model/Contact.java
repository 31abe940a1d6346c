/*
 * Mutable holder of a phone number and a refresh date; both start null, are set through the
 * setters, and toString prints both.
 */
package com.brareno.core.internal.model;

import java.util.Date;

public class Contact {
	private Date refreshDt;
	private String phoneNumber;

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public Date getRefreshDt() {
		return refreshDt;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setRefreshDt(Date refreshDt) {
		this.refreshDt = refreshDt;
	}

	@Override
	public String toString() {
		return "Contact [refreshDt=" + refreshDt + ", phoneNumber=" + phoneNumber + "]";
	}
}
