/*
 * Renders strings that carry inline control codes into textures, caches them, and draws the cached
 * lines with alignment and optional scaling. drawText2 and drawTextScaled look text up by label,
 * font size, fill and outline colour and layer. On a miss, layoutText splits the text into lines,
 * at $n codes or by width, and renderLine draws each line into a Bitmap, uploads it through the 2D
 * renderer and stores it in the next entry, linking lines through minY. There are two pools, main
 * with 200 entries and sub with 400, and the useSub flag picks one; paints, font size and style
 * are static and shared by all instances. The static measuring and truncating helpers walk the
 * same codes to predict widths without drawing.
 */
package com.obreto.ms.kr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import com.landetix.render.FrameSet;
import com.landetix.render.GlTexture;
import com.landetix.render.SpriteLoader;
import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.battle.ObjectHolder;
import com.obreto.ms.battle.StateSnapshot;

/**
 * Renders text lines into cached textures.
 * Text may hold control codes: "$$" and "$." draw the following character,
 * "$v" sets the loading percent, "$n" breaks the line, "$sNNN" sets the text size
 * and "$NN" selects an entry of the color table.
 */
public class TextRenderer {
   /**
    * When true, '$' is an ordinary character, and the measuring, layout and drawing walks that
    * test this flag interpret no codes. The constructor resets it to false.
    */
   public static boolean codesDisabled;
   /**
    * Equals the 1.15 factor that the methods write inline for wide characters (fontSize * 1.15);
    * they use the literal, not this constant.
    */
   private static final float WIDE_CHAR_SCALE = 1.15F;
   /**
    * Alignment codes for drawText2 and drawTextScaled; x,y is the left, right or centre point of
    * each line. drawText2 also accepts 30, which centres horizontally and aligns to the bottom and
    * has no named constant.
    */
   public static final int ALIGN_LEFT = 0;
   public static final int ALIGN_RIGHT = 10;
   public static final int ALIGN_CENTER = 20;
   public static final int ALIGN_BOTTOM_LEFT = 40;
   public static final int ALIGN_BOTTOM_RIGHT = 50;
   /**
    * Size last set by setSecondaryFont; measureSecondaryWidth uses it to rescale spacing for $s
    * codes and as the base width of wide characters.
    */
   public static int secondarySize;
   /**
    * Shared paint used to measure and draw all cached text. It is static, so each constructor
    * replaces it for every instance, and $s codes, setFontSize and buildSprite change its size.
    */
   public static Paint paint;
   public static Paint secondaryPaint;
   /**
    * Typeface loaded from the font asset in the constructor; style 1 selects it.
    */
   static Typeface gameTypeface;
   /**
    * Logical font size that paint returns to after a line with $s codes, and part of the cache key
    * (stored in each entry's minX). It starts at -1 so the first setFontSize always applies.
    */
   public static int fontSize = -1;
   /**
    * Starts at -1 so the first setFontStyle call always sets a typeface.
    */
   private static int currentFontStyle = -1;
   /**
    * 0 keeps the derived line step, a negative value is added to it, and a positive value replaces
    * it; see the line stepping in drawText2.
    */
   private float textLineSpacing;
   /**
    * The arrays and loops use the literals 200 and 400, not these fields.
    */
   public final int initialCapacity = 30;
   public final int mainCapacity = 200;
   public final int subCapacity = 400;
   /**
    * Extra pixels added to each line's bitmap height. Half of it is the baseline offset, and
    * drawing subtracts it again when stepping between lines and when aligning to the bottom.
    */
   private float padding = 10.0F;
   /**
    * 40 RGB rows, so the two-digit codes $00 to $39 each select a row. A larger code indexes past
    * the end, and layoutText swallows the exception.
    */
   public int[][] colorTable = new int[][]{{0, 0, 0}, {255, 255, 255}, {255, 198, 0}, {255, 240, 225}, {255, 240, 0}, {49, 170, 255}, {255, 246, 0}, {130, 0, 168}, {255, 222, 0}, {207, 0, 0}, {218, 244, 0}, {150, 0, 255}, {40, 61, 109}, {186, 0, 255}, {164, 0, 231}, {203, 255, 0}, {255, 186, 0}, {204, 255, 0}, {255, 204, 0}, {123, 255, 216}, {0, 255, 102}, {255, 66, 0}, {93, 192, 255}, {156, 255, 0}, {84, 0, 255}, {209, 0, 0}, {157, 0, 176}, {81, 132, 0}, {161, 0, 140}, {0, 72, 161}, {126, 126, 126}, {0, 186, 255}, {255, 0, 0}, {231, 217, 154}, {0, 234, 255}, {255, 89, 51}, {191, 245, 47}, {191, 232, 0}, {255, 94, 94}, {252, 255, 0}};
   public GameView activity;
   /**
    * Uploads bitmaps to textures and draws cached frames; taken from GameView.renderer2D at
    * construction.
    */
   public com.landetix.render.TextRenderer renderer;
   /**
    * Count of live main entries: entries 0..mainCount-1 are valid, and new lines are appended at
    * index mainCount.
    */
   public int mainCount;
   /**
    * Part of the cache key (stored in an entry's maxX); drawText2 and addSubText also pass it to
    * layoutText as the wrap width.
    */
   public int activeLayer;
   /**
    * When true, colour codes are still parsed and skipped but leave fillColor unchanged.
    */
   public boolean lockColor;
   /**
    * Per main entry flag for markAllDirty and expireUnused; removeEntry shifts it together with
    * the entries.
    */
   public boolean[] expired;
   /**
    * Main cache: label is the full text, minX the font size, slots the fill RGB, values the
    * outline RGB, maxX the layer, count the sprite slot, minY the index of the next line or -1,
    * and visible whether the line is outlined.
    */
   public StateSnapshot[] mainEntries;
   /**
    * Texture slots referenced by an entry's count field. A slot's ready flag marks it in use, so
    * slots are reused independently of entry order.
    */
   public ObjectHolder[] mainSprites;
   /**
    * Second pool with the same layout but 400 entries and no expiry flags. addSubText fills it,
    * and clearSub or removeEntry with useSub set empties it.
    */
   StateSnapshot[] subEntries;
   ObjectHolder[] subSprites;
   int subCount;
   /**
    * RGBA fill, each 0..255. Colour codes overwrite the RGB part while a line renders, and the
    * change stays afterwards.
    */
   public int[] fillColor;
   /**
    * RGBA outline, where a negative red part means no outline. setFillColor and every finished
    * draw reset it to -1, so an outline must be set after the fill colour and before each draw.
    */
   public int[] outlineColor;
   /**
    * Switches lookup, rendering, layout, removal and drawing to the sub arrays; addSubText and
    * clearSub set it only for the length of their work.
    */
   public boolean useSub;

