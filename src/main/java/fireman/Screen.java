/*
 * Base screen with empty lifecycle, input and update hooks that each screen overrides as needed.
 */
package fireman;

/**
 * 画面状态的基类
 */
class Screen
{
	public Screen () 
	{
	}
	
	public void enter (GameCanvas midlet) 
	{
	}
	
	public void exit () 
	{
	}
	
	public void keyPressed (int keyCode) 
	{
	}

	public void keyReleased (int keyCode) 
	{
	}

	public void update ()
	{
	}
}
