package com.brareno.core.model;

/**
 * Social services a member can sign in with; the names are the provider codes the server uses.
 */
public enum SnsService {
    facebook, twitter, google, nopenid
}