   /**
    * Creates every entry, holder and FrameSet up front, and later code only reuses them. paint
    * must exist before setFontSize, which writes to it, and because paint, secondaryPaint and
    * gameTypeface are static, a second instance replaces them for the first.
    */
   public TextRenderer(GameView activity) {
      this.activity = activity;
      this.renderer = GameView.renderer2D;
      this.mainCount = 0;
      this.activeLayer = 0;
      this.lockColor = false;
      this.expired = new boolean[200];
      this.mainEntries = new StateSnapshot[200];
      this.mainSprites = new ObjectHolder[200];

      for(int i = 0; i < 200; ++i) {
         this.mainEntries[i] = new StateSnapshot();
         this.mainSprites[i] = new ObjectHolder();
         this.mainSprites[i].manager = new FrameSet();
      }

      this.subEntries = new StateSnapshot[400];
      this.subSprites = new ObjectHolder[400];

      for(int i = 0; i < 400; ++i) {
         this.subEntries[i] = new StateSnapshot();
         this.subSprites[i] = new ObjectHolder();
         this.subSprites[i].manager = new FrameSet();
      }

      this.subCount = 0;
      this.fillColor = new int[4];
      this.outlineColor = new int[4];
      paint = new Paint(65);
      paint.setTextSize(50.0F);
      // fontSize is still -1 here, so this call sets the paint size and records 50.
      setFontSize(50);
      this.setLineSpacing(0.0F);
      // setFillColor also clears the outline; the next line repeats that reset.
      this.setFillColor(0, 0, 0, 255);
      this.setOutlineColor(-1, -1, -1, 255);
      paint.setTypeface((Typeface)null);
      secondaryPaint = new Paint(65);
      gameTypeface = Typeface.createFromAsset(GameView.appContext.getAssets(), "font/ngeb.ttf");
      paint.setTypeface(gameTypeface);
      this.useSub = false;
      codesDisabled = false;
   }

   public void flushText(String str) {
   }

   /**
    * Renders text into the sub pool without drawing it. It is skipped when the pool holds 400
    * entries or the text is already cached with the current style. activeLayer doubles as the wrap
    * width, so at layer 0 lines split only at $n.
    */
   public void addSubText(String str, int spacing) {
      if (this.subCount < 400 && this.findSubEntry(str) < 0) {
         this.useSub = true;
         this.layoutText(str, this.activeLayer, this.subCount, spacing);
         this.useSub = false;
      }

   }

   /**
    * Sets the shared style and size, which stay set afterwards, and sums each drawn character's
    * width plus spacing, including after the last one: "ab" with spacing 2 gives
    * width(a)+width(b)+4. Unlike measureStyledWidth it skips a leading space and ignores $n, and
    * it measures only the first char of a wide character.
    */
   public float measureStyled(String str, int style, int size, int spacing) {
      float size_out = 0.0F;
      setFontStyle(style);
      setFontSize(size);

      for(int i = 0; i < str.length(); ++i) {
         if (!codesDisabled && str.charAt(i) == '$') {
            if (str.charAt(i + 1) == '$') {
               ++i;
               // $$: step to the second '$' and measure it.
               size_out += measureText(str.substring(i, i + 1)) + (float)spacing;
            } else if (str.charAt(i + 1) == '.') {
               // $.: measure the character after the dot, then skip it.
               size_out += measureText(str.substring(i + 1, i + 2)) + (float)spacing;
               ++i;
            } else if (str.charAt(i + 1) == 'v') {
               ++i;
            } else if (str.charAt(i + 1) == 's') {
               paint.setTextSize((float)size);
               // $sNNN: i += 4 plus the loop step skip all five code characters.
               i += 4;
            } else if (str.charAt(i + 1) >= '0' && str.charAt(i + 1) <= '9') {
               // $NN colour code: three characters are skipped.
               i += 2;
            }
         } else if (str.charAt(i) != ' ' || i != 0) {
            size_out += measureText(str.substring(i, i + 1)) + (float)spacing;
            if (isEmojiAt(str, i)) {
               ++i;
            }
         }
      }

      return size_out;
   }

   /**
    * Predicts the width renderLine gives the string with the current paint, interpreting codes.
    * Each character adds its width plus spacing, a wide character adds fontSize * 1.15, and the
    * trailing spacing is removed at the end. Example with spacing 2: "ab" gives
    * width(a)+2+width(b)+2-2. It returns -100 on reaching a $n code, after restoring the size, and
    * 0 for null or empty input.
    */
   public static float measureStyledWidth(String str, float spacing) {
      float size = 0.0F;
      if (str != null && str.length() > 0) {
         // Remembered so that $s codes can change paint's size during the walk and it can be put
         // back.
         int tmpSize = fontSize;

         for(int i = 0; i < str.length(); ++i) {
            if (!codesDisabled && str.charAt(i) == '$') {
               if (i + 1 >= str.length()) {
                  // A lone '$' at the end: the jump ends the loop.
                  i += 2;
               } else if (str.charAt(i + 1) == '$') {
                  size += measureText(str.substring(i, i + 1)) + spacing;
                  ++i;
               } else if (str.charAt(i + 1) == 'v') {
                  ++i;
               } else if (str.charAt(i + 1) == 'n') {
                  paint.setTextSize((float)tmpSize);
                  return -100.0F;
               } else if (str.charAt(i + 1) == 's') {
                  int size2 = Integer.parseInt(str.substring(i + 2, i + 5));
                  paint.setTextSize((float)size2);
                  // Spacing scales with the new size: spacing 4 at fontSize 50 with $s030 becomes
                  // 4*30/50 = 2.4.
                  spacing = (float)size2 * spacing / (float)fontSize;
                  i += 4;
               } else {
                  i += 2;
               }
            } else if (isEmojiAt(str, i)) {
               // A wide character takes two chars; the index skips the second, and the width is
               // fixed at 1.15 times fontSize.
               ++i;
               size = size + (float)fontSize * 1.15F;
            } else {
               size = size + measureText(str.substring(i, i + 1)) + spacing;
            }
         }

         if (paint.getTextSize() != (float)tmpSize) {
            paint.setTextSize((float)tmpSize);
         }

         size -= spacing;
      }

      return size;
   }

   /**
    * Copies characters until the running width reaches maxWidth, then returns the copied prefix,
    * including the character that crossed, plus wrapEnd. If the limit is never reached, the
    * original string comes back unchanged. Codes are not interpreted, and each ordinary character
    * counts its width minus wrapCode. Example: maxWidth 100, 40-pixel characters and wrapCode 0
    * reach 120 after three, so "abcd" becomes "abc" + wrapEnd.
    */
   public static String wrapAtWidth(String str, int maxWidth, int wrapCode, String wrapEnd) {
      String ret = "";
      float size = 0.0F;

      for(int i = 0; i < str.length(); ++i) {
         String ch = str.substring(i, i + 1);
         ret = ret + ch;
         float width;
         if (isEmojiAt(str, i)) {
            if (i + 2 >= str.length()) {
               ret = ret + str.substring(i + 1, i + 2);
            } else {
               ret = ret + str.substring(i + 1, i + 2);
            }
            ++i;
            // Both chars of a wide character are copied, and it counts as fontSize * 1.15.
            width = (float)fontSize * 1.15F;
         } else {
            width = measureText(ch) - (float)wrapCode;
         }

         size = width + size;
         if (size >= (float)maxWidth) {
            str = ret + wrapEnd;
            break;
         }
      }

      return str;
   }

