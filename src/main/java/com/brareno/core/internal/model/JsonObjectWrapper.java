package com.brareno.core.internal.model;

import java.util.HashMap;

/**
 * A free-form JSON object of a reply, kept as a map.
 */
public class JsonObjectWrapper extends HashMap<String, Object> {
}
