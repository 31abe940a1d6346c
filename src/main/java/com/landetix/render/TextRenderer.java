/*
 * Draws 2D interface content with OpenGL ES 1.1 in a fixed 1200×720 virtual space, which scaleX
 * and scaleY map to the real screen. Every glyph, sprite, line and rectangle call gets the shared
 * offset, alpha and current clip rectangle (viewport), then goes to SpriteDrawer or Shapes;
 * pushViewport and resetViewport swap that rectangle through one saved slot. The number routines
 * write frame indices into the shared digitBuffer, least significant first, then measure and draw
 * them back to front with left, right or centered alignment. createFontSheet copies the
 * framebuffer into a new texture.
 */
package com.landetix.render;

import android.graphics.Bitmap;
import android.opengl.GLES11;

import com.obreto.ms.battle.GameView;
import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.kr.battle.PlayerState;

import java.nio.ByteBuffer;

public class TextRenderer {
    /**
     * Built from the application context in the constructor; the methods of this class never read
     * it.
     */
    public SpriteLoader font;
    GameView context;

    /**
     * Opacity passed unchanged to every SpriteDrawer and Shapes call; the constructor sets it to
     * 1.
     */
    float alpha;
    /**
     * Translation in virtual units added to every draw position and to the origin given to
     * setViewport and pushViewport; resetProjection ignores it.
     */
    public float[] offset;

    /**
     * The only saved copy of viewport, written by pushViewport and restored by resetViewport; a
     * second push before a reset overwrites it, so pushes do not nest.
     */
    int[] savedViewport;
    /**
     * Current rectangle as x, y, width, height in virtual units; applyViewport turns it into GL
     * state, and every draw call also receives it.
     */
    int[] viewport;
    /**
     * Color for drawRect and drawLine only, set by setVertexColor; it stays all zeros until that
     * method is called.
     */
    float[] vertexColor;
    /**
     * Static, so every instance shares it; setTintColor and applyTintColor multiply it into the GL
     * color.
     */
    private static float[] baseColor = new float[4];
    /**
     * Starts as zeros, so applyTintColor yields a zero color until setTintColor has stored a tint.
     */
    private static float[] tintColor = new float[4];
    /**
     * Screen pixels per virtual unit; a 2400-pixel-wide screen gives 2400 / 1200 = 2.
     */
    float scaleX;
    float scaleY;
    /**
     * Scratch space that every number routine shares, holding frame indices least significant
     * first; each routine zero-fills it before use, so calls must not overlap.
     */
    byte[] digitBuffer;
    /**
     * Holds the pixels read by the latest createFontSheet call; each call replaces it.
     */
    private ByteBuffer pixelBuffer;

    public TextRenderer(GameView gameView) {
        context = gameView;
        vertexColor = new float[4];
        viewport = new int[4];
        savedViewport = new int[4];
        offset = new float[2];
        digitBuffer = new byte[20];
        float defaultW = 1200.0f,
                defaultH = 720.0f;
        // Both factors must be set before resetProjection, because applyViewport multiplies by
        // them.
        scaleX = context.screenWidth / defaultW;
        scaleY = context.screenHeight / defaultH;
        resetProjection();
        // Sets the fixed GL flags, then applies the viewport again.
        initGlState();
        setAlpha(1.0f);
        setOffset(0.0f,0.0f);
        font = new SpriteLoader(GameView.appContext);
        setBaseColor(1.0f, 1.0f, 1.0f, 1.0f);
        SpriteDrawer.markedFrame = -1;
        SpriteDrawer.skipFrame = -1;
        SpriteDrawer.remapCount = 0;
        Shapes.initBuffers();
    }

    /**
     * Only stores the values; the GL color changes the next time setTintColor or applyTintColor
     * runs, and both of them multiply by these values.
     */
    public static void setBaseColor(float r, float g, float b, float a) {
        baseColor[0] = r;
        baseColor[1] = g;
        baseColor[2] = b;
        baseColor[3] = a;
    }