   /**
    * Drops each wide two-char character and keeps up to maxChars others. wrapEnd is added as soon
    * as the kept text reaches maxChars, even if nothing follows, so "abc" with maxChars 3 returns
    * "abc" + wrapEnd while "ab" returns "ab".
    */
   public static String stripEmojiAndTruncate(String str, int maxChars, String wrapEnd) {
      String ret = "";

      for(int i = 0; i < str.length(); ++i) {
         if (isEmojiAt(str, i)) {
            ++i;
         } else {
            String ch = str.substring(i, i + 1);
            ret = ret + ch;
            if (ret.length() >= maxChars) {
               return ret + wrapEnd;
            }
         }
      }

      return ret;
   }

   /**
    * Cuts by char count, not width, and strings no longer than maxChars come back unchanged with
    * no wrapEnd. When the char before the cut starts a two-char wide character, one more char is
    * kept so the pair stays whole. Example: "abcdef" with maxChars 3 gives "abc" + wrapEnd.
    */
   public static String truncateAtCount(String str, int maxChars, String wrapEnd) {
      if (str.length() > maxChars) {
         if (isEmojiAt(str, maxChars - 1)) {
            str = str.substring(0, maxChars + 1) + wrapEnd;
         } else {
            str = str.substring(0, maxChars) + wrapEnd;
         }
      }

      return str;
   }

   /**
    * True when the code point starting at index falls in one of several fixed ranges, or when the
    * code point at index + 1 falls in a further range. Callers treat a true result as a two-char
    * unit and skip index + 1. At least one char must follow index, so a qualifying character in
    * the last position returns false.
    */
   public static boolean isEmojiAt(String chars, int index) {
      boolean emoji = false;
      if (chars.length() > index + 1) {
         // codePointAt joins a surrogate pair into one value, and the hex format-and-parse round
         // trip leaves that value unchanged.
         String unicode = String.format("%04x", Integer.valueOf(chars.codePointAt(index)));
         int unicode_code = Integer.parseInt(unicode, 16);
         if (unicode_code >= 127744 && unicode_code <= 128511) {
            emoji = true;
         } else if (unicode_code >= 128513 && unicode_code <= 128591) {
            emoji = true;
         } else if (unicode_code >= 128640 && unicode_code <= 128704) {
            emoji = true;
         } else if (unicode_code >= 9984 && unicode_code <= 10175) {
            emoji = true;
         } else if (unicode_code >= 9312 && unicode_code <= 9471) {
            emoji = true;
         } else if (unicode_code >= 127232 && unicode_code <= 127487) {
            emoji = true;
         } else if (unicode_code >= 127488 && unicode_code <= 127743) {
            emoji = true;
         } else {
            // combining marks for symbols following the character
            unicode = String.format("%04x", Integer.valueOf(chars.codePointAt(index + 1)));
            unicode_code = Integer.parseInt(unicode, 16);
            if (unicode_code >= 8400 && unicode_code <= 8447) {
               emoji = true;
            }
         }
      }

      return emoji;
   }

   /**
    * Grows a candidate prefix one char at a time and remeasures it with measureStyledWidth, so
    * codes and spacing count, and the work grows with the square of the length. When the candidate
    * reaches maxWidth, the previous prefix plus wrapEnd is returned, so unlike wrapAtWidth the
    * crossing character is dropped. Once the candidate holds $n it measures -100, and no cut
    * happens after that.
    */
   public static String truncateAtWidth(String str, int maxWidth, int spacing, String wrapEnd) {
      String ret = "";
      String candidate = "";

      for(int i = 0; i < str.length(); ++i) {
         candidate = candidate + str.substring(i, i + 1);
         if (measureStyledWidth(candidate, (float)spacing) >= (float)maxWidth) {
            str = ret + wrapEnd;
            break;
         }

         ret = candidate;
      }

      return str;
   }

   /**
    * Works like wrapAtWidth, but wide characters are dropped instead of counted. The result is
    * built from the kept characters even when the limit is never reached, so a string that fits
    * still loses its wide characters.
    */
   public static String stripEmojiAndTruncateAtWidth(String str, int maxWidth, int spacing, String wrapEnd) {
      String ret = "";
      float size = 0.0F;

      for(int i = 0; i < str.length(); ++i) {
         if (isEmojiAt(str, i)) {
            ++i;
         } else {
            String ch = str.substring(i, i + 1);
            ret = ret + ch;
            size += measureText(ch) - (float)spacing;
            if (size >= (float)maxWidth) {
               return ret + wrapEnd;
            }
         }
      }

      return ret;
   }

   /**
    * Same walk as measureStyledWidth, but against secondaryPaint and secondarySize, so
    * setSecondaryFont must configure them first. Returns -100 at $n and 0 for null or empty input.
    */
   public static float measureSecondaryWidth(String str, float spacing) {
      float size = 0.0F;
      if (str != null && str.length() > 0) {
         for(int i = 0; i < str.length(); ++i) {
            if (!codesDisabled && str.charAt(i) == '$') {
               if (i + 1 >= str.length()) {
                  i += 2;
               } else if (str.charAt(i + 1) == '$') {
                  size += measureSecondaryText(str.substring(i, i + 1)) + spacing;
                  ++i;
               } else if (str.charAt(i + 1) == 'v') {
                  ++i;
               } else if (str.charAt(i + 1) == 'n') {
                  return -100.0F;
               } else if (str.charAt(i + 1) == 's') {
                  int size2 = Integer.parseInt(str.substring(i + 2, i + 5));
                  secondaryPaint.setTextSize((float)size2);
                  spacing = (float)size2 * spacing / (float)secondarySize;
                  i += 4;
               } else {
                  i += 2;
               }
            } else if (isEmojiAt(str, i)) {
               ++i;
               size = size + (float)secondarySize * 1.15F;
            } else {
               size += measureSecondaryText(str.substring(i, i + 1)) + spacing;
            }
         }

         size -= spacing;
      }

      return size;
   }

   private static float measureSecondaryText(String text) {
      return secondaryPaint.measureText(text);
   }

   private static float measureText(String text) {
      return paint.measureText(text);
   }

