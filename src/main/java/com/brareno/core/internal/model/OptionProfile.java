package com.brareno.core.internal.model;

import java.util.HashMap;

/**
 * The member's optional profile values, kept as a map.
 */
public class OptionProfile extends HashMap<String, Object> {
}
