package com.landetix.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES11;
import android.opengl.GLUtils;

import com.obreto.ms.battle.MiscUtils;
import com.obreto.ms.kr.battle.BattleScene;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Array;

/**
 * Reads the binary sprite, frame-set and table formats into render objects and uploads their
 * images as GL textures. Methods that upload need a current GL context on the calling thread.
 */
public class SpriteLoader 
{
	public static Context context = null;
	int[][] records;
	int cursor;
	static Rect[] regions;
	
	/**
	 * records has 50 rows of 6 ints; addRecord fills rows in order until reset.
	 */
	public SpriteLoader(Context context) 
	{
		SpriteLoader.context = context;
		cursor = 0;
		
		int[] buffer = new int[2];
		buffer[0] = 50;
		buffer[1] = 6;
		records = (int[][])Array.newInstance(Integer.TYPE, buffer);
	}
		
	/**
	 * Layout: int animation count, then per animation an int frame count and 65 bytes per frame
	 * (16 four-byte fields plus one blend byte). Returns the offset just past the last frame; one
	 * animation of two frames ends at 4 + 4 + 130 = 138.
	 */
	public static int parseAnimations(Sprite sprite, byte[] data) 
	{
		int cursor = 0;
		sprite.animationCount = MiscUtils.readInt(data, cursor);
		cursor += 4;
		
		sprite.animations = new Animation[sprite.animationCount];
		for(int i = 0; i < sprite.animationCount; i++) 
		{
			sprite.animations[i] = new Animation();
			sprite.animations[i].frameCount = MiscUtils.readInt(data, cursor);
			cursor += 4;
			
			allocFrames(sprite.animations[i]);
			for (int j = 0; j < sprite.animations[i].frameCount; j++) 
			{
				sprite.animations[i].frames[j].offsetX = MiscUtils.readFloat(data, cursor); cursor += 4;
				sprite.animations[i].frames[j].offsetY = MiscUtils.readFloat(data, cursor); cursor += 4;			
				sprite.animations[i].frames[j].scaleX = MiscUtils.readFloat(data, cursor); cursor += 4;
				sprite.animations[i].frames[j].scaleY = MiscUtils.readFloat(data, cursor); cursor += 4;
				sprite.animations[i].frames[j].angle = MiscUtils.readFloat(data, cursor); cursor += 4;
				sprite.animations[i].frames[j].pivotX = MiscUtils.readFloat(data, cursor); cursor += 4;
				sprite.animations[i].frames[j].pivotY = MiscUtils.readFloat(data, cursor); cursor += 4;
				sprite.animations[i].frames[j].alpha = MiscUtils.readFloat(data, cursor); cursor += 4;
				sprite.animations[i].frames[j].frameIndex = MiscUtils.readInt(data, cursor); cursor += 4;
				
				sprite.animations[i].frames[j].color[0] = MiscUtils.readFloat(data, cursor); cursor += 4;
				sprite.animations[i].frames[j].color[1] = MiscUtils.readFloat(data, cursor); cursor += 4;
				sprite.animations[i].frames[j].color[2] = MiscUtils.readFloat(data, cursor); cursor += 4;
				sprite.animations[i].frames[j].color[3] = MiscUtils.readFloat(data, cursor); cursor += 4;
				
				sprite.animations[i].frames[j].tint[0] = MiscUtils.readInt(data, cursor); cursor += 4;
				sprite.animations[i].frames[j].tint[1] = MiscUtils.readInt(data, cursor); cursor += 4;
				sprite.animations[i].frames[j].tint[2] = MiscUtils.readInt(data, cursor); cursor += 4;
				
				// Only the byte value 1 enables blending; any other value clears it.
				if(data[cursor] == 1) { sprite.animations[i].frames[j].blend = true; } 
				else{ sprite.animations[i].frames[j].blend = false; }				
				++cursor;
				
			}
		}
		return cursor;
	}
	
