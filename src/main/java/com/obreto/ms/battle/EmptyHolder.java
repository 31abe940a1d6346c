/*
 * Declares an empty class with no members.
 */
package com.obreto.ms.battle;

public class EmptyHolder {
}
