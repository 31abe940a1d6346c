/*
 * Adds a country ISO string to ContactsItem, passing name, phone number, email and photo URI to
 * the parent constructor.
 */
package com.brareno.core.internal.model;

import com.google.gson.annotations.Expose;

public class ContactsItemSelf extends ContactsItem {
	@Expose(deserialize=true, serialize=true)
	public String countryIso;

	public ContactsItemSelf(String countryIso, String name, String phoneNumber, String email, String photoUri) {
		super(name, phoneNumber, email, photoUri);
		this.countryIso = countryIso;
	}

	@Override
	public String toString() {
		// Prints only countryIso, not the inherited fields.
		StringBuilder builder = new StringBuilder();
		builder.append("ContactsItemSelf [countryIso=");
		builder.append(countryIso);
		builder.append("]");
		return builder.toString();
	}
}
