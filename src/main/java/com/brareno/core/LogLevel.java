package com.brareno.core;

/**
 * Lowest level PPLog writes; ordered from most to least verbose.
 */
public enum LogLevel {
    DEBUG, INFO, WARN, ERROR
}
