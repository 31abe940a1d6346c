package com.obreto.ms.cdn.network;

/**
 * The op code of the last request sent that expects its own code back (RequestWorker logs it).
 */
public class NetSession {
	public static int lastSubCode = -1;
}
