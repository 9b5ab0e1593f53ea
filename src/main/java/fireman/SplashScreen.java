/*
 * Draws four centered credit lines that fade from black up to white and back down, then queues the
 * about screen through the canvas's pending index.
 */
package fireman;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class SplashScreen extends Screen
{
	public String[] lines;
	public int brightness, fadeStep;
	public GameCanvas game;
	public Font font;
	public int firstLineY, lineHeight;
	
	public void enter (GameCanvas input)
	{
		game = input; // 把传递CANVAS赋值给自己的对象
		//初始化了所有静态的数据
		lines = new String[4];
		lines[0] = "Sample Studio";
		lines[1] = "示例工作室  移动娱乐";
		lines[2] = "精品发行";
		lines[3] = "www.publisher.example";
		brightness = 0;
		fadeStep = 15;
		
		font = Font.getFont (Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL); // 取得字体
		lineHeight = font.getHeight () + 5; // 每行的高度
		// The total block height is lineHeight times four lines; half of the remaining screen
		// height goes above it, so the block sits vertically centered.
		firstLineY = (game.height - (lineHeight * lines.length)) / 2;
	}
	
	public void exit ()
	{
		lines = null;
		font = null;
	}

	
	public void update ()
	{
		game.graphics.setColor (0, 0, 0);
		game.graphics.fillRect (0, 0, game.width, game.height);
		
		//从变量的背色开始增加
		brightness += fadeStep;
		game.graphics.setColor (brightness, brightness, brightness);
		
		for (int i = 0; i < lines.length; i++)
		{
			game.graphics.drawString (lines[i], (game.width - font.stringWidth (lines[i])) / 2, firstLineY + (lineHeight * i), Graphics.TOP | Graphics.LEFT);
		}
		
		// With steps of 15, brightness lands exactly on 255 at the 17th update, and the fade then
		// reverses to steps of -15.
		if (brightness == 255) 
		{
			//如果达到最亮了，就开始变暗
			try {
				wait (100000);
			} 
			catch (Exception e) {}
			fadeStep = -15;
		}
		
		// Checked after the step is added, so the starting 0 never matches; brightness returns to
		// 0 seventeen updates after the peak.
		if (brightness == 0) //如果背景图全黑了，就转到AboutScreen阶段
		{
			game.pendingScreen = game.SCREEN_ABOUT;
			return;
		}
	}
}
