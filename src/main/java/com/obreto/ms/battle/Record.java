/*
 * Plain data holder of timing, text and size fields; value, kind, state, stamp and data are
 * package-private, so only this package can touch them.
 */
package com.obreto.ms.battle;

public class Record {
	  public long endTime;
	  public String key;
	  public long startTime;
	  public String tag;
	  public String text;
	  String value;
	  int kind;
	  int state;
	  long stamp;
	  String data;
	  public int width; 
	  public int height; 
	  public float scale;
	  public long updatedAt;
}