   /**
    * Quick estimate with no code handling: one measureText of the whole string plus spacing for
    * each gap between chars, so "abc" with spacing 2 gives width("abc") + 4. Any $n gives -100.
    */
   public static float measureWidth(String str, float spacing) {
      float size = 0.0F;
      if (str != null && str.length() > 0) {
         if (str.indexOf("$n") >= 0) {
            return -100.0F;
         }

         size = measureText(str) + (float)(str.length() - 1) * spacing;
      }

      return size;
   }

   /**
    * Height of the string in the secondary paint when wrapped at maxWidth. It returns one
    * lineSpacing when the measured width fits or maxWidth is 0 or less. A string with $n measures
    * -100 and so also gets one lineSpacing. Otherwise each point where the next character would
    * pass maxWidth adds lineSpacing, so text that wraps twice with lineSpacing 20 returns 60.
    */
   public static float measureWrappedHeight(String str, int spacing, int maxWidth, float lineSpacing) {
      float size = (float)((int)measureSecondaryWidth(str, (float)spacing));
      if (maxWidth > 0 && size > (float)maxWidth) {
         float x = 0.0F;
         float height = lineSpacing;

         for(int i = 0; i < str.length(); ++i) {
            // Codes other than $$ are skipped: $n restarts the line, $. and $v skip one char, and
            // the rest skip two.
            if (!codesDisabled && str.charAt(i) == '$' && str.charAt(i + 1) != '$') {
               if (str.charAt(i + 1) == 'n') {
                  height += lineSpacing;
                  ++i;
                  x = 0.0F;
               } else if (str.charAt(i + 1) != '.' && str.charAt(i + 1) != 'v') {
                  i += 2;
               } else {
                  ++i;
               }
            } else {
               if (measureSecondaryText(str.substring(i, i + 1)) + x > (float)maxWidth) {
                  height += lineSpacing;
                  x = 0.0F;
               }

               x += measureSecondaryText(str.substring(i, i + 1));
               if (isEmojiAt(str, i)) {
                  ++i;
               }
            }
         }

         return height;
      }

      return lineSpacing;
   }

   /**
    * Flags all 200 main entries as expired. drawText2 and drawTextScaled clear the flag of each
    * main line they draw, so calling this, then drawing, then expireUnused releases the main
    * entries not drawn in between.
    */
   public void markAllDirty() {
      for(int i = 0; i < 200; ++i) {
         this.expired[i] = true;
      }

   }

   public void expireUnused() {
      for(int ref = 0; ref < this.mainCount; ++ref) {
         if (this.expired[ref]) {
            this.removeEntry(ref);
            // removeEntry shifts the next entry into this index, so the same index is checked
            // again.
            --ref;
         }
      }

   }

   /**
    * Stored for drawText2 and drawTextScaled, which read it when stepping from one cached line to
    * the next.
    */
   public void setLineSpacing(float f) {
      this.textLineSpacing = f;
   }

   /**
    * Components are 0..255. It also clears the outline, so a caller that wants one calls
    * setOutlineColor afterwards.
    */
   public void setFillColor(int r, int g, int b, int a) {
      this.fillColor[0] = r;
      this.fillColor[1] = g;
      this.fillColor[2] = b;
      this.fillColor[3] = a;
      this.setOutlineColor(-1, -1, -1, 255);
   }

   /**
    * Only 0 and 1 change the typeface; other values are recorded without changing it. The cached
    * style makes a repeated call free, but it does not notice a typeface set on paint directly.
    */
   public static void setFontStyle(int style) {
      if (currentFontStyle != style) {
         switch(style) {
         case 0:
            paint.setTypeface(Typeface.MONOSPACE);
            break;
         case 1:
            paint.setTypeface(gameTypeface);
         }

         currentFontStyle = style;
      }

   }

   /**
    * Has no cache, unlike setFontStyle: it always applies style 0 or 1 and the size, and records
    * the size for spacing scaling.
    */
   public static void setSecondaryFont(int style, int size) {
      switch(style) {
      case 0:
         secondaryPaint.setTypeface(Typeface.MONOSPACE);
         break;
      case 1:
         secondaryPaint.setTypeface(gameTypeface);
      }

      secondaryPaint.setTextSize((float)size);
      secondarySize = size;
   }

   /**
    * paint is touched only when the size differs from fontSize, so code that changes paint's size
    * directly, as $s does, restores it to fontSize itself.
    */
   public static void setFontSize(int size) {
      if (fontSize != size) {
         paint.setTextSize((float)size);
      }

      fontSize = size;
   }

   /**
    * Sets style, size and fill in one call; through setFillColor it also clears the outline.
    */
   public void setTextStyle(int style, int size, int r, int g, int b, int a) {
      setFontStyle(style);
      setFontSize(size);
      this.setFillColor(r, g, b, a);
   }

   /**
    * Linear search for the first enabled main entry whose label, fontSize, fill RGB, outline RGB
    * and layer all match. Alpha is not in the key, so draws that differ only in alpha share one
    * texture. A text's later lines carry the same label but sit after its first line, so the scan
    * reaches the first line first; a miss returns -1.
    */
   private int findMainEntry(String text) {
      for(int i = 0; i < this.mainCount; ++i) {
         StateSnapshot q = this.mainEntries[i];
         if (q.enabled && q.label.compareTo(text) == 0 && fontSize == q.minX && this.fillColor[0] == q.slots[0] && this.fillColor[1] == q.slots[1] && this.fillColor[2] == q.slots[2] && this.outlineColor[0] == q.values[0] && this.outlineColor[1] == q.values[1] && this.outlineColor[2] == q.values[2] && q.maxX == this.activeLayer) {
            return i;
         }
      }

      return -1;
   }

   /**
    * Same key and scan order as findMainEntry, applied to the sub pool.
    */
   private int findSubEntry(String text) {
      for(int i = 0; i < this.subCount; ++i) {
         StateSnapshot q = this.subEntries[i];
         if (q.enabled && q.label.compareTo(text) == 0 && fontSize == q.minX && this.fillColor[0] == q.slots[0] && this.fillColor[1] == q.slots[1] && this.fillColor[2] == q.slots[2] && this.outlineColor[0] == q.values[0] && this.outlineColor[1] == q.values[1] && this.outlineColor[2] == q.values[2] && q.maxX == this.activeLayer) {
            return i;
         }
      }

      return -1;
   }

   /**
    * First sprite slot not in use, or -1 when all 200 are taken.
    */
   private int freeMainSlot() {
      for(int i = 0; i < 200; ++i) {
         if (!this.mainSprites[i].ready) {
            return i;
         }
      }

      return -1;
   }

   private int freeSubSlot() {
      for(int i = 0; i < 400; ++i) {
         if (!this.subSprites[i].ready) {
            return i;
         }
      }

      return -1;
   }

