package com.landetix.render;

import android.opengl.GLES11;

public class ColorBlender 
{
	/**
	 * Color is premultiplied by alpha, and a color alpha below 1 wins over layer.alpha. Example:
	 * color (1, 0.5, 1, 0.5) gives tint (0.5, 0.25, 0.5, 0.5).
	 */
	static void applyTint(Layer layer)
	{
		// 오브젝트 혹은 텍스트 음영 처리
		if(layer.color[3] < 1.0f)
			TextRenderer.applyTintColor(layer.color[0] * layer.color[3], layer.color[1] * layer.color[3], layer.color[2] * layer.color[3], layer.color[3]);
		else if(layer.color[0] < 1.0f || layer.color[1] < 1.0f || layer.color[2] < 1.0f)
			TextRenderer.applyTintColor(layer.color[0] * layer.alpha, layer.color[1] * layer.alpha, layer.color[2] * layer.alpha, layer.alpha);
		else if(layer.alpha < 1.0f)
			TextRenderer.applyTintColor(layer.alpha, layer.alpha, layer.alpha, layer.alpha);	
		
		// Additive blending; resetTint restores the normal premultiplied blend.
		if(layer.blend)
		{
			GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);			
		}
	}
	
	/**
	 * offset is the view as x, y, width, height; touching edges count as overlap.
	 */
	static boolean overlaps(float x, float y, float width, float height, int[] offset) 
	{ // 그릴 뷰의 범위와 겹치는지 판별하는 함수
		return !(x > offset[0] + offset[2] || x + width < offset[0] || y > offset[1] + offset[3] || y + height < offset[1]);
	}
	
	static void resetTint(Layer layer)
	{
		if(layer.alpha < 1.0f || layer.color[0] < 1.0f || layer.color[1] < 1.0f || layer.color[2] < 1.0f || layer.tint[0] > 0 || layer.tint[1] > 0 || layer.tint[2] > 0 || layer.color[3] < 1.0f) 
		{
			TextRenderer.applyTintColor(1.0f, 1.0f, 1.0f, 1.0f);
		}
		
		if(layer.blend || layer.tint[0] > 0 || layer.tint[1] > 0 || layer.tint[2] > 0)
		{
			GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);
		}
	}
}
