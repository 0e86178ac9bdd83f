/*
 * Plays the game MIDlet end to end under MicroEmulator's windowless launcher. Each test launches
 * GameZone, takes its DisplayEngine canvas through the static GameZone.GZ, and feeds it key codes,
 * either directly or as game actions mapped by getKeyCode. The helpers build on each other:
 * Launch, then NewGame walks into a game by keys and stops the clock so that state moves only when
 * a test calls tick(); ClearBoard, Place, MoveTo and Pair then set up boards cell by cell and play
 * a pair. The high-score table and GameZone.bPauseFlag are statics shared by all tests, so Quit
 * ends the MIDlet and resets the flag after each one.
 */
package PriveVik;

import static org.junit.Assert.assertArrayEquals;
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

    /**
     * Reassigned by every Launch, so a test that launches twice acts on the second MIDlet's canvas
     * from then on.
     */
    private DisplayEngine DE;

    /**
     * Start the MIDlet with MicroEmulator's record stores in memory, or in files that a later
     * start reads back, and take the canvas it shows.
     */
    private void Launch(String sRms){
        // Ends any MIDlet still running first, since a second launch in one test, as in
        // MainMenuKeyFiveOpensOptionsAndZeroQuits, would otherwise leave the first one alive
        // beside it.
        Quit();
        Headless.main(new String[]{"--usesystemclassloader", "--rms", sRms, "PriveVik.GameZone"});
        // startApp sets GZ and creates DE, and the next line relies on both being set once main
        // returns.
        DE = GameZone.GZ.DE;
        return;
    }

    /**
     * Press a key as the phone does.
     */
    private void Key(int iKeyCode){
        // Calls the canvas directly on the test thread, so the state change is visible on the next
        // line; unless the clock is stopped, its thread may still tick at the same time.
        DE.keyPressed(iKeyCode);
        
        return;
    }

    /**
     * Press the key of a game action (FIRE, UP, ...).
     */
    private void Action(int iGameAction){
        // getKeyCode turns the action into the device's key code, so tests need not know which key
        // the emulated phone binds to FIRE or the arrows.
        Key(DE.getKeyCode(iGameAction));
        
        return;
    }

    /**
     * Press a key on the host's event thread and wait until the MIDlet has ended.
     */
    private void KeyToQuit(int iKeyCode) throws Exception{
        GameZone GZ = GameZone.GZ;
        MIDletBridge.getMIDletAccess(GZ).getDisplayAccess().keyPressed(iKeyCode);
        
        // The MIDlet ends apart from the key press, so this polls up to 100 times at 50 ms, about
        // five seconds, until the bridge holds no context for GZ, which is how an ended MIDlet
        // shows.
        for(int i = 0; i < 100 && MIDletBridge.getMIDletContext(GZ) != null; i++){
            Thread.sleep(50);
        }
        
        assertNull("the MIDlet has ended", MIDletBridge.getMIDletContext(GZ));
        
        return;
    }

    /**
     * Stop the clock and wait for its thread, so that no tick runs behind the test.
     */
    private void StopClock() throws Exception{
        // The reference is taken before StopClock nulls TClock; run exits its loop once TClock no
        // longer equals its own thread, and join waits out the tick already in progress.
        Thread TClock = DE.TClock;
        DE.StopClock();
        
        if(TClock != null){
            TClock.join();
        }
        
        return;
    }

    /**
     * Start the MIDlet, skip the logo with a key and open the Options page from the menu.
     */
    private void OpenOptions(){
        Launch("memory");
        // The first NUM5 leaves the logo and the second, on the main menu, opens Options, as
        // MainMenuKeyFiveOpensOptionsAndZeroQuits asserts step by step.
        Key(Canvas.KEY_NUM5);
        Key(Canvas.KEY_NUM5);
        
        return;
    }

    /**
     * Start the MIDlet, skip the logo and the menu, deal a game with Start! and stop the clock.
     */
    private void NewGame(String sRms) throws Exception{
        Launch(sRms);
        Key(Canvas.KEY_NUM5);
        Action(Canvas.FIRE);
        Action(Canvas.FIRE);
        Action(Canvas.FIRE);
        assertEquals(DisplayEngine.I_STATE_GAME, DE.iState);
        // With the clock stopped the time counter no longer drops on its own; tests that need time
        // to pass call tick() themselves.
        StopClock();
        
        return;
    }

    /**
     * Empty every cell of the board.
     */
    private void ClearBoard(){
        for(int i = 0; i < DisplayEngine.I_MAP_DIMENSION_X; i++){
            for(int j = 0; j < DisplayEngine.I_MAP_DIMENSION_Y; j++){
                for(int k = 0; k < DisplayEngine.I_CELL_LAYER; k++){
                    // -1 is the value that CountTiles and Pair read as an empty cell.
                    DE.UpdateCell(i, j, k, -1);
                }
            }
        }
        
        return;
    }

    /**
     * Put a tile of a type on layer 1, with filler tiles beside it on the axes that are to be
     * blocked: "LR" fills left and right, "TB" top and bottom.
     */
    private void Place(int iX, int iY, int iType, String sBlocked){
        // Tiles go on layer 1 only, and filler type 33 stands beside them; no bounds are checked,
        // so callers must keep the blocked neighbours inside the board, as at (0,5) with "TB" or
        // (12,0) with "LR".
        DE.UpdateCell(iX, iY, 1, iType);
        
        if(sBlocked.indexOf("LR") >= 0){
            DE.UpdateCell(iX - 1, iY, 1, 33);
            DE.UpdateCell(iX + 1, iY, 1, 33);
        }
        
        if(sBlocked.indexOf("TB") >= 0){
            DE.UpdateCell(iX, iY - 1, 1, 33);
            DE.UpdateCell(iX, iY + 1, 1, 33);
        }
        
        return;
    }

    /**
     * Move the hand over the board with the joystick, from where it stands.
     */
    private void MoveTo(int iX, int iY){
        // Each press is expected to move the hand one cell, columns first and then rows; because
        // the target is never past an edge, the loops never press LEFT at column 0 or UP at row 0,
        // where the hand wraps or the help panel opens instead.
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
        
        return;
    }

    /**
     * Select two tiles of layer 1 as a player does and tell whether both were removed.
     */
    private boolean Pair(int iX1, int iY1, int iX2, int iY2){
        MoveTo(iX1, iY1);
        Action(Canvas.FIRE);
        // After the first FIRE one tile is pending; after the second no selection is left whether
        // or not the pair matched, so the result is read from layer 1 of both cells, where -1
        // means removed.
        assertEquals(DisplayEngine.I_ACTION_SELECTED_ONE, DE.iActionStage);
        MoveTo(iX2, iY2);
        Action(Canvas.FIRE);
        assertEquals(DisplayEngine.I_ACTION_NO_SELECTION, DE.iActionStage);
        return (DE.Cell2dAryWorld[iX1][iY1].iAryActorImgID[1] == -1 && DE.Cell2dAryWorld[iX2][iY2].iAryActorImgID[1] == -1);
    }

    /**
     * Count the tiles of each type on the board, and of each layer at the end.
     */
    private int[] CountTiles(){
        // The first I_NUM_TYPE slots count tiles by type id and the next I_CELL_LAYER slots count
        // them by layer; a type 7 tile on layer 2 adds one to [7] and one to [I_NUM_TYPE + 2].
        int[] iAryCount = new int[DisplayEngine.I_NUM_TYPE + DisplayEngine.I_CELL_LAYER];
        
        for(int i = 0; i < DisplayEngine.I_MAP_DIMENSION_X; i++){
            for(int j = 0; j < DisplayEngine.I_MAP_DIMENSION_Y; j++){
                for(int k = 0; k < DisplayEngine.I_CELL_LAYER; k++){
                    int iType = DE.Cell2dAryWorld[i][j].iAryActorImgID[k];
                    
                    if(iType != -1){
                        iAryCount[iType]++;
                        iAryCount[DisplayEngine.I_NUM_TYPE + k]++;
                    }
                }
            }
        }
        
        return (iAryCount);
    }

    /**
     * On an empty board, put two tiles of one type on layer 1 with the given axes blocked and
     * tell whether selecting both removed them.
     */
    private boolean Pairs(String sBlockedOne, String sBlockedTwo){
        ClearBoard();
        // Columns 3 and 9 are far enough apart that neither tile's fillers touch the other, so the
        // outcome depends only on the two block strings.
        Place(3, 3, 7, sBlockedOne);
        Place(9, 3, 7, sBlockedTwo);
        return (Pair(3, 3, 9, 3));
    }

    /**
     * Let the time run out with a score against a high-score table.
     */
    private void TimeOut(int iScore, int[] iAryTable){
        // Overwrites the shared static table; a tick in game state with the counter at 0 ends the
        // game and ranks the score against that table.
        System.arraycopy(iAryTable, 0, DisplayEngine.iAryHighestScoreValue, 0, 5);
        DE.iState = DisplayEngine.I_STATE_GAME;
        DE.iScore = iScore;
        DE.iTimeCounter = 0;
        DE.tick();
        assertEquals(DisplayEngine.I_STATE_GAME_OVER, DE.iState);
        
        return;
    }

    /**
     * End the MIDlet that is still running, as the phone runs one at a time.
     */
    @After
    public void Quit(){
        // Skipped when KeyToQuit has already ended the MIDlet, since its context is then null.
        if(GameZone.GZ != null && MIDletBridge.getMIDletContext(GameZone.GZ) != null){
            GameZone.quitApp();
        }
        
        // Pause tests leave this static true, and statics outlive each test in one JVM.
        GameZone.bPauseFlag = false;
        
        return;
    }

    @Test
    public void StartShowsLogoThenMenuAndFireOpensOptions() throws Exception{
        Launch("memory");
        assertEquals(DisplayEngine.I_STATE_LOGO, DE.iState);
        
        // No key is pressed: waits up to ten seconds for the clock alone to move past the logo.
        for(int i = 0; i < 100 && DE.iState == DisplayEngine.I_STATE_LOGO; i++){
            Thread.sleep(100);
        }
        
        assertEquals(DisplayEngine.I_STATE_MAIN_MENU, DE.iState);
        Action(Canvas.FIRE);
        assertEquals(DisplayEngine.I_STATE_OPTION_PAGE, DE.iState);
    }

    @Test
    public void HighScoreIsKeptAfterQuitAndStart() throws Exception{
        NewGame("file");
        // Record 1 is set to "0" so that the later read can only show 9999 if destroyApp wrote it;
        // zeroing the in-memory value before the second Launch makes the final assert prove it
        // came back from the file store.
        RecordStore RS = RecordStore.openRecordStore("HS", false);
        RS.setRecord(1, "0".getBytes(), 0, 1);
        RS.closeRecordStore();
        DE.iScore = 9999;
        DE.iTimeCounter = 0;
        DE.tick();
        assertEquals(DisplayEngine.I_STATE_GAME_OVER, DE.iState);
        // From game over with a new record, NUM5 shows the high-score table and a second NUM5
        // returns to Options, where NUM0 quits.
        Key(Canvas.KEY_NUM5);
        Key(Canvas.KEY_NUM5);
        KeyToQuit(Canvas.KEY_NUM0);
        DisplayEngine.iAryHighestScoreValue[0] = 0;
        Launch("file");
        assertEquals(9999, DisplayEngine.iAryHighestScoreValue[0]);
    }

    @Test
    public void MainMenuKeyFiveOpensOptionsAndZeroQuits() throws Exception{
        Launch("memory");
        assertEquals(DisplayEngine.I_STATE_LOGO, DE.iState);
        Key(Canvas.KEY_NUM5);
        assertEquals(DisplayEngine.I_STATE_MAIN_MENU, DE.iState);
        Key(Canvas.KEY_NUM5);
        assertEquals(DisplayEngine.I_STATE_OPTION_PAGE, DE.iState);
        Launch("memory");
        Key(Canvas.KEY_NUM5);
        KeyToQuit(Canvas.KEY_NUM0);
    }

    @Test
    public void OptionsPageMovesChangesAndStarts() throws Exception{
        OpenOptions();
        // Number keys and the joystick both steer this page: NUM8 moves down, RIGHT clears the
        // effect flag, and NUM2 then NUM6 leave level 2.
        Key(Canvas.KEY_NUM8);
        Action(Canvas.RIGHT);
        assertFalse(DE.bEffect);
        Key(Canvas.KEY_NUM2);
        Key(Canvas.KEY_NUM6);
        assertEquals(2, DE.iLevel);
        Action(Canvas.FIRE);
        assertEquals(3, DE.iSelectFlag);
        Action(Canvas.UP);
        Key(Canvas.KEY_NUM5);
        assertEquals(DisplayEngine.I_STATE_HIGHEST_SCORE, DE.iState);
        Key(Canvas.KEY_NUM5);
        assertEquals(DisplayEngine.I_STATE_OPTION_PAGE, DE.iState);
        Action(Canvas.DOWN);
        Key(Canvas.KEY_NUM5);
        assertEquals(DisplayEngine.I_STATE_GAME, DE.iState);
        assertEquals(2, DE.iLevel);
    }

    @Test
    public void OptionsPageWrapsLevelAndCursor() throws Exception{
        OpenOptions();
        // Level starts at 1 and wraps within 1..9, so LEFT gives 9 and RIGHT from 9 gives 1; the
        // cursor wraps within rows 0..4, so UP from 0 gives 4.
        Action(Canvas.LEFT);
        assertEquals(9, DE.iLevel);
        Action(Canvas.RIGHT);
        assertEquals(1, DE.iLevel);
        Action(Canvas.UP);
        assertEquals(4, DE.iSelectFlag);
        Action(Canvas.DOWN);
        assertEquals(0, DE.iSelectFlag);
    }

    @Test
    public void NewGameDealsAllTilesAndHandWraps() throws Exception{
        NewGame("memory");
        int[] iAryCount = CountTiles();
        
        // Every type is dealt exactly I_NUM_PER_TYPE times, and the layers hold 0, 80, 36, 16 and
        // 4 tiles, 136 in all.
        for(int i = 0; i < DisplayEngine.I_NUM_TYPE; i++){
            assertEquals("tiles of type " + i, DisplayEngine.I_NUM_PER_TYPE, iAryCount[i]);
        }
        
        assertEquals(0, iAryCount[DisplayEngine.I_NUM_TYPE]);
        assertEquals(80, iAryCount[DisplayEngine.I_NUM_TYPE + 1]);
        assertEquals(36, iAryCount[DisplayEngine.I_NUM_TYPE + 2]);
        assertEquals(16, iAryCount[DisplayEngine.I_NUM_TYPE + 3]);
        assertEquals(4, iAryCount[DisplayEngine.I_NUM_TYPE + 4]);
        // Columns run 0..13 and wrap; UP at row 0 opens the help panel rather than moving, and a
        // second UP closes it and wraps to row 7, while NUM8 then DOWN does the reverse to row 0.
        Action(Canvas.LEFT);
        assertEquals(13, DE.iHandX);
        Action(Canvas.RIGHT);
        assertEquals(0, DE.iHandX);
        Action(Canvas.UP);
        assertTrue(DE.bHelpPanel);
        Action(Canvas.UP);
        assertFalse(DE.bHelpPanel);
        assertEquals(7, DE.iHandY);
        Key(Canvas.KEY_NUM8);
        assertTrue(DE.bHelpPanel);
        Action(Canvas.DOWN);
        assertFalse(DE.bHelpPanel);
        assertEquals(0, DE.iHandY);
        MoveTo(6, 3);
        // The fresh deal stacks the cell at (6,3) up to layer 4, and iHandZ follows it.
        assertEquals(4, DE.iHandZ);
    }

    @Test
    public void GetRandomTileFindsTheLastStockThenGivesMinusOne() throws Exception{
        NewGame("memory");
        
        // After a deal the pack is empty, so with one tile of type 0 put back each round the draw
        // must find it; the sixth call, with nothing put back, gives -1.
        for(int i = 0; i < 5; i++){
            DE.iAryMarjongPack[0] = 1;
            assertEquals(0, DE.GetRandomTile());
        }
        
        assertEquals(-1, DE.GetRandomTile());
    }

    @Test
    public void PairOfOneTypeIsRemovedOthersKept() throws Exception{
        NewGame("memory");
        ClearBoard();
        // FIRE on an empty cell selects nothing, and FIRE on a tile with all four sides filled
        // selects nothing either.
        Action(Canvas.FIRE);
        assertEquals(DisplayEngine.I_ACTION_NO_SELECTION, DE.iActionStage);
        Place(5, 5, 4, "LRTB");
        MoveTo(5, 5);
        Action(Canvas.FIRE);
        assertEquals(DisplayEngine.I_ACTION_NO_SELECTION, DE.iActionStage);
        Place(3, 0, 7, "");
        Place(5, 0, 7, "");
        Place(8, 0, 8, "");
        Place(10, 0, 9, "");
        Place(3, 7, 6, "");
        Place(5, 7, 6, "");
        // A matching pair adds 10 to both score and time (50 to 60), tiles of two types are kept
        // with the score unchanged, and time is capped at 100, so 95 becomes 100.
        DE.iTimeCounter = 50;
        assertTrue(Pair(3, 0, 5, 0));
        assertEquals(10, DE.iScore);
        assertEquals(60, DE.iTimeCounter);
        assertFalse(Pair(8, 0, 10, 0));
        assertEquals(10, DE.iScore);
        DE.iTimeCounter = 95;
        assertTrue(Pair(3, 7, 5, 7));
        assertEquals(100, DE.iTimeCounter);
    }

    @Test
    public void SelectMatchCellPairsByOpenAxes() throws Exception{
        NewGame("memory");
        // CheckBlock codes: 0 open on both axes, 1 open left and right, 2 open top and bottom, -1
        // closed; 0 pairs with either, equal codes pair, 1 with 2 does not, and a closed tile
        // never does.
        assertTrue("0 with 1", Pairs("", "TB"));
        assertTrue("0 with 2", Pairs("", "LR"));
        assertTrue("2 with 0", Pairs("LR", ""));
        assertTrue("1 with 1", Pairs("TB", "TB"));
        assertFalse("1 with 2", Pairs("TB", "LR"));
        assertFalse("blocked second", Pairs("", "LRTB"));
        ClearBoard();
        Place(3, 3, 7, "");
        MoveTo(3, 3);
        Action(Canvas.FIRE);
        Action(Canvas.FIRE);
        // Selecting the same tile twice clears the selection and keeps the tile.
        assertEquals("the same tile twice", 7, DE.Cell2dAryWorld[3][3].iAryActorImgID[1]);
    }

    @Test
    public void CheckBlockReportsOpenAxes() throws Exception{
        NewGame("memory");
        ClearBoard();
        Place(3, 3, 7, "");
        assertEquals(0, DE.CheckBlock(3, 3, 1));
        Place(3, 3, 7, "TB");
        assertEquals(1, DE.CheckBlock(3, 3, 1));
        Place(9, 3, 7, "LR");
        assertEquals(2, DE.CheckBlock(9, 3, 1));
        Place(6, 3, 7, "LRTB");
        assertEquals(-1, DE.CheckBlock(6, 3, 1));
        Place(0, 5, 7, "TB");
        DE.UpdateCell(1, 5, 1, 33);
        // A board edge counts as an open side, so (0,5) with top, bottom and right filled reads 1,
        // and (12,0) with left, right and bottom filled reads 2.
        assertEquals("left edge", 1, DE.CheckBlock(0, 5, 1));
        Place(12, 0, 7, "LR");
        DE.UpdateCell(12, 1, 1, 33);
        assertEquals("top edge", 2, DE.CheckBlock(12, 0, 1));
    }

    @Test
    public void HelpMovesTheNextTileToACorner() throws Exception{
        NewGame("memory");
        ClearBoard();
        Place(5, 0, 7, "LR");
        // UP from row 0 opens the panel, and FIRE there arms help; the next tile selected is moved
        // to (13,0) on layer 1, the counter reads 3 and help is disarmed, and with the counter at
        // 0 FIRE arms nothing.
        Action(Canvas.UP);
        Action(Canvas.FIRE);
        assertTrue(DE.bHelp);
        Action(Canvas.DOWN);
        MoveTo(5, 0);
        Action(Canvas.FIRE);
        assertEquals(7, DE.Cell2dAryWorld[13][0].iAryActorImgID[1]);
        assertEquals(-1, DE.Cell2dAryWorld[5][0].iAryActorImgID[1]);
        assertEquals(3, DE.iHelpCounter);
        assertFalse(DE.bHelp);
        DE.iHelpCounter = 0;
        Action(Canvas.UP);
        Action(Canvas.FIRE);
        assertFalse("no charge left", DE.bHelp);
    }

    @Test
    public void ClockShrinksTimeAndGameOverShowsTable() throws Exception{
        NewGame("memory");
        // The tick period is 900 ms in a game, not the 1000 ms default, and each tick takes one
        // off the counter, 50 to 49.
        assertEquals(900, AnimatedFullCanvas.MILLIS_PER_TICK);
        DE.iTimeCounter = 50;
        DE.tick();
        assertEquals(49, DE.iTimeCounter);
        assertEquals(34, DE.iTimeDisplayFactor);
        // 45 against 50, 40, 30, 20, 10 ranks at index 1, lower entries shift down and 10 drops
        // off; the text form is padded to four digits.
        TimeOut(45, new int[]{50, 40, 30, 20, 10});
        assertEquals(1, DisplayEngine.iInRecord);
        assertArrayEquals(new int[]{50, 45, 40, 30, 20}, DisplayEngine.iAryHighestScoreValue);
        assertEquals("0045", DisplayEngine.sAryHighestScore[1]);
        Key(Canvas.KEY_NUM5);
        assertEquals(DisplayEngine.I_STATE_HIGHEST_SCORE, DE.iState);
    }

    @Test
    public void TickAtTimeOutPlacesTiesAndLowScores() throws Exception{
        NewGame("memory");
        TimeOut(30, new int[]{50, 40, 30, 20, 10});
        // A tie sits above the equal entry, so 30 takes index 2 and 10 drops; 5 beats nothing,
        // leaves the table as it was, and NUM5 then goes straight to Options.
        assertEquals("a tie goes to the new score", 2, DisplayEngine.iInRecord);
        assertEquals(20, DisplayEngine.iAryHighestScoreValue[4]);
        TimeOut(5, new int[]{50, 40, 30, 20, 10});
        assertEquals(-1, DisplayEngine.iInRecord);
        assertEquals(10, DisplayEngine.iAryHighestScoreValue[4]);
        Key(Canvas.KEY_NUM5);
        assertEquals(DisplayEngine.I_STATE_OPTION_PAGE, DE.iState);
    }

    @Test
    public void LevelClearGivesBonusAndDealsNextLevel() throws Exception{
        NewGame("memory");
        ClearBoard();
        Place(3, 0, 7, "");
        Place(5, 0, 7, "");
        // The deal holds 136 tiles, 68 pairs, so with 67 already matched this pair clears the
        // level; score ends at 610 and time at 90, and the next level keeps score and help count
        // and deals a full pack.
        DE.iMatchPairCounter = 67;
        DE.iScore = 100;
        DE.iTimeCounter = 50;
        DE.iHelpCounter = 2;
        assertTrue(Pair(3, 0, 5, 0));
        assertEquals(DisplayEngine.I_STATE_LEVEL_CLEAR, DE.iState);
        assertEquals(610, DE.iScore);
        assertEquals(90, DE.iTimeCounter);
        Key(Canvas.KEY_NUM5);
        assertEquals(DisplayEngine.I_STATE_GAME, DE.iState);
        assertEquals(2, DE.iLevel);
        assertEquals(610, DE.iScore);
        assertEquals(2, DE.iHelpCounter);
        assertEquals(DisplayEngine.I_NUM_PER_TYPE, CountTiles()[0]);
        // Level 9 is the top, so clearing it deals level 9 again.
        DE.iLevel = 9;
        DE.iState = DisplayEngine.I_STATE_LEVEL_CLEAR;
        Key(Canvas.KEY_NUM5);
        assertEquals(9, DE.iLevel);
    }

    @Test
    public void PauseStopsTheGameUntilNextKey() throws Exception{
        NewGame("memory");
        // Key code -6 pauses the game state, and a tick while paused leaves the time alone; NUM1
        // instead pauses the MIDlet, setting the flag and nulling the clock, and any later key
        // resumes both.
        Key(-6);
        assertEquals(DisplayEngine.I_STATE_PAUSE, DE.iState);
        DE.iTimeCounter = 50;
        DE.tick();
        assertEquals(50, DE.iTimeCounter);
        Key(Canvas.KEY_NUM5);
        assertEquals(DisplayEngine.I_STATE_GAME, DE.iState);
        // NewGame stopped the clock; it runs as in a game.
        DE.StartClock();
        Key(Canvas.KEY_NUM1);
        assertTrue(GameZone.bPauseFlag);
        assertNull(DE.TClock);
        Action(Canvas.FIRE);
        assertFalse(GameZone.bPauseFlag);
        assertNotNull(DE.TClock);
    }

    @Test
    public void OptionsOpenDuringTheGame() throws Exception{
        NewGame("memory");
        // NUM0, key code -7 and GAME_B each open Options during a game; the state is set back
        // between them.
        Key(Canvas.KEY_NUM0);
        assertEquals(DisplayEngine.I_STATE_OPTION_PAGE, DE.iState);
        DE.iState = DisplayEngine.I_STATE_GAME;
        Key(-7);
        assertEquals(DisplayEngine.I_STATE_OPTION_PAGE, DE.iState);
        DE.iState = DisplayEngine.I_STATE_GAME;
        Action(Canvas.GAME_B);
        assertEquals(DisplayEngine.I_STATE_OPTION_PAGE, DE.iState);
    }

    @Test
    public void ExitAndZeroOnOptionsEndTheMidlet() throws Exception{
        OpenOptions();
        Action(Canvas.UP);
        // UP from row 0 wraps the cursor to the last row, where FIRE ends the MIDlet; NUM0 on
        // Options ends it too.
        KeyToQuit(DE.getKeyCode(Canvas.FIRE));
        OpenOptions();
        KeyToQuit(Canvas.KEY_NUM0);
    }
}
