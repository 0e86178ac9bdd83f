package PriveVik;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A full-screen canvas with a clock: every MILLIS_PER_TICK ms its thread calls
 * tick() and repaints the screen.
 */
public abstract class AnimatedFullCanvas extends Canvas implements Runnable{

    /**
     * Static, so one period is shared by every instance; DisplayEngine rewrites it per level and
     * for the logo. run reads it at each sleep, so a change applies from the next sleep on.
     */
    public static int MILLIS_PER_TICK = 1000;
    public int iScreenWidth;
    public int iScreenHeight;
    public Thread TClock;

    /**
     * Construct AnimatedFullCanvas in full-screen mode and keep the screen's size.
     */
    public AnimatedFullCanvas(){
        setFullScreenMode(true);
        iScreenWidth = getWidth();
        iScreenHeight = getHeight();
    }

    /**
     * Called by the clock once every tick.
     */
    public abstract void tick();

    /**
     * Draw the whole screen.
     * @param g 
     */
    public abstract void drawCanvas(Graphics g);

    /**
     * Hand the painting to drawCanvas.
     * @param g 
     */
    public void paint(Graphics g){
        drawCanvas(g);
        
        return;
    }

    /**
     * Start the clock, unless it is running.
     */
    public void StartClock(){
        if(TClock == null){
            TClock = new Thread(this);
            TClock.start();
        }
        
        return;
    }

    /**
     * Stop the clock; its thread ends after the tick it is in.
     */
    public void StopClock(){
        // Once null, StartClock may start a new thread while the old one is still asleep. The old
        // one still exits, because TClock no longer names it.
        TClock = null;
        
        return;
    }

    /**
     * The clock: tick and repaint, then sleep MILLIS_PER_TICK ms, read afresh
     * each time, until the clock is stopped or started anew.
     */
    public void run(){
        Thread TCurrent = Thread.currentThread();
        
        while(TClock == TCurrent){
            tick();
            repaint();
            
            try{
                Thread.sleep(MILLIS_PER_TICK);
            }
            catch(InterruptedException e){
                ;
            }
        }
        
        return;
    }

}
