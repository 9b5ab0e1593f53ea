/*
 * Drives the game: a timer task calls tick every 10 ms, tick lets the current screen draw into an
 * off-screen image and then repaints, and paint copies that image to the display. The needsRedraw
 * flag pairs each update with one paint. Screens change only in paint, through the pendingScreen
 * index that screens set. Keys go to the current screen, with number keys mapped to directions,
 * and an exit request is carried out on the next tick.
 */
package fireman;

import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class GameCanvas extends Canvas
{
		/* 定义一些键值 */
	public static final int UP     = 1;
	public static final int DOWN = 6;
	public static final int LEFT   = 2;
	public static final int RIGHT = 5;
	
	public static final int ACTION_NEXT = 21;
	public static final int FIRE = 8;
	public static final int BACK = 22;
	
	/**
	 * Codes 50 to 56 are the character codes of the digit keys '2' to '8', the same values MIDP
	 * uses for the Canvas.KEY_NUM constants.
	 */
	public static final int KEY_NUM2 = 50;
	public static final int KEY_NUM4 = 52;
  	public static final int KEY_NUM5 = 53;
 	public static final int KEY_NUM6 = 54;
	public static final int KEY_NUM8 = 56;
	
		/* 定义数据 */
	public GameAppBase midlet;
	public Image buffer = null;
	public Graphics graphics = null;
	public Screen screen = null;
	boolean    	needsRedraw; // 是否需要重新作图
	boolean       started;      // 定时器
	int           width, height;
	Timer       timer;
	public String version = "";
	public boolean publisherBuild;
	public boolean exitRequested;
	public Screen[] screens = new Screen[4];
	/**
	 * Index into screens of the screen to switch to at the next paint, or -1 for none.
	 */
	public short pendingScreen;
	
	public final byte SCREEN_SPLASH = 0;
	public final byte SCREEN_ABOUT = 1;
	public final byte SCREEN_HELP = 2;
	public final byte SCREEN_MENU = 3;
	
	Random random = new Random();
	
	public  int randomInt(int low, int hight)
	{
			int number = random.nextInt();
			if(number<0)number=-number;
			// Folds the non-negative value into hight+1-low buckets and shifts it up: for low 1
			// and hight 6, number % 6 gives 0..5, and adding 1 gives 1..6.
			number = number%(hight+1-low) + low;
			return number;
	}
	
	
	// 游戏画布实现——
	// 功能: 接受MIDlet的句柄,初始化各种变量
	// 返回: 无
	public GameCanvas (GameAppBase midlet) // 构造函数
	{
		this.midlet = midlet; // 自己的midlet指向父亲的midlet
		needsRedraw = true;     // 屏幕初始化
		started = false;              // 初始化定时器标志
		width = getWidth ();        // 取得屏幕的宽度和高度
		height = getHeight ();
		buffer = Image.createImage (width, height); // 为buffer设置宽度和高度
		graphics = buffer.getGraphics (); // buffer附上图层
		
		screens[SCREEN_SPLASH]  = new SplashScreen ();
		screens[SCREEN_ABOUT] = new AboutScreen ();
		screens[SCREEN_HELP] = new HelpScreen ();
		screens[SCREEN_MENU] = new GameScreen ();
		
		
		pendingScreen = -1;
		// 取出游戏的版本号，读取DEFINE设置
		try 
		{
			String ver = midlet.getAppProperty ("MIDlet-Version");
			// A version such as 1.2.3 becomes Ver: 1.2; a shorter string makes substring throw and
			// falls back to Ver: 1.0, while a missing property leaves version empty.
			if (ver != null)
				version = "Ver: " + ver.substring (0, 3);
		} 
		catch (Exception e) { version = "Ver: 1.0"; }
		
		publisherBuild = false;
		
		try
		{
			// A missing property makes equals throw on null, and the catch turns that into a
			// normal build.
			if (midlet.getAppProperty ("DigitalRed-Define-1").equals("1")) publisherBuild = true;
		} 
		catch (Exception e) {publisherBuild = false; }
		
		if (publisherBuild)
		{
			setScreen (screens[SCREEN_SPLASH]);
			
		}
		else
		{
			setScreen (screens[SCREEN_ABOUT]);
		}
	
		startTimer (10); // 设定定时器
	}
	
	public void setScreen (Screen input)
	{
		// If there's an old screen exit it.
		if (screen != null)
			screen.exit ();
		// Set the new screen.
		
		screen = null;
		
		// Enter the new screen.
		input.enter (this);
		// Assigned only after enter returns, so tick and the key handlers, which return on a null
		// screen, leave the screen alone while it sets itself up.
		screen = input;
	}
	
	protected void showNotify ()
	{
	}

	protected void hideNotify ()
	{
	}
	
	// 游戏画布实现——
	// 功能: 画自己的BUFFER到GRAPHIC上
	// 返回: 无
	protected void paint (Graphics g)
	{
		if (!needsRedraw) return; // 开始画图
		if (buffer != null)
			g.drawImage (buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		
		// Switching after the buffer is shown means a screen's last frame reaches the display
		// before the next screen's enter runs.
		if (pendingScreen != -1)
		{
			setScreen (screens[pendingScreen]);
			pendingScreen = -1;
		}
			
		needsRedraw = false;
		return ;
	}
	
	public void requestExit ()
	{
		exitRequested = true;
	}

	public void startTimer (int time)
	{
		// 创建Tick刷屏器
		RefreshTask refreshTask = new RefreshTask (this);
		
		timer = new Timer ();
		timer.schedule (refreshTask, 0, time); // 定时器启动
	}
	
	public void stopTimer ()
	{
		if (timer == null) return; // 停定时器
		
		timer.cancel ();
		timer = null;
	}
	
	// 游戏画布实现——
	// 功能: Tick触发的动画
	// 返回: 无——由定时器的RefreshTask触发
	public synchronized void tick ()
	{
		if (exitRequested)
		{
			// Only the first tick after the request ends the MIDlet; later ticks find no screen.
			exitRequested = false;
			screen = null;
			midlet.destroyApp(true);
			return;
		}
		// A frame that is drawn but not yet painted blocks further updates, so a slow paint slows
		// the game rather than dropping frames.
		if (needsRedraw == true || screen == null) return;

		screen.update();
		
		needsRedraw = true;
		repaint (0, 0, width, height);
		serviceRepaints();
		return ;
	}
	
	public void drawSprite (int x, int y, int width, int height, int frame, int animate, Sprite sprite)
	{
		if (sprite.image == null || graphics == null)
			return ;
		
		// Clipping to the target rectangle and shifting the image by frame and animate shows one
		// cell of a sprite sheet: with frame 32, image column 32 lands at x.
		graphics.setClip (x, y, width, height);
		graphics.drawImage (sprite.image, x - frame, y - animate,  Graphics.TOP | Graphics.LEFT);
		graphics.setClip (0, 0, this.width, this.height);
	}
	
		protected void keyPressed (int keyCode)
	{
		if (screen == null) return;
		switch (keyCode)
		{
		case KEY_NUM8: 
			screen.keyPressed(GameCanvas.DOWN);
			break;
		case KEY_NUM4: 
			screen.keyPressed(GameCanvas.LEFT);
			break;
		case KEY_NUM6: 
			screen.keyPressed(GameCanvas.RIGHT);
			break;
		case KEY_NUM2: 
			screen.keyPressed(GameCanvas.UP);
			break;
		case KEY_NUM5: 
			screen.keyPressed(GameCanvas.FIRE);
			break;
		//以上的键值是不能用getKeyCode直接获得的，也就是和键盘
		//的code不同，但我们按产品方面的要求，要把这些键定下来
		//为标准。
		//另外，有些机有4个方向键，上下左右，但事实上，上下左
		//右可能是用一个导航键的方向来定的。所以，4个方向键，
		//有些机也有是绑定成数字键上面的，此时，我们理应处理这个
		//4个数字键。
		//
		default:
			screen.keyPressed(keyCode);
		}
		return;
	}
	
	protected void keyReleased (int keyCode)
	{
		if (screen == null) return;
		screen.keyReleased(keyCode);
	}
}
