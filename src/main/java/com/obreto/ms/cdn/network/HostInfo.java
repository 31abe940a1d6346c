/*
 * Plain data holder pairing a host string with a token string.
 */
package com.obreto.ms.cdn.network;

public class HostInfo{
	String host;
	String token;
}
