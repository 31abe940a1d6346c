package com.brareno.core.internal.model;

/**
 * Server answer to a duplicate check: free to use, already taken, or a forbidden word.
 */
public enum MemberAttirbuteDupCheckResult {
    AVAILABLE, DUPLICATED, NGWORD
}
