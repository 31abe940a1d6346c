/*
 * Request methods; RequestProcessor sends each one's name() as the verb.
 */
package com.brareno.core.internal.request;

public enum HttpMethod {
    GET, POST
}
