package PriveVik;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: it starts the game, and pauses, resumes and ends it.
 */
public class GameZone extends MIDlet{

    public static GameZone GZ;
    public static boolean bPauseFlag = false;
    public DisplayEngine DE;

    /**
     * Create the game once, show it and start its clock.
     */
    public void startApp(){
        // Set on every start so the static pauseMidlet, launchPage and quitApp reach the running
        // instance.
        GZ = this;
        
        // startApp runs again after a pause, so the canvas is kept and the game goes on where it
        // stood.
        if(DE == null){
            DE = new DisplayEngine();
        }
        
        Display.getDisplay(this).setCurrent(DE);
        DE.StartClock();
        
        return;
    }

    /**
     * Stop the clock while the phone holds the MIDlet paused.
     */
    public void pauseApp(){
        DE.StopClock();
        
        return;
    }

    /**
     * Stop the clock and keep the high scores in records 1..5 of store "HS"
     * before the MIDlet ends.
     * @param bUnconditional 
     */
    public void destroyApp(boolean bUnconditional){
        DE.StopClock();
        
        for(int j = 0; j < 5; j++){
            // setRecord only replaces records 1..5 that already exist; UpdateRecord drops any
            // failure.
            DE.PS.UpdateRecord("HS", j + 1, String.valueOf(DisplayEngine.iAryHighestScoreValue[j]), 1);
        }
        
        return;
    }

    /**
     * Pause the MIDlet where it stands, until the next key.
     */
    public static void pauseMidlet(){
        GZ.pauseApp();
        bPauseFlag = true;
        // notifyPaused does not call pauseApp, so the clock is stopped first.
        GZ.notifyPaused();
        
        return;
    }

    /**
     * Show the game again after pauseMidlet and restart its clock.
     */
    public static void launchPage(){
        Display.getDisplay(GZ).setCurrent(GZ.DE);
        bPauseFlag = false;
        GZ.DE.StartClock();
        
        return;
    }

    /**
     * End the MIDlet.
     */
    public static void quitApp(){
        GZ.destroyApp(true);
        // notifyDestroyed does not call destroyApp, so the scores are saved first.
        GZ.notifyDestroyed();
        
        return;
    }

}
