/*
 * Runs a tile-matching board game on a full-screen canvas. It deals 136 tiles (34 types, four of
 * each) onto a 14 by 8 grid of five-layer stacks, lets a cursor pick two tiles, and removes them
 * when their types match and both are open enough; it also keeps a countdown, a score, a level and
 * a five-entry high-score table. Key events go from keyPressed/keyRepeated into HandleKeyPressed,
 * which branches on iState to move the cursor, call SelectCurrentCell and then SelectMatchCell, or
 * switch screens. tick drains the timer and ends the game, drawCanvas paints the screen named by
 * iState into an off-screen image and copies it out, and Animator plays flash and tone feedback
 * synchronously while the caller waits. InitWorld must allocate the grid and pack before
 * InitNewGame deals into them; InitNewGame resets score, time and helps before InitGame deals,
 * while InitGame alone, used on level advance, keeps them.
 */
package PriveVik;

import com.nokia.mid.sound.Sound;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This is the main display engine.
 *
 */
public class DisplayEngine extends AnimatedFullCanvas{

    /**
     * Counts logo-screen draws after the first four; it is static and is not reset anywhere in
     * this class, so the logo delay applies only to the first pass.
     */
    public static int iLogoTimeCounter = 0;
    /**
     * Tone player; InitSound and Animator re-initialise it with a frequency and a duration in
     * milliseconds before each play.
     */
    public Sound S;
    /**
     * Frequency values handed to S.init; A3 alone is the tone for a rejected pick, and all four in
     * rising order form the match jingle stored in iAryCombo1.
     */
    public static final int A3 = 1760;
    public static final int C3 = 2093;
    public static final int E3 = 2637;
    public static final int A4 = 3520;
    /**
     * Match jingle, one entry per flash frame of a matched pair, indexed by iAnimationCounter 0 to
     * 3.
     */
    public int[] iAryCombo1;
    /**
     * Fonts are created once and shared; the large ones draw titles and banners, the small
     * monospace one draws option labels and score rows.
     */
    public static Font F_PROPORTIONAL_BOLD_LARGE = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
    public static Font F_PROPORTIONAL_BOLDITALIC_LARGE = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_LARGE);
    public static Font F_MONOSPACE_BOLD_SMALL = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /**
     * Option-page layout in pixels from the top-left corner; drawCanvas draws each label twice,
     * one pixel apart, so the first copy reads as a shadow.
     */
    public static int iOptionRectX = 40;
    public static int iOptionRectY = 10;
    public static int iOptionRectWidth = 96;
    public static int iOptionRectHeight = 30;
    public static int iOptionX = 55;
    public static int iOptionY = 20;
    public static int iLevelX = 58;
    public static int iLevelY = 50;
    public static int iLevelFieldX = 104;
    public static int iLevelFieldY = 50;
    public static int iEffectX = 54;
    public static int iEffectY = 80;
    public static int iEffectFieldX = 104;
    public static int iEffectFieldY = 80;
    public static int iHighestScoreX = 48;
    public static int iHighestScoreY = 110;
    public static int iStartX = 74;
    public static int iStartY = 140;
    public static int iExitX = 79;
    public static int iExitY = 170;
    /**
     * Top-left position of the title on the high-score screen.
     */
    public static int iHighestScoreTitleX = 28;
    public static int iHighestScoreTitleY = 20;
    /**
     * Row of the high-score table filled by the last finished game, or -1 when the score did not
     * place; drawCanvas paints that row yellow and the game-over key handler uses it to choose the
     * next screen.
     */
    public static int iInRecord = -1;
    /**
     * Five best scores, highest first; the constructor loads them from the "HS" record store and
     * tick inserts new scores in place.
     */
    public static int[] iAryHighestScoreValue = new int[5];
    static{
        iAryHighestScoreValue[0] = 0;
        iAryHighestScoreValue[1] = 0;
        iAryHighestScoreValue[2] = 0;
        iAryHighestScoreValue[3] = 0;
        iAryHighestScoreValue[4] = 0;
    }
    /**
     * Row positions of the high-score table: the rank label is right-aligned at x and the score is
     * left-aligned at x + 30, both on row y.
     */
    public static int[] iAryHighestScoreX = new int[5];
    public static int[] iAryHighestScoreY = new int[5];
    static{
        iAryHighestScoreX[0] = 70;
        iAryHighestScoreY[0] = 50;
        iAryHighestScoreX[1] = 70;
        iAryHighestScoreY[1] = 80;
        iAryHighestScoreX[2] = 70;
        iAryHighestScoreY[2] = 110;
        iAryHighestScoreX[3] = 70;
        iAryHighestScoreY[3] = 140;
        iAryHighestScoreX[4] = 70;
        iAryHighestScoreY[4] = 170;
    }
    public static String[] sAryHighestScoreName = new String[5];
    static{
        sAryHighestScoreName[0] = "1st";
        sAryHighestScoreName[1] = "2nd";
        sAryHighestScoreName[2] = "3rd";
        sAryHighestScoreName[3] = "4th";
        sAryHighestScoreName[4] = "5th";
    }
    /**
     * Text form of iAryHighestScoreValue padded to four digits; ConvertHSValueTo4DigitString must
     * run after any change to the values or the screen shows stale text.
     */
    public static String[] sAryHighestScore = new String[5];
    static{
        sAryHighestScore[0] = "0000";
        sAryHighestScore[1] = "0000";
        sAryHighestScore[2] = "0000";
        sAryHighestScore[3] = "0000";
        sAryHighestScore[4] = "0000";
    }
    /**
     * Score of the current game, capped at 9999 wherever it is raised; sScore is rebuilt from it
     * after every change because drawCanvas reads only the text.
     */
    public int iScore = 0;
    public String sScore = "";
    /**
     * Off-screen frame: drawCanvas paints every screen into BImage through GBuffer and then copies
     * the finished image to the real screen in one call.
     */
    public Graphics GBuffer;
    public Image BImage;
    /**
     * Values of iActionStage for the two-step pick: NO_SELECTION waits for a first tile,
     * SELECTED_ONE waits for a second, and the other three last only while Animator shows their
     * feedback.
     */
    public static final int I_ACTION_SELECTION_ONE_INVALID = -1;
    public static final int I_ACTION_NO_SELECTION = 0;
    public static final int I_ACTION_SELECTED_ONE = 1;
    public static final int I_ACTION_SELECT_MATCH_PAIR = 2;
    public static final int I_ACTION_SELECT_PAIR_NOT_MATCH = 3;
    /**
     * Current screen, one of the I_STATE_ values; both drawCanvas and HandleKeyPressed branch on
     * it.
     */
    public int iState;
    /**
     * Pixel position of grid cell (0,0) on the game screen.
     */
    public static final int I_MAP_OFFSET_X = 10;
    public static final int I_MAP_OFFSET_Y = 50;
    public static final int I_NEXT_OFFSET_X = 16;
    public static final int I_NEXT_OFFSET_Y = 37;
    public static final int I_STATE_START_PAGE = 1;
    public static final int I_STATE_MAIN_MENU = 2;
    public static final int I_STATE_OPTION_PAGE = 3;
    public static final int I_STATE_GAME = 4;
    public static final int I_STATE_GAME_OVER = 5;
    public static final int I_STATE_LEVEL_CLEAR = 6;
    public static final int I_STATE_PAUSE = 7;
    public static final int I_STATE_HIGHEST_SCORE = 8;
    public static final int I_STATE_LOGO = 9;
    /**
     * Grid of 14 columns by 8 rows; each cell is drawn 11 by 13 pixels, and each layer up is
     * shifted 3 pixels higher so stacks look raised.
     */
    public static final int I_MAP_DIMENSION_X = 14;
    public static final int I_MAP_DIMENSION_Y = 8;
    public static final int I_CELL_DIMENSION_X = 11;
    public static final int I_CELL_DIMENSION_Y = 13;
    public static final int I_V_DISPLACE_PER_LAYER = 3;
    /**
     * Layers per cell, indexes 0 to 4; InitGame fills only layers 1 to 4 and no code here places a
     * tile on layer 0, so a hand depth of 0 means the stack is empty.
     */
    public static final int I_CELL_LAYER = 5;
    /**
     * 34 types × 4 copies = 136 tiles, exactly the number of cells InitGame fills, so each deal
     * empties the pack.
     */
    public static final int I_NUM_TYPE = 34;
    public static final int I_NUM_PER_TYPE = 4;
    /**
     * Board indexed [column][row]; each cell holds one image ID per layer, where the ID is the
     * tile type and -1 means empty.
     */
    public clsCellProperties[][] Cell2dAryWorld;
    /**
     * Slots 0 to 33 hold tile faces indexed directly by tile type; 34 is the menu background, 35
     * the cursor and 37 the logo picture.
     */
    public static final int I_NUM_IMAGE = 38;
    public Image[] imgLibrary;
    /**
     * Copies of each tile type not yet dealt; InitGame refills it and GetRandomTile takes from it.
     */
    public int[] iAryMarjongPack;
    public int bAnimation;
    public int iLevel;
    public boolean bDoublePress;
    /**
     * Set while the level-clear bonus is applied so that a key on the level-clear screen cannot
     * start the next level before the bonus is in.
     */
    public boolean bBlockInput;
    /**
     * Cursor column and row, and the topmost occupied layer under it as found by SetHandZ.
     */
    public int iHandX;
    public int iHandY;
    public int iHandZ;
    /**
     * Frame counter shared by several screens: flash step of a matched pair, blink cycle of the
     * main menu and draw count of the logo screen.
     */
    public int iAnimationCounter;
    public int iActionStage;
    /**
     * Highlighted row of the option page, 0 to 4: level, effect, highest scores, start, exit.
     */
    public int iSelectFlag;
    /**
     * When false, Animator skips every tone; the option page toggles it.
     */
    public boolean bEffect;
    /**
     * First pick: position, tile type and open type from CheckBlock; the second pick below has the
     * same shape.
     */
    public int iSelectOneX;
    public int iSelectOneY;
    public int iSelectOneZ;
    public int iSelectOneType;
    public int iSelectOneOpenType;
    public int iSelectTwoX;
    public int iSelectTwoY;
    public int iSelectTwoZ;
    public int iSelectTwoType;
    public int iSelectTwoOpenType;
    /**
     * Pairs removed in this level; at 68 (136 / 2) the board is empty and the level is cleared.
     */
    public int iMatchPairCounter;
    /**
     * Time left, 0 to 100; tick lowers it by one, a match adds 10 and a level clear adds 30, both
     * capped at 100. The two factors scale it for the time bar: width 0 to 70 px and green channel
     * 0 to 255.
     */
    public int iTimeCounter;
    public int iTimeDisplayFactor;
    public int iTimeColorFactor;
    /**
     * Helps left in this game, 4 after InitNewGame; bHelpPanel is true while the cursor sits on
     * the help button, and bHelp is true once a help is armed for the next valid first pick.
     */
    public int iHelpCounter;
    public boolean bHelpPanel;
    public boolean bHelp;
    /**
     * Record-store helper; in this class only the constructor uses it, to load or create the
     * high-score table.
     */
    public PersistentStorage PS = new PersistentStorage();

    /**
     * Construct DisplayEngine.
     */
    public DisplayEngine(){
        super();
        
        // The high-score table is kept in the record store "HS" as five records, read by IDs 1 to
        // 5 into slots 0 to 4; when the store is missing it is created with five "0" records so
        // the next start finds a full table.
        if(PS.IsRecordStoreExist("HS")){
            for(int j = 0; j < 5; j++){
                iAryHighestScoreValue[j] = Integer.parseInt(PS.ReadRecord("HS", j + 1, 1));
            }
        }
        else{
            PS.CreateNewRecordStore("HS");
            
            for(int j = 0; j < 5; j++){
                iAryHighestScoreValue[j] = 0;
                PS.AddRecord("HS", "0", 1);
            }
        }

        // Runs after loading so the displayed text matches the loaded values.
        ConvertHSValueTo4DigitString();
        
        // Buffer the size of the screen, with its clip set to the whole image so every screen can
        // paint anywhere.
        BImage = Image.createImage(super.iScreenWidth, super.iScreenHeight);
        GBuffer = BImage.getGraphics();
        GBuffer.setClip(0, 0, super.iScreenWidth, super.iScreenHeight);
        // Gain is set once here; InitSound then re-initialises the tone and builds the jingle.
        S = new Sound(220, 100);
        S.setGain(255);
        InitSound();
        // Defaults: effects on, level 1, and the first screen shown is the logo.
        bEffect = true;
        iLevel = 1;
        iState = I_STATE_LOGO;
        // LoadImage fills imgLibrary for drawCanvas, InitWorld allocates the grid and pack, and
        // only then can InitNewGame deal into them; putting InitNewGame first would dereference
        // null arrays.
        LoadImage();
        InitWorld();
        InitNewGame();
        
    }

    public void ConvertHSValueTo4DigitString(){
        // Left-pads each value with zeros to four characters, e.g. 42 gives "0042" and 0 gives
        // "0000"; with four or more digits the pad count is zero or negative and the inner loop
        // does not run.
        for(int j = 0; j < 5; j++){
            String sTmp = String.valueOf(iAryHighestScoreValue[j]);
            int iTmpLength = 4 - sTmp.length();
            
            for(int i = 0; i < iTmpLength; i++){
                sTmp = "0" + sTmp;
            }
            
            sAryHighestScore[j] = sTmp;
        }
    }
    
    /**
     * This method is called when the user is about to start a new game.
     */
    public synchronized void InitNewGame(){
        // Resets the state that survives between levels: score, four helps, no armed help and a
        // full time bar (100, drawn 70 px wide in full green); InitGame then clears the board and
        // deals it.
        iScore = 0;
        sScore = String.valueOf(iScore);
        iHelpCounter = 4;
        bHelp = false;
        iTimeDisplayFactor = 70;
        iTimeColorFactor = 255;
        iTimeCounter = 100;
        InitGame();
    }

    /**
     * Initialize the sound effects.
     */
    public synchronized void InitSound(){
        // Sets the tone to A3 for 100 ms and fills the four-note jingle lowest first; it also
        // forces effects back on.
        S.init(A3, 100);
        iAryCombo1 = new int[4];
        iAryCombo1[0] = A3;
        iAryCombo1[1] = C3;
        iAryCombo1[2] = E3;
        iAryCombo1[3] = A4;
        bEffect = true;
    }

    /**
     * This method initialize the whole canvas, i.e. it construct a new game.
     */
    public synchronized void InitGame(){
        // Per-level reset only; score, time and help count are left alone, so advancing a level
        // carries them over.
        bHelpPanel = false;
        bBlockInput = false;
        iMatchPairCounter = 0;
        iActionStage = I_ACTION_NO_SELECTION;
        iHandX = 0;
        iHandY = 0;
        iHandZ = 0;
        
        // Refill the pack to four of each of the 34 types before dealing, since the previous deal
        // emptied it.
        for(int i = 0; i < I_NUM_TYPE; i++){
            iAryMarjongPack[i] = I_NUM_PER_TYPE;
        }
        
        iSelectFlag = 0;
        iAnimationCounter = 0;
        bDoublePress = false;
        // The level sets the base class's MILLIS_PER_TICK to 1000 − 100 × level: 900 at level 1,
        // 100 at level 9.
        AnimatedFullCanvas.MILLIS_PER_TICK = 1000 - iLevel * 100;
        
        // Empty every layer of every cell, layer 0 included; freshly allocated int arrays hold 0,
        // which would read as tile type 0, so this must run before any draw.
        for(int i = 0; i < I_MAP_DIMENSION_X; i++){
            for(int j = 0; j < I_MAP_DIMENSION_Y; j++){
                for(int k = 0; k < I_CELL_LAYER; k++){
                    Cell2dAryWorld[i][j].iAryActionCode[k] = -1;
                    Cell2dAryWorld[i][j].iAryActorImgID[k] = -1;
                }
            }
        }
        
        // Base layer: columns 3 to 10 by rows 0 to 7, 64 tiles.
        for(int i = 3; i <= 10; i++){
            for(int j = 0; j <= 7; j++){
                UpdateCell(i, j, 1, GetRandomTile()); //first layer (base)
            }
        }
        
        // Wings on layer 1: columns 0 to 2 and their mirror 11 to 13 (13 − i), rows 3 and 4, 12
        // tiles.
        for(int i = 0; i <= 2; i++){
            for(int j = 3; j <= 4; j++){
                UpdateCell(i, j, 1, GetRandomTile());
                UpdateCell(13 - i, j, 1, GetRandomTile());
            }
        }
        
        // Four extra base tiles at columns 2 and 11 on the top and bottom rows bring layer 1 to
        // 80; the grid corners (0,0), (13,0), (0,7) and (13,7) stay empty for SelectCurrentCell's
        // help moves.
        UpdateCell(2, 0, 1, GetRandomTile());
        UpdateCell(2, 7, 1, GetRandomTile());
        UpdateCell(11, 0, 1, GetRandomTile());
        UpdateCell(11, 7, 1, GetRandomTile());
        
        // Layer 2: 6 × 6 = 36 tiles centred over the base.
        for(int i = 4; i <= 9; i++){
            for(int j = 1; j <= 6; j++){
                UpdateCell(i, j, 2, GetRandomTile()); //second layer
            }
        }
        
        // Layer 3: 4 × 4 = 16 tiles.
        for(int i = 5; i <= 8; i++){
            for(int j = 2; j <= 5; j++){
                UpdateCell(i, j, 3, GetRandomTile()); //third layer
            }
        }
        
        // Layer 4: 2 × 2 = 4 tiles; in all 80 + 36 + 16 + 4 = 136, exactly the pack, so every draw
        // in this deal finds a tile.
        for(int i = 6; i <= 7; i++){
            for(int j = 3; j <= 4; j++){
                UpdateCell(i, j, 4, GetRandomTile()); //forth layer
            }
        }
    }

    /**
     * Draws a random tile type from the remaining pack.
     * 
     * @return A tile type of [0, I_NUM_TYPE) still left in the pack, or -1 when the pack is empty
     */
    public synchronized int GetRandomTile(){
        // Starts at a random type in 0 to 33 (absolute value, then modulo) and probes forward
        // until it finds a type with copies left.
        int iTmp = Math.abs(ResourcePage.NextRandom());
        iTmp %= I_NUM_TYPE;
        // iTmpO remembers the start so the scan can tell when it has gone all the way round;
        // bCircle marks a wrap past type 33.
        int iTmpO = iTmp;
        int iReturn = -1;
        boolean bCircle = false;
        boolean bEndLoop = false;
        
        while(bEndLoop == false){
            if(iAryMarjongPack[iTmp] > 0){
                // Take one copy of the chosen type out of the pack.
                iAryMarjongPack[iTmp]--;
                bEndLoop = true;
                iReturn = iTmp;
            }
            else{
                // Advance with wrap-around; once wrapped, reaching the start type again means
                // every type was checked. Example: start 32 with 32 and 33 empty moves to 33,
                // wraps to 0 and sets bCircle, then scans upward and ends with -1 on reaching 32
                // if nothing is left.
                iTmp++;
                
                if(iTmp >= I_NUM_TYPE){
                    iTmp = 0;
                    bCircle = true;
                }
                
                if(iTmp >= iTmpO && bCircle == true){
                    iReturn = -1;
                    bEndLoop = true;
                }
            }
        }
        
        return (iReturn);
    }

    /**
     * This method is used to update any cell of the whole map.
     * 
     * @param iX Column
     * @param iY Row
     * @param iZ Layer 
     * @param iImgID ImageID
     */
    public synchronized void UpdateCell(int iX, int iY, int iZ, int iImgID){
        // Writes one layer of one cell; x must be 0 to 13, y 0 to 7 and z 0 to 4 or the array
        // access throws. Writing -1 empties the slot.
        Cell2dAryWorld[iX][iY].iAryActorImgID[iZ] = iImgID;
    }

    /**
     * Load image files.
     * 
     * @return True when it completes, False when it fails.
     */
    public boolean LoadImage(){
        try{
            // Slots 1 to 9, 11 to 19 and 21 to 29 come from three numbered file series; the single
            // files at 0, 10, 20, 30 and 31 to 33 complete tile slots 0 to 33, so a tile type is
            // its own image index.
            imgLibrary = new Image[I_NUM_IMAGE];
            
            for(int i = 1; i <= 9; i++){
                imgLibrary[i] = Image.createImage("/PriveVik/ban" + String.valueOf(i) + ".png");
                imgLibrary[10 + i] = Image.createImage("/PriveVik/cir" + String.valueOf(i) + ".png");
                imgLibrary[20 + i] = Image.createImage("/PriveVik/thou" + String.valueOf(i) + ".png");
            }
        
            imgLibrary[0] = Image.createImage("/PriveVik/east.png");
            imgLibrary[10] = Image.createImage("/PriveVik/south.png");
            imgLibrary[20] = Image.createImage("/PriveVik/west.png");
            imgLibrary[30] = Image.createImage("/PriveVik/north.png");
            imgLibrary[31] = Image.createImage("/PriveVik/chung.png");
            imgLibrary[32] = Image.createImage("/PriveVik/faat.png");
            imgLibrary[33] = Image.createImage("/PriveVik/white.png");
            imgLibrary[34] = Image.createImage("/PriveVik/startup_bg.png");
            imgLibrary[35] = Image.createImage("/PriveVik/hand.png");
            imgLibrary[36] = Image.createImage("/PriveVik/break.png");
            imgLibrary[37] = Image.createImage("/PriveVik/opentf.png");
        }
        catch(Exception e){
            // Any failed load ends the method at once with false, and slots after the failing one
            // stay null.
            return (false);
        }

        return (true);
    }

    /**
     * Construct the whole map, and initialize it.
     */
    public void InitWorld(){
        // Allocates the grid, each cell and its per-layer arrays, and the pack; their contents are
        // filled in later by InitGame.
        iAryMarjongPack = new int[I_NUM_TYPE];
        Cell2dAryWorld = new clsCellProperties[I_MAP_DIMENSION_X][I_MAP_DIMENSION_Y];
        
        for(int i = 0; i < I_MAP_DIMENSION_X; i++){
            for(int j = 0; j < I_MAP_DIMENSION_Y; j++){
                Cell2dAryWorld[i][j] = new clsCellProperties();
                Cell2dAryWorld[i][j].iAryActionCode = new int[I_CELL_LAYER];
                Cell2dAryWorld[i][j].iAryActorImgID = new int[I_CELL_LAYER];
            }
        }
        
        return;
    }

    /**
     * Count down the game timer and handle the end of the game.
     */
    public void tick(){
        // Only the game screen uses up time; pause, level-clear and menu screens freeze the
        // counter.
        if(iState == I_STATE_GAME){
            iTimeCounter--;
            // Rescale for the time bar with truncating integer division, e.g. counter 40 gives
            // green 102 and width 28 px.
            iTimeColorFactor = 255 * iTimeCounter / 100;
            iTimeDisplayFactor = 70 * iTimeCounter / 100;
            
            // The counter starts at 100, so without matches the game ends on the 101st tick, when
            // it reaches -1.
            if(iTimeCounter < 0){
                //Finding Record
                boolean bEndLoop = false;
                boolean bInRecord = false;
                int iTmp = 0;
                
                int iTmp2 = 0;
                
                while(bEndLoop == false){
                    // Finds the first row the score equals or beats; because the test is >=, a tie
                    // goes above the older equal score, and any score places while the fifth entry
                    // is 0.
                    if(iScore >= iAryHighestScoreValue[iTmp]){
                        
                        // Shifts rows down from the bottom, copying 3 into 4, 2 into 3 and so on
                        // until the row below the insert point, so the old fifth score drops out.
                        // Example: {500,300,200,100,0} with score 250 stops at row 2, shifts to
                        // {500,300,200,200,100}, then writes 250 into row 2.
                        for(iTmp2 = 0; (4 - iTmp2) > iTmp; iTmp2++){
                            iAryHighestScoreValue[4 - iTmp2] = iAryHighestScoreValue[4 - iTmp2 - 1];
                        }
                        
                        iAryHighestScoreValue[iTmp] = iScore;
                        bInRecord = true;
                        bEndLoop = true;
                    }
                    
                    // iTmp advances even after the insert, so the placed row is iTmp − 1 (2 in the
                    // example above).
                    iTmp++;
                    
                    if(iTmp > 4){
                        bEndLoop = true;
                    }
                }
                
                if(bInRecord){
                    iInRecord = iTmp - 1;
                    // The text form is rebuilt only when the table changed.
                    ConvertHSValueTo4DigitString();
                }
                else{
                    iInRecord = -1;
                }
                
                iState = I_STATE_GAME_OVER;
            }
        }
        
        return;
    }

    /**
     * Update the entire canvas.
     * @param g 
     */
    public void drawCanvas(Graphics g){
        // Game screen: background, board frame, tiles, help button, pick feedback, cursor, score,
        // level and time bar, all drawn into GBuffer.
        if(iState == I_STATE_GAME){
            GBuffer.setColor(195, 148, 3);
            GBuffer.fillRect(0, 0, super.iScreenWidth, super.iScreenHeight);
            GBuffer.setColor(123, 57, 9);
            GBuffer.fillRoundRect(3, 30, super.iScreenWidth - 7, super.iScreenHeight - 60, 12, 12);
            
            // Cell to pixel: x = 10 + 11·i, y = 50 + 13·j − 3·k; e.g. column 6, row 3, layer 4
            // lands at (76, 77). Layers are drawn bottom-up within a cell so upper tiles cover
            // lower ones.
            for(int i = 0; i < I_MAP_DIMENSION_X; i++){
                for(int j = 0; j < I_MAP_DIMENSION_Y; j++){
                    for(int k = 0; k < I_CELL_LAYER; k++){
                        if(Cell2dAryWorld[i][j].iAryActorImgID[k] != -1){
                            GBuffer.drawImage(imgLibrary[Cell2dAryWorld[i][j].iAryActorImgID[k]], I_MAP_OFFSET_X + (i * I_CELL_DIMENSION_X), I_MAP_OFFSET_Y + (j * I_CELL_DIMENSION_Y) - (k * I_V_DISPLACE_PER_LAYER), Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }
            }
            
            // Help button: a dark copy two pixels down and right as a shadow, then the light face;
            // it gets an outline while a help is armed.
            GBuffer.setColor(61, 141, 7);
            GBuffer.fillRoundRect(112, 183, 60, 20, 10, 5);
            GBuffer.setColor(143, 250, 96);
            GBuffer.fillRoundRect(110, 185, 60, 20, 10, 5);
            
            if(bHelp == true){
                GBuffer.setColor(255, 255, 150);
                GBuffer.drawRoundRect(110, 185, 60, 20, 10, 5);
            }
            
            GBuffer.setFont(Font.getDefaultFont());
            GBuffer.setColor(255, 255, 255);
            // The label is drawn twice one pixel apart, white then dark, for a shadow.
            GBuffer.drawString("HELPx" + String.valueOf(iHelpCounter), 116, 190, Graphics.TOP | Graphics.LEFT);
            GBuffer.setColor(30, 30, 30);
            GBuffer.drawString("HELPx" + String.valueOf(iHelpCounter), 115, 191, Graphics.TOP | Graphics.LEFT);
            
            // Pick feedback by iActionStage: an outline around a first pick, four flash colours on
            // both tiles of a match stepped by Animator through iAnimationCounter 0 to 3, a dark
            // fill on both tiles of a mismatch and on a rejected first pick. Fills are one pixel
            // smaller than the cell.
            if(iActionStage == I_ACTION_SELECTED_ONE){
                GBuffer.setColor(255, 150, 0);
                GBuffer.drawRect(I_MAP_OFFSET_X + (iSelectOneX * I_CELL_DIMENSION_X), I_MAP_OFFSET_Y + (iSelectOneY * I_CELL_DIMENSION_Y) - (iSelectOneZ * I_V_DISPLACE_PER_LAYER), I_CELL_DIMENSION_X, I_CELL_DIMENSION_Y);
            }
            else if(iActionStage == I_ACTION_SELECT_MATCH_PAIR){
                if(iAnimationCounter == 0){
                    GBuffer.setColor(255, 255, 100);
                    GBuffer.fillRect(I_MAP_OFFSET_X + (iSelectOneX * I_CELL_DIMENSION_X), I_MAP_OFFSET_Y + (iSelectOneY * I_CELL_DIMENSION_Y) - (iSelectOneZ * I_V_DISPLACE_PER_LAYER), I_CELL_DIMENSION_X - 1, I_CELL_DIMENSION_Y - 1);
                    GBuffer.fillRect(I_MAP_OFFSET_X + (iSelectTwoX * I_CELL_DIMENSION_X), I_MAP_OFFSET_Y + (iSelectTwoY * I_CELL_DIMENSION_Y) - (iSelectTwoZ * I_V_DISPLACE_PER_LAYER), I_CELL_DIMENSION_X - 1, I_CELL_DIMENSION_Y - 1);
                }
                
                if(iAnimationCounter == 1){
                    GBuffer.setColor(255, 255, 255);
                    GBuffer.fillRect(I_MAP_OFFSET_X + (iSelectOneX * I_CELL_DIMENSION_X), I_MAP_OFFSET_Y + (iSelectOneY * I_CELL_DIMENSION_Y) - (iSelectOneZ * I_V_DISPLACE_PER_LAYER), I_CELL_DIMENSION_X - 1, I_CELL_DIMENSION_Y - 1);
                    GBuffer.fillRect(I_MAP_OFFSET_X + (iSelectTwoX * I_CELL_DIMENSION_X), I_MAP_OFFSET_Y + (iSelectTwoY * I_CELL_DIMENSION_Y) - (iSelectTwoZ * I_V_DISPLACE_PER_LAYER), I_CELL_DIMENSION_X - 1, I_CELL_DIMENSION_Y - 1);
                }
                
                if(iAnimationCounter == 2){
                    GBuffer.setColor(180, 150, 100);
                    GBuffer.fillRect(I_MAP_OFFSET_X + (iSelectOneX * I_CELL_DIMENSION_X), I_MAP_OFFSET_Y + (iSelectOneY * I_CELL_DIMENSION_Y) - (iSelectOneZ * I_V_DISPLACE_PER_LAYER), I_CELL_DIMENSION_X - 1, I_CELL_DIMENSION_Y - 1);
                    GBuffer.fillRect(I_MAP_OFFSET_X + (iSelectTwoX * I_CELL_DIMENSION_X), I_MAP_OFFSET_Y + (iSelectTwoY * I_CELL_DIMENSION_Y) - (iSelectTwoZ * I_V_DISPLACE_PER_LAYER), I_CELL_DIMENSION_X - 1, I_CELL_DIMENSION_Y - 1);
                }
                
                if(iAnimationCounter == 3){
                    GBuffer.setColor(80, 50, 50);
                    GBuffer.fillRect(I_MAP_OFFSET_X + (iSelectOneX * I_CELL_DIMENSION_X), I_MAP_OFFSET_Y + (iSelectOneY * I_CELL_DIMENSION_Y) - (iSelectOneZ * I_V_DISPLACE_PER_LAYER), I_CELL_DIMENSION_X - 1, I_CELL_DIMENSION_Y - 1);
                    GBuffer.fillRect(I_MAP_OFFSET_X + (iSelectTwoX * I_CELL_DIMENSION_X), I_MAP_OFFSET_Y + (iSelectTwoY * I_CELL_DIMENSION_Y) - (iSelectTwoZ * I_V_DISPLACE_PER_LAYER), I_CELL_DIMENSION_X - 1, I_CELL_DIMENSION_Y - 1);
                }
            }
            else if(iActionStage == I_ACTION_SELECT_PAIR_NOT_MATCH){
                GBuffer.setColor(80, 50, 50);
                GBuffer.fillRect(I_MAP_OFFSET_X + (iSelectOneX * I_CELL_DIMENSION_X), I_MAP_OFFSET_Y + (iSelectOneY * I_CELL_DIMENSION_Y) - (iSelectOneZ * I_V_DISPLACE_PER_LAYER), I_CELL_DIMENSION_X - 1, I_CELL_DIMENSION_Y - 1);
                GBuffer.fillRect(I_MAP_OFFSET_X + (iSelectTwoX * I_CELL_DIMENSION_X), I_MAP_OFFSET_Y + (iSelectTwoY * I_CELL_DIMENSION_Y) - (iSelectTwoZ * I_V_DISPLACE_PER_LAYER), I_CELL_DIMENSION_X - 1, I_CELL_DIMENSION_Y - 1);
            }
            else if(iActionStage == I_ACTION_SELECTION_ONE_INVALID){
                GBuffer.setColor(30, 50, 50);
                GBuffer.fillRect(I_MAP_OFFSET_X + (iSelectOneX * I_CELL_DIMENSION_X), I_MAP_OFFSET_Y + (iSelectOneY * I_CELL_DIMENSION_Y) - (iSelectOneZ * I_V_DISPLACE_PER_LAYER), I_CELL_DIMENSION_X - 1, I_CELL_DIMENSION_Y - 1);
            }
            
            // The cursor sits at the hand cell offset (2, 3) and lifted with its layer; on the
            // help button it is drawn at a fixed spot beside the button.
            if(bHelpPanel == false){
                GBuffer.drawImage(imgLibrary[35], I_MAP_OFFSET_X + (iHandX * I_CELL_DIMENSION_X) + 2, I_MAP_OFFSET_Y + (iHandY * I_CELL_DIMENSION_Y) + 3 - (iHandZ * I_V_DISPLACE_PER_LAYER), Graphics.TOP | Graphics.LEFT);
            }
            else{
                GBuffer.drawImage(imgLibrary[35], 149, 194, Graphics.TOP | Graphics.LEFT);
            }
            
            GBuffer.setColor(30, 30, 30);
            GBuffer.drawString("Score: " + sScore, 20, 191, Graphics.TOP | Graphics.LEFT);
            GBuffer.setColor(250, 250, 200);
            GBuffer.drawString("Score: " + sScore, 19, 192, Graphics.TOP | Graphics.LEFT);
            GBuffer.setColor(30, 30, 30);
            GBuffer.drawString("Level " + String.valueOf(iLevel), 4, 8, Graphics.TOP | Graphics.LEFT);
            GBuffer.setColor(255, 255, 255);
            GBuffer.drawString("Level " + String.valueOf(iLevel), 3, 9, Graphics.TOP | Graphics.LEFT);
            GBuffer.setColor(30, 30, 30);
            GBuffer.drawString("Time:", 63, 8, Graphics.TOP | Graphics.LEFT);
            GBuffer.setColor(255, 255, 255);
            GBuffer.drawString("Time:", 62, 9, Graphics.TOP | Graphics.LEFT);
            GBuffer.setColor(255, 255, 255);
            // Time bar: white outline, blue track 70 px wide, and a fill iTimeDisplayFactor wide
            // whose colour goes from yellow toward red as the green channel drops with time.
            GBuffer.drawRoundRect(99, 5, 72, 17, 4, 4);
            GBuffer.setColor(50, 50, 255);
            GBuffer.fillRoundRect(100, 6, 70, 15, 4, 4);
            GBuffer.setColor(255, iTimeColorFactor, 30);
            GBuffer.fillRoundRect(100, 6, iTimeDisplayFactor, 15, 4, 4);
        }
        else if(iState == I_STATE_MAIN_MENU){
            // Main menu: the prompt is hidden when the counter is a multiple of 3, i.e. 10 of
            // every 30 draws; the counter steps once per draw, so the blink follows the redraw
            // rate.
            GBuffer.drawImage(imgLibrary[34], 0, 0, Graphics.TOP | Graphics.LEFT);
            
            if(iAnimationCounter % 3 != 0){
                GBuffer.setFont(F_PROPORTIONAL_BOLD_LARGE);
                GBuffer.setColor(30, 30, 30);
                GBuffer.drawString("Press Button", 38, 138, Graphics.TOP | Graphics.LEFT);
                GBuffer.setColor(50, 150, 255);
                GBuffer.drawString("Press Button", 37, 139, Graphics.TOP | Graphics.LEFT);
            }
            
            iAnimationCounter++;
            if(iAnimationCounter >= 30){
                iAnimationCounter = 0;
            }
        }
        else if(iState == I_STATE_LOGO){
            // Logo screen: the first draw sets MILLIS_PER_TICK to 200 and the next four count up;
            // after that MILLIS_PER_TICK goes to 1000 once and the second further draw switches to
            // the main menu.
            if(iAnimationCounter == 0){
                AnimatedFullCanvas.MILLIS_PER_TICK = 200;
            }
            
            GBuffer.setColor(255, 255, 255);
            GBuffer.fillRect(0, 0, super.iScreenWidth, super.iScreenHeight);
            GBuffer.drawImage(imgLibrary[37], 13, 67, Graphics.TOP | Graphics.LEFT);
            
            if(iAnimationCounter < 4){
                iAnimationCounter++;
            }
            else{
                if(iLogoTimeCounter == 0){
                    AnimatedFullCanvas.MILLIS_PER_TICK = 1000;
                }
                
                iLogoTimeCounter++;
                
                if(iLogoTimeCounter >= 2){
                    iState = I_STATE_MAIN_MENU;
                }
            }
        }
        else if(iState == I_STATE_GAME_OVER){
            // Game over draws only its banner, so it lies on top of whatever the buffer held from
            // the last game frame; level clear does the same and repaints the time bar to show the
            // bonus.
            GBuffer.setFont(F_PROPORTIONAL_BOLDITALIC_LARGE);
            GBuffer.setColor(30, 30, 30);
            GBuffer.drawString("Game Over", 43, 98, Graphics.TOP | Graphics.LEFT);
            GBuffer.setColor(50, 150, 255);
            GBuffer.drawString("Game Over", 42, 99, Graphics.TOP | Graphics.LEFT);
        }
        else if(iState == I_STATE_LEVEL_CLEAR){
            GBuffer.setFont(F_PROPORTIONAL_BOLDITALIC_LARGE);
            GBuffer.setColor(30, 30, 30);
            GBuffer.drawString("Level Clear!", 41, 98, Graphics.TOP | Graphics.LEFT);
            GBuffer.setColor(50, 150, 255);
            GBuffer.drawString("Level Clear!", 40, 99, Graphics.TOP | Graphics.LEFT);
            GBuffer.setColor(255, 255, 255);
            GBuffer.drawRoundRect(99, 5, 72, 17, 4, 4);
            GBuffer.setColor(50, 50, 255);
            GBuffer.fillRoundRect(100, 6, 70, 15, 4, 4);
            GBuffer.setColor(255, iTimeColorFactor, 30);
            GBuffer.fillRoundRect(100, 6, iTimeDisplayFactor, 15, 4, 4);
        }
        else if(iState == I_STATE_OPTION_PAGE){
            // Checkerboard of 13 × 15 squares of 16 px (208 × 240 px); squares whose column and
            // row have the same parity get the light grey, the others pink.
            for(int i = 0; i <= 12; i++){
                for(int j = 0; j <= 14; j++){
                    if((i % 2) == 0){
                        if((j % 2) == 0){
                            GBuffer.setColor(240, 240, 240);
                        }
                        else{
                            GBuffer.setColor(255, 200, 190);
                        }
                    }
                    else{
                        if((j % 2) == 0){
                            GBuffer.setColor(255, 200, 190);
                        }
                        else{
                            GBuffer.setColor(240, 240, 240);
                        }
                    }
                    
                    GBuffer.fillRect(i * 16, j * 16, 16, 16);
                }
            }
            
            // Title box, then "OPTIONS" outlined by four dark copies at diagonal one-pixel offsets
            // with the green copy on top.
            GBuffer.setColor(251, 183, 87);
            GBuffer.fillRect(iOptionRectX, iOptionRectY, iOptionRectWidth, iOptionRectHeight);
            GBuffer.setColor(254, 146, 50);
            GBuffer.drawRect(iOptionRectX, iOptionRectY, iOptionRectWidth, iOptionRectHeight);
            GBuffer.setColor(106, 35, 10);
            GBuffer.setFont(F_PROPORTIONAL_BOLD_LARGE);
            GBuffer.drawString("OPTIONS", iOptionX - 1, iOptionY + 1, Graphics.TOP | Graphics.LEFT);
            GBuffer.drawString("OPTIONS", iOptionX + 1, iOptionY - 1, Graphics.TOP | Graphics.LEFT);
            GBuffer.drawString("OPTIONS", iOptionX - 1, iOptionY - 1, Graphics.TOP | Graphics.LEFT);
            GBuffer.drawString("OPTIONS", iOptionX + 1, iOptionY + 1, Graphics.TOP | Graphics.LEFT);
            GBuffer.setColor(22, 96, 10);
            GBuffer.drawString("OPTIONS", iOptionX, iOptionY, Graphics.TOP | Graphics.LEFT);
            
            GBuffer.setFont(F_MONOSPACE_BOLD_SMALL);
            // Six tile images from slots 0 to 5 as decoration at fixed spots.
            GBuffer.drawImage(imgLibrary[0], 20, 60, Graphics.TOP | Graphics.LEFT);
            GBuffer.drawImage(imgLibrary[1], 20, 110, Graphics.TOP | Graphics.LEFT);
            GBuffer.drawImage(imgLibrary[2], 20, 160, Graphics.TOP | Graphics.LEFT);
            GBuffer.drawImage(imgLibrary[3], 140, 60, Graphics.TOP | Graphics.LEFT);
            GBuffer.drawImage(imgLibrary[4], 140, 110, Graphics.TOP | Graphics.LEFT);
            GBuffer.drawImage(imgLibrary[5], 140, 160, Graphics.TOP | Graphics.LEFT);
            // Each entry is first drawn dark, then recoloured one pixel left and down: the row
            // under iSelectFlag in orange, the others in blue. The "Level" and "Effect" words stay
            // blue; rows 0 and 1 highlight their value instead.
            GBuffer.setColor(30, 30, 30);
            GBuffer.drawString("Level", iLevelX, iLevelY, Graphics.TOP | Graphics.LEFT);
            GBuffer.drawString("Effect", iEffectX, iEffectY, Graphics.TOP | Graphics.LEFT);
            GBuffer.drawString(String.valueOf(iLevel), iLevelFieldX, iLevelFieldY, Graphics.TOP | Graphics.LEFT);
            
            if(bEffect){
                GBuffer.drawString("ON", iEffectFieldX, iEffectFieldY, Graphics.TOP | Graphics.LEFT);
            }
            else{
                GBuffer.drawString("OFF", iEffectFieldX, iEffectFieldY, Graphics.TOP | Graphics.LEFT);
            }
            
            GBuffer.drawString("Highest Scores", iHighestScoreX, iHighestScoreY, Graphics.TOP | Graphics.LEFT);
            GBuffer.drawString("Start!", iStartX, iStartY, Graphics.TOP | Graphics.LEFT);
            GBuffer.drawString("Exit", iExitX, iExitY, Graphics.TOP | Graphics.LEFT);
            GBuffer.setColor(100, 150, 255);
            GBuffer.drawString("Level", iLevelX - 1, iLevelY + 1, Graphics.TOP | Graphics.LEFT);
            GBuffer.drawString("Effect", iEffectX - 1, iEffectY + 1, Graphics.TOP | Graphics.LEFT);
            
            if(iSelectFlag == 0){
                if(bEffect){
                    GBuffer.drawString("ON", iEffectFieldX - 1, iEffectFieldY + 1, Graphics.TOP | Graphics.LEFT);
                }
                else{
                    GBuffer.drawString("OFF", iEffectFieldX - 1, iEffectFieldY + 1, Graphics.TOP | Graphics.LEFT);
                }
                
                GBuffer.drawString("Highest Scores", iHighestScoreX - 1, iHighestScoreY + 1, Graphics.TOP | Graphics.LEFT);
                GBuffer.drawString("Start!", iStartX - 1, iStartY + 1, Graphics.TOP | Graphics.LEFT);
                GBuffer.drawString("Exit", iExitX - 1, iExitY + 1, Graphics.TOP | Graphics.LEFT);
                GBuffer.setColor(255, 150, 100);
                GBuffer.drawString(String.valueOf(iLevel), iLevelFieldX - 1, iLevelFieldY + 1, Graphics.TOP | Graphics.LEFT);
            }
            else if(iSelectFlag == 1){
                GBuffer.drawString(String.valueOf(iLevel), iLevelFieldX - 1, iLevelFieldY + 1, Graphics.TOP | Graphics.LEFT);
                GBuffer.drawString("Highest Scores", iHighestScoreX - 1, iHighestScoreY + 1, Graphics.TOP | Graphics.LEFT);
                GBuffer.drawString("Start!", iStartX - 1, iStartY + 1, Graphics.TOP | Graphics.LEFT);
                GBuffer.drawString("Exit", iExitX - 1, iExitY + 1, Graphics.TOP | Graphics.LEFT);
                GBuffer.setColor(255, 150, 100);
                
                if(bEffect){
                    GBuffer.drawString("ON", iEffectFieldX - 1, iEffectFieldY + 1, Graphics.TOP | Graphics.LEFT);
                }
                else{
                    GBuffer.drawString("OFF", iEffectFieldX - 1, iEffectFieldY + 1, Graphics.TOP | Graphics.LEFT);
                }
            }
            else if(iSelectFlag == 2){
                GBuffer.drawString(String.valueOf(iLevel), iLevelFieldX - 1, iLevelFieldY + 1, Graphics.TOP | Graphics.LEFT);
                
                if(bEffect){
                    GBuffer.drawString("ON", iEffectFieldX - 1, iEffectFieldY + 1, Graphics.TOP | Graphics.LEFT);
                }
                else{
                    GBuffer.drawString("OFF", iEffectFieldX - 1, iEffectFieldY + 1, Graphics.TOP | Graphics.LEFT);
                }
                
                GBuffer.drawString("Exit", iExitX - 1, iExitY + 1, Graphics.TOP | Graphics.LEFT);
                GBuffer.drawString("Start!", iStartX - 1, iStartY + 1, Graphics.TOP | Graphics.LEFT);
                GBuffer.setColor(255, 150, 100);
                GBuffer.drawString("Highest Scores", iHighestScoreX - 1, iHighestScoreY + 1, Graphics.TOP | Graphics.LEFT);
            }
            else if(iSelectFlag == 3){
                GBuffer.drawString(String.valueOf(iLevel), iLevelFieldX - 1, iLevelFieldY + 1, Graphics.TOP | Graphics.LEFT);
                
                if(bEffect){
                    GBuffer.drawString("ON", iEffectFieldX - 1, iEffectFieldY + 1, Graphics.TOP | Graphics.LEFT);
                }
                else{
                    GBuffer.drawString("OFF", iEffectFieldX - 1, iEffectFieldY + 1, Graphics.TOP | Graphics.LEFT);
                }
                
                GBuffer.drawString("Exit", iExitX - 1, iExitY + 1, Graphics.TOP | Graphics.LEFT);
                GBuffer.drawString("Highest Scores", iHighestScoreX - 1, iHighestScoreY + 1, Graphics.TOP | Graphics.LEFT);
                GBuffer.setColor(255, 150, 100);
                GBuffer.drawString("Start!", iStartX - 1, iStartY + 1, Graphics.TOP | Graphics.LEFT);
            }
            else{
                // Remaining case is row 4, Exit.
                GBuffer.drawString(String.valueOf(iLevel), iLevelFieldX - 1, iLevelFieldY + 1, Graphics.TOP | Graphics.LEFT);
                
                if(bEffect){
                    GBuffer.drawString("ON", iEffectFieldX - 1, iEffectFieldY + 1, Graphics.TOP | Graphics.LEFT);
                }
                else{
                    GBuffer.drawString("OFF", iEffectFieldX - 1, iEffectFieldY + 1, Graphics.TOP | Graphics.LEFT);
                }
                
                GBuffer.drawString("Highest Scores", iHighestScoreX - 1, iHighestScoreY + 1, Graphics.TOP | Graphics.LEFT);
                GBuffer.drawString("Start!", iStartX - 1, iStartY + 1, Graphics.TOP | Graphics.LEFT);
                GBuffer.setColor(255, 150, 100);
                GBuffer.drawString("Exit", iExitX - 1, iExitY + 1, Graphics.TOP | Graphics.LEFT);
            }
        }
        else if(iState == I_STATE_PAUSE){
            // Pause screen: the same checkerboard with a banner.
            for(int i = 0; i <= 12; i++){
                for(int j = 0; j <= 14; j++){
                    if((i % 2) == 0){
                        if((j % 2) == 0){
                            GBuffer.setColor(240, 240, 240);
                        }
                        else{
                            GBuffer.setColor(255, 200, 190);
                        }
                    }
                    else{
                        if((j % 2) == 0){
                            GBuffer.setColor(255, 200, 190);
                        }
                        else{
                            GBuffer.setColor(240, 240, 240);
                        }
                    }
                    
                    GBuffer.fillRect(i * 16, j * 16, 16, 16);
                }
            }
            
            GBuffer.setFont(F_PROPORTIONAL_BOLDITALIC_LARGE);
            GBuffer.setColor(30, 30, 30);
            GBuffer.drawString("Game Pause", 54, 96, Graphics.TOP | Graphics.LEFT);
            GBuffer.setColor(80, 255, 100);
            GBuffer.drawString("Game Pause", 53, 97, Graphics.TOP | Graphics.LEFT);
        }
        else if(iState == I_STATE_HIGHEST_SCORE){
            // High-score screen: checkerboard, outlined title, then each rank and score drawn four
            // times at diagonal one-pixel offsets as an outline before the coloured face on top.
            for(int i = 0; i <= 12; i++){
                for(int j = 0; j <= 14; j++){
                    if((i % 2) == 0){
                        if((j % 2) == 0){
                            GBuffer.setColor(240, 240, 240);
                        }
                        else{
                            GBuffer.setColor(255, 200, 190);
                        }
                    }
                    else{
                        if((j % 2) == 0){
                            GBuffer.setColor(255, 200, 190);
                        }
                        else{
                            GBuffer.setColor(240, 240, 240);
                        }
                    }
                    
                    GBuffer.fillRect(i * 16, j * 16, 16, 16);
                }
            }
            
            GBuffer.setFont(F_PROPORTIONAL_BOLD_LARGE);
            GBuffer.drawString("Highest Scores", iHighestScoreTitleX - 1, iHighestScoreTitleY + 1, Graphics.TOP | Graphics.LEFT);
            GBuffer.drawString("Highest Scores", iHighestScoreTitleX + 1, iHighestScoreTitleY - 1, Graphics.TOP | Graphics.LEFT);
            GBuffer.drawString("Highest Scores", iHighestScoreTitleX - 1, iHighestScoreTitleY - 1, Graphics.TOP | Graphics.LEFT);
            GBuffer.drawString("Highest Scores", iHighestScoreTitleX + 1, iHighestScoreTitleY + 1, Graphics.TOP | Graphics.LEFT);
            GBuffer.setColor(22, 96, 10);
            GBuffer.drawString("Highest Scores", iHighestScoreTitleX, iHighestScoreTitleY, Graphics.TOP | Graphics.LEFT);
            GBuffer.setFont(F_MONOSPACE_BOLD_SMALL);
            
            for(int i = 0; i < 5;  i++){
                GBuffer.drawString(sAryHighestScoreName[i], iAryHighestScoreX[i] - 1, iAryHighestScoreY[i] - 1, Graphics.TOP | Graphics.RIGHT);
                GBuffer.drawString(sAryHighestScoreName[i], iAryHighestScoreX[i] - 1, iAryHighestScoreY[i] + 1, Graphics.TOP | Graphics.RIGHT);
                GBuffer.drawString(sAryHighestScoreName[i], iAryHighestScoreX[i] + 1, iAryHighestScoreY[i] - 1, Graphics.TOP | Graphics.RIGHT);
                GBuffer.drawString(sAryHighestScoreName[i], iAryHighestScoreX[i] + 1, iAryHighestScoreY[i] + 1, Graphics.TOP | Graphics.RIGHT);
            }
            
            for(int i = 0; i < 5; i++){
                GBuffer.drawString(sAryHighestScore[i], iAryHighestScoreX[i] - 1 + 30, iAryHighestScoreY[i] - 1, Graphics.TOP | Graphics.LEFT);
                GBuffer.drawString(sAryHighestScore[i], iAryHighestScoreX[i] - 1 + 30, iAryHighestScoreY[i] + 1, Graphics.TOP | Graphics.LEFT);
                GBuffer.drawString(sAryHighestScore[i], iAryHighestScoreX[i] + 1 + 30, iAryHighestScoreY[i] - 1, Graphics.TOP | Graphics.LEFT);
                GBuffer.drawString(sAryHighestScore[i], iAryHighestScoreX[i] + 1 + 30, iAryHighestScoreY[i] + 1, Graphics.TOP | Graphics.LEFT);
            }
            
            GBuffer.setColor(255, 150, 0);
            
            // Faces are orange except row iInRecord, drawn yellow; the colour is set back to
            // orange afterwards so later rows are unaffected.
            for(int i = 0; i < 5; i++){
                if(iInRecord == i){
                    GBuffer.setColor(255, 255, 0);
                    GBuffer.drawString(sAryHighestScoreName[i], iAryHighestScoreX[i], iAryHighestScoreY[i], Graphics.TOP | Graphics.RIGHT);
                    GBuffer.drawString(sAryHighestScore[i], iAryHighestScoreX[i] + 30, iAryHighestScoreY[i], Graphics.TOP | Graphics.LEFT);
                    GBuffer.setColor(255, 150, 0);
                }
                else{
                    GBuffer.drawString(sAryHighestScoreName[i], iAryHighestScoreX[i], iAryHighestScoreY[i], Graphics.TOP | Graphics.RIGHT);
                    GBuffer.drawString(sAryHighestScore[i], iAryHighestScoreX[i] + 30, iAryHighestScoreY[i], Graphics.TOP | Graphics.LEFT);
                }
            }
        }

        // The finished frame reaches the screen in a single copy, so no half-drawn frame is shown.
        g.drawImage(BImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        
        return;
    }

    /**
     * Do animation design.
     */
    public synchronized void Animator(){
        try{
            // Level clear is tested first, so it runs whatever iActionStage holds.
            if(iState == I_STATE_LEVEL_CLEAR){
                // Level-clear bonus: +500 score and +30 time, with score capped at 9999 and time
                // at 100.
                iAnimationCounter = 0;
                iScore += 500;
                
                if(iScore >= 10000){
                    iScore = 9999;
                }
                
                sScore = String.valueOf(iScore);
                iTimeCounter += 30;
                
                if(iTimeCounter >= 100){
                    iTimeCounter = 100;
                }
                
                // tick does not run in this state, so the bar factors are refreshed here for the
                // level-clear draw, e.g. 85 + 30 is capped to 100, a full 70 px bar.
                iTimeColorFactor = 255 * iTimeCounter / 100;
                iTimeDisplayFactor = 70 * iTimeCounter / 100;
                
                // repaint followed by serviceRepaints draws the frame now, while this thread still
                // holds the lock.
                repaint(0, 0, super.iScreenWidth, super.iScreenHeight);
                serviceRepaints();
                bBlockInput = false;
            }
            else if(iActionStage == I_ACTION_SELECT_MATCH_PAIR){
                // Four flash frames: each repaint draws frame iAnimationCounter, plays the
                // matching jingle note for 70 ms if effects are on, then waits about 70 ms; wait
                // is legal because the method is synchronized and it releases the lock during the
                // pause.
                iAnimationCounter = 0;
                
                while(iAnimationCounter <= 3){
                    repaint(0, 0, super.iScreenWidth, super.iScreenHeight);
                    serviceRepaints();
                    
                    if(bEffect){
                        S.init(iAryCombo1[iAnimationCounter], 70);
                        S.play(1);
                    }
                    
                    wait(70);
                    iAnimationCounter++;
                }
            }
            else if(iActionStage == I_ACTION_SELECT_PAIR_NOT_MATCH){
                repaint(0, 0, super.iScreenWidth, super.iScreenHeight);
                serviceRepaints();
                
                if(bEffect){
                    S.init(A3, 70);
                    S.play(1);
                    wait(70);
                }
                
                // A mismatch resets the stage here; the rejected-first-pick branch leaves that to
                // its caller.
                iActionStage = I_ACTION_NO_SELECTION;
            }
            else if(iActionStage == I_ACTION_SELECTION_ONE_INVALID){
                repaint(0, 0, super.iScreenWidth, super.iScreenHeight);
                serviceRepaints();
                
                if(bEffect){
                    S.init(A3, 70);
                    S.play(1);
                    wait(70);
                }
            }
        }
        catch(Exception e){
            ;
        }
        
        return;
    }

    /**
     * Once player selects the second block, execute this method to determine 
     * whether they match each other.
     */
    public synchronized void SelectMatchCell(){
        // The second pick is the tile under the cursor; open types for both picks are computed on
        // the board as it is now.
        iSelectTwoX = iHandX;
        iSelectTwoY = iHandY;
        iSelectTwoZ = iHandZ;
        iSelectOneOpenType = CheckBlock(iSelectOneX, iSelectOneY, iSelectOneZ);
        iSelectTwoOpenType = CheckBlock(iSelectTwoX, iSelectTwoY, iSelectTwoZ);
        
        iSelectOneType = Cell2dAryWorld[iSelectOneX][iSelectOneY].iAryActorImgID[iSelectOneZ];
        iSelectTwoType = Cell2dAryWorld[iSelectTwoX][iSelectTwoY].iAryActorImgID[iSelectTwoZ];
        
        // An empty second pick (an empty stack gives depth 0, which holds -1) is rejected.
        if(iSelectTwoType == -1){
            iActionStage = I_ACTION_SELECT_PAIR_NOT_MATCH;
        }
        else if(iSelectOneType == iSelectTwoType){
            // With equal types: the same column and row as the first pick rejects; a second pick
            // blocked on both axes rejects; a first pick open on both axes accepts, as does a
            // second pick open on both axes; otherwise both must be open on the same axis, e.g. 1
            // and 1 accept while 1 and 2 reject.
            if((iSelectTwoX == iSelectOneX) && (iSelectTwoY == iSelectOneY)){
                iActionStage = I_ACTION_SELECT_PAIR_NOT_MATCH;
            }
            else if(iSelectTwoOpenType == -1){
                iActionStage = I_ACTION_SELECT_PAIR_NOT_MATCH;
            }
            else if((iSelectOneOpenType == 0) && (iSelectTwoOpenType != -1)){
                iActionStage = I_ACTION_SELECT_MATCH_PAIR;
            }
            else if((iSelectOneOpenType != -1) && (iSelectTwoOpenType == 0)){
                iActionStage = I_ACTION_SELECT_MATCH_PAIR;
            }
            else if(iSelectOneOpenType == iSelectTwoOpenType){
                iActionStage = I_ACTION_SELECT_MATCH_PAIR;
            }
            else{
                iActionStage = I_ACTION_SELECT_PAIR_NOT_MATCH;
            }
        }
        else{
            iActionStage = I_ACTION_SELECT_PAIR_NOT_MATCH;
        }
        
        if(iActionStage == I_ACTION_SELECT_MATCH_PAIR){
            //same image ID after checking, remove them
            if(iSelectOneType == iSelectTwoType){
                // A match adds 10 time units, capped at 100, e.g. 95 becomes 100.
                iTimeCounter += 10;
                
                if(iTimeCounter >= 100){
                    iTimeCounter = 100;
                }
                
                // Animator runs before the tiles are cleared, so the flash frames are drawn over
                // tiles still in place.
                Animator();
                Cell2dAryWorld[iSelectOneX][iSelectOneY].iAryActorImgID[iSelectOneZ] = -1;
                Cell2dAryWorld[iSelectTwoX][iSelectTwoY].iAryActorImgID[iSelectTwoZ] = -1;
                iMatchPairCounter++;
                iScore += 10;
                
                if(iScore >= 10000){
                    iScore = 9999;
                }
                
                sScore = String.valueOf(iScore);
                
                //level is cleared once every tile of the pack has been paired
                if(iMatchPairCounter >= (I_NUM_TYPE * I_NUM_PER_TYPE / 2)){
                    // Input is blocked while Animator, seeing the level-clear state, adds the
                    // bonus and redraws.
                    bBlockInput = true;
                    iState = I_STATE_LEVEL_CLEAR;
                    Animator();
                    bBlockInput = false;
                }
            }
        }
        else{
            // Mismatch feedback: Animator shows the dark fill and plays a tone.
            Animator();
        }
        
        // Every outcome returns to waiting for a first pick.
        iActionStage = I_ACTION_NO_SELECTION;
        
        return;
    }

    /**
     * For any cell in any layer, check on which axes the cell is blocked by
     * neighbouring tiles of the same layer.
     * 
     * @param iX Column
     * @param iY Row
     * @param iZ Layer
     * @return -1 if blocked on both axes, 0 if open on both, 1 if only left/right is open, 2 if only top/bottom is open
     */
    public synchronized int CheckBlock(int iX, int iY, int iZ){
        // An axis counts as blocked only when both neighbours on it are occupied on the same
        // layer; an edge column or row is always open on that axis. Layers above and below are not
        // examined.
        boolean bLR = true;
        boolean bTB = true;
        
        if((iX == 0) || (iX == (I_MAP_DIMENSION_X - 1))){
            bLR = false;
        }
        else{
            if((Cell2dAryWorld[iX - 1][iY].iAryActorImgID[iZ] == -1) || (Cell2dAryWorld[iX + 1][iY].iAryActorImgID[iZ] == -1)){
                bLR = false;
            }
        }
        
        if((iY == 0) || (iY == (I_MAP_DIMENSION_Y - 1))){
            bTB = false;
        }
        else{
            if((Cell2dAryWorld[iX][iY - 1].iAryActorImgID[iZ] == -1) || (Cell2dAryWorld[iX][iY + 1].iAryActorImgID[iZ] == -1)){
                bTB = false;
            }
        }
        
        // Neither axis blocked gives 0, only the vertical axis open gives 2, only the horizontal
        // open gives 1, and both blocked gives -1; e.g. an empty left neighbour with top and
        // bottom occupied returns 1.
        if(bTB == false && bLR == false){
            return (0);
        }
        else{
            if(bTB == false){
                return (2);
            }
            else if(bLR == false){
                return (1);
            }
            else{
                return (-1);
            }
        }
    }

    /**
     * Once player selects the first block, execute this method to determine
     * whether it would be valid.
     */
    public synchronized void SelectCurrentCell(){
        iSelectOneX = iHandX;
        iSelectOneY = iHandY;
        iSelectOneZ = iHandZ;
        
        // Depth 0 means the stack under the cursor is empty, so there is nothing to pick.
        if(iHandZ > 0){
            // Any open type other than -1 makes a valid first pick.
            if(CheckBlock(iSelectOneX, iSelectOneY, iSelectOneZ) != -1){
                iSelectOneType = Cell2dAryWorld[iSelectOneX][iSelectOneY].iAryActorImgID[iSelectOneZ];
                
                // An armed help moves the tile instead of picking it: to (13,0), (0,0), (0,7),
                // (13,7) on layer 1 for helps left 4 down to 1; these corners are on an edge
                // column and row, so CheckBlock finds them open on both axes. The old slot is
                // emptied and one help is used up.
                if(bHelp == true){
                    if(iHelpCounter == 4){
                        UpdateCell(13, 0, 1, iSelectOneType);
                    }
                    else if(iHelpCounter == 3){
                        UpdateCell(0, 0, 1, iSelectOneType);
                    }
                    else if(iHelpCounter == 2){
                        UpdateCell(0, 7, 1, iSelectOneType);
                    }
                    else if(iHelpCounter == 1){
                        UpdateCell(13, 7, 1, iSelectOneType);
                    }
                    
                    iHelpCounter--;
                    UpdateCell(iSelectOneX, iSelectOneY, iSelectOneZ, -1);
                    bHelp = false;
                }
                else{
                    iActionStage = I_ACTION_SELECTED_ONE;
                }
            }
            else{
                iActionStage = I_ACTION_SELECTION_ONE_INVALID;
            }
        }
        else{
            iActionStage = I_ACTION_SELECTION_ONE_INVALID;
        }
       
        // Only a rejected pick gets feedback now; a valid pick waits for its partner, and a help
        // move leaves the stage unchanged.
        if(iActionStage == I_ACTION_SELECTION_ONE_INVALID){
            Animator();
            iActionStage = I_ACTION_NO_SELECTION;
        }
        
        return;
    }

    /**
     * This method looks for the top layer under the hand which is not empty.
     */
    public synchronized void SetHandZ(){
        boolean bEndLoop = false;
        int i = 0;
        
        // Scans from the top layer down; i counts the layers examined.
        while(bEndLoop == false){
            int iResult = Cell2dAryWorld[iHandX][iHandY].iAryActorImgID[I_CELL_LAYER - (i + 1)];
            
            if(iResult != -1){
                iHandZ = I_CELL_LAYER - (i + 1);
                bEndLoop = true;
            }
            
            if(i + 1 >= I_CELL_LAYER){
                bEndLoop = true;
            }
            
            i++;
        }
        
        // i reaches 5 only when the scan got to layer 0, whether or not it found a tile there, and
        // both cases give depth 0.
        if(i == I_CELL_LAYER){
            iHandZ = 0;
        }
        
        return;
    }

    /**
     * Handle a key press, do corresponding actions.
     * 
     * @param iKeyCode 
     */
    public synchronized void HandleKeyPressed(int iKeyCode){
        // While GameZone's pause flag is set, any key calls launchPage and redraws instead of
        // acting.
        if(GameZone.bPauseFlag == false){
            // KEY_NUM1 pauses on every screen.
            if(iKeyCode == Canvas.KEY_NUM1){
                GameZone.pauseMidlet();
            }
            else if(iState == I_STATE_GAME){
                // Keys with a game action are handled first; the rest fall to the raw-code switch,
                // where number keys repeat the arrows and 5 acts as fire.
                switch(getGameAction(iKeyCode)){
                    case Canvas.UP:
                        // Leaving the help panel: UP enters the grid at the bottom row, DOWN at
                        // the top row.
                        if(bHelpPanel == false){
                            iHandY--;
                        }
                        else{
                            iHandY = I_MAP_DIMENSION_Y - 1;
                            bHelpPanel = false;
                        }
                        break;
                    
                    case Canvas.DOWN:
                        if(bHelpPanel == false){
                            iHandY++;
                        }
                        else{
                            iHandY = 0;
                            bHelpPanel = false;
                        }
                        break;
                    
                    case Canvas.LEFT:
                        iHandX--;
                        break;
                    
                    case Canvas.RIGHT:
                        iHandX++;
                        break;
                    
                    case Canvas.FIRE:
                        // Fire on the help panel toggles the armed help while any are left and
                        // cancels a pending first pick; on the grid it advances the two-step pick.
                        if(bHelpPanel){
                            iActionStage = I_ACTION_NO_SELECTION;
                            
                            if(iHelpCounter >= 1){
                                bHelp = !bHelp;
                            }
                        }
                        else{
                            if(iActionStage == I_ACTION_NO_SELECTION){
                                SelectCurrentCell();
                            }
                            else if(iActionStage == I_ACTION_SELECTED_ONE){
                                SelectMatchCell();
                            }
                        }
                        break;
                    
                    // Any of the four game keys opens the option page.
                    case Canvas.GAME_A:
                        iState = I_STATE_OPTION_PAGE;
                        break;
                    
                    case Canvas.GAME_B:
                        iState = I_STATE_OPTION_PAGE;
                        break;
                    
                    case Canvas.GAME_C:
                        iState = I_STATE_OPTION_PAGE;
                        break;
                    
                    case Canvas.GAME_D:
                        iState = I_STATE_OPTION_PAGE;
                        break;

                    default:
                        switch(iKeyCode){
                            // Raw codes: -7 and 0 open the option page, -6 and -5 pause.
                            case -7:
                                iState = I_STATE_OPTION_PAGE;
                                break;
                            
                            case -6:
                                iState = I_STATE_PAUSE;
                                break;
                            
                            case -5:
                                iState = I_STATE_PAUSE;
                                break;
                            
                            case Canvas.KEY_NUM0:
                                iState = I_STATE_OPTION_PAGE;
                                break;
                            
                            case Canvas.KEY_NUM2:
                                if(bHelpPanel == false){
                                    iHandY--;
                                }
                                else{
                                    iHandY = I_MAP_DIMENSION_Y - 1;
                                    bHelpPanel = false;
                                }
                                
                                break;
                            
                            case Canvas.KEY_NUM8:
                                if(bHelpPanel == false){
                                    iHandY++;
                                }
                                else{
                                    iHandY = 0;
                                    bHelpPanel = false;
                                }
                                
                                break;
                            
                            case Canvas.KEY_NUM4:
                                iHandX--;
                                break;
                            
                            case Canvas.KEY_NUM6:
                                iHandX++;
                                break;

                            case Canvas.KEY_NUM5:
                                if(bHelpPanel){
                                    iActionStage = I_ACTION_NO_SELECTION;
                                    
                                    if(iHelpCounter >= 1){
                                        bHelp = !bHelp;
                                    }
                                }
                                else{
                                    if(iActionStage == I_ACTION_NO_SELECTION){
                                        SelectCurrentCell();
                                    }
                                    else if(iActionStage == I_ACTION_SELECTED_ONE){
                                        SelectMatchCell();
                                    }
                                }
                                break;
                        }
                        break;
                }
                
                // Horizontal moves wrap round; a vertical move off the grid enters the help panel
                // with the row clamped to the edge, and the depth under the cursor is recomputed
                // after every key.
                if(iHandX >= I_MAP_DIMENSION_X){
                    iHandX = 0;
                }

                if(iHandX < 0){
                    iHandX = I_MAP_DIMENSION_X - 1;
                }
                
                if(iHandY >= I_MAP_DIMENSION_Y){
                    bHelpPanel = true;
                    iHandY = I_MAP_DIMENSION_Y - 1;
                }
                
                if(iHandY < 0){
                    bHelpPanel = true;
                    iHandY = 0;
                }
                
                SetHandZ();
            }
            else if(iState == I_STATE_LOGO){
                // Any key skips the logo.
                iState = I_STATE_MAIN_MENU;
            }
            else if(iState == I_STATE_MAIN_MENU){
                // Main menu: fire or 5 opens the option page; 0 quits.
                switch(getGameAction(iKeyCode)){
                    case Canvas.FIRE:
                        iState = I_STATE_OPTION_PAGE;
                        break;

                    default:
                        switch(iKeyCode){
                            case Canvas.KEY_NUM0:
                                GameZone.quitApp();
                                break;
                            
                            case Canvas.KEY_NUM5:
                                iState = I_STATE_OPTION_PAGE;
                                break;
                        }
                        break;
                }
            }
            else if(iState == I_STATE_GAME_OVER){
                // After game over, any key shows the high-score table if the score placed,
                // otherwise the option page.
                if(iInRecord >= 0){
                    iState = I_STATE_HIGHEST_SCORE;
                }
                else{
                    iState = I_STATE_OPTION_PAGE;
                }
            }
            else if(iState == I_STATE_PAUSE){
                iState = I_STATE_GAME;
            }
            else if(iState == I_STATE_HIGHEST_SCORE){
                iState = I_STATE_OPTION_PAGE;
            }
            else if(iState == I_STATE_LEVEL_CLEAR){
                // Ignored while the bonus is applied; otherwise the level rises (capped at 9) and
                // InitGame deals a fresh board, keeping score, time and helps.
                if(bBlockInput == false){
                    iLevel++;
                    
                    if(iLevel > 9){
                        iLevel = 9;
                    }
                    
                    InitGame();
                    iState = I_STATE_GAME;
                }
            }
            else if(iState == I_STATE_OPTION_PAGE){
                // Up/down move the highlighted row; left/right change the level on row 0 or toggle
                // effects on row 1. Fire quits on row 4, starts a new game on 3, shows scores on
                // 2, and jumps to Start from rows 0 and 1.
                switch(getGameAction(iKeyCode)){
                    case Canvas.UP:
                        iSelectFlag--;
                        break;
                    
                    case Canvas.DOWN:
                        iSelectFlag++;
                        break;
                    
                    case Canvas.LEFT:
                        if(iSelectFlag == 0){
                            iLevel--;
                        }
                        else if(iSelectFlag == 1){
                            bEffect = !bEffect;
                        }
                        break;
                    
                    case Canvas.RIGHT:
                        if(iSelectFlag == 0){
                            iLevel++;
                        }
                        else if(iSelectFlag == 1){
                            bEffect = !bEffect;
                        }
                        break;
                    
                    case Canvas.FIRE:
                        if(iSelectFlag == 4){
                            GameZone.quitApp();
                        }
                        else if(iSelectFlag == 3){
                            InitNewGame();
                            iState = I_STATE_GAME;
                        }
                        else if(iSelectFlag == 2){
                            iState = I_STATE_HIGHEST_SCORE;
                        }
                        else{
                            iSelectFlag = 3;
                        }
                        break;

                    default:
                        switch(iKeyCode){
                            case Canvas.KEY_NUM2:
                                iSelectFlag--;
                                break;

                            case Canvas.KEY_NUM0:
                                GameZone.quitApp();
                                break;
                            
                            case Canvas.KEY_NUM8:
                                iSelectFlag++;
                                break;
                            
                            case Canvas.KEY_NUM4:
                                if(iSelectFlag == 0){
                                    iLevel--;
                                }
                                else if(iSelectFlag == 1){
                                    bEffect = !bEffect;
                                }
                                break;
                            
                            case Canvas.KEY_NUM6:
                                if(iSelectFlag == 0){
                                    iLevel++;
                                }
                                else if(iSelectFlag == 1){
                                    bEffect = !bEffect;
                                }
                                break;
                            
                            case Canvas.KEY_NUM5:
                                if(iSelectFlag == 4){
                                    GameZone.quitApp();
                                }
                                else if(iSelectFlag == 3){
                                    InitNewGame();
                                    iState = I_STATE_GAME;
                                }
                                else if(iSelectFlag == 2){
                                    iState = I_STATE_HIGHEST_SCORE;
                                }
                                else{
                                    iSelectFlag = 3;
                                }
                                break;
                        }
                        break;
                }
                
                // Level wraps within 1 to 9 and the row within 0 to 4, e.g. left at level 1 gives
                // 0, which becomes 9.
                if(iLevel < 1){
                    iLevel = 9;
                }

                if(iLevel > 9){
                    iLevel = 1;
                }
                
                if(iSelectFlag < 0){
                    iSelectFlag = 4;
                }

                if(iSelectFlag > 4){
                    iSelectFlag = 0;
                }
            }
        }
        else{
            // Leaving the pause: launchPage runs, then the screen is redrawn at once.
            GameZone.launchPage();
            repaint(0, 0, super.iScreenWidth, super.iScreenHeight);
            serviceRepaints();
        }
        
        return;
    }

    /**
     * Handle user pressing key.
     * @param iKeyCode 
     */
    public void keyPressed(int iKeyCode){
        // Each press is handled, then repaint and serviceRepaints draw the result before the next
        // key is taken.
        HandleKeyPressed(iKeyCode);
        repaint(0, 0, super.iScreenWidth, super.iScreenHeight);
        serviceRepaints();
        
        return;
    }

    /**
     * Handle user repeating keys.
     * @param iKeyCode 
     */
    public void keyRepeated(int iKeyCode){
        // A held key repeats the same handling, so holding an arrow keeps moving the cursor or the
        // option row.
        HandleKeyPressed(iKeyCode);
        repaint(0, 0, super.iScreenWidth, super.iScreenHeight);
        serviceRepaints();
        
        return;
    }

}