    private void initGlState() {
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glLoadIdentity();
        GLES11.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
        GLES11.glEnableClientState(GLES11.GL_VERTEX_ARRAY);
        GLES11.glEnable(GLES11.GL_TEXTURE_2D);
        // With depth testing off, draw order alone decides which draw ends up on top.
        GLES11.glDisable(GLES11.GL_DEPTH_TEST);
        GLES11.glEnable(GLES11.GL_BLEND);
        // A source factor of one adds source color without scaling it by its own alpha, the blend
        // that suits premultiplied-alpha textures.
        GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);
        applyViewport(1.0f);
    }

    /**
     * Stores the tint and sets glColor4f to base times tint per channel; a base alpha of 0.5 with
     * a tint alpha of 0.8 gives a GL alpha of 0.4.
     */
    public static void setTintColor(float r, float g, float b, float a) {
        tintColor[0] = r;
        tintColor[1] = g;
        tintColor[2] = b;
        tintColor[3] = a;
        GLES11.glColor4f(baseColor[0] * r, baseColor[1] * g, baseColor[2] * b, baseColor[3] * a);
    }

    /**
     * Saves the current rectangle, then sets a new one whose x and y are shifted by the truncated
     * offset; width and height are used as given. Pair it with resetViewport.
     */
    public void pushViewport(int q, int i, int i2, int i3) {
        System.arraycopy(viewport, 0, savedViewport, 0, viewport.length);
        MiscUtils.setFourInts(viewport, ((int) offset[0]) + q, ((int) offset[1]) + i, i2, i3);
        applyViewport(1.0f);
    }

    /**
     * Restores the full 1200×720 virtual screen with no offset; savedViewport is left unchanged.
     */
    public void resetProjection() {
        int[] iArr = viewport;
        MiscUtils.setFourInts(iArr, 0, 0, 1200, 720);
        applyViewport(1.0f);
    }

    /**
     * Restores the rectangle saved by the last pushViewport; before any push, savedViewport is all
     * zeros.
     */
    public void resetViewport() {
        System.arraycopy(savedViewport, 0, viewport, 0, viewport.length);
        applyViewport(1.0f);
    }

    /**
     * Like pushViewport but saves nothing, so a later resetViewport returns to whatever the last
     * push saved.
     */
    public void setViewport(int q, int i, int i2, int i3) {
        MiscUtils.setFourInts(viewport, ((int) offset[0]) + q, ((int) offset[1]) + i, i2, i3);
        applyViewport(1.0f);
    }

    /**
     * Loads an orthographic projection onto the modelview matrix, with the origin at the top left
     * and one unit per virtual pixel of the rectangle. It then maps the rectangle to device
     * pixels, flipping y because GL counts from the bottom. Example: a 2400×1440 screen (scale 2),
     * f = 1 and viewport (100, 50, 200, 100) give glViewport(200, 1440 − 150·2 = 1140, 400, 200).
     * f multiplies every pixel value, and every caller here passes 1.
     */
    public void applyViewport(float f) {
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glLoadIdentity();
        GLES11.glOrthof(0.0f, viewport[2], viewport[3], 0.0f, -1.0f, 1.0f);
        GLES11.glViewport((int) ((viewport[0] * scaleX) * f), (int) ((context.screenHeight * f) - (((viewport[1] + viewport[3]) * scaleY) * f)), (int) ((viewport[2] * scaleX) * f), (int) ((viewport[3] * scaleY) * f));
    }

    public void setAlpha(float f) {
        alpha = f;
    }

    public void setOffset(float f, float f2) {
        offset[0] = f;
        offset[1] = f2;
    }

    /**
     * Subtracts the frame's pivot, so the pivot rather than the top-left corner lands on (i, i2);
     * the glyph is drawn at its natural size.
     */
    public void drawGlyphFlipped(FrameSet frames, int q, float i, float i2) {
        SpriteDrawer.drawTexturePlain(frames, q, (i - frames.frames[q].pivotX) + offset[0], (i2 - frames.frames[q].pivotY) + offset[1], frames.frames[q].width, frames.frames[q].height, viewport, alpha);
    }

    /**
     * Scales width and height by f but keeps the top-left corner at (i, i2) and ignores the pivot.
     */
    public void drawGlyphFlippedScaled(FrameSet frames, int q, float i, float i2, float f) {
        drawGlyphSized(frames, q, i, i2, frames.frames[q].width * f, frames.frames[q].height * f);
    }

    /**
     * Adds only the offset; f to f4 reach drawTextureQuad unchanged.
     */
    public void drawGlyphQuad(FrameSet frames, int q, float i, float i2, float f, float f2, float f3, float f4) {
        SpriteDrawer.drawTextureQuad(frames, q, i + offset[0], i2 + offset[1], f, f2, f3, f4, viewport, alpha);
    }

    /**
     * f and f2 are a point inside the glyph. Scaling them by scale and subtracting the result from
     * the position puts that point on (i, i2), and the same scaled values are passed alongside
     * angle.
     */
    public void drawGlyphFlippedQuad(FrameSet frames, int q, float i, float i2, float f, float f2, float angle, float scale) {
        SpriteDrawer.drawTextureRotatedFlipped(frames, q, (offset[0] + i) - (f * scale), (offset[1] + i2) - (f2 * scale), scale, scale, f * scale, f2 * scale, angle, viewport, alpha);
    }

    /**
     * Uses the same placement math as drawGlyphFlippedQuad but forwards to drawTextureRotatedNegY.
     */
    public void drawGlyphAltQuad(FrameSet frames, int q, float i, float i2, float f, float f2, float angle, float scale) {
        SpriteDrawer.drawTextureRotatedNegY(frames, q, (offset[0] + i) - (f * scale), (offset[1] + i2) - (f2 * scale), scale, scale, f * scale, f2 * scale, angle, viewport, alpha);
    }

    /**
     * Adds only the offset; i3, i4 and f pass through to SpriteDrawer, as in drawGlyphTiled below.
     */
    public void drawGlyphFlippedTiled(FrameSet frames, int q, float i, float i2, int i3, int i4, float f) {
        SpriteDrawer.drawTextureRotatedAtFlipped(frames, q, i + offset[0], i2 + offset[1], i3, i4, f, viewport, alpha);
    }

    public void drawGlyphTiled(FrameSet frames, int q, float i, float i2, int i3, int i4, float f) {
        SpriteDrawer.drawTextureRotatedAt(frames, q, i + offset[0], i2 + offset[1], i3, i4, f, viewport, alpha);
    }

    /**
     * y is truncated to an int for the third argument, and the scale is fixed at 1.
     */
    public void drawSprite(Sprite spt, float f, float x, float y) {
        SpriteDrawer.drawLayerDeferred(spt, f + offset[0], x + offset[1], (int) y, 1.0f, viewport, alpha);
    }

    public void drawSpriteScaled(Sprite spt, float f, float x, float y, float f2) {
        SpriteDrawer.drawLayerDeferred(spt, f + offset[0], x + offset[1], (int) y, f2, viewport, alpha);
    }

    /**
     * Forwards to drawLayerMirrorX, the same call that drawSpriteFlipped and drawSpriteAt make,
     * using the scale f2.
     */
    public void drawSpriteTiled(Sprite spt, float f, float x, float y, float f2) {
        SpriteDrawer.drawLayerMirrorX(spt, f + offset[0], x + offset[1], (int) y, f2, viewport, alpha);
    }

    /**
     * w and h go to drawLayer as two separate factors; drawSpriteTinted makes the same call with h
     * fixed at 1.
     */
    public void drawSprite2Scaled(Sprite spt, float f, float x, float y, float w, float h) {
        SpriteDrawer.drawLayer(spt, f + offset[0], x + offset[1], (int) y, w, h, viewport, alpha);
    }

    /**
     * Explicit size f by f2 through drawTextureFlippedX, with no pivot correction.
     */
    public void drawGlyphTiledSized(FrameSet frames, int q, float i, float i2, float f, float f2) {
        SpriteDrawer.drawTextureFlippedX(frames, q, i + offset[0], i2 + offset[1], f, f2, viewport, alpha);
    }

    /**
     * The pivot is scaled with the glyph, so the pivot point stays on (i, i2) at any scale; pivotX
     * 10 with f = 2 starts the glyph 20 units left of i.
     */
    public void drawGlyphTiledScaled(FrameSet frames, int q, float i, float i2, float f) {
        SpriteDrawer.drawTexturePlain(frames, q, (i - (frames.frames[q].pivotX * f)) + offset[0], (i2 - (frames.frames[q].pivotY * f)) + offset[1], frames.frames[q].width * f, frames.frames[q].height * f, viewport, alpha);
    }

    /**
     * Scales the glyph about the center of its natural box: width 40 with f = 0.5 draws 20 wide,
     * shifted right by (40 − 20) / 2 = 10.
     */
    public void drawGlyphTintedSized(FrameSet frames, int q, float i, float i2, float f, float f2) {
        drawGlyphSized(frames, q, i + ((frames.frames[q].width - (frames.frames[q].width * f)) / 2.0f), i2 + ((frames.frames[q].height - (frames.frames[q].height * f2)) / 2.0f), frames.frames[q].width * f, frames.frames[q].height * f2);
    }

    /**
     * Single-factor form of drawGlyphTintedSized.
     */
    public void drawGlyphTintedScaled(FrameSet frames, int q, float i, float i2, float f) {
        drawGlyphSized(frames, q, i + ((frames.frames[q].width - (frames.frames[q].width * f)) / 2.0f), i2 + ((frames.frames[q].height - (frames.frames[q].height * f)) / 2.0f), frames.frames[q].width * f, frames.frames[q].height * f);
    }

    /**
     * Sizes the glyph by separate horizontal and vertical factors of its natural size and keeps
     * the top-left corner fixed; the grouped number routines use this for each glyph.
     */
    public void drawGlyphAltSized(FrameSet frames, int q, float i, float i2, float f, float f2) {
        drawGlyphSized(frames, q, i, i2, frames.frames[q].width * f, frames.frames[q].height * f2);
    }

    /**
     * Scales uniformly but goes through drawGlyphTiledSized, so it ends in drawTextureFlippedX
     * rather than drawTexturePlain.
     */
    public void drawGlyphAltScaled(FrameSet frames, int q, float i, float i2, float f) {
        drawGlyphTiledSized(frames, q, i, i2, frames.frames[q].width * f, frames.frames[q].height * f);
    }

    public void drawGlyph(FrameSet frames, int q, float i, float i2) {
        SpriteDrawer.drawTexturePlain(frames, q, i + offset[0], i2 + offset[1], frames.frames[q].width, frames.frames[q].height, viewport, alpha);
    }

    public void drawGlyphSized(FrameSet frames, int q, float i, float i2, float f, float f2) {
        SpriteDrawer.drawTexturePlain(frames, q, i + offset[0], i2 + offset[1], f, f2, viewport, alpha);
    }

    public void drawGlyphTransformed(FrameSet frames, int q, float i, float i2, float f, float f2, float f3, float f4, float f5, float f6, float f7) {
        // f3 and f4 are not passed on
        SpriteDrawer.drawTextureRotated(frames, q, i + offset[0], i2 + offset[1], f, f2, f5, f6, f7, viewport, alpha);
    }

    /**
     * The alpha parameter hides the field, so checkCollision gets the caller's value, not the
     * renderer's alpha.
     */
    public boolean drawSpriteClipped(Sprite spt, int x, int y, int z, int width, int frame, boolean flag, float alpha) {
        // the frame index is clamped to the last frame of the sprite
        return SpriteDrawer.checkCollision(spt, x, y, z, width, frame >= spt.animationCount ? spt.animationCount - 1 : frame, flag, alpha);
    }

    public void drawSpriteRegionFlipped(Sprite spt, PlayerState coord,
                                        float f, float x, float y, float f11) {
        // Both tracked coordinates are set to -999 before the call, so values from an earlier draw
        // remain only if the tracked draw writes new ones.
        float[] fArr = coord.coords;
        coord.coords[1] = -999.0f;
        fArr[0] = -999.0f;
        SpriteDrawer.drawLayerMirrorXTracked(spt, coord, f + offset[0], x + offset[1], (int) y, f11, viewport, alpha);
    }

    /**
     * Resets coords to -999 as drawSpriteRegionFlipped does, then calls drawLayerTracked.
     */
    public void drawSpriteRegion(Sprite spt, PlayerState coord, float f, float x, float y, float f11) {
        float[] fArr = coord.coords;
        coord.coords[1] = -999.0f;
        fArr[0] = -999.0f;
        SpriteDrawer.drawLayerTracked(spt, coord, f + offset[0], x + offset[1], (int) y, f11, viewport, alpha);
    }

    public void drawSpriteFlipped(Sprite spt, float f, float x, float y) {
        SpriteDrawer.drawLayerMirrorX(spt, f + offset[0], x + offset[1], (int) y, 1.0f, viewport, alpha);
    }

    /**
     * The argument order differs from its neighbors: the fourth float is the scale, and the fifth
     * is truncated to an int.
     */
    public void drawSpriteFlippedScaled(Sprite spt, float f, float x, float f2, float y) {
        SpriteDrawer.drawLayerDeferredAlt(spt, f + offset[0], x + offset[1], (int) y, f2, viewport, alpha);
    }

    /**
     * Passes f2 and 1 as the two factors of drawLayer.
     */
    public void drawSpriteTinted(Sprite spt, float f, float x, float y, float f2) {
        SpriteDrawer.drawLayer(spt, f + offset[0], x + offset[1], (int) y, f2, 1.0f, viewport, alpha);
    }

    /**
     * Resets coords to -999 as the other region methods do, then calls trackLayerPosition.
     */
    public void drawSpriteRegionAlt(Sprite spt, PlayerState coord, float f, float x, float y, float f11) {
        float[] fArr = coord.coords;
        coord.coords[1] = -999.0f;
        fArr[0] = -999.0f;
        SpriteDrawer.trackLayerPosition(spt, coord, f + offset[0], x + offset[1], (int) y, f11, viewport, alpha);
    }

    /**
     * Same call as drawSpriteTiled, but the fourth float is the scale and the fifth is truncated
     * to an int.
     */
    public void drawSpriteAt(Sprite spt, float f, float x, float f2, float y) {
        SpriteDrawer.drawLayerMirrorX(spt, f + offset[0], x + offset[1], (int) y, f2, viewport, alpha);
    }

    /**
     * The pivot is scaled per axis and subtracted, so it lands on (x, y), and the scaled pivot is
     * also passed alongside angle. The scaleX and scaleY parameters hide the fields of the same
     * names.
     */
    public void drawGlyphCentered(FrameSet frames, int frame, float x, float y, float angle, float scaleX, float scaleY) {
        SpriteDrawer.drawTextureRotatedFlipped(frames, frame,
                (offset[0] + x) - (frames.frames[frame].pivotX * scaleX),
                (offset[1] + y) - (frames.frames[frame].pivotY * scaleY),
                scaleX, scaleY, frames.frames[frame].pivotX * scaleX,
                frames.frames[frame].pivotY * scaleY, angle, viewport, alpha);
    }

    /**
     * Uses vertexColor, not the glColor set by setTintColor.
     */
    public void drawRect(float x, float y, float width, float height) {
        Shapes.drawQuad(offset[0] + x, offset[1] + y, width, height, vertexColor, viewport, alpha);
    }

    /**
     * The x expression reduces to i + pivotX·f, and the width is negated, which gives SpriteDrawer
     * a mirrored quad; width 40, pivotX 10 and f = 1 give x = i + 10 and width −40.
     */
    public void drawGlyphMirrored(FrameSet frames, int q, float i, float i2, float f) {
        SpriteDrawer.drawTexturePlain(frames, q, (((i + (frames.frames[q].width * f)) - ((frames.frames[q].width - frames.frames[q].pivotX) * f)) + offset[0]), (i2 - (frames.frames[q].pivotY * f)) + offset[1], -frames.frames[q].width * f, frames.frames[q].height * f, viewport, alpha);
    }

    /**
     * Unscaled form of drawGlyphMirrored: x is i + pivotX, and the width is negated.
     */
    public void drawGlyphTinted(FrameSet frames, int q, float i, float i2) {
        SpriteDrawer.drawTexturePlain(frames, q, (((i + frames.frames[q].width) - ((frames.frames[q].width - frames.frames[q].pivotX))) + offset[0]), (i2 - frames.frames[q].pivotY) + offset[1], -frames.frames[q].width, frames.frames[q].height, viewport, alpha);
    }

    public void drawGlyphAlt(FrameSet frames, int q, float i, float i2) {
        SpriteDrawer.drawTextureFlippedX(frames, q, i + offset[0], i2 + offset[1], frames.frames[q].width, frames.frames[q].height, viewport, alpha);
    }

    /**
     * Writes the digits least significant first, each plus color, to get frame indices, and leaves
     * digb at the index of the most significant digit; 305 gives 5, 0, 3 with digb = 2. key is a
     * minimum digit count. digit selects the alignment: 10 shifts left by the full width so the
     * run ends at x, 20 shifts by half so the run is centered on x, and any other value starts at
     * x. Returns the horizontal advance, spacing included.
     */
    public float drawNumber(float x, float y, int number, FrameSet frames, int i4, int key, int digit, int color, float f5) {
        float dd = 0.0f;
        MiscUtils.fillBytes(digitBuffer, (byte) 0);
        int digb = 0;
        int i;
        // Ten passes cover every non-negative int, since the largest has ten digits; the else
        // branch turns digb from a count into the last index and ends the loop.
        for (i = 0; i < 10; i++) {
            digitBuffer[digb] = (byte) ((number % 10) + color);
            digb++;
            if (number >= 10) {
                number /= 10;
            } else {
                digb = i;
                i = 10;
            }
        }
        // Raises digb to key − 1; the extra slots still hold the zero from fillBytes, so they draw
        // frame 0, not frame color.
        if (digb < key - 1) {
            digb = key - 1;
        }
        if (digit == 20 || digit == 10) {
            dd = 0.0f;
            for (i = digb; i >= 0; i--) {
                // Example: three glyphs 20 wide with i4 = 2 and f5 = 1 give dd = 66, so mode 10
                // starts at x − 66 and mode 20 at x − 33.
                dd += ((float) (frames.frames[digitBuffer[i]].width + i4)) * f5;
            }
            if (digit == 20) {
                dd /= 2.0f;
            }
        }
        float f6 = 0.0f;
        while (digb >= 0) {
            // Draws from the most significant slot down; the y term centers the scaled height
            // within the natural height.
            drawGlyphSized(frames, digitBuffer[digb], (x + f6) - dd, y + ((frames.frames[digitBuffer[digb]].height - (((float) frames.frames[digitBuffer[digb]].height) * f5)) / 2.0f), ((float) frames.frames[digitBuffer[digb]].width) * f5, ((float) frames.frames[digitBuffer[digb]].height) * f5);
            f6 += ((float) (frames.frames[digitBuffer[digb]].width + i4)) * f5;
            digb--;
        }
        return f6;
    }

    /**
     * Like drawNumber, but with separate horizontal (f5) and vertical (g) scales and no vertical
     * centering, so the top edge stays at y. Returns the horizontal advance.
     */
    public float drawNumberFixed(float x, float y, int number, FrameSet frames, int i4, int key, int digit, int color, float f5, float g) {
        float dd = 0.0f;
        MiscUtils.fillBytes(digitBuffer, (byte) 0);
        int digb = 0;
        int i;
        for (i = 0; i < 10; i++) {
            digitBuffer[digb] = (byte) ((number % 10) + color);
            digb++;
            if (number >= 10) {
                number /= 10;
            } else {
                digb = i;
                i = 10;
            }
        }
        // Padded slots hold frame 0 here too.
        if (digb < key - 1) {
            digb = key - 1;
        }
        if (digit == 20 || digit == 10) {
            for (i = digb; i >= 0; i--) {
                dd += ((float) (frames.frames[digitBuffer[i]].width + i4)) * f5;
            }
            if (digit == 20) {
                dd /= 2.0f;
            }
        }
        float f6 = 0.0f;
        while (digb >= 0) {
            drawGlyphSized(frames, digitBuffer[digb], (x + f6) - dd, y, ((float) frames.frames[digitBuffer[digb]].width) * f5, ((float) frames.frames[digitBuffer[digb]].height) * g);
            f6 += ((float) (frames.frames[digitBuffer[digb]].width + i4)) * f5;
            digb--;
        }
        return f6;
    }

    /**
     * Draws the number with the separator frame (used as given, without color added) after every
     * third digit counted from the right, once there are at least four digits. Alignment modes and
     * the return value work as in drawNumber.
     */
    public float drawNumberGrouped(float x, float y, int number, FrameSet frames, int i4, int key, int digit, int color, int separator, float f5, float g) {
        float f6 = 0.0f;
        MiscUtils.fillBytes(digitBuffer, (byte) 0);
        int digb = 0;
        int i;
        for (i = 0; i < 10; i++) {
            digitBuffer[digb] = (byte) ((number % 10) + color);
            digb++;
            if (number >= 10) {
                number /= 10;
            } else {
                digb = i;
                i = 10;
            }
        }
        if (digb < key - 1) {
            int i2 = key - 1;
            while (i2 > digb) {
                // Unlike drawNumber, padding slots get color, the frame a real 0 digit uses, so 7
                // with key 3 draws 007.
                digitBuffer[i2] = (byte) color;
                i2--;
            }
            digb = key - 1;
        }
        // a separator glyph goes between groups of three digits
        boolean groupingEnabled = digb >= 3;
        float dd = 0.0f;
        if (digit == 20 || digit == 10) {
            for (i = digb; i >= 0; i--) {
                f6 += ((float) (frames.frames[digitBuffer[i]].width + i4)) * f5;
            }
            // The alignment width adds one separator per full group of three, digb / 3: 1234567
            // has digb = 6 and two separators.
            dd = (frames.frames[separator].width + i4) * (digb / 3) * f5 + f6;
            if (digit == 20) {
                dd /= 2.0f;
            }
        }
        float f7 = 0.0f;
        for (i = digb; i >= 0; i--) {
            drawGlyphAltSized(frames, digitBuffer[i], (x + f7) - dd, y, f5, g);
            f7 += ((float) (frames.frames[digitBuffer[i]].width + i4)) * f5;
            // For 1234567 (digb = 6), separators follow i = 6 and i = 3, giving 1,234,567; i > 0
            // keeps a separator from trailing the last digit.
            if (groupingEnabled && i > 0 && i % 3 == 0) {
                drawGlyphAltSized(frames, separator, (x + f7) - dd, y, f5, g);
                f7 += ((float) (frames.frames[separator].width + i4)) * f5;
            }
        }
        return f7;
    }

    /**
     * Returns the width that drawNumber returns for the same number, spacing, minimum count, base
     * and scale, without drawing; padding slots are measured as frame 0, as they are drawn there.
     */
    public float measureNumber(int number, FrameSet frames, int spacingX, int minDigitCount, int baseDigit, float scaleX) {
        int digitCount = 0;
        float width = 0.0f;
        MiscUtils.fillBytes(digitBuffer, (byte) 0);
        for (int i = 0; i < 10; i++) {
            digitBuffer[digitCount] = (byte) ((number % 10) + baseDigit);
            digitCount++;
            if (number >= 10) {
                number /= 10;
            } else {
                digitCount = i;
                i = 10;
            }
        }
        if (digitCount < (minDigitCount - 1)) {
            digitCount = minDigitCount - 1;
        }
        for (int i = digitCount; i >= 0; i--) {
            width += ((float) (frames.frames[digitBuffer[i]].width + spacingX)) * scaleX;
        }
        return width;
    }

    /**
     * Matches the advance of drawNumberGrouped when padGlyph is its separator: the digit widths
     * plus one padGlyph per digitb / 3, all times scaleX. Padding uses baseDigit, as
     * drawNumberGrouped does.
     */
    public float measureNumberFixed(int number, FrameSet frames, int spacingX, int digitCount, int baseDigit, int padGlyph, float scaleX) {
        float f6 = 0.0f;
        MiscUtils.fillBytes(digitBuffer, (byte) 0);
        int digitb = 0;
        int i;
        for (i = 0; i < 10; i++) {
            digitBuffer[digitb] = (byte) ((number % 10) + baseDigit);
            digitb++;
            if (number >= 10) {
                number /= 10;
            } else {
                digitb = i;
                i = 10;
            }
        }
        if (digitb < digitCount - 1) {
            int i2 = digitCount - 1;
            while (i2 > digitb) {
                digitBuffer[i2] = (byte) baseDigit;
                i2--;
            }
            digitb = digitCount - 1;
        }
        for (i = digitb; i >= 0; i--) {
            f6 += ((float) (frames.frames[digitBuffer[i]].width + spacingX));
        }
        return (f6 + ((float) (frames.frames[padGlyph].width + spacingX) * ((float) (digitb / 3)))) * scaleX;
    }

    /**
     * Puts the override frame into slot 1, between the ones digit and the rest, without using up a
     * digit: 305 fills 5, override, 0, 3 and draws 3, 0, override, 5. A single-digit number ends
     * the loop at f = 0 with i = 0, so only that digit is drawn. There is no minimum-digit padding
     * here.
     */
    public float drawNumberWithDigit(float x, float y, int number, FrameSet frames, int i4, int key, int digit, int color, int override, float f5, float g) {
        float f6 = 0.0f;
        float dd = 0.0f;
        MiscUtils.fillBytes(digitBuffer, (byte) 0);
        int i = 0;
        // the override glyph is placed in the second slot
        for (int f = 0; f < 10; f++) {
            if (f == 1) {
                digitBuffer[i] = (byte) override;
                i++;
            } else {
                digitBuffer[i] = (byte) ((number % 10) + color);
                i++;
                if (number >= 10) {
                    number /= 10;
                } else {
                    // i = f turns the count back into the last index; once f is past 1, that count
                    // includes the override slot.
                    i = f;
                    f = 10;
                }
            }
        }
        if (digit == 20 || digit == 10) {
            for (int f = i; f >= 0; f--) {
                f6 += ((float) (frames.frames[digitBuffer[f]].width + i4)) * f5;
            }
            // Uses the same width formula as drawNumberGrouped, with override in place of the
            // separator.
            dd = (frames.frames[override].width + i4) * (i / 3) * f5 + f6;
            if (digit == 20) {
                dd /= 2.0f;
            }
        }
        float x2 = 0.0f;
        while (i >= 0) {
            drawGlyphAltSized(frames, digitBuffer[i], (x + x2) - dd, y, f5, g);
            x2 += ((float) (frames.frames[digitBuffer[i]].width + i4)) * f5;
            i--;
        }
        return x2;
    }

    /**
     * Pads with color like drawNumberGrouped but has no separators and no scaling: glyphs are
     * drawn at natural size, and alignment uses int math, so centering truncates (a width of 65
     * shifts by 32). Returns the advance in whole units.
     */
    public int drawNumberInt(float x, float y, int number, FrameSet frames, int i4, int key, int digit, int color) {
        int i6 = 0;
        MiscUtils.fillBytes(digitBuffer, (byte) 0);
        int i7 = 0;
        for (int i = 0; i < 10; i++) {
            digitBuffer[i7] = (byte) ((number % 10) + color);
            i7++;
            if (number >= 10) {
                number /= 10;
            } else {
                i7 = i;
                i = 10;
            }
        }
        if (i7 < key - 1) {
            int i2 = key - 1;
            while (i2 > i7) {
                digitBuffer[i2] = (byte) color;
                i2--;
            }
            i7 = key - 1;
        }
        if (digit == 20 || digit == 10) {
            i6 = 0;
            for (int i3 = i7; i3 >= 0; i3--) {
                i6 += frames.frames[digitBuffer[i3]].width + i4;
            }
            if (digit == 20) {
                i6 /= 2;
            }
        }
        int i8 = 0;
        while (i7 >= 0) {
            drawGlyph(frames, digitBuffer[i7], (i8 + x) - ((float) i6), y);
            i8 += frames.frames[digitBuffer[i7]].width + i4;
            i7--;
        }
        return i8;
    }

    /**
     * Draws leftValue as plain digits (frame index equals the digit, with no base added) starting
     * at x. After a 2-unit gap it draws a fixed-layout group built from rightValue and frames 11
     * to 14.
     */
    public void drawTimer(float x, float y, int leftValue, int rightValue, FrameSet frameSet, int digitSpacing) {
        float f6 = 0.0f;
        MiscUtils.fillBytes(digitBuffer, (byte) 0);
        int numDigits = 0;
        for (int i = 0; i < 10; i++) {
            digitBuffer[numDigits] = (byte) (leftValue % 10);
            numDigits++;
            if (leftValue >= 10) {
                leftValue /= 10;
            } else {
                numDigits = i;
                i = 10;
            }
        }
        float f7 = 0.0f;
        // f6 is still 0 here, so the left group is left-aligned at x.
        while (numDigits >= 0) {
            drawGlyph(frameSet, digitBuffer[numDigits], (x + f7) - f6, y);
            f7 += (float) (frameSet.frames[digitBuffer[numDigits]].width + digitSpacing);
            numDigits--;
        }
        // f7 becomes the absolute start of the right group: x plus the left group's advance plus
        // 2.
        f7 = x + (f7 + 2.0f);
        MiscUtils.fillBytes(digitBuffer, (byte) 0);
        // The right group is stored in reverse drawing order. It always shows at least three
        // digits, the hundreds digit included even when zero, and only the lowest five digits of
        // rightValue appear.
        digitBuffer[0] = (byte) 12;
        digitBuffer[1] = (byte) 14;
        digitBuffer[2] = (byte) (rightValue % 10);
        digitBuffer[3] = (byte) ((rightValue % 100) / 10);
        digitBuffer[4] = (byte) 13;
        digitBuffer[5] = (byte) ((rightValue % 1000) / 100);
        numDigits = 6;
        if (rightValue >= 1000) {
            digitBuffer[6] = (byte) ((rightValue % 10000) / 1000);
            numDigits = 7;
        }
        if (rightValue >= 10000) {
            digitBuffer[numDigits] = (byte) ((rightValue % 100000) / 10000);
            numDigits++;
        }
        // Frame 11 takes the last slot, so it is drawn first; for 4567 the drawn order is 11, 4,
        // 5, 13, 6, 7, 14, 12.
        digitBuffer[numDigits] = (byte) 11;
        f6 = 0.0f;
        while (numDigits >= 0) {
            drawGlyph(frameSet, digitBuffer[numDigits], (f7 + f6) - 0.0f, y);
            f6 += (float) (frameSet.frames[digitBuffer[numDigits]].width + digitSpacing);
            numDigits--;
        }
    }

    /**
     * Draws three right-aligned groups from right to left. The first is timeValue in the layout of
     * drawTimer's right group, ending at x. Next is secondValue with frame 10 in front, ending 2
     * units to the left of the first group. Last come firstValue's digits, placed directly to the
     * left of the second group. Each group's width includes the trailing spacing of its last
     * glyph.
     */
    public void drawTimestamp(float x, float y, int firstValue, int secondValue, int timeValue, FrameSet frameSet, int digitSpacing) {
        MiscUtils.fillBytes(digitBuffer, (byte) 0);
        digitBuffer[0] = (byte) 12;
        digitBuffer[1] = (byte) 14;
        digitBuffer[2] = (byte) (timeValue % 10);
        digitBuffer[3] = (byte) ((timeValue % 100) / 10);
        digitBuffer[4] = (byte) 13;
        digitBuffer[5] = (byte) ((timeValue % 1000) / 100);
        int index = 6;

        if (timeValue >= 1000) {
            digitBuffer[6] = (byte) ((timeValue % 10000) / 1000);
            index = 7;
        }
        if (timeValue >= 10000) {
            digitBuffer[index] = (byte) ((timeValue % 100000) / 10000);
            index++;
        }
        digitBuffer[index] = (byte) 11;
        float totalWidth = 0.0f;
        for (int i = index; i >= 0; i--) {
            totalWidth += (float) (frameSet.frames[digitBuffer[i]].width + digitSpacing);
        }
        float posX = 0.0f;
        while (index >= 0) {
            // Subtracting the total width right-aligns the group, so the spacing after its last
            // glyph ends exactly at x.
            drawGlyph(frameSet, digitBuffer[index], (x + posX) - totalWidth, y);
            posX += (float) (frameSet.frames[digitBuffer[index]].width + digitSpacing);
            index--;
        }
        // the following groups are drawn right-aligned, further to the left
        float secondX = x - (2.0f + totalWidth);

        index = 0;
        MiscUtils.fillBytes(digitBuffer, (byte) 0);
        for (int i = 0; i < 10; i++) {
            digitBuffer[index] = (byte) (secondValue % 10);
            index++;
            if (secondValue >= 10) {
                secondValue /= 10;
                continue;
            }
            index = i;
            break;
        }
        // index points at the most significant digit, so ++index puts frame 10 one slot further,
        // and it is drawn first, left of the digits: 45 becomes 10, 4, 5.
        digitBuffer[++index] = (byte) 10;
        totalWidth = 0;
        for (int i = index; i >= 0; i--) {
            totalWidth += (float) (frameSet.frames[digitBuffer[i]].width + digitSpacing);
        }
        posX = 0;
        while (index >= 0) {
            drawGlyph(frameSet, digitBuffer[index], (secondX + posX) - totalWidth, y);
            posX += (float) (frameSet.frames[digitBuffer[index]].width + digitSpacing);
            index--;
        }
        // posX now equals the second group's width, so the third group ends where the second
        // begins, with no gap.
        float thirdX = secondX - posX;

        index = 0;
        MiscUtils.fillBytes(digitBuffer, (byte) 0);
        for (int i = 0; i < 10; i++) {
            digitBuffer[index] = (byte) (firstValue % 10);
            index++;
            if (firstValue >= 10) {
                firstValue /= 10;
            } else {
                index = i;
                break;
            }
        }
        totalWidth = 0;
        for (int i = index; i >= 0; i--) {
            totalWidth += (float) (frameSet.frames[digitBuffer[i]].width + digitSpacing);
        }
        posX = 0;
        while (index >= 0) {
            drawGlyph(frameSet, digitBuffer[index], (thirdX + posX) - totalWidth, y);
            posX += (float) (frameSet.frames[digitBuffer[index]].width + digitSpacing);
            index--;
        }

    }

    /**
     * Centers the scaled glyph in its natural box, as drawGlyphTintedScaled does, but through
     * drawTextureFlippedX.
     */
    public void drawGlyphCenteredScaled(FrameSet frames, int q, float i, float i2, float f) {
        SpriteDrawer.drawTextureFlippedX(frames, q, (((float) (frames.frames[q].width - (frames.frames[q].width * f))) / 2.0f) + i + offset[0], (((float) (frames.frames[q].height - (frames.frames[q].height * f))) / 2.0f) + i2 + offset[1], frames.frames[q].width * f, frames.frames[q].height * f, viewport, alpha);
    }

    /**
     * Here f is the angle and x the uniform scale; the pivot is scaled and subtracted so it lands
     * on (i, i2).
     */
    public void drawGlyphCenteredSized(FrameSet frames, int q, float i, float i2, float f, float x) {
        SpriteDrawer.drawTextureRotatedFlipped(frames, q, (offset[0] + i) - (frames.frames[q].pivotX * x), (offset[1] + i2) - (frames.frames[q].pivotY * x), x, x, frames.frames[q].pivotX * x, frames.frames[q].pivotY * x, f, viewport, alpha);
    }

    /**
     * Adds only the offset; f to f5 pass straight to drawTextureRotatedFlipped.
     */
    public void drawGlyphQuadTinted(FrameSet frames, int q, float i, float i2, float f, float f2, float f3, float f4, float f5) {
        SpriteDrawer.drawTextureRotatedFlipped(frames, q, i + offset[0], i2 + offset[1], f, f2, f3, f4, f5, viewport, alpha);
    }

    public void drawGlyphQuadFull(FrameSet frames, int q, float i, float i2, float f, float f2, float f3, float f4, float f5, float f6) {
        SpriteDrawer.drawTextureRotatedScaled(frames, q, i + offset[0], i2 + offset[1], f, f2, f3, f4, f5, f6, viewport, alpha);
    }

    /**
     * Centers the scaled glyph on (i, i2) and ignores the pivot: width 40 at f = 0.5 draws 20 wide
     * from i − 10.
     */
    public void drawGlyphCentered(FrameSet frames, int q, float i, float i2, float f) {
        drawGlyphSized(frames, q, i - (((float) (frames.frames[q].width * f) / 2.0f)), i2 - (((float) (frames.frames[q].height * f) / 2.0f)), frames.frames[q].width * f, frames.frames[q].height * f);
    }

    /**
     * Same, with a separate vertical factor f2.
     */
    public void drawGlyphCentered(FrameSet frames, int q, float i, float i2, float f, float f2) {
        drawGlyphSized(frames, q, i - (((float) (frames.frames[q].width * f) / 2.0f)), i2 - (((float) (frames.frames[q].height * f2) / 2.0f)), frames.frames[q].width * f, frames.frames[q].height * f2);
    }



    public void release() {

    }

    /**
     * Copies a 1200×720 block of pixels from the lower-left corner of the framebuffer bound at
     * call time into a new texture, wrapped as a one-frame FrameSet; it needs a current GL
     * context. The texture takes the size from MiscUtils.nextPowerOfTwo, and the frame's UVs cover
     * the part holding the copy, multiplied by scaleX and scaleY.
     */
    public FrameSet createFontSheet() {
        FrameSet frames = new FrameSet();
        frames.frameCount = 1;
        FrameSet.allocFrames(frames);
        frames.width = MiscUtils.nextPowerOfTwo(1200);
        frames.height = MiscUtils.nextPowerOfTwo(720);
        frames.frames[0].width = 1200;
        frames.frames[0].height = 720;
        frames.frames[0].uvs[0] = 0.0f;
        frames.frames[0].uvs[4] = 0.0f;
        // uvs[1] and uvs[3] get the vertical extent, uvs[2] and uvs[6] the horizontal one, and the
        // other four entries are zero.
        frames.frames[0].uvs[1] = frames.frames[0].uvs[3] = (((float) frames.frames[0].height) / ((float) frames.height)) * scaleY;
        frames.frames[0].uvs[2] = frames.frames[0].uvs[6] = (((float) frames.frames[0].width) / ((float) frames.width)) * scaleX;
        frames.frames[0].uvs[7] = 0.0f;
        frames.frames[0].uvs[5] = 0.0f;
        // Four bytes per pixel for the whole block, in a new direct buffer on each call; the read
        // and the upload use the same format and type arguments, so the layouts match.
        pixelBuffer = ByteBuffer.allocateDirect((frames.frames[0].width * frames.frames[0].height) * 4);
        GLES11.glReadPixels(0, 0, frames.frames[0].width, frames.frames[0].height, 6408, 5121, pixelBuffer);
        frames.texture = new GlTexture();
        GLES11.glGenTextures(1, frames.texture.textureIds, 0);
        GLES11.glBindTexture(3553, frames.texture.textureIds[0]);
        GLES11.glTexParameterf(3553, 10241, 9729.0f);
        GLES11.glTexParameterf(3553, 10240, 9729.0f);
        // A null data argument only allocates storage at the padded size; glTexSubImage2D then
        // fills the 1200×720 corner from pixelBuffer.
        GLES11.glTexImage2D(3553, 0, 6408, frames.width, frames.height, 0, 6408, 5121, null);
        GLES11.glTexSubImage2D(3553, 0, 0, 0, frames.frames[0].width, frames.frames[0].height, 6408, 5121, pixelBuffer);
        MiscUtils.setRectCoords(frames.texture.vertices, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f);
        frames.texture.offsetX = 0.0f;
        frames.texture.offsetY = 0.0f;
        GlTexture glTexture = frames.texture;
        // The GlTexture records the same padded size as the FrameSet.
        glTexture.width = MiscUtils.nextPowerOfTwo(1200);
        glTexture = frames.texture;
        glTexture.height = MiscUtils.nextPowerOfTwo(720);
        frames.texture.allocVertices();
        return frames;
    }

    /**
     * Loads resource q into a new FrameSet through SpriteLoader's static loader.
     */
    public FrameSet createFrameSet(int q) {
        FrameSet frames = new FrameSet();
        SpriteLoader.loadFrameSetResource(frames, q);
        return frames;
    }

    public Sprite createSprite(int q) {
        Sprite spt = new Sprite();
        SpriteLoader.loadSheetResource(spt, q);
        return spt;
    }

    /**
     * Adds the offset to both endpoints and takes the color from vertexColor.
     */
    public void drawLine(float x, float i, float f2, float f3) {
        Shapes.drawLine(offset[0] + x, offset[1] + i, offset[0] + f2, offset[1] + f3, vertexColor, viewport, alpha);
    }

    public void setVertexColor(float f, float f2, float f3, float f4) {
        vertexColor[0] = f;
        vertexColor[1] = f2;
        vertexColor[2] = f3;
        vertexColor[3] = f4;
    }



    /**
     * Multiplies base, tint and the given factors per channel; with base and tint at 1, a = 0.5
     * gives a GL alpha of 0.5.
     */
    static void applyTintColor(float r, float g, float b, float a) {
        GLES11.glColor4f(baseColor[0] * tintColor[0] * r, baseColor[1] * tintColor[1] * g, baseColor[2] * tintColor[2] * b, baseColor[3] * tintColor[3] * a);
    }

    public void uploadBitmap(GlTexture mTexture, Bitmap bitmap) {
        SpriteLoader.uploadTexture(mTexture, bitmap);
    }
}
