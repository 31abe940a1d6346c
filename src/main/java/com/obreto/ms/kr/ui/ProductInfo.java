/*
 * Plain fields for one dialog entry that DialogPanel reads: text, thumbnail bonus, nextId and
 * itemCode.
 */
package com.obreto.ms.kr.ui;

public class ProductInfo {
   public String text;
   public int bonus;
   public int nextId;
   public int itemCode;
   public int price;
}