	/**
	 * Layout from cursor: width, height and frame count, then per frame 4 skipped bytes, source x
	 * and y, size, four paddings, a pixel length and that many pixel bytes. All bytes after the
	 * last frame are decoded as the sheet image.
	 */
	public static int parseFrameSet(FrameSet set, byte[] data, int cursor) 
	{
		set.width = MiscUtils.readInt(data, cursor); cursor += 4;
		set.height = MiscUtils.readInt(data, cursor); cursor += 4;
		set.frameCount = MiscUtils.readInt(data, cursor); 
		cursor += 4;
		
		FrameSet.allocFrames(set);
		for (int i = 0; i < set.frameCount; i++) 
		{
			cursor += 4;			
			
			int srcX = MiscUtils.readInt(data, cursor); cursor += 4;
			int srcY = MiscUtils.readInt(data, cursor); cursor += 4;
			
			set.frames[i].width = MiscUtils.readInt(data, cursor); cursor += 4;
			set.frames[i].height = MiscUtils.readInt(data, cursor); cursor += 4;
			
			set.frames[i].pivotX = MiscUtils.readInt(data, cursor); cursor += 4;
			set.frames[i].pivotY = MiscUtils.readInt(data, cursor); cursor += 4;			
			set.frames[i].padRight = MiscUtils.readInt(data, cursor); cursor += 4;
			set.frames[i].padBottom = MiscUtils.readInt(data, cursor); cursor += 4;
			
			set.frames[i].dataLength = MiscUtils.readInt(data, cursor); cursor += 4;
			if (set.frames[i].dataLength > 0) 
			{
				set.frames[i].allocPixels();
				System.arraycopy(data, cursor, set.frames[i].pixels, 0, set.frames[i].dataLength);
				cursor += set.frames[i].dataLength;
			}
			
			// Corners in pairs: 0,1 top-left, 2,3 top-right, 4,5 bottom-left, 6,7 bottom-right.
			// Example: srcX 64 and width 32 on a 256 wide sheet give u 0.25 to 0.375.
			set.frames[i].uvs[0] = set.frames[i].uvs[4] = srcX / (float)set.width;
			set.frames[i].uvs[1] = set.frames[i].uvs[3] = srcY / (float)set.height;			
			set.frames[i].uvs[2] = set.frames[i].uvs[6] = (srcX + set.frames[i].width) / (float)(set.width);
			set.frames[i].uvs[5] = set.frames[i].uvs[7] = (srcY + set.frames[i].height) / (float)(set.height);
		}
		
		set.texture = new GlTexture();
		Bitmap b = BitmapFactory.decodeByteArray(data, cursor, data.length - cursor);
		uploadTexture(set.texture, b);		
		// Returns the offset where the image starts, not the end of the data.
		return cursor;
	}
	
	/**
	 * Skips an 8-byte header, then reads region records of 4 skipped bytes, left, top, width,
	 * height, 16 skipped bytes and a sized payload. Width and height become right and bottom.
	 * Replaces the static regions array.
	 */
	private static Bitmap decodeRegions(byte[] data, int cursor) 
	{
		cursor += 8;
		int rgn_count = MiscUtils.readInt(data, cursor);
		regions = new Rect[rgn_count];
		cursor += 4;
		
		for (int i = 0; i < rgn_count; i++) 
		{
			cursor += 4;
			regions[i] = new Rect();
			
			regions[i].left = MiscUtils.readInt(data, cursor); cursor += 4;
			regions[i].top = MiscUtils.readInt(data, cursor); cursor += 4;			
			regions[i].right = regions[i].left + MiscUtils.readInt(data, cursor); cursor += 4;
			regions[i].bottom = regions[i].top + MiscUtils.readInt(data, cursor); cursor += 4;		
			cursor += 16;
			
			int size = MiscUtils.readInt(data, cursor); cursor += 4;
			if (size > 0) 
			{
				cursor += size;
			}
		}
		return BitmapFactory.decodeByteArray(data, cursor, data.length	- cursor);
	}
		
