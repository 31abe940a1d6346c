/*
 * Draws layered sprite animations with OpenGL ES 1.1 and tests points against per-frame bit masks.
 * Each layer-drawing method walks one Animation's frames and computes each visible frame's screen
 * position from the caller's origin, the frame's offset, pivot and scale, and a global scale. It
 * may swap in a replacement frame from the sheet given to setCurrentTarget. It then hands the
 * result to a quad helper, which binds the sheet texture and draws a four-vertex triangle strip
 * shifted by the camera offset. Static fields carry requests into the next draw: addRemap rows,
 * skipFrame and markedFrame must be set before the call they affect, because the draws clear them.
 * The collision methods map a point into frame-local pixels and read one bit of the frame's packed
 * mask, mirrored for flipped sprites.
 */
package com.landetix.render;

import android.opengl.GLES11;

import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.kr.battle.PlayerState;

import javax.microedition.khronos.opengles.GL10;

public class SpriteDrawer {
	/**
	 * Positions of frames held back by skipFrame in the deferred and mirrored draws, one x,y row
	 * per frame. With 20 rows, at most 20 skipped frames fit in one call. deferredCount counts the
	 * valid rows and is zeroed at the start of each such draw.
	 */
	public static float[][] deferredPositions = new float[20][2];
	public static int deferredCount;
	/**
	 * Frame index whose position the next deferred or mirrored draw copies into markedX/markedY.
	 * The draw sets it to -1 on the first match, so only the first matching frame is recorded, and
	 * later draws record nothing until it is set again.
	 */
	public static int markedFrame;
	public static float markedX, markedY;
	/**
	 * Frame index that the deferred and mirrored draws leave undrawn. They set it back to -1 when
	 * they finish, so it has to be set again before every call.
	 */
	public static int skipFrame;
	/**
	 * Number of live rows in remapTable. Every layer draw and trackLayerPosition zero it, so a
	 * remap lasts for exactly one of those calls.
	 */
	static int remapCount;
	/**
	 * Sheet that remapped frames are drawn from. Unlike the remap rows, the draws never clear it,
	 * so it keeps its value until setCurrentTarget is called again.
	 */
	private static FrameSet currentTarget;
	/**
	 * Each row holds a source frame index in column 0 and its replacement index in currentTarget
	 * in column 1.
	 */
	private static int[][] remapTable = new int[30][2];
	
	/**
	 * Adds a row at remapCount. The table has 30 rows, so at most 30 remaps can be added between
	 * draws. If the same source frame is added twice, the earlier row wins, because the lookups
	 * stop at the first match.
	 */
	public static void addRemap(int fromFrame, int toFrame) {
		remapTable[SpriteDrawer.remapCount][0] = fromFrame;
		remapTable[SpriteDrawer.remapCount][1] = toFrame;
		SpriteDrawer.remapCount++;
	}
	
	/**
	 * Scratch u,v pairs for the four strip vertices, shared by drawTextureRotatedScaled and
	 * drawTextureQuad. Each call overwrites all eight values before use.
	 */
	static float[] texCoords = new float[8];

	/**
	 * Draws every frame of the layer whose alpha is above 0, always through
	 * drawTextureRotatedFlipped, adding angleOffset to each frame's angle. The opacity drawn is
	 * the caller's alpha, not the frame's. This variant has no skip, mark or additive tint pass,
	 * and it wraps each frame in its own matrix push and pop.
	 */
	static void drawLayer(Sprite sprite, float drawX, float drawY, int layerIndex, float angleOffset, float scaleX, int[] cameraOffset, float alpha) {
		Animation layer = sprite.animations[layerIndex];
		for (int index = 0; index < layer.frameCount; index++) {
			if (layer.frames[index].alpha > 0.0f) {
				Layer frame = layer.frames[index];
				ColorBlender.applyTint(frame);
				// Example: origin 100, offsetX 10, pivotX 5, frame scale 1 and scaleX 2 give 100 +
				// 20 + 10 = 130, which becomes the quad's unrotated top-left corner.
				float posX = drawX + frame.offsetX * scaleX + frame.pivotX * frame.scaleX * scaleX;
				float posY = drawY + frame.offsetY * scaleX + frame.pivotY * frame.scaleY * scaleX;
				float pivotX = -frame.pivotX;
				float pivotY = -frame.pivotY;
				float drawScaleX = frame.scaleX;
				float drawScaleY = frame.scaleY;
				// Negating both the pivot and the draw scale leaves their product unchanged, so
				// the pivot arguments below come to -pivot × frame scale × scaleX in both
				// branches. Example: pivot 5, frame scale -1, scaleX 2 gives 10 either way.
				if (frame.scaleX < 0.0f) {
					pivotX = -pivotX;
					pivotY = frame.pivotY;
					drawScaleX = -drawScaleX;
					drawScaleY = -drawScaleY;
				}
				// The push and pop keep any transform made while drawing this frame from carrying
				// over to the next frame.
				GLES11.glPushMatrix();
				FrameSet targetSheet = sprite.sheet;
				int frameIndex = frame.frameIndex;
				// Substitute a frame from the current target sheet if a remap exists for it
				for (int i = 0; i < remapCount; i++) {
					if (remapTable[i][0] == frameIndex) {
						frameIndex = remapTable[i][1];
						targetSheet = currentTarget;
						// Setting i to remapCount ends the scan at the first matching row.
						i = remapCount;
					}
				}
				if (frame.angle != 0.0f) {
					SpriteDrawer.drawTextureRotatedFlipped(targetSheet, frameIndex, posX, posY, frame.scaleX * scaleX, frame.scaleY * scaleX, pivotX * drawScaleX * scaleX, pivotY * drawScaleY * scaleX, frame.angle + angleOffset, cameraOffset, alpha);
				} else {
					SpriteDrawer.drawTextureRotatedFlipped(targetSheet, frameIndex, posX, posY, frame.scaleX * scaleX, frame.scaleY * scaleX, pivotX * drawScaleX * scaleX, pivotY * drawScaleY * scaleX, frame.angle + angleOffset, cameraOffset, alpha);
				}
				// Runs after the draw, pairing with the applyTint call made for the same frame.
				ColorBlender.resetTint(frame);
				GLES11.glPopMatrix();
			}
		}
		// Clearing the count here makes addRemap entries apply to this one draw only.
		remapCount = 0;
	}

