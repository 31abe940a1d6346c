/*
 * Holds one address book entry as four public strings that Gson both reads and writes. @Expose
 * only matters for a Gson built to skip unannotated fields. The constructor stores each argument
 * unchanged, nulls included.
 */
package com.brareno.core.internal.model;

import com.google.gson.annotations.Expose;

/**
 * One address book entry as it is sent to the server.
 */
public class ContactsItem {
    @Expose(deserialize = true, serialize = true)
    public String name;
    @Expose(deserialize = true, serialize = true)
    public String phoneNumber;
    @Expose(deserialize = true, serialize = true)
    public String email;
    @Expose(deserialize = true, serialize = true)
    public String photoUri;

    public ContactsItem(String name, String phoneNumber, String email, String photoUri) {
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.email = email;
        this.photoUri = photoUri;
    }
}
