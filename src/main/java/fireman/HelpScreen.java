/*
 * Shows paged help text with a bottom bar that holds two labels and a page counter; publisher
 * builds get four pages, others get three. enter builds the page table, update redraws the current
 * page on each tick, and keyPressed moves between pages with wraparound or queues the menu screen.
 */
package fireman;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class HelpScreen extends Screen
{
	//====================================================
	private String[][] pages;
	private String[] navLabels;
	private GameCanvas canvas;
	private Font font;
	private int margin;
	private int padding;
	private int pageIndex;
	
	//====================================================
	
	public void enter (GameCanvas input_canvas)
	{
		canvas = input_canvas;
		font = Font.getFont (Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		margin = 5;
		padding = 128;
		pageIndex = 0;
		
		if (canvas.publisherBuild)
		{
			pages = new String[][] 
			{
				{
					"     =游戏简介=",
					"游戏的任务是消除",
					"同样颜色的箱子，",
					"使被大火围困的人",
					"尽快撤离",
					""
				},
				{
					"     =操作说明=",
					"利用控制柄或数字",
					"键控制指标",
					"消除  中心键/5",
					"炸弹  功能右键",
					""
				},
				{
					"示例工作室",
					"发行部",
					"客户支持邮件：",
					"help@publisher.example",
					"更多娱乐请访问：",
					"www.publisher.example"
				},
				{
					"版权所属：",
					"示例软件",
					"开发工作室",
					"更多帮助信息请访问：",
					"www.developer.example",
					"游戏版本：" + canvas.version
				}
			};
		}
		else
		{
			pages = new String[][] 
			{
				{
					"     =游戏简介=",		
					"游戏的任务是消除",
					"同样颜色的箱子，",
					"使被大火围困的人",
					"尽快撤离",
					""
				},
				{
					"     =操作说明=",
					"利用控制柄或数字",
					"键控制指标",
					"消除  中心键/5",
					"炸弹  功能右键",
					""
				},
				{
					"版权所属：",
					"示例软件",
					"开发工作室",
					"更多帮助信息请访问：",
					"www.developer.example",
					"游戏版本：" + canvas.version
				}
			};
		}
		
		// padding is the y of the first text line; each further line sits the font height plus 2
		// pixels lower.
		padding = 5;
		navLabels = new String[] {"翻页", "1/" + pages.length, "返回"};
	}
	
	public void exit ()
	{
		pages = null;
		navLabels = null;
		font = null;
	}
	
	public void update ()
	{
		canvas.graphics.setColor (0x00);
		canvas.graphics.fillRect (0, 0, canvas.width, canvas.height);
		canvas.graphics.setColor (0xC8, 0xC8, 0xC8);
		int num_of_line = pages[pageIndex].length;
		for (int i = 0; i < num_of_line; i++)
			canvas.graphics.drawString (pages[pageIndex][i], margin, padding + ((font.getHeight () + 2) * i), Graphics.LEFT | Graphics.TOP);
		
		canvas.graphics.setColor (255, 0, 0);
		// The bar sits one font height plus 2 pixels above the bottom edge: the left label at the
		// margin, the counter centered, and the right label ending margin pixels from the right
		// edge.
		canvas.graphics.drawString (navLabels[0], margin, canvas.height - font.getHeight() - 2, Graphics.TOP | Graphics.LEFT);
		canvas.graphics.drawString (navLabels[1], (canvas.width - font.stringWidth(navLabels[1])) / 2, canvas.height - font.getHeight() - 2, Graphics.TOP | Graphics.LEFT);
		canvas.graphics.drawString (navLabels[2], canvas.width - font.stringWidth(navLabels[2]) - margin, canvas.height - font.getHeight() - 2, Graphics.TOP | Graphics.LEFT);
	}
	
	public void keyPressed (int key)
	{
		switch (key)
		{
			case GameCanvas.DOWN:
			case GameCanvas.ACTION_NEXT:
				// Paging wraps at both ends: with 3 pages, DOWN from index 2 returns to 0, and UP
				// from 0 goes to 2.
				if (pageIndex < pages.length-1)
					pageIndex++;
				else
					pageIndex = 0;
				break;
			case GameCanvas.UP:
				if (pageIndex > 0)
					pageIndex--;
				else
					pageIndex = pages.length-1;
				break;
			case GameCanvas.BACK:
				// Only queues the switch; the canvas carries it out at its next paint.
				canvas.pendingScreen = canvas.SCREEN_MENU;
				break;
		}
		// Rebuilt after every key, including keys that change nothing, so the counter always
		// matches pageIndex.
		navLabels[1] = (pageIndex+1) + "/" + pages.length;
	}
}