   /**
    * Frees the entry's texture slot, then shifts the later entries down by one with copyFrom. Each
    * shifted entry's minY link drops by one so it still points at its own successor, which also
    * moved, and main expiry flags shift along. The vacated last entry gets an empty label and fill
    * -1 so no lookup matches it, and useSub picks the pool.
    */
   public void removeEntry(int entryIndex) {
      if (this.useSub) {
         SpriteLoader.releaseFrameSet(this.subSprites[this.subEntries[entryIndex].count].manager);
         this.subSprites[this.subEntries[entryIndex].count].ready = false;

         for(int i = entryIndex; i < this.subCount - 1; ++i) {
            this.subEntries[i].copyFrom(this.subEntries[i + 1]);
            if (this.subEntries[i].minY >= 0) {
               --this.subEntries[i].minY;
            }
         }

         --this.subCount;
         this.subEntries[this.subCount].label = "";
         this.subEntries[this.subCount].slots[0] = -1;
         this.subEntries[this.subCount].slots[1] = -1;
         this.subEntries[this.subCount].slots[2] = -1;
      } else {
         SpriteLoader.releaseFrameSet(this.mainSprites[this.mainEntries[entryIndex].count].manager);
         this.mainSprites[this.mainEntries[entryIndex].count].ready = false;

         for(int i = entryIndex; i < this.mainCount - 1; ++i) {
            this.mainEntries[i].copyFrom(this.mainEntries[i + 1]);
            if (this.mainEntries[i].minY >= 0) {
               --this.mainEntries[i].minY;
            }

            this.expired[i] = this.expired[i + 1];
         }

         --this.mainCount;
         this.mainEntries[this.mainCount].label = "";
         this.mainEntries[this.mainCount].slots[0] = -1;
         this.mainEntries[this.mainCount].slots[1] = -1;
         this.mainEntries[this.mainCount].slots[2] = -1;
      }

   }

