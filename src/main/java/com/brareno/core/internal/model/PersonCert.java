/*
 * Holds personal-certification status as YN flags plus a count of remaining days, each with a
 * plain getter and setter.
 */
package com.brareno.core.internal.model;

import com.brareno.core.model.YN;

public class PersonCert {
	private YN	regYn;
	private YN	regNextYn;
	/**
	 * Starts at 0, while the YN fields start null until their setters run.
	 */
	private int	remainDay	= 0;
	private YN ciYn;
	public YN getCiYn()
	{
		return ciYn;
	}
	public YN getRegNextYn()
	{
		return regNextYn;
	}
	public YN getRegYn()
	{
		return regYn;
	}
	public int getRemainDay()
	{
		return remainDay;
	}
	public void setCiYn(YN ciYn)
	{
		this.ciYn = ciYn;
	}
	public void setRegNextYn(YN regNextYn)
	{
		this.regNextYn = regNextYn;
	}
	public void setRegYn(YN regYn)
	{
		this.regYn = regYn;
	}
	public void setRemainDay(int remainDay)
	{
		this.remainDay = remainDay;
	}
	
	@Override
	public String toString()
	{
		return "PersonCert [regYn=" + regYn + ", regNextYn=" + regNextYn
				+ ", remainDay=" + remainDay + ", ciYn=" + ciYn + "]";
	}
	
}
