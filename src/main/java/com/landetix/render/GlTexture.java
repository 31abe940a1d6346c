package com.landetix.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlTexture 
{
	public ByteBuffer vertexBytes;
	public FloatBuffer vertexBuffer;
	public int[] textureIds = new int[1];
	public float cropX, cropY, offsetX, offsetY, height, width;;	
	public float[] uvCoords = new float[8], vertices = new float[8];
	/**
	 * Direct, native-order 32 bytes: eight floats as GL expects.
	 */
	public ByteBuffer uvBytes = ByteBuffer.allocateDirect(8 * 4);
	public FloatBuffer texCoordBuffer;
	
	{
		uvBytes.order(ByteOrder.nativeOrder());
		texCoordBuffer = uvBytes.asFloatBuffer();
		// -1 until uploadTexture assigns a GL name.
		textureIds[0] = -1;		
	}
	
	/**
	 * Drops buffers only; the GL texture is deleted by FrameSet.release.
	 */
	public void release() 
	{			
		uvBytes = null;
		vertexBytes = null;
		vertexBuffer = null;
		texCoordBuffer = null;
		uvCoords = null;
		vertices = null;
	}
		
	public void writeVertices(float[] coords) 
	{
		vertexBuffer.rewind();
		vertexBuffer.put(coords);
		vertexBuffer.rewind();
	}
	
	/**
	 * Must run before writeVertices, rewindVertices or putVertices, which use vertexBuffer.
	 * Leaves position 0 so GL reads all four corners.
	 */
	public void allocVertices() 
	{
        vertexBytes = ByteBuffer.allocateDirect(8 * 4);
        vertexBytes.order(ByteOrder.nativeOrder());
        vertexBuffer = vertexBytes.asFloatBuffer();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
    }
		
	public void rewindVertices() 
	{
		vertexBuffer.rewind();
	}
	
	public void setTexCoords(float[] coords) 
	{
		texCoordBuffer.rewind();
		texCoordBuffer.put(coords);
		texCoordBuffer.rewind();
	}
		
	public void putVertices()
	{
		vertexBuffer.rewind();
		vertexBuffer.put(vertices);
		vertexBuffer.rewind();
	}
}
