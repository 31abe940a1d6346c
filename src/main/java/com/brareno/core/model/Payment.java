package com.brareno.core.model;

/**
 * Payload of a server reply that the SDK hands on without reading its fields.
 */
public class Payment {
}