   /**
    * Draws one line of split text into a bitmap, uploads it as a texture and fills entry
    * entryIndex of the active pool; paragraphText is drawn and text becomes the label. The entry
    * records the colours in force before any colour code, the font size and the layer, and takes a
    * free sprite slot. The pool count then goes up by one, so callers pass the pool's count as
    * entryIndex.
    */
   private void renderLine(String paragraphText, String text, int width, int entryIndex, float spacing) {
      // Empty input is replaced by a single space so the bitmap still has a size.
      if (paragraphText == null || paragraphText.length() <= 0) {
         System.err.println("#####");
         paragraphText = " ";
      }

      float x = 0.0F;
      StateSnapshot e;
      if (this.useSub) {
         e = this.subEntries[entryIndex];
      } else {
         e = this.mainEntries[entryIndex];
      }

      // line height is taken from a Hangul syllable
      Rect re = new Rect();
      paint.getTextBounds("\uac00", 0, "\uac00".length(), re);
      // Example: bounds with top -40 and bottom 5 give 45, plus padding 10, for 55 pixels.
      int lineHeight = (int)((float)(re.bottom > 0 ? Math.abs(re.top) + Math.abs(re.bottom) : Math.abs(re.top) - Math.abs(re.bottom)) + this.padding);
      int lineWidth = (int)measureStyledWidth(paragraphText, (float)((int)spacing));
      if (this.outlineColor[0] >= 0) {
         lineWidth += 3;
         lineHeight += 3;
         e.visible = true;
      } else {
         lineWidth += 2;
         lineHeight += 2;
         e.visible = false;
      }

      // Texture dimensions come from MiscUtils.nextPowerOfTwo of the line size, and the UVs set
      // later cover only the lineWidth by lineHeight corner.
      int nextPowerOfTwo = MiscUtils.nextPowerOfTwo(lineWidth);
      int output_height = MiscUtils.nextPowerOfTwo(lineHeight);
      Bitmap draw_maze = Bitmap.createBitmap(nextPowerOfTwo, output_height, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(draw_maze);
      Bitmap pic = null;
      Canvas dc = null;
      Bitmap pic2 = null;
      Canvas dc2 = null;
      // With an outline, outline glyphs go into pic and fill glyphs into pic2, which are combined
      // after the loop.
      if (e.visible) {
         pic = Bitmap.createBitmap(nextPowerOfTwo, output_height, Bitmap.Config.ARGB_8888);
         dc = new Canvas(pic);
         pic2 = Bitmap.createBitmap(nextPowerOfTwo, output_height, Bitmap.Config.ARGB_8888);
         dc2 = new Canvas(pic2);
      }

      paint.setColor(Color.argb(this.fillColor[3], this.fillColor[0], this.fillColor[1], this.fillColor[2]));
      // The baseline sits padding/2 below the glyph top, so top -40 with padding 10 gives 45.
      float baseline = (float)(-re.top) + this.padding / 2.0F;
      // The key colours are recorded before any colour code in this line can change fillColor.
      e.slots[0] = this.fillColor[0];
      e.slots[1] = this.fillColor[1];
      e.slots[2] = this.fillColor[2];
      e.values[0] = this.outlineColor[0];
      e.values[1] = this.outlineColor[1];
      e.values[2] = this.outlineColor[2];

      for(int i = 0; i < paragraphText.length(); ++i) {
         if (!codesDisabled && paragraphText.charAt(i) == '$') {
            // Control codes; $$ and $. go to the else branch, which draws the following char.
            if (paragraphText.charAt(i + 1) != '$' && paragraphText.charAt(i + 1) != '.') {
               if (paragraphText.charAt(i + 1) == 'v') {
                  GameView.loadingPercent = 20;
                  ++i;
               } else if (paragraphText.charAt(i + 1) == 's') {
                  // $s030 sets the size to 30 and scales spacing by 30/fontSize; the five code
                  // chars are skipped.
                  int size = Integer.parseInt(paragraphText.substring(i + 2, i + 5));
                  paint.setTextSize((float)size);
                  spacing = (float)size * spacing / (float)fontSize;
                  i += 4;
               } else if (paragraphText.charAt(i + 1) >= '0' && paragraphText.charAt(i + 1) <= '9') {
                  // $NN: the two digits index colorTable, so $05 copies row 5 into fillColor, and
                  // the change outlives this call.
                  int value = Integer.parseInt(paragraphText.substring(i + 1, i + 3));
                  if (!this.lockColor) {
                     this.fillColor[0] = this.colorTable[value][0];
                     this.fillColor[1] = this.colorTable[value][1];
                     this.fillColor[2] = this.colorTable[value][2];
                     paint.setColor(Color.rgb(this.fillColor[0], this.fillColor[1], this.fillColor[2]));
                  }

                  i += 2;
               }
            } else {
               // Escaped chars are drawn straight onto the final canvas with the current paint
               // colour, outside the outline layers.
               canvas.drawText(paragraphText.substring(i + 1, i + 2), x, baseline, paint);
               x += measureText(paragraphText.substring(i + 1, i + 2)) + spacing;
               ++i;
            }
         } else if (paragraphText.charAt(i) != ' ' || i != 0) {
            int size = 1;
            // A wide character is drawn as its two chars together and advances fontSize * 1.15,
            // which is 57.5 at size 50.
            if (isEmojiAt(paragraphText, i)) {
               size = 2;
            }

            if (e.visible) {
               // paint's colour is switched for each glyph: outline for pic, then back to fill for
               // pic2.
               paint.setColor(Color.argb(this.outlineColor[3], this.outlineColor[0], this.outlineColor[1], this.outlineColor[2]));
               dc.drawText(paragraphText.substring(i, i + size), x, baseline, paint);
               paint.setColor(Color.argb(this.fillColor[3], this.fillColor[0], this.fillColor[1], this.fillColor[2]));
               dc2.drawText(paragraphText.substring(i, i + size), x, baseline, paint);
            } else {
               canvas.drawText(paragraphText.substring(i, i + size), x, baseline, paint);
            }

            if (size > 1) {
               x += (float)fontSize * 1.15F;
               ++i;
            } else {
               x += measureText(paragraphText.substring(i, i + 1)) + spacing;
            }
         }
      }

      // Undoes any $s size change so the shared paint matches fontSize again.
      paint.setTextSize((float)fontSize);

      if (e.visible) {
         // outline layer stamped around the fill layer
         canvas.drawBitmap(pic, 0.0F, 1.0F, (Paint)null);
         canvas.drawBitmap(pic, 3.0F, 1.0F, (Paint)null);
         canvas.drawBitmap(pic, 1.0F, 0.0F, (Paint)null);
         canvas.drawBitmap(pic, 1.0F, 2.0F, (Paint)null);
         canvas.drawBitmap(pic, 0.0F, 0.0F, (Paint)null);
         canvas.drawBitmap(pic, 2.0F, 0.0F, (Paint)null);
         canvas.drawBitmap(pic, 3.0F, 3.0F, (Paint)null);
         canvas.drawBitmap(pic, 0.0F, 2.0F, (Paint)null);
         // The fill layer goes on last at (1,1), on top of the outline stamps; this is why drawing
         // shifts outlined lines by -1.
         canvas.drawBitmap(pic2, 1.0F, 1.0F, (Paint)null);
         pic2.recycle();
         pic.recycle();
      }

      // enabled makes the entry findable, and minY -1 ends the line chain until layoutText links a
      // following line.
      e.enabled = true;
      e.minY = -1;
      e.label = text;
      e.minX = fontSize;
      e.maxX = this.activeLayer;
      int ref;
      if (this.useSub) {
         ref = this.freeSubSlot();
      } else {
         ref = this.freeMainSlot();
      }

      if (ref < 0) {
         System.err.println("??????????????????????");
      }

      e.count = ref;
      ObjectHolder sprite;
      if (this.useSub) {
         sprite = this.subSprites[e.count];
      } else {
         sprite = this.mainSprites[e.count];
      }

      // One frame covers the used part of the texture: u runs from 0 to lineWidth/texWidth and v
      // from 0 to lineHeight/texHeight, the same mapping buildSprite uses.
      sprite.manager.frameCount = 1;
      FrameSet.allocFrames(sprite.manager);
      sprite.manager.width = nextPowerOfTwo;
      sprite.manager.height = output_height;
      sprite.manager.frames[0].width = lineWidth;
      sprite.manager.frames[0].height = lineHeight;
      sprite.manager.frames[0].uvs[0] = sprite.manager.frames[0].uvs[4] = 0.0F;
      sprite.manager.frames[0].uvs[1] = sprite.manager.frames[0].uvs[3] = 0.0F;
      sprite.manager.frames[0].uvs[2] = sprite.manager.frames[0].uvs[6] = (float)sprite.manager.frames[0].width / sprite.manager.width;
      sprite.manager.frames[0].uvs[5] = sprite.manager.frames[0].uvs[7] = (float)sprite.manager.frames[0].height / sprite.manager.height;
      sprite.manager.texture = new GlTexture();
      this.renderer.uploadBitmap(sprite.manager.texture, draw_maze);
      sprite.ready = true;
      draw_maze.recycle();
      // Only here does the pool grow, so entryIndex must equal the old count for the entries to
      // stay contiguous.
      if (this.useSub) {
         ++this.subCount;
      } else {
         ++this.mainCount;
      }

   }

   /**
    * Splits str into lines and renders each with renderLine into consecutive entries from
    * entryIndex, linking each line's minY to the next index; every line carries the whole str as
    * its label. When maxWidth is positive and the measured width exceeds it, lines break where the
    * next character would pass maxWidth, otherwise only at $n. Any exception ends layout silently,
    * possibly with some lines already rendered.
    */
   public void layoutText(String str, int maxWidth, int entryIndex, int spacing) {
      try {
         int xPos = (int)measureStyledWidth(str, (float)spacing);
         int subIdx = 0;
         int sw = 0;
         int i;
         if (maxWidth > 0 && xPos > maxWidth) {
            for(i = 0; i < str.length(); ++i) {
               // Codes other than $$, $. and $v are skipped whole; for $. and $v the index moves
               // past the '$' before measuring.
               if (!codesDisabled && str.charAt(i) == '$' && str.charAt(i + 1) != '$') {
                  if (str.charAt(i + 1) != '.' && str.charAt(i + 1) != 'v') {
                     i += 2;
                     continue;
                  }

                  ++i;
               }

               // Example: maxWidth 100 with 30-pixel characters gives sw 90 after three; the
               // fourth would make 120, so chars subIdx..i-1 become a line and the next line
               // starts at i.
               if ((float)sw + measureText(str.substring(i, i + 1)) > (float)maxWidth) {
                  if (subIdx > 0) {
                     if (this.useSub) {
                        this.subEntries[entryIndex].enabled = false;
                     } else {
                        this.mainEntries[entryIndex].enabled = false;
                     }
                  }

                  this.renderLine(str.substring(subIdx, subIdx + (i - subIdx)), str, sw, entryIndex, (float)spacing);
                  if (this.useSub) {
                     // Links to the entry the next line will take; renderLine has just raised the
                     // count to entryIndex + 1.
                     this.subEntries[entryIndex].minY = entryIndex + 1;
                  } else {
                     this.mainEntries[entryIndex].minY = entryIndex + 1;
                  }

                  if (this.useSub) {
                     entryIndex = this.subCount;
                  } else {
                     entryIndex = this.mainCount;
                  }

                  sw = 0;
                  subIdx = i;
               }

               sw = (int)((float)sw + measureText(str.substring(i, i + 1)));
               if (isEmojiAt(str, i)) {
                  ++i;
               }
            }

            // The last segment is rendered after the loop, then disabled and unlinked, which ends
            // the chain.
            this.renderLine(str.substring(subIdx, subIdx + (i - subIdx)), str, sw, entryIndex, (float)spacing);
            if (this.useSub) {
               this.subEntries[entryIndex].enabled = false;
               this.subEntries[entryIndex].minY = -1;
            } else {
               this.mainEntries[entryIndex].enabled = false;
               this.mainEntries[entryIndex].minY = -1;
            }
         } else {
            for(i = 0; i < str.length(); ++i) {
               if (!codesDisabled && str.charAt(i) == '$') {
                  if (str.charAt(i + 1) == 'n') {
                     if (subIdx > 0) {
                        if (this.useSub) {
                           this.subEntries[entryIndex].enabled = false;
                        } else {
                           this.mainEntries[entryIndex].enabled = false;
                        }
                     }

                     this.renderLine(str.substring(subIdx, subIdx + (i - subIdx)), str, xPos, entryIndex, (float)spacing);
                     if (this.useSub) {
                        this.subEntries[entryIndex].minY = entryIndex + 1;
                     } else {
                        this.mainEntries[entryIndex].minY = entryIndex + 1;
                     }

                     // Example "ab$ncd": at i 2, "ab" is rendered, subIdx becomes 4 and i is set
                     // to 3, so the loop resumes at 'c'; "cd" is rendered after the loop.
                     subIdx = i + 2;
                     if (this.useSub) {
                        entryIndex = this.subCount;
                     } else {
                        entryIndex = this.mainCount;
                     }

                     i = subIdx - 1;
                  } else if (str.charAt(i + 1) == '$') {
                     ++i;
                  }
               }
            }

            this.renderLine(str.substring(subIdx, subIdx + (i - subIdx)), str, xPos, entryIndex, (float)spacing);
         }
      } catch (Exception ignored) {
      }

   }

   /**
    * Counts $n codes, stepping over other codes with the same skips as the width walks. Example:
    * "a$nb$$n" gives 1 because $$ consumes the second '$'. It returns 0 when codesDisabled is set.
    */
   public int countLineBreaks(String str) {
      int count = 0;

      for(int i = 0; i < str.length(); ++i) {
         if (!codesDisabled && str.charAt(i) == '$') {
            if (i + 1 >= str.length()) {
               i += 2;
            } else if (str.charAt(i + 1) == '$') {
               ++i;
            } else if (str.charAt(i + 1) == 'v') {
               ++i;
            } else if (str.charAt(i + 1) == 'n') {
               ++count;
               ++i;
            } else if (str.charAt(i + 1) == 's') {
               i += 4;
            } else {
               i += 2;
            }
         }
      }

      return count;
   }

   /**
    * Draws str from the cache, laying it out first on a miss, and returns the total height as h +
    * 2 per line. Each main line drawn has its expiry flag cleared. After the last line the outline
    * resets to none, so every outlined draw needs its own setOutlineColor. On an exception the
    * string is printed and the height so far is returned.
    */
   public float drawText2(String str, float x, float y, int spacing, int align) {
      float move = 0.0F;
      if (str != null) {
         try {
            if (str.length() > 0) {
               int index;
               if (this.useSub) {
                  index = this.findSubEntry(str);
               } else {
                  index = this.findMainEntry(str);
               }

               // A miss appends at the pool's count; activeLayer is passed as layoutText's
               // maxWidth, so at the default layer 0 text splits only at $n.
               if (index < 0) {
                  if (this.useSub) {
                     index = this.subCount;
                  } else {
                     index = this.mainCount;
                  }

                  this.layoutText(str, this.activeLayer, index, spacing);
               }

               // Alignments other than centre move up by half the padding to offset the baseline
               // padding in the bitmap.
               if (align != ALIGN_CENTER) {
                  y -= this.padding / 2.0F;
               }

               move = 0.0F;

               while(true) {
                  StateSnapshot line;
                  ObjectHolder sprite;
                  if (this.useSub) {
                     line = this.subEntries[index];
                     sprite = this.subSprites[line.count];
                  } else {
                     this.expired[index] = false;
                     line = this.mainEntries[index];
                     sprite = this.mainSprites[line.count];
                  }

                  if (sprite == null || sprite.manager == null) {
                     return 0.0F;
                  }

                  // Outlined bitmaps carry the fill at (1,1), so drawing one pixel up and left
                  // lines the fill up with plain text; the shift is undone below.
                  if (line.visible) {
                     x -= 1.0F;
                     y -= 1.0F;
                  }

                  int w = sprite.manager.frames[0].width;
                  int h = sprite.manager.frames[0].height;
                  switch(align) {
                  case ALIGN_LEFT:
                     this.renderer.drawGlyphSized(sprite.manager, 0, x, y, w, h);
                     break;
                  case ALIGN_RIGHT:
                     this.renderer.drawGlyphSized(sprite.manager, 0, x - (float)w, y, w, h);
                     break;
                  case ALIGN_CENTER:
                     this.renderer.drawGlyphSized(sprite.manager, 0, x - (float)(w / 2), y - (float)(h / 2), w, h);
                     break;
                  // Code 30 centres horizontally and aligns to the bottom, like ALIGN_BOTTOM_LEFT.
                  case 30:
                     this.renderer.drawGlyphSized(sprite.manager, 0, x - (float)(w / 2), y - (float)h + this.padding, w, h);
                     break;
                  case ALIGN_BOTTOM_LEFT:
                     this.renderer.drawGlyphSized(sprite.manager, 0, x, y - (float)h + this.padding, w, h);
                     break;
                  case ALIGN_BOTTOM_RIGHT:
                     this.renderer.drawGlyphSized(sprite.manager, 0, x - (float)w, y - (float)h + this.padding, w, h);
                     break;
                  default:
                     break;
                  }

                  if (line.visible) {
                     x += 1.0F;
                     y += 1.0F;
                  }

                  // Height grows by h + 2 per line, whatever step textLineSpacing gives.
                  move = (float)(h + 2) + move;
                  if (line.minY < 0) {
                     break;
                  }

                  index = line.minY;
                  // Example: h 64 and padding 10 give a step of 56; textLineSpacing -6 gives 50
                  // and textLineSpacing 40 gives 40.
                  if (this.textLineSpacing == 0.0F) {
                     y += (float)h - this.padding + 2.0F;
                  } else if (this.textLineSpacing < 0.0F) {
                     y += (float)h - this.padding + 2.0F + this.textLineSpacing;
                  } else {
                     y += this.textLineSpacing;
                  }
               }

               this.setOutlineColor(-1, -1, -1, 255);
               return move;
            }
         } catch (Exception ex) {
            System.err.println(str);
         }
      }

      return move;
   }

   /**
    * Scaled form of drawText2: frame sizes, the padding shifts and the outline offset are
    * multiplied by scaleX and scaleY, and the returned height sums (h + 2) * scaleY. Unlike
    * drawText2 it catches no exceptions and has no case for alignment 30, which draws nothing.
    */
   public float drawTextScaled(String str, float x, float y, int align, int spacing, float scaleX, float scaleY) {
      if (str != null && str.length() > 0) {
         int index;
         if (this.useSub) {
            index = this.findSubEntry(str);
         } else {
            index = this.findMainEntry(str);
         }

         if (index < 0) {
            if (this.useSub) {
               index = this.subCount;
            } else {
               index = this.mainCount;
            }

            this.layoutText(str, this.activeLayer, index, spacing);
         }

         if (align != ALIGN_CENTER) {
            y -= this.padding / 2.0F * scaleY;
         }

         float h = 0.0F;

         while(true) {
            StateSnapshot line;
            ObjectHolder sprite;
            if (this.useSub) {
               line = this.subEntries[index];
               sprite = this.subSprites[line.count];
            } else {
               this.expired[index] = false;
               line = this.mainEntries[index];
               sprite = this.mainSprites[line.count];
            }

            if (sprite == null || sprite.manager == null) {
               return 0.0F;
            }

            if (line.visible) {
               x -= scaleX;
               y -= scaleY;
            }

            int frameWidth = sprite.manager.frames[0].width;
            int frameHeight = sprite.manager.frames[0].height;
            switch(align) {
            case ALIGN_LEFT:
               this.renderer.drawGlyphSized(sprite.manager, 0, x, y, (float)frameWidth * scaleX, (float)frameHeight * scaleY);
               break;
            case ALIGN_RIGHT:
               this.renderer.drawGlyphSized(sprite.manager, 0, x - (float)frameWidth * scaleX, y, (float)frameWidth * scaleX, (float)frameHeight * scaleY);
               break;
            case ALIGN_CENTER:
               this.renderer.drawGlyphSized(sprite.manager, 0, x - (float)frameWidth * scaleX / 2.0F, y - (float)frameHeight * scaleY / 2.0F, (float)frameWidth * scaleX, (float)frameHeight * scaleY);
               break;
            case ALIGN_BOTTOM_LEFT:
               this.renderer.drawGlyphSized(sprite.manager, 0, x, y - ((float)frameHeight - this.padding) * scaleY, (float)frameWidth * scaleX, (float)frameHeight * scaleY);
               break;
            case ALIGN_BOTTOM_RIGHT:
               this.renderer.drawGlyphSized(sprite.manager, 0, x - (float)frameWidth * scaleX, y - ((float)frameHeight - this.padding) * scaleY, (float)frameWidth * scaleX, (float)frameHeight * scaleY);
               break;
            default:
               break;
            }

            if (line.visible) {
               x += scaleX;
               y += scaleY;
            }

            h = (float)(frameHeight + 2) * scaleY + h;
            if (line.minY < 0) {
               break;
            }

            index = line.minY;
            // Example: h 64, padding 10 and scaleY 0.5 give a step of 28; with textLineSpacing 0
            // the else branch below also runs and adds 0.
            if (this.textLineSpacing == 0.0F) {
               y += ((float)frameHeight - this.padding + 2.0F) * scaleY;
            }

            if (this.textLineSpacing < 0.0F) {
               y += ((float)frameHeight - this.padding + 2.0F + this.textLineSpacing) * scaleY;
            } else {
               y += this.textLineSpacing * scaleY;
            }
         }

         this.setOutlineColor(-1, -1, -1, 255);
         return h;
      } else {
         return 0.0F;
      }
   }

   /**
    * Switches activeLayer for the call, so the text is cached under that layer and, through
    * layoutText, wrapped at that width. Afterwards it sets layer 0, not the previous value.
    */
   public float drawTextLayer(String str, float x, float y, int spacing, int align, int layer) {
      this.activeLayer = layer;
      float cur = this.drawText2(str, x, y, spacing, align);
      this.activeLayer = 0;
      return cur;
   }

   /**
    * Same as drawTextLayer but for drawTextScaled; activeLayer is left at 0 afterwards.
    */
   public float drawTextLayerScaled(String str, float x, float y, int align, int spacing, int layer, float xscale, float yscale) {
      this.activeLayer = layer;
      float cur = this.drawTextScaled(str, x, y, align, spacing, xscale, yscale);
      this.activeLayer = 0;
      return cur;
   }

   /**
    * A negative red part turns the outline off for the next rendered line. The outline colour is
    * in the cache key, so outlined and plain versions are separate entries.
    */
   public void setOutlineColor(int r, int g, int b, int a) {
      this.outlineColor[0] = r;
      this.outlineColor[1] = g;
      this.outlineColor[2] = b;
      this.outlineColor[3] = a;
   }

   /**
    * Removes entry 0 until the sub pool is empty, freeing each texture slot, then sets useSub to
    * false rather than its previous value.
    */
   public void clearSub() {
      for(this.useSub = true; this.subCount > 0; this.removeEntry(0)) {
      }

      this.useSub = false;
   }

   /**
    * Renders text in a single draw into the caller's FrameSet, with no codes or outline, and
    * caches nothing; the UV layout matches renderLine. The font size becomes 17 when the text
    * starts with a space and 23 otherwise, and stays set, as does the fixed paint colour. Width
    * comes from measureStyledWidth, so codes in text change only the width, and height is at least
    * 1 pixel.
    */
   public void buildSprite(FrameSet fq, String text, int spacing) {
      if (text.substring(0, 1).compareTo(" ") == 0) {
         setFontSize(17);
      } else {
         setFontSize(23);
      }

      Rect re = new Rect();
      paint.getTextBounds(text, 0, text.length(), re);
      paint.setColor(-16777216);
      int width = (int)measureStyledWidth(text, (float)spacing);
      int height;
      if (re.bottom > 0) {
         height = Math.abs(re.top) + Math.abs(re.bottom);
      } else {
         height = Math.abs(re.top) - Math.abs(re.bottom);
      }

      if (height <= 0) {
         height = 1;
      }

      float baseline = (float)(-re.top);
      int nextPowerOfTwo = MiscUtils.nextPowerOfTwo(width);
      int texHeight = MiscUtils.nextPowerOfTwo(height);
      Bitmap pic = Bitmap.createBitmap(nextPowerOfTwo, texHeight, Bitmap.Config.ARGB_8888);
      new Canvas(pic).drawText(text, 0.0F, baseline, paint);
      fq.frameCount = 1;
      FrameSet.allocFrames(fq);
      fq.width = nextPowerOfTwo;
      fq.height = texHeight;
      fq.frames[0].width = width;
      fq.frames[0].height = height;
      fq.frames[0].uvs[0] = fq.frames[0].uvs[4] = 0.0F;
      fq.frames[0].uvs[1] = fq.frames[0].uvs[3] = 0.0F;
      fq.frames[0].uvs[2] = fq.frames[0].uvs[6] = (float)fq.frames[0].width / fq.width;
      fq.frames[0].uvs[5] = fq.frames[0].uvs[7] = (float)fq.frames[0].height / fq.height;
      fq.texture = new GlTexture();
      this.renderer.uploadBitmap(fq.texture, pic);
      pic.recycle();
   }
}
