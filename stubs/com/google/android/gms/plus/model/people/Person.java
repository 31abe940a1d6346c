package com.google.android.gms.plus.model.people;

/**
 * Stand-in: the signed-in user's profile.
 */
public class Person {
    private final String displayName;

    public Person(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
