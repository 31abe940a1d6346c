package com.landetix.render;

import android.opengl.GLES11;

import com.obreto.ms.battle.MiscUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Shapes 
{
	// 정사각형 그리기
	private static ByteBuffer  byteBuffer;
	private static FloatBuffer floatBuffer;
	private static float[]     coords    = new float[8];
	/**
	 * Must run before drawQuad. The 32 bytes hold 8 floats, the x,y pairs of four corners, in
	 * native order for GL.
	 */
	static void initBuffers() 
	{
		byteBuffer = ByteBuffer.allocateDirect(32);
		byteBuffer.order(ByteOrder.nativeOrder());
		floatBuffer = byteBuffer.asFloatBuffer();
	}	
	
	/**
	 * Draws untextured, so texturing is switched off around the draw and the tint is reset to
	 * opaque white after.
	 */
	static void drawLine(float left, float top, float right, float bottom, float[] color, int[] offset, float scale)
	{
		TextRenderer.setTintColor(color[0], color[1], color[2], color[3]);
		GLES11.glDisable(GLES11.GL_TEXTURE_2D);
		GLES11.glVertexPointer(2, GLES11.GL_FLOAT, 0, MiscUtils.toFloatBuffer(new float[] { left * scale - offset[0], top * scale - offset[1], right * scale - offset[0], bottom * scale - offset[1] }));
		GLES11.glDrawArrays(GLES11.GL_LINES, 0, 2);
		GLES11.glEnable(GLES11.GL_TEXTURE_2D);
		TextRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
	}
	
	// 단색으로 채운 사각형 그리기
	static void drawQuad(float left, float top, float right, float bottom, float[] color, int[] offset, float scale)
	{
		TextRenderer.setTintColor(color[0], color[1], color[2], color[3]);
		GLES11.glDisable(GLES11.GL_TEXTURE_2D);
		MiscUtils.setRectCoords(coords, left - offset[0], top - offset[1], right, bottom, scale);
		
		// Rewind before writing so the corners start at index 0, and again after so GL reads from
		// the start.
		floatBuffer.rewind();
		floatBuffer.put(coords);
		floatBuffer.rewind();
		
		GLES11.glVertexPointer(2, GLES11.GL_FLOAT, 0, floatBuffer);
		GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
		GLES11.glEnable(GLES11.GL_TEXTURE_2D);
		TextRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
	}
}
