/*
 * Declares a second empty public class in the reserved package, with no members.
 */
package com.obreto.ms.kr.reserved;

public class Placeholder2 {
}