	public static void loadRawTable(int id) 
	{
		try 
		{
			int cursor = 0;
			// The previous enemy frame set is released before reading, so it is gone even if
			// loading then fails.
			if (BattleScene.enemyPool.frameSet != null) 
			{
				releaseFrameSet(BattleScene.enemyPool.frameSet);
			}
			
			
			InputStream is = context.getResources().openRawResource(id);
			byte[] data = new byte[is.available()];
			is.read(data);
			is.close();
			
			// Layout: int count, then count records of two ints and a value (12 bytes each), an
			// int size, 8 skipped bytes and a frame set. weights and levels must already hold count
			// entries.
			BattleScene.enemyPool.count = MiscUtils.readInt(data, cursor); 
			cursor += 4;
			
	
			for (int i = 0; i < BattleScene.enemyPool.count; i++) 
			{
				BattleScene.enemyPool.weights[i][0] = MiscUtils.readInt(data, cursor); cursor += 4;
				BattleScene.enemyPool.weights[i][1] = MiscUtils.readInt(data, cursor); cursor += 4;
				BattleScene.enemyPool.levels[i] = MiscUtils.readInt(data, cursor); cursor += 4;
			}			
			int size = MiscUtils.readInt(data, cursor); 
			cursor += 4;		
			
			BattleScene.enemyPool.frameSet = new FrameSet();		
			cursor = SpriteLoader.parseFrameSet(BattleScene.enemyPool.frameSet, data, cursor + 8);		
		}
		 
		catch (Exception e) 
		{
			// Errors are only logged; the pool may be left partly filled.
			System.err.println("Error Back : " + e);
		}
	}
	
	public static void releaseFrameSet(FrameSet set) 
	{
		if (set != null) 
		{
			FrameSet.release(set);
		}
	}
	
	/**
	 * Animations are cleared only when a frame set is attached.
	 */
	public static void releaseSheet(Sprite sheet) 
	{
		if (sheet != null) 
		{
			if (sheet.sheet != null) 
			{
				releaseFrameSet(sheet.sheet);
				for (int j = 0; j < sheet.animationCount; j++) 
				{
					for (int k = 0; k < sheet.animations[j].frameCount; k++) 
					{
						sheet.animations[j].frames[k] = null;
					}
					sheet.animations[j].frames = null;
					sheet.animations[j] = null;
				}
				sheet.animations = null;
				sheet.sheet = null;
			}
		}
	}
	
	public static  void loadSheetResource(Sprite sheet, int id) 
	{
		try 
		{
			InputStream is = context.getResources().openRawResource(id);
			byte[] data = new byte[is.available()];
			is.read(data);
			is.close();
			
			
			// Animation block, then 8 skipped bytes, then the frame set.
			int cursor = parseAnimations(sheet, data);
			sheet.sheet = new FrameSet();
			parseFrameSet(sheet.sheet, data, cursor + 8);
		} 
		catch (Exception e) 
		{
			System.err.println("ID : "+ id +" FDA Load Error");
		}
	}
	
	public static void loadSheetFile(Sprite sheet, String url) 
	{
		try 
		{

			FileInputStream fis = context.openFileInput(url);
			byte[] data = new byte[fis.available()];
			BufferedInputStream bis = new BufferedInputStream(fis);
			bis.read(data);
			bis.close();
			fis.close();

			
			int cursor = parseAnimations(sheet, data); 
            sheet.sheet = new FrameSet();
		    parseFrameSet(sheet.sheet, data, cursor + 8);
        } 
		catch(Exception e) 
		{
			System.err.println("ID : "+ url+" FDA Load Error");
			System.err.println(e);
		}
	}
		
	public static void releaseTable()
	{
		if (BattleScene.enemyPool.frameSet != null) 
		{
			releaseFrameSet(BattleScene.enemyPool.frameSet);
			BattleScene.enemyPool.frameSet = null;
		}
	}
	