	/**
	 * Draws the layer like drawLayer, but also honours skipFrame and markedFrame. For axis-aligned
	 * frames it uses drawTexturePlain, and frames with any tint get a second additive pass.
	 */
	static void drawLayerDeferred(Sprite sprite, float drawX, float drawY, int layerIndex, float scaleX, int[] cameraOffset, float alpha) {
		Animation layer = sprite.animations[layerIndex];
		// Zeroed before the loop so deferredPositions holds only this call's skipped frames.
		deferredCount = 0;
		for (int index = 0; index < layer.frameCount; index++) {
			if (layer.frames[index].alpha > 0.0f) {
				Layer frame = layer.frames[index];
				ColorBlender.applyTint(frame);
				float posX = drawX + frame.offsetX * scaleX + frame.pivotX * frame.scaleX * scaleX;
				float posY = drawY + frame.offsetY * scaleX + frame.pivotY * frame.scaleY * scaleX;
				float pivotX = -frame.pivotX;
				float pivotY = -frame.pivotY;
				float drawScaleX = frame.scaleX;
				float drawScaleY = frame.scaleY;
				if (frame.scaleX < 0.0f) {
					pivotX = -pivotX;
					pivotY = frame.pivotY;
					drawScaleX = -drawScaleX;
					drawScaleY = -drawScaleY;
				}
				// Records the position before the skip test, so a frame can be both marked and
				// skipped.
				if (frame.frameIndex == markedFrame) {
					markedX = posX;
					markedY = posY;
					markedFrame = -1;
				}
				if (frame.frameIndex != skipFrame) {
					FrameSet targetSheet = sprite.sheet;
					int frameIndex = frame.frameIndex;
					for (int i = 0; i < remapCount; i++) {
						if (remapTable[i][0] == frameIndex) {
							frameIndex = remapTable[i][1];
							targetSheet = currentTarget;
							i = remapCount;
						}
					}
					if (frame.angle != 0.0f) {
						SpriteDrawer.drawTextureRotatedFlipped(targetSheet, frameIndex, posX, posY, frame.scaleX * scaleX, frame.scaleY * scaleX, pivotX * drawScaleX * scaleX, pivotY * drawScaleY * scaleX, frame.angle, cameraOffset, alpha);
					} else {
						// For unrotated frames the quad size is the frame's pixel size times both
						// scales. Example: a 20-pixel-wide frame at frame scale 1 and scaleX 2
						// gives 40.
						SpriteDrawer.drawTexturePlain(targetSheet, frameIndex, posX, posY, targetSheet.frames[frameIndex].width * frame.scaleX * scaleX, targetSheet.frames[frameIndex].height * frame.scaleY * scaleX, cameraOffset, alpha);
					}
					// Frames with any nonzero tint channel are drawn a second time in the tint
					// colour. The alpha is the channel sum over 765, halved, so it tops out at
					// 0.5. Example: tint 255,0,0 gives 255 / 765 / 2 ≈ 0.167.
					if (frame.tint[0] > 0 || frame.tint[1] > 0 || frame.tint[2] > 0) {
						TextRenderer.applyTintColor(frame.tint[0] / 255.0f, frame.tint[1] / 255.0f, frame.tint[2] / 255.0f, (frame.tint[0] + frame.tint[1] + frame.tint[2]) / 765.0f / 2.0f);
						// GL_ONE, GL_ONE adds the second pass onto what is already drawn, which
						// brightens the frame toward the tint.
						GLES11.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
						if (frame.angle != 0.0f) {
							SpriteDrawer.drawTextureRotatedFlipped(targetSheet, frameIndex, posX, posY, frame.scaleX * scaleX, frame.scaleY * scaleX, pivotX * drawScaleX * scaleX, pivotY * drawScaleY * scaleX, frame.angle, cameraOffset, alpha);
						} else {
							SpriteDrawer.drawTexturePlain(targetSheet, frameIndex, posX, posY, targetSheet.frames[frameIndex].width * frame.scaleX * scaleX, targetSheet.frames[frameIndex].height * frame.scaleY * scaleX, cameraOffset, alpha);
						}
					}
					ColorBlender.resetTint(frame);
				} else {
					// Skipped frames only record their position for later drawing
					deferredPositions[deferredCount][0] = posX;
					deferredPositions[deferredCount][1] = posY;
					deferredCount++;
				}
			}
		}
		// Resetting to -1 means a skip request covers only this call.
		skipFrame = -1;
		remapCount = 0;
	}

