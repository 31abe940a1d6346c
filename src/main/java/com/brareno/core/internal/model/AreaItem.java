/*
 * Plain mutable pair of a numeric srl and a name, with setters and a toString.
 */
package com.brareno.core.internal.model;

public class AreaItem {
	private long srl;
	private String name;

	public String getName() {
		return name;
	}

	public long getSrl() {
		return srl;
	}


	public void setName(String name) {
		this.name = name;
	}

	public void setSrl(long srl) {
		this.srl = srl;
	}

	@Override
	public String toString() {
		return "AreaItem [srl=" + srl + ", name=" + name + "]";
	}
}
