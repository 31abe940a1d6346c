/*
 * Supplies helpers built on plain arrays and strings: little-endian packing of ints, longs, floats
 * and booleans into byte arrays, delimiter-based splitting and joining, bit tests and bit setting,
 * integer sine and cosine from a quarter-wave table, and duration strings whose wording is chosen
 * by GameView.language. The byte and bit helpers work through static scratch arrays, so each call
 * overwrites what the previous one left there. scrambleInt and unscrambleInt pair up through
 * permuteBits and permuteBitsAlt, and packToString pairs with unpackFromString. Several helpers
 * are instance methods although the class keeps only static state, so callers need an instance to
 * reach them.
 */
package com.obreto.ms.battle;

import com.landetix.render.Frame;
import com.landetix.render.FrameSet;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

public class MiscUtils
{
	/**
	 * Single shared generator, used only by randomBelow.
	 */
	private static Random random;
	// shared scratch buffers, so the bit helpers are not thread-safe
	private static byte[] scratch4;
	/**
	 * scratch4 and this array are used only by setBitInArray: scratch4 holds the four
	 * little-endian bytes of one int, and this array holds the eight bits of the byte being
	 * edited.
	 */
	private static byte[] bitsScratch;
	/**
	 * One bit per slot, written by permuteBits, permuteBitsAlt, isBitSet and withBitSet, and used
	 * as a four-byte staging buffer by packInt.
	 */
	private static byte[] bitsTemp8;
	// sin(0..89 degrees) scaled by 10000
	private static short[] sineTable;
	/**
	 * Millisecond sizes of each unit (1000, 60000, 3600000, 86400000), derived by multiplication
	 * in the static initializer; the duration formatters divide and take remainders by them.
	 */
	private static long msPerSecond;
	private static long msPerMinute;
	private static long msPerHour;
	private static long msPerDay;
	/**
	 * Days of each month from January, with February at 28; parseDateTime adds the leap day
	 * itself.
	 */
	private static int[] daysPerMonth;
	
