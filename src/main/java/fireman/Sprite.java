package fireman;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Wrapper around one image loaded from a resource path.
 */
class Sprite
{
	public Image image = null;
	
	Sprite () 
	{
	}
	
	Sprite (String path) 
	{
		load(path);
	}
	
	// sprite图形实体加载——
	// 功能: 按照文件名加载
	// 返回: 成功为零，失败为非零
	public int load (String filename) 
	{
			try
			{
				image = Image.createImage (filename);
			}
			catch (IOException e) { return -1; }
			
			return 0;
	}
	
	// sprite图形实体卸载——
	// 功能: 卸载
	// 返回: 无
	public void unload () 
	{
		image = null;
	}
	
	// 取实体图形的长宽尺寸——
	// 功能: 取实体图形的长宽尺寸
	// 返回: 图形的宽度或高度
	public int getWidth () {return image.getWidth();}
	public int getHeight () {return image.getHeight();}
}