	public static void loadFrameSetResource(FrameSet set, int id) 
	{
		try 
		{
			// frameCount above zero marks a loaded set whose texture must be freed first.
			if (set.frameCount > 0) 
			{
				releaseFrameSet(set);
			}
			
			InputStream is = context.getResources().openRawResource(id);
			byte[] data = new byte[is.available()];
			is.read(data);
			is.close();
			
			
			// Header: chunk count, then total payload length. Extra chunks live in the following
			// resource ids, each with its own 8-byte header stripped before appending.
			int sheetcount = MiscUtils.readInt(data, 0);
			if(sheetcount > 1)
			{ 
				// temp must hold the sum of all chunk payloads, or arraycopy throws and the load
				// is only logged. Example: chunks of 1008 and 508 bytes fill 1000 + 500.
				byte[] temp = new byte[MiscUtils.readInt(data, 4)];
				System.arraycopy(data, 8, temp, 0, data.length - 8);
				int sp = data.length - 8;
				
				for(int i = 1; i < sheetcount; i++)
				{
					id += 1;					
					InputStream iss = context.getResources().openRawResource(id);
					byte[] irs = new byte[iss.available()];
					iss.read(irs);
					iss.close();
					
					System.arraycopy(irs, 8, temp, sp, irs.length - 8);					
					sp = sp + (irs.length - 8);
				}
				// Headers were already stripped, so parsing starts at 0.
				parseFrameSet(set, temp, 0);
			}
			else
			{
				parseFrameSet(set, data, 8);
			}
			
		} 
		
		catch (Exception e) 
		{
			System.err.println("Error : "+ e + " ID : " + id);
		}
	}
	
	public static void loadFrameSetFile(FrameSet set, String url) 
	{
		try 
		{
			if (set.frameCount > 0) 
			{
				releaseFrameSet(set);
			}
			FileInputStream fis = context.openFileInput(url);
            byte[] data = new byte[fis.available()];
            BufferedInputStream bis = new BufferedInputStream(fis);
            bis.read(data);
            bis.close();
            fis.close();
           
            int sheetcount = MiscUtils.readInt(data, 0);
			if(sheetcount > 1)
			{ 
				byte[] temp = new byte[MiscUtils.readInt(data, 4)];
				System.arraycopy(data, 8, temp, 0, data.length - 8);
				int sp = data.length - 8;
				
				for(int i = 1; i < sheetcount; i++)
				{
					// Chunk names replace the two characters before a four-character extension
					// with the index: name00.dat becomes name01.dat.
					String src = url.substring(0, url.length() - 6) + String.format("%02d", i) + url.substring(url.length() - 4, url.length());
					
					fis = context.openFileInput(src);
					byte[] irs = new byte[fis.available()];
					bis = new BufferedInputStream(fis);
					bis.read(irs);
					bis.close();
					fis.close();
					
					System.arraycopy(irs, 8, temp, sp, irs.length - 8);					
					sp = sp + (irs.length - 8);
				}
				parseFrameSet(set, temp, 0);
			}
			else
			{
				parseFrameSet(set, data, 8);
			}      

		} 
		catch (Exception e) 
		{
			System.err.println("Error : "+ e + "CDN ID : " + url);
		}
	}
	
