package PriveVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game as MicroEmulator's windowless launcher does and plays it with
 * the keys a phone sends.
 */
public class GameZoneTest{

    private DisplayEngineen DE;

    /**
     * Start the MIDlet with MicroEmulator's record stores in memory, or in files that a later
     * start reads back, and take the canvas it shows.
     */
    private DisplayEngineen Launch(String sRms){
        Headless.main(new String[]{"--usesystemclassloader", "--rms", sRms, "PriveVik.GameZone"});
        DE = GameZone.GZ.DE;
        return (DE);
    }

    /**
     * Press a key as the phone does.
     */
    private void Key(int iKeyCode){
        DE.keyPressed(iKeyCode);
    }

    /**
     * Press the key of a game action (FIRE, UP, ...).
     */
    private void Action(int iGameAction){
        Key(DE.getKeyCode(iGameAction));
    }

    /**
     * Press a key on the host's event thread and wait until the MIDlet has ended.
     */
    private void KeyToQuit(int iKeyCode) throws Exception{
        GameZone GZ = GameZone.GZ;
        MIDletBridge.getMIDletAccess(GZ).getDisplayAccess().keyPressed(iKeyCode);
        
        for(int i = 0; i < 100 && MIDletBridge.getMIDletContext(GZ) != null; i++){
            Thread.sleep(50);
        }
        
        assertNull("the MIDlet has ended", MIDletBridge.getMIDletContext(GZ));
    }

    /**
     * Stop the clock and wait for its thread, so that no tick runs behind the test.
     */
    private void StopClock() throws Exception{
        Thread TClock = DE.TClock;
        DE.StopClock();
        
        if(TClock != null){
            TClock.join();
        }
    }

    /**
     * Start the MIDlet, skip the logo and the menu, deal a game with Start! and stop the clock.
     */
    private DisplayEngineen NewGame(String sRms) throws Exception{
        Launch(sRms);
        Key(Canvas.KEY_NUM5);
        Action(Canvas.FIRE);
        Action(Canvas.FIRE);
        Action(Canvas.FIRE);
        assertEquals(DisplayEngineen.I_STATE_GAME, DE.iState);
        StopClock();
        return (DE);
    }

    /**
     * Empty every cell of the board.
     */
    private void ClearBoard(){
        for(int i = 0; i < DisplayEngineen.I_MAP_DIMENSION_X; i++){
            for(int j = 0; j < DisplayEngineen.I_MAP_DIMENSION_Y; j++){
                for(int k = 0; k < DisplayEngineen.I_CELL_LAYER; k++){
                    DE.UpdateCell(i, j, k, -1);
                }
            }
        }
    }

    /**
     * Put a tile of a type on layer 1, with filler tiles beside it on the axes that are to be
     * blocked: "LR" fills left and right, "TB" top and bottom.
     */
    private void Place(int iX, int iY, int iType, String sBlocked){
        DE.UpdateCell(iX, iY, 1, iType);
        
        if(sBlocked.indexOf("LR") >= 0){
            DE.UpdateCell(iX - 1, iY, 1, 33);
            DE.UpdateCell(iX + 1, iY, 1, 33);
        }
        
        if(sBlocked.indexOf("TB") >= 0){
            DE.UpdateCell(iX, iY - 1, 1, 33);
            DE.UpdateCell(iX, iY + 1, 1, 33);
        }
    }

    /**
     * Move the hand over the board with the joystick, from where it stands.
     */
    private void MoveTo(int iX, int iY){
        while(DE.iHandX < iX){
            Action(Canvas.RIGHT);
        }
        
        while(DE.iHandX > iX){
            Action(Canvas.LEFT);
        }
        
        while(DE.iHandY < iY){
            Action(Canvas.DOWN);
        }
        
        while(DE.iHandY > iY){
            Action(Canvas.UP);
        }
    }

    /**
     * Select two tiles of layer 1 as a player does and tell whether both were removed.
     */
    private boolean Pair(int iX1, int iY1, int iX2, int iY2){
        MoveTo(iX1, iY1);
        Action(Canvas.FIRE);
        assertEquals(DisplayEngineen.I_ACTION_SELECTED_ONE, DE.iActionStage);
        MoveTo(iX2, iY2);
        Action(Canvas.FIRE);
        assertEquals(DisplayEngineen.I_ACTION_NO_SELECTION, DE.iActionStage);
        return (DE.Cell2dAryWorld[iX1][iY1].iAryActorImgID[1] == -1 && DE.Cell2dAryWorld[iX2][iY2].iAryActorImgID[1] == -1);
    }

    /**
     * End the MIDlet that the test left running.
     */
    @After
    public void Quit(){
        if(GameZone.GZ != null && MIDletBridge.getMIDletContext(GameZone.GZ) != null){
            GameZone.quitApp();
        }
        
        GameZone.bPauseFlag = false;
    }

    @Test
    public void StartShowsLogoThenMenuAndFireOpensOptions() throws Exception{
        Launch("memory");
        assertEquals(DisplayEngineen.I_STATE_LOGO, DE.iState);
        
        for(int i = 0; i < 100 && DE.iState == DisplayEngineen.I_STATE_LOGO; i++){
            Thread.sleep(100);
        }
        
        assertEquals(DisplayEngineen.I_STATE_MAIN_MENU, DE.iState);
        Action(Canvas.FIRE);
        assertEquals(DisplayEngineen.I_STATE_OPTION_PAGE, DE.iState);
    }

    @Test
    public void HighScoreIsKeptAfterQuitAndStart() throws Exception{
        NewGame("file");
        RecordStore RS = RecordStore.openRecordStore("HS", false);
        RS.setRecord(1, "0".getBytes(), 0, 1);
        RS.closeRecordStore();
        DE.iScore = 9999;
        DE.iTimeCounter = 0;
        DE.tick();
        assertEquals(DisplayEngineen.I_STATE_GAME_OVER, DE.iState);
        Key(Canvas.KEY_NUM5);
        Key(Canvas.KEY_NUM5);
        KeyToQuit(Canvas.KEY_NUM0);
        DisplayEngineen.iAryHighestScoreValue[0] = 0;
        Launch("file");
        assertEquals(9999, DisplayEngineen.iAryHighestScoreValue[0]);
    }
}
