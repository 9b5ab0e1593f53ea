/*
 * Shows five centered credit lines that fade from black up to white and back down, then asks the
 * canvas to switch to the menu screen.
 */
package fireman;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class AboutScreen extends Screen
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
		lines = new String[5];
		lines[0] = "Example Soft";
		lines[1] = "示例软件";
		lines[2] = "开发工作室";
		lines[3] = "版权所有";
		lines[4] = "www.developer.example";
		brightness = 0;
		fadeStep = 15;
		
		font = Font.getFont (Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL); // 取得字体
		lineHeight = font.getHeight () + 5; // 每行的高度
		// Centers the whole block vertically: the block is lineHeight times the line count tall,
		// and the leftover height is split evenly above and below.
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
		
		// Brightness climbs by 15 per update, so it hits exactly 255 on the 17th call (15 × 17)
		// and from there counts back down by 15.
		if (brightness == 255) 
		{
			//如果达到最亮了，就开始变暗
			try {
				wait (100000);
			} 
			catch (Exception e) {}
			fadeStep = -15;
		}
		
		// Tested after the step is added, so the starting value of 0 never matches; 0 is reached
		// again only at the end of the fade-out.
		if (brightness == 0) //如果背景图全黑了，就转到下一个画面
		{
			game.pendingScreen = game.SCREEN_MENU; // MENU
			return;
		}
	}
}