	/**
	 * Runs once at class load. sineTable[0] is never assigned and keeps the array default of 0,
	 * which is sin 0.
	 */
	static
	{
		MiscUtils.random = new Random();
		MiscUtils.scratch4 = new byte[4];
		MiscUtils.bitsScratch = new byte[8];
		MiscUtils.bitsTemp8 = new byte[8];
		final short[] sineTable = new short[90];
		sineTable[1] = 174;
		sineTable[2] = 348;
		sineTable[3] = 523;
		sineTable[4] = 697;
		sineTable[5] = 871;
		sineTable[6] = 1044;
		sineTable[7] = 1218;
		sineTable[8] = 1391;
		sineTable[9] = 1563;
		sineTable[10] = 1735;
		sineTable[11] = 1907;
		sineTable[12] = 2078;
		sineTable[13] = 2248;
		sineTable[14] = 2418;
		sineTable[15] = 2586;
		sineTable[16] = 2755;
		sineTable[17] = 2922;
		sineTable[18] = 3088;
		sineTable[19] = 3254;
		sineTable[20] = 3418;
		sineTable[21] = 3581;
		sineTable[22] = 3744;
		sineTable[23] = 3905;
		sineTable[24] = 4065;
		sineTable[25] = 4224;
		sineTable[26] = 4381;
		sineTable[27] = 4537;
		sineTable[28] = 4692;
		sineTable[29] = 4845;
		sineTable[30] = 4997;
		sineTable[31] = 5148;
		sineTable[32] = 5296;
		sineTable[33] = 5443;
		sineTable[34] = 5589;
		sineTable[35] = 5733;
		sineTable[36] = 5875;
		sineTable[37] = 6015;
		sineTable[38] = 6153;
		sineTable[39] = 6290;
		sineTable[40] = 6425;
		sineTable[41] = 6557;
		sineTable[42] = 6688;
		sineTable[43] = 6817;
		sineTable[44] = 6943;
		sineTable[45] = 7068;
		sineTable[46] = 7190;
		sineTable[47] = 7310;
		sineTable[48] = 7428;
		sineTable[49] = 7544;
		sineTable[50] = 7657;
		sineTable[51] = 7768;
		sineTable[52] = 7877;
		sineTable[53] = 7983;
		sineTable[54] = 8087;
		sineTable[55] = 8188;
		sineTable[56] = 8287;
		sineTable[57] = 8383;
		sineTable[58] = 8477;
		sineTable[59] = 8568;
		sineTable[60] = 8657;
		sineTable[61] = 8743;
		sineTable[62] = 8826;
		sineTable[63] = 8907;
		sineTable[64] = 8985;
		sineTable[65] = 9060;
		sineTable[66] = 9133;
		sineTable[67] = 9202;
		sineTable[68] = 9269;
		sineTable[69] = 9333;
		sineTable[70] = 9394;
		sineTable[71] = 9453;
		sineTable[72] = 9508;
		sineTable[73] = 9561;
		sineTable[74] = 9610;
		sineTable[75] = 9657;
		sineTable[76] = 9701;
		sineTable[77] = 9742;
		sineTable[78] = 9780;
		sineTable[79] = 9814;
		sineTable[80] = 9846;
		sineTable[81] = 9875;
		sineTable[82] = 9901;
		sineTable[83] = 9924;
		sineTable[84] = 9944;
		sineTable[85] = 9961;
		sineTable[86] = 9975;
		sineTable[87] = 9985;
		sineTable[88] = 9993;
		sineTable[89] = 9998;
		MiscUtils.sineTable = sineTable;
		MiscUtils.msPerSecond = 1000L;
		MiscUtils.msPerMinute = MiscUtils.msPerSecond * 60L;
		MiscUtils.msPerHour = MiscUtils.msPerMinute * 60L;
		MiscUtils.msPerDay = MiscUtils.msPerHour * 24L;
		MiscUtils.daysPerMonth = new int[] { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
	}
	
	/**
	 * Moves each bit of b to a new position: result bit 0 takes input bit 5, bit 1 takes bit 3,
	 * bit 2 takes bit 7, bit 3 takes bit 1, bit 4 stays, bit 5 takes bit 2, bit 6 takes bit 0 and
	 * bit 7 takes bit 6. For example 0x01 becomes 0x40.
	 */
	public static byte permuteBits(final byte b) {
		MiscUtils.bitsTemp8[0] = (byte)(b >> 5 & 0x1);
		MiscUtils.bitsTemp8[1] = (byte)(b >> 3 & 0x1);
		MiscUtils.bitsTemp8[2] = (byte)(b >> 7 & 0x1);
		MiscUtils.bitsTemp8[3] = (byte)(b >> 1 & 0x1);
		MiscUtils.bitsTemp8[4] = (byte)(b >> 4 & 0x1);
		MiscUtils.bitsTemp8[5] = (byte)(b >> 2 & 0x1);
		MiscUtils.bitsTemp8[6] = (byte)(b & 0x1);
		MiscUtils.bitsTemp8[7] = (byte)(b >> 6 & 0x1);
		return (byte)(((MiscUtils.bitsTemp8[7] & 0x1) << 7 | (MiscUtils.bitsTemp8[6] & 0x1) << 6 | (MiscUtils.bitsTemp8[5] & 0x1) << 5 | (MiscUtils.bitsTemp8[4] & 0x1) << 4 | (MiscUtils.bitsTemp8[3] & 0x1) << 3 | (MiscUtils.bitsTemp8[2] & 0x1) << 2 | (MiscUtils.bitsTemp8[1] & 0x1) << 1 | (MiscUtils.bitsTemp8[0] & 0x1)) & 0xFF);
	}
	
	/**
	 * Euclidean distance between two points; the square root is taken in double and narrowed back
	 * to float.
	 */
	public static float distance(final float x1, final float y1, final float x2, final float y2) {
		final float dx = Math.abs(x1 - x2);
		final float dy = Math.abs(y1 - y2);
		return (float)Math.sqrt(dx * dx + dy * dy);
	}
	
	/**
	 * Returns 0 for any bound of 1 or less instead of calling Random.nextInt, which rejects bounds
	 * of 0 or below; otherwise the result lies in 0..bound-1.
	 */
	public static int randomBelow(final int bound) {
		int nextInt = 0;
		if (bound > 1) {
			nextInt = MiscUtils.random.nextInt(bound);
		}
		return nextInt;
	}
	
	// coarse direction in degrees, 0 = up, 90 = right; -1 for identical points
	public static int directionAngle(final int x1, final int y1, final int x2, final int y2) {
		// A negative dy points to angle 0. Within each quadrant the angle is interpolated linearly
		// from the ratio of the shorter to the longer side, 45 degrees per unit of ratio, with
		// integer division rather than an arctangent. For example dx 10, dy -10 gives 90 -
		// 10*45/10 = 45, and dx 5, dy -10 gives 5*45/10 = 22.
		int angle = -1;
		final int dx = x2 - x1;
		final int dy = y2 - y1;
		if (dx > 0) {
			if (dy < 0) {
				if (dx < -dy) {
					angle = dx * 45 / -dy;
				}
				else {
					angle = 90 - -dy * 45 / dx;
				}
			}
			else if (dy > 0) {
				if (dx < dy) {
					angle = 180 - dx * 45 / dy;
				}
				else {
					angle = dy * 45 / dx + 90;
				}
			}
			else {
				angle = 90;
			}
		}
		else if (dx < 0) {
			// The left half mirrors the right half: above the horizontal the angle counts back
			// from 360 or up from 270, and below it counts up from 180 or back from 270, so both
			// sides meet at 270 on the axis.
			if (dy < 0) {
				if (-dx < -dy) {
					angle = 360 - -dx * 45 / -dy;
				}
				else {
					angle = -dy * 45 / -dx + 270;
				}
			}
			else if (dy > 0) {
				if (-dx < dy) {
					angle = -dx * 45 / dy + 180;
				}
				else {
					angle = 270 - dy * 45 / -dx;
				}
			}
			else {
				angle = 270;
			}
		}
		else if (dy > 0) {
			angle = 180;
		}
		else if (dy < 0) {
			angle = 0;
		}
		return angle;
	}
	
	/**
	 * Stores the IEEE 754 bit pattern of value with the lowest byte at offset and returns offset +
	 * 4, so writes can be chained; readFloat reverses it. The array needs four free bytes from
	 * offset.
	 */
	public static int writeFloat(final byte[] array, final float value, final int offset) {
		final int floatToIntBits = Float.floatToIntBits(value);
		array[offset + 3] = (byte)(floatToIntBits >> 24 & 0xFF);
		array[offset + 2] = (byte)(floatToIntBits >> 16 & 0xFF);
		array[offset + 1] = (byte)(floatToIntBits >> 8 & 0xFF);
		array[offset] = (byte)(floatToIntBits & 0xFF);
		return offset + 4;
	}
	
	/**
	 * Same little-endian layout as writeFloat: writeInt(a, 0x01020304, 0) leaves a[0..3] = 04 03
	 * 02 01 and returns 4. readInt reverses it.
	 */
	public static int writeInt(final byte[] array, final int value, final int offset) {
		array[offset + 3] = (byte)(value >> 24 & 0xFF);
		array[offset + 2] = (byte)(value >> 16 & 0xFF);
		array[offset + 1] = (byte)(value >> 8 & 0xFF);
		array[offset] = (byte)(value & 0xFF);
		return offset + 4;
	}
	
	/**
	 * Eight bytes, lowest first, returning offset + 8; readLong reverses it.
	 */
	public static int writeLong(final byte[] array, final long value, final int offset) {
		array[offset + 7] = (byte)(value >> 56 & 0xFFL);
		array[offset + 6] = (byte)(value >> 48 & 0xFFL);
		array[offset + 5] = (byte)(value >> 40 & 0xFFL);
		array[offset + 4] = (byte)(value >> 32 & 0xFFL);
		array[offset + 3] = (byte)(value >> 24 & 0xFFL);
		array[offset + 2] = (byte)(value >> 16 & 0xFFL);
		array[offset + 1] = (byte)(value >> 8 & 0xFFL);
		array[offset] = (byte)(value & 0xFFL);
		return offset + 8;
	}
	
	/**
	 * Fills array from s split at separator, parsing each field with Long.parseLong. The search
	 * starts at start + 1, so a separator at the very start of s does not end a field, and for
	 * later fields ++start skips one character past the previous separator. The return value is
	 * the index of the last value parsed when s runs out, e.g. 2 for "1,2,3" into a five-slot
	 * array, or array.length if the array fills first. Slots past the last field are left
	 * untouched, and a non-numeric field throws NumberFormatException.
	 */
	public static int parseLongArray(final long[] array, final String s, final String separator) {
		int start = 0;
		int index = 0;
		while (index < array.length) {
			int indexOf = s.indexOf(separator, start + 1);
			if (indexOf == -1) {
				indexOf = s.length();
			}
			if (index > 0) {
				++start;
			}
			array[index] = Long.parseLong(s.substring(start, indexOf));
			if (indexOf >= s.length()) {
				return index;
			}
			++index;
			start = indexOf;
		}
		return array.length;
	}
	
	/**
	 * Uses the same splitting loop as parseLongArray but stores the raw substrings and returns the
	 * number of fields stored: 3 for "a,b,c" into a five-slot array, array.length if the array
	 * fills first, and 0 for an empty array.
	 */
	public static int splitStrings(final String[] array, final String s, final String separator) {
		int count = 0;
		int start = 0;
		int i = 0;
		int result;
		while (true) {
			// result is reset to the running count on each pass, so leaving through the
			// array-length check reports the fields stored so far.
			result = count;
			if (i >= array.length) {
				break;
			}
			int indexOf = s.indexOf(separator, start + 1);
			if (indexOf == -1) {
				indexOf = s.length();
			}
			if (i > 0) {
				++start;
			}
			array[i] = s.substring(start, indexOf);
			result = count + 1;
			if (indexOf >= s.length()) {
				break;
			}
			++i;
			count = result;
			start = indexOf;
		}
		return result;
	}
	
	// parses "yyyy-MM-dd HH:mm:ss" into approximate epoch milliseconds
	public static long parseDateTime(final String s) {
		// Reads fixed character positions, so s must have a four-digit year and two-digit month,
		// day, hour, minute and second at offsets 0, 5, 8, 11, 14 and 17; the characters between
		// them are not checked. Any parse or substring failure is printed to standard error and
		// yields 0.
		try {
			int daysBeforeMonth = 0;
			final int year = Integer.parseInt(s.substring(0, 4));
			final int month = Integer.parseInt(s.substring(5, 7));
			final int day = Integer.parseInt(s.substring(8, 10));
			final int hour = Integer.parseInt(s.substring(11, 13));
			final int minute = Integer.parseInt(s.substring(14, 16));
			final int second = Integer.parseInt(s.substring(17, 19));
			for (int i = 0; i < month - 1; ++i) {
				daysBeforeMonth += MiscUtils.daysPerMonth[i];
			}
			int days;
			// Adds the current year's leap day only after February has passed; leap days of
			// earlier years are covered by the 365.2425-day average in the year term below.
			if (month > 2 && (year % 400 == 0 || (year % 100 != 0 && year % 4 == 0))) {
				days = daysBeforeMonth + 1;
			}
			else {
				days = daysBeforeMonth;
			}
			// Each part is turned into seconds, summed, then scaled to milliseconds; the year term
			// is computed in double and truncated to long. Example: "1970-03-01 00:00:00" gives
			// days 59 (31 + 28), a year term of 0 and a day term of 0, so 59 * 86400 * 1000 =
			// 5,097,600,000.
			return ((long)(days * 86400) + (long)(0L + (year - 1970) * 365.2425 * 86400.0) + (day - 1) * 86400 + hour * 3600 + minute * 60 + second) * 1000L;
		}
		catch (Exception ex) {
			System.err.println("GetTime_Long : " + ex);
			return 0L;
		}
	}
	
	// language 0 is Korean, 1 is English
	public static String formatRemainingDays(final long millis) {
		// Counts whole days only, truncated by the long division, so 1.9 days shows 1. Any
		// language value other than 0 or 1 returns an empty string.
		final int days = (int)(millis / MiscUtils.msPerDay);
		String s = "";
		switch (GameView.language) {
			case 0: {
				s = "잔여일 " + days + "일";
				break;
			}
			case 1: {
				s = days + " day";
				break;
			}
			default: {
				break;
			}
		}
		return s;
	}
	
	/**
	 * Replaces each non-overlapping match of target, scanning left to right from just after each
	 * match. When nothing matched, pos stays 0 and s is returned as it is; otherwise any text
	 * after the last match is appended. Example: replacing "-" with "+" in "a-b-c" finds matches
	 * at 1 and 3, builds "a+b+", then adds the tail "c".
	 */
	public static String replaceAll(final String s, final String target, final String replacement) {
		int indexOf = s.indexOf(target);
		String result = "";
		int pos = 0;
		for (; indexOf >= 0; indexOf = s.indexOf(target, pos)) {
			result = result + s.substring(pos, indexOf) + replacement;
			pos = indexOf + target.length();
		}
		if (pos == 0) {
			return s;
		}
		String tail;
		if (pos < s.length()) {
			tail = result + s.substring(pos, s.length());
		}
		else {
			tail = result;
		}
		return tail;
	}
	
	/**
	 * Prints the decimal value of each signed byte, with separator between neighbours and none at
	 * the end, so bytes above 127 print as negatives ((byte)200 as -56). An empty array gives an
	 * empty string.
	 */
	public static String joinBytes(final byte[] array, final String separator) {
		String string = "";
		for (int i = 0; i < array.length; ++i) {
			string = string + array[i];
			if (i < array.length - 1) {
				string += separator;
			}
		}
		return string;
	}
	
	/**
	 * Same layout as joinBytes, for ints; joinLongs and joinStrings below follow it too.
	 */
	public static String joinInts(final int[] array, final String separator) {
		String string = "";
		for (int i = 0; i < array.length; ++i) {
			string = string + array[i];
			if (i < array.length - 1) {
				string += separator;
			}
		}
		return string;
	}
	
	/**
	 * Joins only the first count elements; a separator follows element i only while i is below
	 * both count - 1 and the last array index. For [1,2,3] with count 2 the result is "1,2". A
	 * count of 0 or less gives an empty string, and a count above array.length throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String joinFirstInts(final int[] array, final String separator, final int count) {
		String result = "";
		for (int i = 0; i < count; ++i) {
			final String string = result + array[i];
			if (i < array.length - 1) {
				result = string;
				if (i < count - 1) {
					result = string + separator;
				}
			}
			else {
				result = string;
			}
		}
		return result;
	}
	
	public static String joinLongs(final long[] array, final String separator) {
		String string = "";
		for (int i = 0; i < array.length; ++i) {
			string = string + array[i];
			if (i < array.length - 1) {
				string += separator;
			}
		}
		return string;
	}
	
	public static String joinStrings(final String[] array, final String separator) {
		String string = "";
		for (int i = 0; i < array.length; ++i) {
			string = string + array[i];
			if (i < array.length - 1) {
				string += separator;
			}
		}
		return string;
	}
	
	public static FloatBuffer toFloatBuffer(final float[] array) {
		// Four bytes per float in the platform's native byte order, in a direct buffer outside the
		// Java heap.
		final ByteBuffer allocateDirect = ByteBuffer.allocateDirect(array.length * 4);
		allocateDirect.order(ByteOrder.nativeOrder());
		final FloatBuffer asFloatBuffer = allocateDirect.asFloatBuffer();
		// put leaves the position at the end, so it is rewound to 0 for readers to start at the
		// first float; the cast binds the call to Buffer.position(int).
		asFloatBuffer.put(array);
		((Buffer)asFloatBuffer).position(0);
		return asFloatBuffer;
	}
	
	public static void fillBytes(final byte[] array, final byte value) {
		for (int i = 0; i < array.length; ++i) {
			array[i] = value;
		}
	}
	
	/**
	 * Same splitting as parseLongArray, with no return value; each field is parsed as an int and
	 * narrowed to a byte, so "200" is stored as -56 and "256" as 0.
	 */
	public static void parseBytes(final byte[] array, final String s, final String separator) {
		int start = 0;
		int index = 0;
		while (index < array.length) {
			int indexOf = s.indexOf(separator, start + 1);
			if (indexOf == -1) {
				indexOf = s.length();
			}
			if (index > 0) {
				++start;
			}
			array[index] = (byte)Integer.parseInt(s.substring(start, indexOf));
			if (indexOf >= s.length()) {
				break;
			}
			++index;
			start = indexOf;
		}
	}
	
	/**
	 * Writes the four corners of the scaled rectangle as x,y pairs in the order (x,y),
	 * (x+width,y), (x,y+height), (x+width,y+height), copying already computed slots for repeated
	 * coordinates. With x 1, y 2, width 3, height 4 and scale 2 the array holds 2,4, 8,4, 2,12,
	 * 8,12.
	 */
	public static void setRectCoords(final float[] array, final float x, final float y, final float width, final float height, final float scale) {
		array[0] = x * scale;
		array[1] = y * scale;
		array[2] = (x + width) * scale;
		array[3] = array[1];
		array[4] = array[0];
		array[5] = (y + height) * scale;
		array[6] = array[2];
		array[7] = array[5];
	}
	
	public static void fillInts(final int[] array, final int value) {
		for (int i = 0; i < array.length; ++i) {
			array[i] = value;
		}
	}
	
	public static void setFourInts(final int[] array, final int first, final int second, final int third, final int fourth) {
		array[0] = first;
		array[1] = second;
		array[2] = third;
		array[3] = fourth;
	}
	
	public static void parseInts(final int[] array, final String s, final String separator) {
		int start = 0;
		int index = 0;
		while (index < array.length) {
			int indexOf = s.indexOf(separator, start + 1);
			if (indexOf == -1) {
				indexOf = s.length();
			}
			if (index > 0) {
				++start;
			}
			array[index] = Integer.parseInt(s.substring(start, indexOf));
			if (indexOf >= s.length()) {
				break;
			}
			++index;
			start = indexOf;
		}
	}
	
	/**
	 * The int value is widened to long before each store.
	 */
	public static void fillLongs(final long[] array, final int value) {
		for (int i = 0; i < array.length; ++i) {
			array[i] = value;
		}
	}
	
	public static void fillBooleans(final boolean[] array, final boolean value) {
		for (int i = 0; i < array.length; ++i) {
			array[i] = value;
		}
	}
	
	/**
	 * Treats the array as rectangular: every row is filled up to the length of row 0, so a shorter
	 * row throws ArrayIndexOutOfBoundsException and a longer row keeps its extra cells. An empty
	 * outer array does nothing.
	 */
	public static void fill2DInts(final int[][] array, final int value) {
		for (int i = 0; i < array.length; ++i) {
			for (int j = 0; j < array[0].length; ++j) {
				array[i][j] = value;
			}
		}
	}
	
	public static void fill2DBooleans(final boolean[][] array, final boolean value) {
		for (int i = 0; i < array.length; ++i) {
			for (int j = 0; j < array[0].length; ++j) {
				array[i][j] = value;
			}
		}
	}
	
	/**
	 * Each level is sized from its first element, as in fill2DInts, so every sub-array must be at
	 * least that long.
	 */
	public static void fill4DInts(final int[][][][] array, final int value) {
		for (int i = 0; i < array.length; ++i) {
			for (int j = 0; j < array[0].length; ++j) {
				for (int k = 0; k < array[0][0].length; ++k) {
					for (int l = 0; l < array[0][0][0].length; ++l) {
						array[i][j][k][l] = value;
					}
				}
			}
		}
	}
	
	/**
	 * Both comparisons are inclusive, so a point on any edge counts as inside. A negative width or
	 * height makes the test false for every point.
	 */
	public static boolean isPointInRect(final float x, final float y, final float width, final float height, final float px, final float py) {
		return px >= x && px <= x + width && py >= y && py <= y + height;
	}
	
	// bit is 1-based
	public static boolean isBitSet(final int value, final int bit) {
		// Picks the byte that holds the bit (bits 1-8 from the lowest byte, 9-16 from the next,
		// and so on), then shifts by (bit - 1) % 8 within it. For bit 10, bit - 1 is 9, so byte 1
		// is taken and shifted by 1, which tests 0x200 of value. The result passes through
		// bitsTemp8[0] and overwrites it.
		boolean result = false;
		final byte[] array = new byte[4];
		if (bit - 1 < 8) {
			array[0] = (byte)value;
		}
		else if (bit - 1 < 16) {
			array[0] = (byte)(value >> 8);
		}
		else if (bit - 1 < 24) {
			array[0] = (byte)(value >> 16);
		}
		else {
			array[0] = (byte)(value >> 24);
		}
		MiscUtils.bitsTemp8[0] = (byte)(array[0] >> (bit - 1) % 8 & 0x1);
		if (MiscUtils.bitsTemp8[0] != 0) {
			result = true;
		}
		return result;
	}
	
	// inverse of permuteBits
	public static byte permuteBitsAlt(final byte b) {
		MiscUtils.bitsTemp8[0] = (byte)(b >> 6 & 0x1);
		MiscUtils.bitsTemp8[1] = (byte)(b >> 3 & 0x1);
		MiscUtils.bitsTemp8[2] = (byte)(b >> 5 & 0x1);
		MiscUtils.bitsTemp8[3] = (byte)(b >> 1 & 0x1);
		MiscUtils.bitsTemp8[4] = (byte)(b >> 4 & 0x1);
		MiscUtils.bitsTemp8[5] = (byte)(b & 0x1);
		MiscUtils.bitsTemp8[6] = (byte)(b >> 7 & 0x1);
		MiscUtils.bitsTemp8[7] = (byte)(b >> 2 & 0x1);
		return (byte)(((MiscUtils.bitsTemp8[7] & 0x1) << 7 | (MiscUtils.bitsTemp8[6] & 0x1) << 6 | (MiscUtils.bitsTemp8[5] & 0x1) << 5 | (MiscUtils.bitsTemp8[4] & 0x1) << 4 | (MiscUtils.bitsTemp8[3] & 0x1) << 3 | (MiscUtils.bitsTemp8[2] & 0x1) << 2 | (MiscUtils.bitsTemp8[1] & 0x1) << 1 | (MiscUtils.bitsTemp8[0] & 0x1)) & 0xFF);
	}
	
	/**
	 * Returns the atan2 angle in degrees, from -180 to 180, with 0 along positive x and positive
	 * values toward positive y. This is not the 0-is-negative-dy convention of directionAngle.
	 */
	public static float angleDegrees(final float x1, final float y1, final float x2, final float y2) {
		return (float)(Math.atan2(y2 - y1, x2 - x1) * 180.0 / 3.141592653589793);
	}
	
	/**
	 * Builds high << 16 | (mid & 0xFF) << 8 | (low & 0xFF) by staging the bytes lowest first in
	 * bitsTemp8 and reading them back with readInt. For high 0x0102, mid 3 and low 4 the result is
	 * 0x01020304.
	 */
	public int packInt(final short high, final byte mid, final byte low) {
		MiscUtils.bitsTemp8[3] = (byte)(high >> 8 & 0xFF);
		MiscUtils.bitsTemp8[2] = (byte)(high & 0xFF);
		MiscUtils.bitsTemp8[1] = (byte)(mid & 0xFF);
		MiscUtils.bitsTemp8[0] = (byte)(low & 0xFF);
		return readInt(MiscUtils.bitsTemp8, 0);
	}
	
	/**
	 * Stores 1 for true and 0 for false, and returns offset + 1.
	 */
	public int writeBoolean(final byte[] array, final boolean value, final int offset) {
		if (!value) {
			array[offset] = 0;
		}
		else {
			array[offset] = 1;
		}
		return offset + 1;
	}
	
	/**
	 * Any nonzero byte reads as true, not only 1.
	 */
	public boolean readBoolean(final byte[] array, final int offset) {
		boolean result = true;
		if (array[offset] == 0) {
			result = false;
		}
		return result;
	}
	
	// bit is 1-based
	public static int withBitSet(final int value, final int bit) {
		// Splits value into its four bytes, lowest first, spreads the byte that holds the bit into
		// bitsTemp8, sets one slot, repacks it and reads the int back with readInt. A bit that is
		// already set stays set, so value comes back unchanged. Example: value 0 and bit 10 select
		// byte 1, slot 1, which gives byte 0x02 and the result 0x200 = 512.
		final byte[] array = { (byte)value, (byte)(value >> 8), (byte)(value >> 16), (byte)(value >> 24) };
		MiscUtils.bitsTemp8[0] = (byte)(array[(bit - 1) / 8] & 0x1);
		MiscUtils.bitsTemp8[1] = (byte)(array[(bit - 1) / 8] >> 1 & 0x1);
		MiscUtils.bitsTemp8[2] = (byte)(array[(bit - 1) / 8] >> 2 & 0x1);
		MiscUtils.bitsTemp8[3] = (byte)(array[(bit - 1) / 8] >> 3 & 0x1);
		MiscUtils.bitsTemp8[4] = (byte)(array[(bit - 1) / 8] >> 4 & 0x1);
		MiscUtils.bitsTemp8[5] = (byte)(array[(bit - 1) / 8] >> 5 & 0x1);
		MiscUtils.bitsTemp8[6] = (byte)(array[(bit - 1) / 8] >> 6 & 0x1);
		MiscUtils.bitsTemp8[7] = (byte)(array[(bit - 1) / 8] >> 7 & 0x1);
		MiscUtils.bitsTemp8[(bit - 1) % 8] = 1;
		array[(bit - 1) / 8] = (byte)(((MiscUtils.bitsTemp8[7] & 0x1) << 7 | (MiscUtils.bitsTemp8[6] & 0x1) << 6 | (MiscUtils.bitsTemp8[5] & 0x1) << 5 | (MiscUtils.bitsTemp8[4] & 0x1) << 4 | (MiscUtils.bitsTemp8[3] & 0x1) << 3 | (MiscUtils.bitsTemp8[2] & 0x1) << 2 | (MiscUtils.bitsTemp8[1] & 0x1) << 1 | (MiscUtils.bitsTemp8[0] & 0x1)) & 0xFF);
		return readInt(array, 0);
	}
	
	/**
	 * The byte at offset is the least significant. Each byte is masked with 0xFF so that a
	 * negative byte does not sign-extend into the higher bits.
	 */
	public static int readInt(final byte[] array, final int offset) {
		return (array[offset + 3] & 0xFF) << 24 | (array[offset + 2] & 0xFF) << 16 | (array[offset + 1] & 0xFF) << 8 | (array[offset] & 0xFF);
	}
	
	/**
	 * Shows only the largest unit, truncated: 3700 gives "1h", 90 gives "1m" and 45 gives "45s"; a
	 * negative input shows zero seconds.
	 */
	public static String formatSeconds(final int seconds) {
		String s = "";
		switch (GameView.language) {
		case 0:
			if (seconds >= 3600) {
				s = seconds / 3600 + "시간";
			}
			else if (seconds >= 60) {
				s = seconds / 60 + "분";
			}
			else if (seconds >= 0) {
				s = seconds % 60 + "초";
			}
			else {
				s = "0초";
			}
			break;
		case 1:
			if (seconds >= 3600) {
				s = seconds / 3600 + "h";
			}
			else if (seconds >= 60) {
				s = seconds / 60 + "m";
			}
			else if (seconds >= 0) {
				s = seconds % 60 + "s";
			}
			else {
				s = "0s";
			}
			break;
		default:
			break;
		}
		return s;
	}
	
	// true if the last Hangul syllable has a final consonant (0xAC00 is the first syllable)
	public static boolean hasFinalConsonant(final String s) {
		// Precomposed syllables come in runs of 28 code points for each initial and vowel pair,
		// the first with no final consonant, so a remainder of 0 means none: U+AC00 gives 0 and
		// false, U+AC01 gives 1 and true. An empty string throws StringIndexOutOfBoundsException.
		return (char)(s.charAt(s.length() - 1) - 44032) % 28 != 0;
	}
	
	public static void angleToRect(final float[] array, final float x, final float y, final float width, final float height, final float scale) {
		array[0] = x * scale;
		array[1] = (y + height) * scale;
		array[2] = (x + width) * scale;
		array[3] = (y + height) * scale;
		array[4] = x * scale;
		array[5] = y * scale;
		array[6] = (x + width) * scale;
		array[7] = y * scale;
	}
	
	/**
	 * Mirror of writeLong. Each byte is widened to long and masked before shifting, so shifts of
	 * 32 or more act on a 64-bit value.
	 */
	public static long readLong(final byte[] array, final int offset) {
		return ((long)array[offset + 7] & 0xFFL) << 56 | ((long)array[offset + 6] & 0xFFL) << 48 | ((long)array[offset + 5] & 0xFFL) << 40 | ((long)array[offset + 4] & 0xFFL) << 32 | ((long)array[offset + 3] & 0xFFL) << 24 | ((long)array[offset + 2] & 0xFFL) << 16 | ((long)array[offset + 1] & 0xFFL) << 8 | ((long)array[offset] & 0xFFL);
	}
	
	// sine of an angle in degrees, scaled by 10000
	public static int sinScaled(int degrees) {
		// Folds the angle into 0..359 in steps of 360, so very large magnitudes loop many times.
		// The table covers 0..89, and the other quadrants reuse it through sin(180 - d) = sin d,
		// sin(180 + d) = -sin d and sin(360 - d) = -sin d. Examples: 135 reads sineTable[45] =
		// 7068, 200 gives -sineTable[20] = -3418, and -30 becomes 330, giving -sineTable[30] =
		// -4997.
		while (degrees < 0) {
			degrees += 360;
		}
		while (degrees >= 360) {
			degrees -= 360;
		}
		int result = 0;
		// Catches 0 and 180 before the table lookups; 90 and 270 are handled by their own cases
		// because index 90 is outside the table.
		if (degrees % 180 == 0) {
			result = 0;
		}
		else if (degrees == 90) {
			result = 10000;
		}
		else if (degrees == 270) {
			result = -10000;
		}
		else if (degrees > 90 && degrees < 180) {
			result = sineTable[90 - (degrees - 90)];
		}
		else if (degrees > 180 && degrees < 270) {
			result = -sineTable[degrees - 180];
		}
		else if (degrees > 270 && degrees < 360) {
			result = -sineTable[90 - (degrees - 270)];
		}
		else {
			result = sineTable[degrees];
		}
		return result;
	}
	
	// cosine of an angle in degrees, scaled by 10000
	public static int cosScaled(int degrees) {
		// Uses cos d = sin(90 - d), so the same quarter table serves: 60 reads sineTable[30] =
		// 4997, 120 gives -sineTable[30], 200 gives -sineTable[70] = -9394, and 300 gives
		// sineTable[30]. The % 180 == 90 test covers both 90 and 270, where no table index would
		// fit.
		while (degrees < 0) {
			degrees += 360;
		}
		while (degrees >= 360) {
			degrees -= 360;
		}
		int result = 0;
		if (degrees == 0) {
			result = 10000;
		}
		else if (degrees % 180 == 90) {
			result = 0;
		}
		else if (degrees == 180) {
			result = -10000;
		}
		else if (degrees > 0 && degrees < 90) {
			result = sineTable[90 - degrees];
		}
		else if (degrees > 90 && degrees < 180) {
			result = -sineTable[degrees - 90];
		}
		else if (degrees > 180 && degrees < 270) {
			result = -sineTable[90 - (degrees - 180)];
		}
		else if (degrees > 270 && degrees < 360) {
			result = sineTable[degrees - 270];
		}
		return result;
	}
	
	/**
	 * Adds the UTF-16 code units of s as unsigned values, so "AB" gives 65 + 66 = 131. The order
	 * of characters does not matter ("BA" gives the same sum), and an empty string gives 0.
	 */
	public int checksum(final String s) {
		int sum = 0;
		for (int i = 0; i < s.length(); ++i) {
			sum += s.charAt(i);
		}
		return sum;
	}
	
	/**
	 * Picks the largest unit that fits and may add one smaller part. From a day upward it adds the
	 * hours when they are nonzero, otherwise the minutes, so 1 day 1 hour 1 minute shows "1d 1h"
	 * while 86,460,000 ms (1 day 1 minute) shows "1d 1m". Under a second, including negative
	 * input, it shows zero seconds, and every part is truncated by integer division.
	 */
	public static String formatDurationFull(final long millis) {
		String s = "";
		if (millis >= MiscUtils.msPerDay) {
			switch (GameView.language) {
			case 0:
				s = millis / MiscUtils.msPerDay + "일";
				if (millis % MiscUtils.msPerDay / MiscUtils.msPerHour > 0L) {
					s = s + " " + millis % MiscUtils.msPerDay / MiscUtils.msPerHour + "시간";
					break;
				}
				if (millis % MiscUtils.msPerHour / MiscUtils.msPerMinute > 0L) {
					s = s + " " + millis % MiscUtils.msPerHour / MiscUtils.msPerMinute + "분";
					break;
				}
				break;
			case 1:
				s = millis / MiscUtils.msPerDay + "d";
				if (millis % MiscUtils.msPerDay / MiscUtils.msPerHour > 0L) {
					s = s + " " + millis % MiscUtils.msPerDay / MiscUtils.msPerHour + "h";
					break;
				}
				if (millis % MiscUtils.msPerHour / MiscUtils.msPerMinute > 0L) {
					s = s + " " + millis % MiscUtils.msPerHour / MiscUtils.msPerMinute + "m";
					break;
				}
				break;
			default:
				break;
			}
		}
		else if (millis >= MiscUtils.msPerHour) {
			switch (GameView.language) {
			case 0:
				s = millis / MiscUtils.msPerHour + "시간";
				if (millis % MiscUtils.msPerHour / MiscUtils.msPerMinute > 0L) {
					s = s + " " + millis % MiscUtils.msPerHour / MiscUtils.msPerMinute + "분";
					break;
				}
				break;
			case 1:
				s = millis / MiscUtils.msPerHour + "h";
				if (millis % MiscUtils.msPerHour / MiscUtils.msPerMinute > 0L) {
					s = s + " " + millis % MiscUtils.msPerHour / MiscUtils.msPerMinute + "m";
					break;
				}
				break;
			default:
				break;
			}
		}
		else if (millis >= MiscUtils.msPerMinute) {
			switch (GameView.language) {
			case 0:
				s = millis / MiscUtils.msPerMinute + "분";
				if (millis % MiscUtils.msPerMinute / MiscUtils.msPerSecond > 0L) {
					s = s + " " + millis % MiscUtils.msPerMinute / MiscUtils.msPerSecond + "초";
					break;
				}
				break;
			case 1:
				s = millis / MiscUtils.msPerMinute + " m";
				if (millis % MiscUtils.msPerMinute / MiscUtils.msPerSecond > 0L) {
					s = s + " " + millis % MiscUtils.msPerMinute / MiscUtils.msPerSecond + "s";
					break;
				}
				break;
			default:
				break;
			}
		}
		else if (millis >= MiscUtils.msPerSecond) {
			switch (GameView.language) {
			case 0:
				s = millis % MiscUtils.msPerMinute / MiscUtils.msPerSecond + "초";
				break;
			case 1:
				s = millis % MiscUtils.msPerMinute / MiscUtils.msPerSecond + "s";
				break;
			default:
				break;
			}
		}
		else {
			switch (GameView.language) {
			case 0:
				s = "0초";
				break;
			case 1:
				s = "0s";
				break;
			default:
				break;
			}
		}
		return s;
	}
	
	// looks at the lower 16 bits only
	public static int nextPowerOfTwo(int value) {
		// Scans from bit 15 down to the highest set bit, then doubles that power when value also
		// has lower bits set. For 100 the highest bit is 6, and 64 is below 100, so the result is
		// 128; 64 gives 64, and 0 finds no bit and returns 0.
		int result = 0;
		for (int i = 15; i >= 0; --i) {
			if ((value >> i & 0x1) == 0x1) {
				result = 1 << i;
				if (result < value) {
					result <<= 1;
				}
				break;
			}
		}
		return result;
	}
	
	/**
	 * Like formatDurationFull, but the second part is only hours under days or minutes under
	 * hours, never seconds, and anything under a minute, including negative values, reads as just
	 * now. 3,720,000 ms gives "1h 2m" and 90,000 ms gives "1m".
	 */
	public static String formatTimeAgo(final long millis) {
		String s = "";
		switch (GameView.language) {
		case 0:
			if (millis >= MiscUtils.msPerDay) {
				s = millis / MiscUtils.msPerDay + "일";
				if (millis % MiscUtils.msPerDay / MiscUtils.msPerHour > 0L) {
					s = s + " " + millis % MiscUtils.msPerDay / MiscUtils.msPerHour + "시간";
				}
				break;
			}
			if (millis >= MiscUtils.msPerHour) {
				s = millis / MiscUtils.msPerHour + "시간";
				if (millis % MiscUtils.msPerHour / MiscUtils.msPerMinute > 0L) {
					s = s + " " + millis % MiscUtils.msPerHour / MiscUtils.msPerMinute + "분";
				}
				break;
			}
			if (millis >= MiscUtils.msPerMinute) {
				s = millis / MiscUtils.msPerMinute + "분";
				break;
			}
			s = "방금";
			break;
		case 1:
			if (millis >= MiscUtils.msPerDay) {
				s = millis / MiscUtils.msPerDay + "d";
				if (millis % MiscUtils.msPerDay / MiscUtils.msPerHour > 0L) {
					s = s + " " + millis % MiscUtils.msPerDay / MiscUtils.msPerHour + "h";
				}
				break;
			}
			if (millis >= MiscUtils.msPerHour) {
				s = millis / MiscUtils.msPerHour + "h";
				if (millis % MiscUtils.msPerHour / MiscUtils.msPerMinute > 0L) {
					s = s + " " + millis % MiscUtils.msPerHour / MiscUtils.msPerMinute + "m";
				}
				break;
			}
			if (millis >= MiscUtils.msPerMinute) {
				s = millis / MiscUtils.msPerMinute + "m";
				break;
			}
			s = "Just now";
			break;
		default:
			break;
		}
		return s;
	}
	
	/**
	 * Rebuilds the bit pattern written by writeFloat, lowest byte first, and reinterprets it, so a
	 * writeFloat then readFloat round trip returns the same value for any non-NaN float.
	 */
	public static float readFloat(final byte[] array, final int offset) {
		return Float.intBitsToFloat((array[3 + offset] & 0xFF) << 24 | (array[offset + 2] & 0xFF) << 16 | (array[1 + offset] & 0xFF) << 8 | (array[offset] & 0xFF));
	}
	
	/**
	 * Shows only the largest unit that fits, truncated: 7,200,000 ms gives "2h", 59,999 ms gives
	 * "59s", and anything under a second gives zero seconds.
	 */
	public static String formatLargestUnit(final long millis) {
		String s = "";
		switch (GameView.language) {
		case 0:
			if (millis >= MiscUtils.msPerDay) {
				s = millis / MiscUtils.msPerDay + "일";
				break;
			}
			if (millis >= MiscUtils.msPerHour) {
				s = millis / MiscUtils.msPerHour + "시간";
				break;
			}
			if (millis >= MiscUtils.msPerMinute) {
				s = millis / MiscUtils.msPerMinute + "분";
				break;
			}
			if (millis >= MiscUtils.msPerSecond) {
				s = millis % MiscUtils.msPerMinute / MiscUtils.msPerSecond + "초";
				break;
			}
			s = "0초";
			break;
		case 1:
			if (millis >= MiscUtils.msPerDay) {
				s = millis / MiscUtils.msPerDay + "d";
				break;
			}
			if (millis >= MiscUtils.msPerHour) {
				s = millis / MiscUtils.msPerHour + "h";
				break;
			}
			if (millis >= MiscUtils.msPerMinute) {
				s = millis / MiscUtils.msPerMinute + "m";
				break;
			}
			if (millis >= MiscUtils.msPerSecond) {
				s = millis % MiscUtils.msPerMinute / MiscUtils.msPerSecond + "s";
				break;
			}
			s = "0s";
			break;
		default:
			break;
		}
		return s;
	}
	
	/**
	 * Hours are not wrapped at 24, so 90,000,000 ms (25 hours) gives "25:00"; the minutes are the
	 * remainder within the hour.
	 */
	public static String formatHoursMinutes(final long millis) {
		return String.format("%02d:%02d", millis / MiscUtils.msPerHour, millis % MiscUtils.msPerHour / MiscUtils.msPerMinute);
	}
	
	// rounds minutes down to steps of ten
	public static String formatApproxDuration(final long millis) {
		// From a day upward it shows whole days only. Between an hour and a day it shows the hours
		// plus the minutes floored to a multiple of ten, and adds nothing after the trailing space
		// when they are under ten, so 2 h 37 m gives "2h 30m" and 2 h 5 m gives "2h ". Below an
		// hour it shows tens of minutes, and anything under ten minutes, even under one minute,
		// shows 5 minutes.
		String s = "";
		switch (GameView.language) {
		case 0:
			if (millis >= MiscUtils.msPerDay) {
				s = millis / MiscUtils.msPerDay + "일";
				break;
			}
			if (millis >= MiscUtils.msPerHour) {
				s = millis / MiscUtils.msPerHour + "시간 ";
				if (millis % MiscUtils.msPerHour / MiscUtils.msPerMinute >= 50L) {
					s += "50분";
					break;
				}
				if (millis % MiscUtils.msPerHour / MiscUtils.msPerMinute >= 40L) {
					s += "40분";
					break;
				}
				if (millis % MiscUtils.msPerHour / MiscUtils.msPerMinute >= 30L) {
					s += "30분";
					break;
				}
				if (millis % MiscUtils.msPerHour / MiscUtils.msPerMinute >= 20L) {
					s += "20분";
					break;
				}
				if (millis % MiscUtils.msPerHour / MiscUtils.msPerMinute >= 10L) {
					s += "10분";
					break;
				}
				break;
			}
			else {
				if (millis >= MiscUtils.msPerMinute) {
					if (millis / MiscUtils.msPerMinute >= 50L) {
						s = "50분";
						break;
					}
					if (millis / MiscUtils.msPerMinute >= 40L) {
						s = "40분";
						break;
					}
					if (millis / MiscUtils.msPerMinute >= 30L) {
						s = "30분";
						break;
					}
					if (millis / MiscUtils.msPerMinute >= 20L) {
						s = "20분";
						break;
					}
					if (millis / MiscUtils.msPerMinute >= 10L) {
						s = "10분";
						break;
					}
					s = "5분";
					break;
				}
				s = "5분";
				break;
			}
		case 1:
			if (millis >= MiscUtils.msPerDay) {
				s = millis / MiscUtils.msPerDay + "d";
				break;
			}
			if (millis >= MiscUtils.msPerHour) {
				s = millis / MiscUtils.msPerHour + "h ";
				if (millis % MiscUtils.msPerHour / MiscUtils.msPerMinute >= 50L) {
					s += "50m";
					break;
				}
				if (millis % MiscUtils.msPerHour / MiscUtils.msPerMinute >= 40L) {
					s += "40m";
					break;
				}
				if (millis % MiscUtils.msPerHour / MiscUtils.msPerMinute >= 30L) {
					s += "30m";
					break;
				}
				if (millis % MiscUtils.msPerHour / MiscUtils.msPerMinute >= 20L) {
					s += "20m";
					break;
				}
				if (millis % MiscUtils.msPerHour / MiscUtils.msPerMinute >= 10L) {
					s += "10m";
					break;
				}
				break;
			}
			else {
				if (millis >= MiscUtils.msPerMinute) {
					if (millis / MiscUtils.msPerMinute >= 50L) {
						s = "50m";
						break;
					}
					if (millis / MiscUtils.msPerMinute >= 40L) {
						s = "40m";
						break;
					}
					if (millis / MiscUtils.msPerMinute >= 30L) {
						s = "30m";
						break;
					}
					if (millis / MiscUtils.msPerMinute >= 20L) {
						s = "20m";
						break;
					}
					if (millis / MiscUtils.msPerMinute >= 10L) {
						s = "10m";
						break;
					}
					s = "5m";
					break;
				}
				s = "5m";
				break;
			}
		default:
			break;
		}
		return s;
	}
	
	/**
	 * Copies the decimal digits and appends a comma after digit i when the count of digits from i
	 * onward leaves remainder 1 modulo 3 and i is not the last digit. For 1234567 (seven digits)
	 * commas follow i = 0 and i = 3, giving "1,234,567"; 999 gets none.
	 */
	public static String formatWithCommas(final int value) {
		final String digits = "" + value;
		String result = "";
		for (int i = 0; i < digits.length(); ++i) {
			final String string = result + digits.substring(i, i + 1);
			result = string;
			if (i < digits.length() - 1) {
				result = string;
				if ((digits.length() - i) % 3 == 1) {
					result = string + ",";
				}
			}
		}
		return result;
	}
	
	/**
	 * With the bytes of value named b0..b3 from the lowest, the result's bytes from the lowest are
	 * permuteBits(b1), permuteBits(b3), permuteBits(b0) and permuteBits(b2). The array's first
	 * four slots hold the reordered bytes and the last four the permuted ones, which readInt reads
	 * from index 4.
	 */
	public static int scrambleInt(int value) {
		final byte[] array = new byte[8];
		array[0] = (byte)((value >> 8) & 0xFF);
		array[1] = (byte)((value >> 24) & 0xFF);
		array[2] = (byte)(value & 0xFF);
		array[3] = (byte)((value >> 16) & 0xFF);
		array[4] = permuteBits(array[0]);
		array[5] = permuteBits(array[1]);
		array[6] = permuteBits(array[2]);
		array[7] = permuteBits(array[3]);
		value = readInt(array, 4);
		return value;
	}
	
	/**
	 * Returns each scrambled byte to its own position (the lowest from byte 2, then bytes 0, 3 and
	 * 1) and runs it through permuteBitsAlt, so unscrambleInt(scrambleInt(v)) == v for every int.
	 */
	public static int unscrambleInt(int value) {
		final byte[] array = new byte[8];
		array[0] = (byte)((value >> 16) & 0xFF);
		array[1] = (byte)(value & 0xFF);
		array[2] = (byte)((value >> 24) & 0xFF);
		array[3] = (byte)((value >> 8) & 0xFF);
		array[4] = permuteBitsAlt(array[0]);
		array[5] = permuteBitsAlt(array[1]);
		array[6] = permuteBitsAlt(array[2]);
		array[7] = permuteBitsAlt(array[3]);
		value = readInt(array, 4);
		return value;
	}
	
	/**
	 * Only the last decimal digit matters, so 13 and 3 give the same answer, and the digits 2, 4,
	 * 5 and 9 return false. A negative value with a nonzero last digit returns false, because the
	 * remainder is negative (-3 % 10 is -3).
	 */
	public static boolean isKoreanEndingDigit(final int value) {
		switch (value % 10) {
			case 0:
			case 1:
			case 3:
			case 6:
			case 7:
			case 8: {
				return true;
			}
			default: {
				return false;
			}
		}
	}
	
	/**
	 * Treats array as a bit string starting at array[base], 32 bits per int, with bit 0 the lowest
	 * bit of the first int. Bit 33 with base 2 reads bit 1 of array[3].
	 */
	public boolean getBitFromArray(final int[] array, final int bit, final int base) {
		return (array[bit / 32 + base] >> bit % 32 & 0x1) == 0x1;
	}
	
	/**
	 * Uses the same numbering as getBitFromArray. The target int is split into little-endian bytes
	 * in scratch4, the byte that holds the bit is spread into bitsScratch, one slot is replaced,
	 * and everything is repacked. Only the lowest bit of value counts, because of the & 0x1 when
	 * repacking, so 2 clears the bit. Example: bit 13 at base 0 edits byte 1, slot 5, which is bit
	 * 13 of array[0].
	 */
	public void setBitInArray(final int[] array, final int bit, final int base, final int value) {
		final int index = bit / 32 + base;
		final int bitInInt = bit % 32;
		final int byteIndex = bitInInt / 8;
		final int bitInByte = bitInInt % 8;
		writeInt(MiscUtils.scratch4, array[index], 0);
		for (int i = 0; i < 8; ++i) {
			MiscUtils.bitsScratch[i] = (byte)(MiscUtils.scratch4[byteIndex] >> i & 0x1);
		}
		MiscUtils.bitsScratch[bitInByte] = (byte)value;
		MiscUtils.scratch4[byteIndex] = (byte)(((MiscUtils.bitsScratch[7] & 0x1) << 7 | (MiscUtils.bitsScratch[6] & 0x1) << 6 | (MiscUtils.bitsScratch[5] & 0x1) << 5 | (MiscUtils.bitsScratch[4] & 0x1) << 4 | (MiscUtils.bitsScratch[3] & 0x1) << 3 | (MiscUtils.bitsScratch[2] & 0x1) << 2 | (MiscUtils.bitsScratch[1] & 0x1) << 1 | (MiscUtils.bitsScratch[0] & 0x1)) & 0xFF);
		array[index] = readInt(MiscUtils.scratch4, 0);
	}
	
	/**
	 * Same rectangular rule as fill2DInts, on three levels.
	 */
	public void fill3DInts(final int[][][] array, final int value) {
		for (int i = 0; i < array.length; ++i) {
			for (int j = 0; j < array[0].length; ++j) {
				for (int k = 0; k < array[0][0].length; ++k) {
					array[i][j][k] = value;
				}
			}
		}
	}
	
	/**
	 * Reads the chosen frame's pixels as a row-major bit mask with one bit per cell, the lowest
	 * bit of each element first. With width 10, cell (3, 2) is bit 23, which is element 2, bit 7.
	 */
	public boolean isCellFlagged(final FrameSet set, final int frameIndex, final int x, final int y) {
		final Frame frame = set.frames[frameIndex];
		final int bitIndex = frame.width * y + x;
		return (frame.pixels[bitIndex / 8] >> bitIndex % 8 & 0x1) == 0x1;
	}
	
	// packs the low bytes of 36 values into nine ints in a shuffled order
	public String packToString(final int[] values) {
		// values needs at least 36 entries, and only the low byte of each is kept, so -1 is stored
		// as 255 and 256 as 0. Each of the nine ints takes four values from its most to its least
		// significant byte (array[0] holds values 8, 24, 0 and 14), and the ints are joined with
		// commas. Ints whose top byte is 128 or more print as negative numbers.
		final int[] array = new int[9];
		array[0] = ((values[8] & 0xFF) << 24 | (values[24] & 0xFF) << 16 | (values[0] & 0xFF) << 8 | (values[14] & 0xFF));
		array[1] = ((values[2] & 0xFF) << 24 | (values[23] & 0xFF) << 16 | (values[22] & 0xFF) << 8 | (values[29] & 0xFF));
		array[2] = ((values[31] & 0xFF) << 24 | (values[21] & 0xFF) << 16 | (values[1] & 0xFF) << 8 | (values[16] & 0xFF));
		array[3] = ((values[34] & 0xFF) << 24 | (values[9] & 0xFF) << 16 | (values[35] & 0xFF) << 8 | (values[18] & 0xFF));
		array[4] = ((values[10] & 0xFF) << 24 | (values[4] & 0xFF) << 16 | (values[17] & 0xFF) << 8 | (values[11] & 0xFF));
		array[5] = ((values[15] & 0xFF) << 24 | (values[5] & 0xFF) << 16 | (values[28] & 0xFF) << 8 | (values[32] & 0xFF));
		array[6] = ((values[20] & 0xFF) << 24 | (values[12] & 0xFF) << 16 | (values[33] & 0xFF) << 8 | (values[6] & 0xFF));
		array[7] = ((values[25] & 0xFF) << 24 | (values[27] & 0xFF) << 16 | (values[13] & 0xFF) << 8 | (values[30] & 0xFF));
		array[8] = ((values[7] & 0xFF) << 24 | (values[26] & 0xFF) << 16 | (values[19] & 0xFF) << 8 | (values[3] & 0xFF));
		return array[0] + "," + array[1] + "," + array[2] + "," + array[3] + "," + array[4] + "," + array[5] + "," + array[6] + "," + array[7] + "," + array[8];
	}
	
	// reverse of packToString; expects nine separated ints
	public void unpackFromString(final int[] array, final String s, final String separator) {
		// Parses exactly nine fields with the splitting loop of parseInts, without its early exit,
		// so s must hold at least nine fields: fewer make substring throw, and extra fields are
		// ignored. Pass "," as separator to read packToString output; Integer.parseInt accepts the
		// negative fields it can print. Each byte then goes back to the slot it came from, so
		// array needs 36 entries and receives values from 0 to 255.
		final int[] packed = new int[9];
		int start = 0;
		int i = 0;
		while (i < packed.length) {
			int indexOf = s.indexOf(separator, start + 1);
			if (indexOf == -1) {
				indexOf = s.length();
			}
			if (i > 0) {
				++start;
			}
			packed[i] = Integer.parseInt(s.substring(start, indexOf));
			++i;
			start = indexOf;
		}
		array[8] = (packed[0] >> 24 & 0xFF);
		array[24] = (packed[0] >> 16 & 0xFF);
		array[0] = (packed[0] >> 8 & 0xFF);
		array[14] = (packed[0] & 0xFF);
		array[2] = (packed[1] >> 24 & 0xFF);
		array[23] = (packed[1] >> 16 & 0xFF);
		array[22] = (packed[1] >> 8 & 0xFF);
		array[29] = (packed[1] & 0xFF);
		array[31] = (packed[2] >> 24 & 0xFF);
		array[21] = (packed[2] >> 16 & 0xFF);
		array[1] = (packed[2] >> 8 & 0xFF);
		array[16] = (packed[2] & 0xFF);
		array[34] = (packed[3] >> 24 & 0xFF);
		array[9] = (packed[3] >> 16 & 0xFF);
		array[35] = (packed[3] >> 8 & 0xFF);
		array[18] = (packed[3] & 0xFF);
		array[10] = (packed[4] >> 24 & 0xFF);
		array[4] = (packed[4] >> 16 & 0xFF);
		array[17] = (packed[4] >> 8 & 0xFF);
		array[11] = (packed[4] & 0xFF);
		array[15] = (packed[5] >> 24 & 0xFF);
		array[5] = (packed[5] >> 16 & 0xFF);
		array[28] = (packed[5] >> 8 & 0xFF);
		array[32] = (packed[5] & 0xFF);
		array[20] = (packed[6] >> 24 & 0xFF);
		array[12] = (packed[6] >> 16 & 0xFF);
		array[33] = (packed[6] >> 8 & 0xFF);
		array[6] = (packed[6] & 0xFF);
		array[25] = (packed[7] >> 24 & 0xFF);
		array[27] = (packed[7] >> 16 & 0xFF);
		array[13] = (packed[7] >> 8 & 0xFF);
		array[30] = (packed[7] & 0xFF);
		array[7] = (packed[8] >> 24 & 0xFF);
		array[26] = (packed[8] >> 16 & 0xFF);
		array[19] = (packed[8] >> 8 & 0xFF);
		array[3] = (packed[8] & 0xFF);
	}
}