	/**
	 * Draws the layer the same way as drawLayerDeferred, without skip or mark handling. While
	 * drawing, it writes the position of any frame whose index equals state.frameTag into
	 * state.coords.
	 */
	static void drawLayerTracked(Sprite sprite, PlayerState state, float drawX, float drawY, int layerIndex, float scaleX, int[] cameraOffset, float alpha) {
		Animation layer = sprite.animations[layerIndex];
		for (int index = 0; index < layer.frameCount; index++) {
			if (layer.frames[index].alpha > 0.0f) {
				Layer frame = layer.frames[index];
				ColorBlender.applyTint(frame);
				float posX = drawX + frame.offsetX * scaleX + frame.pivotX * frame.scaleX * scaleX;
				float posY = drawY + frame.offsetY * scaleX + frame.pivotY * frame.scaleY * scaleX;
				float pivotX = -frame.pivotX;
				float pivotY = -frame.pivotY;
				float drawScaleX = frame.scaleX;
				float drawScaleY = frame.scaleY;
				if (frame.scaleX < 0.0f) {
					pivotX = -pivotX;
					pivotY = frame.pivotY;
					drawScaleX = -drawScaleX;
					drawScaleY = -drawScaleY;
				}
				// Each match overwrites coords, so if the tag appears more than once the last
				// frame in the layer wins. If it never appears, coords keep their old values.
				if (frame.frameIndex == state.frameTag) {
					state.coords[0] = posX;
					state.coords[1] = posY;
				}
				FrameSet targetSheet = sprite.sheet;
				int frameIndex = frame.frameIndex;
				for (int i = 0; i < remapCount; i++) {
					if (remapTable[i][0] == frameIndex) {
						frameIndex = remapTable[i][1];
						targetSheet = currentTarget;
						i = remapCount;
					}
				}
				if (frame.angle != 0.0f) {
					SpriteDrawer.drawTextureRotatedFlipped(targetSheet, frameIndex, posX, posY, frame.scaleX * scaleX, frame.scaleY * scaleX, pivotX * drawScaleX * scaleX, pivotY * drawScaleY * scaleX, frame.angle, cameraOffset, alpha);
				} else {
					SpriteDrawer.drawTexturePlain(targetSheet, frameIndex, posX, posY, targetSheet.frames[frameIndex].width * frame.scaleX * scaleX, targetSheet.frames[frameIndex].height * frame.scaleY * scaleX, cameraOffset, alpha);
				}
				if (frame.tint[0] > 0 || frame.tint[1] > 0 || frame.tint[2] > 0) {
					TextRenderer.applyTintColor(frame.tint[0] / 255.0f, frame.tint[1] / 255.0f, frame.tint[2] / 255.0f, (frame.tint[0] + frame.tint[1] + frame.tint[2]) / 765.0f / 2.0f);
					GLES11.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
					if (frame.angle != 0.0f) {
						SpriteDrawer.drawTextureRotatedFlipped(targetSheet, frameIndex, posX, posY, frame.scaleX * scaleX, frame.scaleY * scaleX, pivotX * drawScaleX * scaleX, pivotY * drawScaleY * scaleX, frame.angle, cameraOffset, alpha);
					} else {
						SpriteDrawer.drawTexturePlain(targetSheet, frameIndex, posX, posY, targetSheet.frames[frameIndex].width * frame.scaleX * scaleX, targetSheet.frames[frameIndex].height * frame.scaleY * scaleX, cameraOffset, alpha);
					}
				}
				ColorBlender.resetTint(frame);
			}
		}
		remapCount = 0;
	}

	public static void setCurrentTarget(FrameSet target) {
		currentTarget = target;
	}

