/*
 * Holds one member area as a district and a county, each stored as a numeric serial plus a display
 * name.
 */
package com.brareno.core.internal.model;

public class MyArea {
	/**
	 * Serials are long primitives, so they read 0 until set, while the names read null; toString
	 * prints all four fields.
	 */
	private long	districtSrl;
	private long	countySrl;
	private String	districtName;
	private String	countyName;
	public String getCountyName()
	{
		return countyName;
	}
	public long getCountySrl()
	{
		return countySrl;
	}
	public String getDistrictName()
	{
		return districtName;
	}
	public long getDistrictSrl()
	{
		return districtSrl;
	}
	public void setCountyName(String countyName)
	{
		this.countyName = countyName;
	}
	public void setCountySrl(long countySrl)
	{
		this.countySrl = countySrl;
	}
	public void setDistrictName(String districtName)
	{
		this.districtName = districtName;
	}
	public void setDistrictSrl(long districtSrl)
	{
		this.districtSrl = districtSrl;
	}
	@Override
	public String toString()
	{
		return "MyArea [districtSrl=" + districtSrl + ", countySrl="
				+ countySrl + ", districtName=" + districtName + ", countyName="
				+ countyName + "]";
	}

}
