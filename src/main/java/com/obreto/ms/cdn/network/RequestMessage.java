/*
 * Mutable record of one request. code selects the response handler in ReceiveProcessor.dispatch,
 * and copyFrom copies every field.
 */
package com.obreto.ms.cdn.network;

import java.util.HashMap;
import java.util.Map;

public class RequestMessage {	
	String body;
	Map<String, String> params = new HashMap<String, String>();
	int code;
	int subCode;
	int retries;
	int sequence;
	boolean secure;
	boolean compressed;
	int flags;
	int timeout;
	String token;
	int size;
	int status;
	long time;
	
	/**
	 * params entries are copied into the target's own map, so later changes to the source map
	 * don't reach it. Source and target must be different objects, since clearing first would
	 * empty a shared map.
	 */
	static void copyFrom(RequestMessage source, RequestMessage target) {
		target.body = source.body;
		target.params.clear();
		target.params.putAll(source.params);
		target.code = source.code;
		target.subCode = source.subCode;
		target.retries = source.retries;
		target.sequence = source.sequence;
		target.secure = source.secure;
		target.compressed = source.compressed;
		target.flags = source.flags;
		target.timeout = source.timeout;
		target.token = source.token;
		target.size = source.size;
		target.status = source.status;
		target.time = source.time;
	}
}