	/**
	 * Draws an axis-aligned quad of size quadW by quadH from a sub-rectangle of the frame. The
	 * rectangle starts srcRectX, srcRectY pixels from the frame's top-left UV and is srcRectW by
	 * srcRectH pixels. Because the quad size and the source size are independent, the image
	 * stretches to fit. No rotation is applied.
	 */
	static void drawTextureRotatedScaled(FrameSet sheet, int frameIndex, float drawX, float drawY, float srcRectX, float srcRectY, float srcRectW, float srcRectH, float quadW, float quadH, int[] cameraOffset, float alpha) {
		MiscUtils.setRectCoords(sheet.texture.vertices, drawX - cameraOffset[0], drawY - cameraOffset[1], quadW, quadH, alpha);
		// Pixel offsets become UV offsets by dividing by the sheet size. Example: srcRectX 64 on a
		// 512-wide sheet adds 0.125. Slots 0-1, 2-3, 4-5 and 6-7 are left-top, right-top,
		// left-bottom and right-bottom, the order a four-vertex strip needs.
		texCoords[0] = texCoords[4] = sheet.frames[frameIndex].uvs[0] + srcRectX / sheet.width;
		texCoords[1] = texCoords[3] = sheet.frames[frameIndex].uvs[1] + srcRectY / sheet.height;
		texCoords[2] = texCoords[6] = texCoords[0] + srcRectW / sheet.width;
		texCoords[5] = texCoords[7] = texCoords[1] + srcRectH / sheet.height;
		sheet.texture.setTexCoords(texCoords);
		GLES11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, sheet.texture.texCoordBuffer);
		sheet.texture.putVertices();
		// The buffer is rewound before glVertexPointer, because the pointer starts at the buffer's
		// current position.
		sheet.texture.rewindVertices();
		GLES11.glVertexPointer(2, GL10.GL_FLOAT, 0, sheet.texture.vertexBuffer);
		GLES11.glBindTexture(GL10.GL_TEXTURE_2D, sheet.texture.textureIds[0]);
		GLES11.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	/**
	 * Here the width and height parameters act as the draw position, and scaleX and scaleY as the
	 * quad size. The quad is placed with its corner at minus the pivot and rotated by angle about
	 * the translated origin.
	 */
	static void drawTextureRotated(FrameSet sheet, int frameIndex, float width, float height, float scaleX, float scaleY, float pivotX, float pivotY, float angle, int[] cameraOffset, float alpha) {
		MiscUtils.setRectCoords(sheet.texture.vertices, -pivotX, -pivotY, scaleX, scaleY, alpha);
		GLES11.glPushMatrix();
		// The translation is position plus pivot minus camera. Together with the quad starting at
		// minus the pivot, this puts the unrotated corner at the position and turns the quad about
		// the pivot point.
		GLES11.glTranslatef(width + pivotX - cameraOffset[0], height + pivotY - cameraOffset[1], 0.0f);
		GLES11.glRotatef(angle, 0.0f, 0.0f, 1.0f);
		sheet.texture.setTexCoords(sheet.frames[frameIndex].uvs);
		GLES11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, sheet.texture.texCoordBuffer);
		sheet.texture.putVertices();
		sheet.texture.rewindVertices();
		GLES11.glVertexPointer(2, GL10.GL_FLOAT, 0, sheet.texture.vertexBuffer);
		GLES11.glBindTexture(GL10.GL_TEXTURE_2D, sheet.texture.textureIds[0]);
		GLES11.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		GLES11.glPopMatrix();
	}

	/**
	 * Like drawTextureRotatedScaled, but the source rectangle is as large as the quad, so each
	 * texel covers one screen pixel. This suits drawing part of a frame unscaled.
	 */
	static void drawTextureQuad(FrameSet sheet, int frameIndex, float drawX, float drawY, float srcRectX, float srcRectY, float quadW, float quadH, int[] cameraOffset, float alpha) {
		MiscUtils.setRectCoords(sheet.texture.vertices, drawX - cameraOffset[0], drawY - cameraOffset[1], quadW, quadH, alpha);
		texCoords[0] = texCoords[4] = sheet.frames[frameIndex].uvs[0] + srcRectX / sheet.width;
		texCoords[1] = texCoords[3] = sheet.frames[frameIndex].uvs[1] + srcRectY / sheet.height;
		// Example: quadW 32 on a 256-wide sheet spans 0.125 in u from the offset start.
		texCoords[2] = texCoords[6] = texCoords[0] + quadW / sheet.width;
		texCoords[5] = texCoords[7] = texCoords[1] + quadH / sheet.height;
		sheet.texture.setTexCoords(texCoords);
		GLES11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, sheet.texture.texCoordBuffer);
		sheet.texture.putVertices();
		sheet.texture.rewindVertices();
		GLES11.glVertexPointer(2, GL10.GL_FLOAT, 0, sheet.texture.vertexBuffer);
		GLES11.glBindTexture(GL10.GL_TEXTURE_2D, sheet.texture.textureIds[0]);
		GLES11.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	/**
	 * Draws the whole frame as an axis-aligned quad at drawX, drawY minus the camera offset,
	 * stretched to quadW by quadH, without touching the matrix stack.
	 */
	static void drawTexturePlain(FrameSet sheet, int frameIndex, float drawX, float drawY, float quadW, float quadH, int[] cameraOffset, float alpha) {
		MiscUtils.setRectCoords(sheet.texture.vertices, drawX - cameraOffset[0], drawY - cameraOffset[1], quadW, quadH, alpha);
		sheet.texture.setTexCoords(sheet.frames[frameIndex].uvs);
		GLES11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, sheet.texture.texCoordBuffer);
		sheet.texture.putVertices();
		sheet.texture.rewindVertices();
		GLES11.glVertexPointer(2, GL10.GL_FLOAT, 0, sheet.texture.vertexBuffer);
		GLES11.glBindTexture(GL10.GL_TEXTURE_2D, sheet.texture.textureIds[0]);
		GLES11.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	/**
	 * Draws the frame at its own pixel size, rotated by angle degrees about the point drawX +
	 * pivotX, drawY + pivotY. The unrotated corner stays at drawX, drawY.
	 */
	static void drawTextureRotatedAt(FrameSet sheet, int frameIndex, float drawX, float drawY, int pivotX, int pivotY, float angle, int[] cameraOffset, float alpha) {
		MiscUtils.setRectCoords(sheet.texture.vertices, -pivotX, -pivotY, sheet.frames[frameIndex].width, sheet.frames[frameIndex].height, alpha);
		GLES11.glPushMatrix();
		GLES11.glTranslatef(pivotX + drawX - cameraOffset[0], pivotY + drawY - cameraOffset[1], 0.0f);
		GLES11.glRotatef(angle, 0.0f, 0.0f, 1.0f);
		sheet.texture.setTexCoords(sheet.frames[frameIndex].uvs);
		GLES11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, sheet.texture.texCoordBuffer);
		sheet.texture.putVertices();
		sheet.texture.rewindVertices();
		GLES11.glVertexPointer(2, GL10.GL_FLOAT, 0, sheet.texture.vertexBuffer);
		GLES11.glBindTexture(GL10.GL_TEXTURE_2D, sheet.texture.textureIds[0]);
		GLES11.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		GLES11.glPopMatrix();
	}

	/**
	 * Returns true if the target point lands on a set bit in the hit mask of any frame in the
	 * layer. It checks frames in layer order and stops at the first hit, returning false for an
	 * empty layer or no hit. Unlike the draws, it ignores frame alpha and remaps.
	 */
	static boolean checkCollision(Sprite sprite, int startX, int startY, int targetX, int targetY, int layerIndex, boolean horizontalFlip, float scale) {
		Animation layer = sprite.animations[layerIndex];
		for (int index = 0; index < layer.frameCount; index++) {
			Layer frame = layer.frames[index];
			// Only frames whose sheet entry has mask data take part.
			if (sprite.sheet.frames[frame.frameIndex].dataLength > 0) {
				// The absolute scale is used, so a frame's own negative scale does not move its
				// anchor; horizontal mirroring comes only from horizontalFlip.
				float scaleX = frame.scaleX < 0.0f ? -frame.scaleX : frame.scaleX;
				int posX;
				// Flipping mirrors only the offset about startX. Example: startX 200, offset 10,
				// pivot 4, scale 1 gives 194 flipped and 214 unflipped.
				if (horizontalFlip) {
					posX = (int) (startX - frame.offsetX * scale + scaleX * frame.pivotX * scale);
				} else {
					posX = (int) (startX + frame.offsetX * scale + scaleX * frame.pivotX * scale);
				}
				int posY = (int) (startY + frame.offsetY * scale + frame.pivotY * frame.scaleY * scale);
				int distX = targetX - posX;
				int distY = targetY - posY;
				// Integer Euclidean distance from the frame anchor to the target. Example: offsets
				// 3 and 4 give 5.
				int distance = (int) Math.sqrt(distX * distX + distY * distY);
				// Rotate the target point into the frame's local, unrotated space
				int angle = (int) (MiscUtils.directionAngle(posX, posY, targetX, targetY) - frame.angle);
				// A negative difference is brought into range by adding 360 once. Example: 30 - 90
				// = -60 becomes 300.
				if (angle < 0) {
					angle += 360;
				}
				// srcX and srcY give the target's offset from the anchor along the frame's own
				// axes. They are computed in integer math from the MiscUtils sine and cosine
				// values and the distance, with a divisor of 10000.
				int srcX = MiscUtils.sinScaled(angle) * distance / 10000;
				int srcY = -MiscUtils.cosScaled(angle) * distance / 10000;
				// Points left of or above the anchor, or beyond the scaled frame size, are
				// rejected before any mask lookup. Example: a 20-pixel frame at scale 2 accepts
				// srcX 0 through 39.
				if (srcX >= 0 && srcX < sprite.sheet.frames[frame.frameIndex].width * scale && srcY >= 0 && srcY < sprite.sheet.frames[frame.frameIndex].height * scale) {
					// Dividing by scale turns screen pixels back into mask pixels. Example: srcX
					// 31 at scale 2 becomes 15.
					srcX = (int) (srcX / scale);
					srcY = (int) (srcY / scale);
					if (horizontalFlip) {
						if (isOpaquePixelMirrored(sprite.sheet, frame.frameIndex, srcX, srcY)) {
							return true;
						}
					} else if (isOpaquePixel(sprite.sheet, frame.frameIndex, srcX, srcY)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	// Reads one bit of the frame's packed hit mask
	static boolean isOpaquePixel(FrameSet sheet, int frameIndex, int x, int y) {
		Frame frame = sheet.frames[frameIndex];
		// The mask is row-major with the lowest bit first. Example: width 20, x 3, y 2 gives bit
		// 43, which is byte 5, bit 3.
		int bitIndex = y * frame.width + x;
		int byteIndex = bitIndex / 8;
		int bitOffset = bitIndex % 8;
		return (frame.pixels[byteIndex] >> bitOffset & 0x1) == 1;
	}

	/**
	 * Hit-tests a point against one frame placed so its pivot sits at the width, height point,
	 * which serves as an origin. The point must fall inside the frame's box and on a set mask bit,
	 * read mirrored when horizontalFlip is set.
	 */
	public static boolean isPointInside(FrameSet sheet, int frameIndex, int width, int height, int srcX, int srcY, boolean horizontalFlip) {
		int frameX;
		if (horizontalFlip) {
			// This reduces to width + pivotX - frame width, the mirror of the unflipped box. With
			// an origin of 100, pivotX 6 and frame width 20, the box starts at 86 flipped and at 94 otherwise.
			frameX = width - (sheet.frames[frameIndex].width - sheet.frames[frameIndex].pivotX);
		} else {
			frameX = width - sheet.frames[frameIndex].pivotX;
		}
		int frameY = height - sheet.frames[frameIndex].pivotY;
		// Bounds are half-open: a box starting at 94 with width 20 accepts x from 94 to 113.
		if (srcX >= frameX && srcX < frameX + sheet.frames[frameIndex].width) {
			if (srcY >= frameY && srcY < frameY + sheet.frames[frameIndex].height) {
				if (horizontalFlip) {
					// The point is passed in box-local coordinates. The mirrored reader flips the
					// column, so the local x is not flipped here.
					return isOpaquePixelMirrored(sheet, frameIndex, srcX - frameX, srcY - frameY);
				}
				return isOpaquePixel(sheet, frameIndex, srcX - frameX, srcY - frameY);
			}
			return false;
		}
		return false;
	}

	/**
	 * The horizontally mirrored counterpart of drawLayerDeferred, with the same skip, mark, remap
	 * and tint handling. Offsets are subtracted from the origin, and frames are drawn with the
	 * mirrored quad helpers.
	 */
	static void drawLayerMirrorX(Sprite sprite, float drawX, float drawY, int layerIndex, float scaleX, int[] cameraOffset, float alpha) {
		Animation layer = sprite.animations[layerIndex];
		deferredCount = 0;
		for (int index = 0; index < layer.frameCount; index++) {
			if (layer.frames[index].alpha > 0.0f) {
				Layer frame = layer.frames[index];
				ColorBlender.applyTint(frame);
				// Example: origin 100, offsetX 10, pivot 5, frame scale 1 and scaleX 2 give 100 -
				// 20 + 10 = 90.
				float posX = drawX - frame.offsetX * scaleX + frame.pivotX * frame.scaleX * scaleX;
				float posY = drawY + frame.offsetY * scaleX + frame.pivotY * frame.scaleY * scaleX;
				float pivotX = -frame.pivotX;
				float pivotY = -frame.pivotY;
				float drawScaleX = frame.scaleX;
				float drawScaleY = frame.scaleY;
				if (frame.scaleX < 0.0f) {
					pivotX = -pivotX;
					pivotY = frame.pivotY;
					drawScaleX = -drawScaleX;
					drawScaleY = -drawScaleY;
				}
				if (frame.frameIndex == markedFrame) {
					markedX = posX;
					markedY = posY;
					markedFrame = -1;
				}
				if (frame.frameIndex != skipFrame) {
					FrameSet targetSheet = sprite.sheet;
					int frameIndex = frame.frameIndex;
					for (int i = 0; i < remapCount; i++) {
						if (remapTable[i][0] == frameIndex) {
							frameIndex = remapTable[i][1];
							targetSheet = currentTarget;
							i = remapCount;
						}
					}
					if (frame.angle != 0.0f) {
						// The angle is passed as 360 minus the frame angle, so a mirrored sprite
						// turns the opposite way from the unmirrored one.
						SpriteDrawer.drawTextureRotatedNegY(targetSheet, frameIndex, posX, posY, frame.scaleX * scaleX, frame.scaleY * scaleX, pivotX * drawScaleX * scaleX, pivotY * drawScaleY * scaleX, 360.0f - frame.angle, cameraOffset, alpha);
					} else {
						// For unrotated frames the mirroring comes from drawTextureFlippedX's
						// negative width, not from any matrix.
						SpriteDrawer.drawTextureFlippedX(targetSheet, frameIndex, posX, posY, targetSheet.frames[frameIndex].width * frame.scaleX * scaleX, targetSheet.frames[frameIndex].height * frame.scaleY * scaleX, cameraOffset, alpha);
					}
					if (frame.tint[0] > 0 || frame.tint[1] > 0 || frame.tint[2] > 0) {
						TextRenderer.applyTintColor(frame.tint[0] / 255.0f, frame.tint[1] / 255.0f, frame.tint[2] / 255.0f, (frame.tint[0] + frame.tint[1] + frame.tint[2]) / 765.0f / 2.0f);
						GLES11.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
						if (frame.angle != 0.0f) {
							SpriteDrawer.drawTextureRotatedNegY(targetSheet, frameIndex, posX, posY, frame.scaleX * scaleX, frame.scaleY * scaleX, pivotX * drawScaleX * scaleX, pivotY * drawScaleY * scaleX, 360.0f - frame.angle, cameraOffset, alpha);
						} else {
							SpriteDrawer.drawTextureFlippedX(targetSheet, frameIndex, posX, posY, targetSheet.frames[frameIndex].width * frame.scaleX * scaleX, targetSheet.frames[frameIndex].height * frame.scaleY * scaleX, cameraOffset, alpha);
						}
					}
					ColorBlender.resetTint(frame);
				} else {
					deferredPositions[deferredCount][0] = posX;
					deferredPositions[deferredCount][1] = posY;
					deferredCount++;
				}
			}
		}
		skipFrame = -1;
		remapCount = 0;
	}

	/**
	 * The mirrored counterpart of drawLayerTracked: it draws mirrored and writes the position of
	 * the last frame matching state.frameTag into state.coords.
	 */
	static void drawLayerMirrorXTracked(Sprite sprite, PlayerState state, float drawX, float drawY, int layerIndex, float scaleX, int[] cameraOffset, float alpha) {
		Animation layer = sprite.animations[layerIndex];
		for (int index = 0; index < layer.frameCount; index++) {
			if (layer.frames[index].alpha > 0.0f) {
				Layer frame = layer.frames[index];
				ColorBlender.applyTint(frame);
				float posX = drawX - frame.offsetX * scaleX + frame.pivotX * frame.scaleX * scaleX;
				float posY = drawY + frame.offsetY * scaleX + frame.pivotY * frame.scaleY * scaleX;
				float pivotX = -frame.pivotX;
				float pivotY = -frame.pivotY;
				float drawScaleX = frame.scaleX;
				float drawScaleY = frame.scaleY;
				if (frame.scaleX < 0.0f) {
					pivotX = -pivotX;
					pivotY = frame.pivotY;
					drawScaleX = -drawScaleX;
					drawScaleY = -drawScaleY;
				}
				if (frame.frameIndex == state.frameTag) {
					state.coords[0] = posX;
					state.coords[1] = posY;
				}
				FrameSet targetSheet = sprite.sheet;
				int frameIndex = frame.frameIndex;
				for (int i = 0; i < remapCount; i++) {
					if (remapTable[i][0] == frameIndex) {
						frameIndex = remapTable[i][1];
						targetSheet = currentTarget;
						i = remapCount;
					}
				}
				if (frame.angle != 0.0f) {
					SpriteDrawer.drawTextureRotatedNegY(targetSheet, frameIndex, posX, posY, frame.scaleX * scaleX, frame.scaleY * scaleX, pivotX * drawScaleX * scaleX, pivotY * drawScaleY * scaleX, 360.0f - frame.angle, cameraOffset, alpha);
				} else {
					SpriteDrawer.drawTextureFlippedX(targetSheet, frameIndex, posX, posY, targetSheet.frames[frameIndex].width * frame.scaleX * scaleX, targetSheet.frames[frameIndex].height * frame.scaleY * scaleX, cameraOffset, alpha);
				}
				if (frame.tint[0] > 0 || frame.tint[1] > 0 || frame.tint[2] > 0) {
					TextRenderer.applyTintColor(frame.tint[0] / 255.0f, frame.tint[1] / 255.0f, frame.tint[2] / 255.0f, (frame.tint[0] + frame.tint[1] + frame.tint[2]) / 765.0f / 2.0f);
					GLES11.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
					if (frame.angle != 0.0f) {
						SpriteDrawer.drawTextureRotatedNegY(targetSheet, frameIndex, posX, posY, frame.scaleX * scaleX, frame.scaleY * scaleX, pivotX * drawScaleX * scaleX, pivotY * drawScaleY * scaleX, 360.0f - frame.angle, cameraOffset, alpha);
					} else {
						SpriteDrawer.drawTextureFlippedX(targetSheet, frameIndex, posX, posY, targetSheet.frames[frameIndex].width * frame.scaleX * scaleX, targetSheet.frames[frameIndex].height * frame.scaleY * scaleX, cameraOffset, alpha);
					}
				}
				ColorBlender.resetTint(frame);
			}
		}
		remapCount = 0;
	}

	/**
	 * Builds a quad of the frame's size times scaleX and scaleY with its corner at minus the
	 * pivot. It translates to drawX + pivotX, rotates, and draws, so the unrotated corner sits at
	 * drawX and the rotation centre at drawX + pivotX. Example from a layer draw: posX 130 with
	 * pivot argument -10 turns about x 120, the origin plus offset.
	 */
	static void drawTextureRotatedFlipped(FrameSet sheet, int frameIndex, float drawX, float drawY, float scaleX, float scaleY, float pivotX, float pivotY, float angle, int[] cameraOffset, float alpha) {
		MiscUtils.setRectCoords(sheet.texture.vertices, -pivotX, -pivotY, sheet.frames[frameIndex].width * scaleX, sheet.frames[frameIndex].height * scaleY, alpha);
		GLES11.glPushMatrix();
		GLES11.glTranslatef(drawX + pivotX - cameraOffset[0], drawY + pivotY - cameraOffset[1], 0.0f);
		GLES11.glRotatef(angle, 0.0f, 0.0f, 1.0f);
		sheet.texture.setTexCoords(sheet.frames[frameIndex].uvs);
		GLES11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, sheet.texture.texCoordBuffer);
		sheet.texture.putVertices();
		sheet.texture.rewindVertices();
		GLES11.glVertexPointer(2, GL10.GL_FLOAT, 0, sheet.texture.vertexBuffer);
		GLES11.glBindTexture(GL10.GL_TEXTURE_2D, sheet.texture.textureIds[0]);
		GLES11.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		GLES11.glPopMatrix();
	}

	/**
	 * Draws the frame mirrored horizontally over the same box drawTexturePlain would fill. The
	 * rectangle starts at the right edge with a negative width.
	 */
	static void drawTextureFlippedX(FrameSet sheet, int frameIndex, float drawX, float drawY, float quadW, float quadH, int[] cameraOffset, float alpha) {
		// Example: drawX 50 and quadW 30 start the rectangle at 80 with width -30, covering 50 to
		// 80 mirrored.
		MiscUtils.setRectCoords(sheet.texture.vertices, drawX + quadW - cameraOffset[0], drawY - cameraOffset[1], -quadW, quadH, alpha);
		sheet.texture.setTexCoords(sheet.frames[frameIndex].uvs);
		GLES11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, sheet.texture.texCoordBuffer);
		sheet.texture.putVertices();
		sheet.texture.rewindVertices();
		GLES11.glVertexPointer(2, GL10.GL_FLOAT, 0, sheet.texture.vertexBuffer);
		GLES11.glBindTexture(GL10.GL_TEXTURE_2D, sheet.texture.textureIds[0]);
		GLES11.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	/**
	 * The mirrored form of drawTextureRotatedAt. The quad starts at +pivotX with the frame width
	 * negated, so the image is reversed left to right around the same rotation point.
	 */
	static void drawTextureRotatedAtFlipped(FrameSet sheet, int frameIndex, float drawX, float drawY, int pivotX, int pivotY, float angle, int[] cameraOffset, float alpha) {
		MiscUtils.setRectCoords(sheet.texture.vertices, pivotX, -pivotY, -sheet.frames[frameIndex].width, sheet.frames[frameIndex].height, alpha);
		GLES11.glPushMatrix();
		GLES11.glTranslatef(pivotX + drawX - cameraOffset[0], pivotY + drawY - cameraOffset[1], 0.0f);
		GLES11.glRotatef(angle, 0.0f, 0.0f, 1.0f);
		sheet.texture.setTexCoords(sheet.frames[frameIndex].uvs);
		GLES11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, sheet.texture.texCoordBuffer);
		sheet.texture.putVertices();
		sheet.texture.rewindVertices();
		GLES11.glVertexPointer(2, GL10.GL_FLOAT, 0, sheet.texture.vertexBuffer);
		GLES11.glBindTexture(GL10.GL_TEXTURE_2D, sheet.texture.textureIds[0]);
		GLES11.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		GLES11.glPopMatrix();
	}

	/**
	 * Reads a mask bit with the column reversed, so the caller can pass coordinates from the
	 * flipped image. Example: width 20, x 3, y 2 gives 40 + 20 - 3 - 1 = 56, which is byte 7, bit
	 * 0.
	 */
	static boolean isOpaquePixelMirrored(FrameSet sheet, int frameIndex, int x, int y) {
		Frame frame = sheet.frames[frameIndex];
		int bitIndex = y * frame.width + frame.width - x - 1;
		int byteIndex = bitIndex / 8;
		int bitOffset = bitIndex % 8;
		return (frame.pixels[byteIndex] >> bitOffset & 0x1) == 1;
	}

	/**
	 * Follows the same steps as drawLayerDeferred: it records the marked frame, defers the skipped
	 * frame, applies remaps, draws unmirrored with an additive tint pass, then clears skipFrame
	 * and the remaps.
	 */
	static void drawLayerDeferredAlt(Sprite sprite, float drawX, float drawY, int layerIndex, float scaleX, int[] cameraOffset, float alpha) {
		Animation layer = sprite.animations[layerIndex];
		deferredCount = 0;
		for (int index = 0; index < layer.frameCount; index++) {
			if (layer.frames[index].alpha > 0.0f) {
				Layer frame = layer.frames[index];
				ColorBlender.applyTint(frame);
				float posX = drawX + frame.offsetX * scaleX + frame.pivotX * frame.scaleX * scaleX;
				float posY = drawY + frame.offsetY * scaleX + frame.pivotY * frame.scaleY * scaleX;
				float pivotX = -frame.pivotX;
				float pivotY = -frame.pivotY;
				float drawScaleX = frame.scaleX;
				float drawScaleY = frame.scaleY;
				if (frame.scaleX < 0.0f) {
					pivotX = -pivotX;
					pivotY = frame.pivotY;
					drawScaleX = -drawScaleX;
					drawScaleY = -drawScaleY;
				}
				if (frame.frameIndex == markedFrame) {
					markedX = posX;
					markedY = posY;
					markedFrame = -1;
				}
				if (frame.frameIndex != skipFrame) {
					FrameSet targetSheet = sprite.sheet;
					int frameIndex = frame.frameIndex;
					for (int i = 0; i < remapCount; i++) {
						if (remapTable[i][0] == frameIndex) {
							frameIndex = remapTable[i][1];
							targetSheet = currentTarget;
							i = remapCount;
						}
					}
					if (frame.angle != 0.0f) {
						SpriteDrawer.drawTextureRotatedFlipped(targetSheet, frameIndex, posX, posY, frame.scaleX * scaleX, frame.scaleY * scaleX, pivotX * drawScaleX * scaleX, pivotY * drawScaleY * scaleX, frame.angle, cameraOffset, alpha);
					} else {
						SpriteDrawer.drawTexturePlain(targetSheet, frameIndex, posX, posY, targetSheet.frames[frameIndex].width * frame.scaleX * scaleX, targetSheet.frames[frameIndex].height * frame.scaleY * scaleX, cameraOffset, alpha);
					}
					if (frame.tint[0] > 0 || frame.tint[1] > 0 || frame.tint[2] > 0) {
						TextRenderer.applyTintColor(frame.tint[0] / 255.0f, frame.tint[1] / 255.0f, frame.tint[2] / 255.0f, (frame.tint[0] + frame.tint[1] + frame.tint[2]) / 765.0f / 2.0f);
						GLES11.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
						if (frame.angle != 0.0f) {
							SpriteDrawer.drawTextureRotatedFlipped(targetSheet, frameIndex, posX, posY, frame.scaleX * scaleX, frame.scaleY * scaleX, pivotX * drawScaleX * scaleX, pivotY * drawScaleY * scaleX, frame.angle, cameraOffset, alpha);
						} else {
							SpriteDrawer.drawTexturePlain(targetSheet, frameIndex, posX, posY, targetSheet.frames[frameIndex].width * frame.scaleX * scaleX, targetSheet.frames[frameIndex].height * frame.scaleY * scaleX, cameraOffset, alpha);
						}
					}
					ColorBlender.resetTint(frame);
				} else {
					deferredPositions[deferredCount][0] = posX;
					deferredPositions[deferredCount][1] = posY;
					deferredCount++;
				}
			}
		}
		skipFrame = -1;
		remapCount = 0;
	}

	/**
	 * Computes frame positions without drawing and writes the last frame matching state.frameTag
	 * into state.coords. It uses the same position formula as the unmirrored draws, so it matches
	 * what drawLayerTracked would record. Only frames with alpha above 0 count.
	 */
	static void trackLayerPosition(Sprite sprite, PlayerState state, float drawX, float drawY, int layerIndex, float scaleX, int[] cameraOffset, float alpha) {
		Animation layer = sprite.animations[layerIndex];
		for (int index = 0; index < layer.frameCount; index++) {
			if (layer.frames[index].alpha > 0.0f) {
				Layer frame = layer.frames[index];
				float posX = drawX + frame.offsetX * scaleX + frame.pivotX * frame.scaleX * scaleX;
				float posY = drawY + frame.offsetY * scaleX + frame.pivotY * frame.scaleY * scaleX;
				if (frame.frameIndex == state.frameTag) {
					state.coords[0] = posX;
					state.coords[1] = posY;
				}
			}
		}
		// Pending remaps are discarded here too, even though nothing is drawn.
		remapCount = 0;
	}

	/**
	 * The mirrored form of drawTextureRotatedFlipped. The quad starts at +pivotX with a negative
	 * width, reversing the image in x while keeping the same translate-then-rotate about drawX +
	 * pivotX. Callers pass 360 minus the frame angle.
	 */
	static void drawTextureRotatedNegY(FrameSet sheet, int frameIndex, float drawX, float drawY, float scaleX, float scaleY, float pivotX, float pivotY, float angle, int[] cameraOffset, float alpha) {
		MiscUtils.setRectCoords(sheet.texture.vertices, pivotX, -pivotY, -sheet.frames[frameIndex].width * scaleX, sheet.frames[frameIndex].height * scaleY, alpha);
		GLES11.glPushMatrix();
		GLES11.glTranslatef(drawX + pivotX - cameraOffset[0], drawY + pivotY - cameraOffset[1], 0.0f);
		GLES11.glRotatef(angle, 0.0f, 0.0f, 1.0f);
		sheet.texture.setTexCoords(sheet.frames[frameIndex].uvs);
		GLES11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, sheet.texture.texCoordBuffer);
		sheet.texture.putVertices();
		sheet.texture.rewindVertices();
		GLES11.glVertexPointer(2, GL10.GL_FLOAT, 0, sheet.texture.vertexBuffer);
		GLES11.glBindTexture(GL10.GL_TEXTURE_2D, sheet.texture.textureIds[0]);
		GLES11.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		GLES11.glPopMatrix();
	}

	/**
	 * Follows the same steps as drawLayerMirrorX: mirrored offsets, a reversed angle, skip and
	 * mark handling, remaps and the additive tint pass. It clears skipFrame and the remap count
	 * when done.
	 */
	static void drawLayerMirrorXDeferred(Sprite sprite, float drawX, float drawY, int layerIndex, float scaleX, int[] cameraOffset, float alpha) {
		Animation layer = sprite.animations[layerIndex];
		deferredCount = 0;
		for (int index = 0; index < layer.frameCount; index++) {
			if (layer.frames[index].alpha > 0.0f) {
				Layer frame = layer.frames[index];
				ColorBlender.applyTint(frame);
				float posX = drawX - frame.offsetX * scaleX + frame.pivotX * frame.scaleX * scaleX;
				float posY = drawY + frame.offsetY * scaleX + frame.pivotY * frame.scaleY * scaleX;
				float pivotX = -frame.pivotX;
				float pivotY = -frame.pivotY;
				float drawScaleX = frame.scaleX;
				float drawScaleY = frame.scaleY;
				if (frame.scaleX < 0.0f) {
					pivotX = -pivotX;
					pivotY = frame.pivotY;
					drawScaleX = -drawScaleX;
					drawScaleY = -drawScaleY;
				}
				if (frame.frameIndex == markedFrame) {
					markedX = posX;
					markedY = posY;
					markedFrame = -1;
				}
				if (frame.frameIndex != skipFrame) {
					FrameSet targetSheet = sprite.sheet;
					int frameIndex = frame.frameIndex;
					for (int i = 0; i < remapCount; i++) {
						if (remapTable[i][0] == frameIndex) {
							frameIndex = remapTable[i][1];
							targetSheet = currentTarget;
							i = remapCount;
						}
					}
					if (frame.angle != 0.0f) {
						SpriteDrawer.drawTextureRotatedNegY(targetSheet, frameIndex, posX, posY, frame.scaleX * scaleX, frame.scaleY * scaleX, pivotX * drawScaleX * scaleX, pivotY * drawScaleY * scaleX, 360.0f - frame.angle, cameraOffset, alpha);
					} else {
						SpriteDrawer.drawTextureFlippedX(targetSheet, frameIndex, posX, posY, targetSheet.frames[frameIndex].width * frame.scaleX * scaleX, targetSheet.frames[frameIndex].height * frame.scaleY * scaleX, cameraOffset, alpha);
					}
					if (frame.tint[0] > 0 || frame.tint[1] > 0 || frame.tint[2] > 0) {
						TextRenderer.applyTintColor(frame.tint[0] / 255.0f, frame.tint[1] / 255.0f, frame.tint[2] / 255.0f, (frame.tint[0] + frame.tint[1] + frame.tint[2]) / 765.0f / 2.0f);
						GLES11.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
						if (frame.angle != 0.0f) {
							SpriteDrawer.drawTextureRotatedNegY(targetSheet, frameIndex, posX, posY, frame.scaleX * scaleX, frame.scaleY * scaleX, pivotX * drawScaleX * scaleX, pivotY * drawScaleY * scaleX, 360.0f - frame.angle, cameraOffset, alpha);
						} else {
							SpriteDrawer.drawTextureFlippedX(targetSheet, frameIndex, posX, posY, targetSheet.frames[frameIndex].width * frame.scaleX * scaleX, targetSheet.frames[frameIndex].height * frame.scaleY * scaleX, cameraOffset, alpha);
						}
					}
					ColorBlender.resetTint(frame);
				} else {
					deferredPositions[deferredCount][0] = posX;
					deferredPositions[deferredCount][1] = posY;
					deferredCount++;
				}
			}
		}
		skipFrame = -1;
		remapCount = 0;
	}
}
