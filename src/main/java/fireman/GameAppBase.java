package fireman;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Application entry point; the canvas it creates owns the timer, the off-screen buffer and the
 * screen state machine.
 */
public class GameAppBase extends MIDlet 
{
    public GameCanvas canvas;

    protected void pauseApp ()
    {

    }

    protected void startApp() throws MIDletStateChangeException 
    {
        Displayable d = Display.getDisplay(this).getCurrent();
        // A null current display means a first start, so the canvas is built only once; on resume
        // the existing displayable is shown again.
        if (d == null) 
        {
            // 初始化画布
            canvas = new GameCanvas (this);

            Display.getDisplay(this).setCurrent(canvas);
        }
        else 
        {
            Display.getDisplay(this).setCurrent(d);
        }
    }

    protected void destroyApp (boolean unconditional)
    {
        // Stopping the timer and dropping the canvas reference before notifyDestroyed lets the
        // canvas be collected once the MIDlet ends.
        canvas.stopTimer();
        canvas = null;
        notifyDestroyed();
    }

}