	public static void loadFrameSetBitmap(FrameSet set, Bitmap bitmap) 
	{
		// Texture size is rounded to a power of two, while the frame keeps the bitmap's own size.
		set.width = MiscUtils.nextPowerOfTwo(bitmap.getWidth());
		set.height = MiscUtils.nextPowerOfTwo(bitmap.getHeight());
		set.frameCount = 1;
		FrameSet.allocFrames(set);
		
		set.frames[0].width = bitmap.getWidth();
		set.frames[0].height = bitmap.getHeight();
		set.frames[0].pivotX = 0;
		set.frames[0].pivotY = 0;
		set.frames[0].padRight = 0;
		set.frames[0].padBottom = 0;
		set.frames[0].dataLength = 0;
		
		// UVs are inset by one texel. Example: a 100 by 50 bitmap on 128 by 64 gives u from 1/128
		// to 99/128. A padded size of 0 makes 1/size infinite and the inset falls back to 0.
		float u1, u2, v1, v2;
		u1 = (float)1 / set.width;
		v1 = (float)1 / set.height;
		u2 = u1 > 1 ? 0 : u1;
		v2 = v1 > 1 ? 0 : v1;
		
		set.frames[0].uvs[0] = set.frames[0].uvs[4] = u2;
		set.frames[0].uvs[1] = set.frames[0].uvs[3] = v2;			
		set.frames[0].uvs[2] = set.frames[0].uvs[6] = (float)(set.frames[0].width - 1) / set.width;
		set.frames[0].uvs[5] = set.frames[0].uvs[7] = (float)(set.frames[0].height - 1) / set.height;

		set.texture = new GlTexture();
		uploadTexture(set.texture, bitmap);
	}
	
	/**
	 * Copies the bitmap into the top-left of a power-of-two bitmap, so UVs span exactly the image:
	 * 100 wide on 128 gives u up to 0.78125.
	 */
	public static void loadScaledBitmap(FrameSet set, Bitmap bitmap) 
	{
		set.frameCount = 1;
		FrameSet.allocFrames(set);
		
		int texWidth = MiscUtils.nextPowerOfTwo(bitmap.getWidth());
		int texHeight = MiscUtils.nextPowerOfTwo(bitmap.getHeight());
		
		set.width = texWidth;
		set.height = texHeight;
		
		set.frames[0].width = bitmap.getWidth();
		set.frames[0].height = bitmap.getHeight();
		
		set.frames[0].uvs[0] = set.frames[0].uvs[4] = 0.0f;
		set.frames[0].uvs[1] = set.frames[0].uvs[3] = 0.0f;			
		set.frames[0].uvs[2] = set.frames[0].uvs[6] = set.frames[0].width / (float)(set.width);
		set.frames[0].uvs[5] = set.frames[0].uvs[7] = set.frames[0].height / (float)(set.height);

		set.texture = new GlTexture();		
		Bitmap b = Bitmap.createBitmap(texWidth, texHeight, Bitmap.Config.ARGB_8888);
		new Canvas(b).drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, set.frames[0].width, set.frames[0].height), null);
		
		uploadTexture(set.texture, b);		
		// Only the padded copy is recycled; the caller still owns the source bitmap.
		b.recycle();
	}
	
	/**
	 * Creates a new GL name on each call, with linear filtering. vertices is set to the unit
	 * square before allocVertices, which copies it into the buffer.
	 */
	static public void uploadTexture(GlTexture texture, Bitmap bitmap) 
	{
		GLES11.glGenTextures(1, texture.textureIds, 0);
		GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, texture.textureIds[0]);			
		GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
		GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);			
		
		GLUtils.texImage2D(GLES11.GL_TEXTURE_2D, 0, bitmap, 0);		
		MiscUtils.setRectCoords(texture.vertices, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f);
		
		texture.offsetX = 0.0f;
		texture.offsetY = 0.0f;
		texture.width = bitmap.getWidth();
		texture.height = bitmap.getHeight();
		texture.allocVertices();
	}
	
	public static void allocFrames(Animation a) 
	{
		a.frames = new Layer[a.frameCount];
		for (int i = 0; i < a.frames.length; i++) 
		{
			a.frames[i] = new Layer();
		}
	}

	public void reset() 
	{
		cursor = 0;
	}
	
	/**
	 * Fills the row at cursor with atk, adf, hit, xp, cp, count; a 51st call before reset throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void addRecord(int atk, int adf, int hit, int xp, int cp, int count) 
	{
		records[cursor][0] = atk;
		records[cursor][1] = adf;
		records[cursor][2] = hit;
		records[cursor][3] = xp;
		records[cursor][4] = cp;
		records[cursor][5] = count;
		
		cursor++;
	}
}
