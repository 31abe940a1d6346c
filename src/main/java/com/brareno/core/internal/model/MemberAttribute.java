package com.brareno.core.internal.model;

/**
 * Member attributes a member can set or check for duplicates.
 */
public enum MemberAttribute {
    EMAIL, NICKNAME, PASSWORD
}
