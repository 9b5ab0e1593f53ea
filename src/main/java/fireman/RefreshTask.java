/*
 * Timer task that passes each scheduled run on to the canvas's tick, and does nothing when no
 * canvas was given.
 */
package fireman;

import java.util.TimerTask;

//
//
// Tick定时器
//
//
class RefreshTask extends TimerTask
{
    private GameCanvas canvas = null;

    public RefreshTask (GameCanvas canvas) // 构造函数
    {
        this.canvas = canvas;
    }

    public void run () // 由定时器触发
    {
        if (canvas != null)
            canvas.tick ();
    }
}
