/*
 * Draws each screen of a two-player board game (title, menus, character choice, versus, board,
 * battle, results, level intro, help and loading) on a 128x160 area, reading all game state from
 * the GameEngine it is given. Resources are loaded and released by numeric id through loadImage
 * and unloadImage. Each loadImage or loadBoard call advances a progress counter and repaints, and
 * drawLoading turns that counter into a bar measured against the total given to setLoadingScreen.
 * Board play needs ids 4 and 7 loaded before loadBoard, then initBoard to place the board before
 * drawGame. Animation runs partly on wall-clock time since engine.lastActionTime and partly on
 * counters such as blinkCounter, selectAnim and rowOffset that advance once per draw call.
 */
package unnamed;

import com.raldania.dots.GameEngine;
import com.raldania.dots.TxtShow;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws every screen on a fixed 128x160 area and loads or unloads resources by numeric id.
 */
public final class GameScreen
{
    /**
     * Source of every value the screens show (phase, current player, labels, scores, timers), and
     * the object asked to repaint after each load or unload.
     */
    private GameEngine engine;
    /**
     * Loaded by id 1 and used for menu rows, palette switching and the loading bar height.
     * drawLoading falls back to a zero-height bar while it is null.
     */
    public BitmapFont menuFont;
    public BitmapFont secondaryFont;
    /**
     * Two fonts indexed by player number (0 and 1), used for square counts and chain digits;
     * loaded together by id 2.
     */
    public BitmapFont[] nameFonts;
    public BitmapFont smallFont;
    /**
     * Set by loadImage id 14 to smallFont.height + 2, and used in drawCharacterSelect to place the
     * name label below the header. It stays 0 until that id has been loaded once.
     */
    private int smallFontHeight;
    /**
     * Loaded by id 17 and drawn centred by drawTitle.
     */
    private Image coverImage;
    public Image logoImage;
    public Image selectionImage;
    /**
     * One portrait per selectable character, indexed by engine.scrollIndex, GameEngine.maxLevel
     * entries long; loaded by id 13. drawCharacterSelect, drawCharacterConfirm and refresh index
     * it without a null check.
     */
    public Image[] characterImages;
    public Image endGameImage;
    public Image starImage;
    /**
     * Shared sprite sheet for backgrounds, HUD parts, board marks, cursor frames and panel
     * borders; loaded by id 4. Nearly every draw method here depends on it.
     */
    public AnimatedSprite tileSet;
    public AnimatedSprite diamondSet;
    /**
     * Battle animations for player 0 and player 1, chosen by engine.playerTypes when id 9 loads;
     * drawBattle swaps them so the current player is always on the left.
     */
    public AnimatedSprite animPlayer1;
    public AnimatedSprite animPlayer2;
    /**
     * Small portraits for player 0 and player 1, loaded by id 8 and shown in the top bar, the
     * versus screen and the match result.
     */
    public Image face1;
    public Image face2;
    public Image splashImage;
    /**
     * Handles returned by soundPlayer.load for ids 15 (music, mode 0) and 16 (effects, mode 3). A
     * repeated load overwrites them with new handles.
     */
    public int menuMusicId;
    public int magicMusicId;
    public int selectMusicId;
    public int captureSoundId;
    public int moveSoundId;
    public int drawSoundId;
    public int punchSoundId;
    public int selectSoundId;
    public SoundPlayer soundPlayer; //Reproductor de sonido
    /**
     * progress counts repaintCanvas calls since setLoadingScreen, and progressMax is the expected
     * count; drawLoading divides the first by the second for the bar width.
     */
    private int progress;
    private int progressMax;
    /**
     * Built by loadBoard from a .dts resource; its originX and height place every board cell at a
     * 19 px pitch.
     */
    public BoardView boardView;
    /**
     * Set true by every drawTiledBackground call and never cleared here; drawBoard only paints its
     * full tile 2 background once it is true.
     */
    public boolean boardDrawn;
    /**
     * Top edge of the board in screen pixels, computed by initBoard; board marks, diamonds, cursor
     * and lightning sources all add row * 19 to it.
     */
    private int boardY;
    public ResourceLoader resources;
    /**
     * Y of the logo's top edge on menu screens; drawProgressFrame and drawTopBarFrame start their
     * areas just below topMargin + logo height.
     */
    public byte topMargin;
    /**
     * Message set from outside these methods, shown by drawRoundResult and, in round 3, by
     * drawStatusMessage in place of the round label.
     */
    public String statusText;
    /**
     * Per-frame counter for the title prompt colour. drawTitle resets it at 15, so it cycles
     * through 15 drawn frames.
     */
    public int blinkCounter;
    /**
     * Only ever cleared, in drawSplash, so its memory can be reclaimed.
     */
    public Image backgroundImage;
    /**
     * Vertical offset of the chain-count digits below boardY in drawGame.
     */
    private int textOffsetY;
    /**
     * selectAnim is the horizontal slide position of the portrait in drawCharacterConfirm, and
     * wipeSteps counts its white flash frames (0..3). Both only grow here.
     */
    public int selectAnim;
    public int wipeSteps;
    /**
     * Vertical offsets for the versus portraits (face1 raised 20, face2 lowered 20) and for the
     * match result table.
     */
    public static int portraitOffsetY = -20;
    public static int faceOffsetY = 20;
    public static int resultOffsetY = 0;
    /**
     * Counts 0..44 and wraps while engine.newLevel is set in drawLevelIntro; nothing in this class
     * reads it.
     */
    public static int scrollPhase = 0;
    /**
     * Downward pixel shift of the level rows in drawLevelIntro. It counts up to 47 per step and
     * then resets to 0 as selectedRow advances.
     */
    public int rowOffset;
    /**
     * Level drawn in the middle slot of drawLevelIntro; the slots above and below show the next
     * two levels and the previous one.
     */
    public int selectedRow;
    private int rowTextOffset;
    /**
     * Soft key text sits one line height above the bottom edge.
     */
    private int bottomMargin;
    private static int titleY = 5;
    /**
     * Line cap for every TxtShow built by the text helpers. Integer division, so with
     * doubleLineHeight 24 it is 160 / 24 = 6 lines.
     */
    public static final int visibleLines = 160/UiStrings.doubleLineHeight;
    /**
     * Height of a menu row and of its highlight band: one and a half lines less 2. With lineHeight
     * 12 it is 12 + 6 - 2 = 16.
     */
    public static final int bandHeight = UiStrings.lineHeight + (UiStrings.lineHeight/2) -2;
    /**
     * Offset that centres text inside a band. With lineHeight 12 and band 16 it is (16 + 6 - 12 -
     * 1) >> 1 = 4.
     */
    public final int rowTextOffsetY = (bandHeight + 6 - UiStrings.lineHeight - 1) >> 1;
    /**
     * Help and about texts are not created by any method here; drawHelp, drawGameHelp and
     * drawAbout need them set. characterText is rebuilt by refresh.
     */
    public TxtShow helpText;
    public TxtShow aboutText;
    public TxtShow characterText;
    /**
     * Extra gap between the 20 px selection icons in drawCharacterSelect; 0 gives a 20 px pitch
     * starting at x 1.
     */
    private static int spacing = 0;
    /**
     * Pixels added to selectAnim per frame in drawCharacterConfirm.
     */
    private static int scrollStep = 30;

    /**
     * Only the star image loads here; everything else waits for loadImage.
     */
    public GameScreen(GameEngine gameEngine){
        menuFont = null;
        secondaryFont = null;
        smallFont = null;
        coverImage = null;
        logoImage = null;
        selectionImage = null;
        characterImages = null;
        endGameImage = null;
        starImage = null;
        tileSet = null;
        diamondSet = null;
        animPlayer1 = null;
        animPlayer2 = null;
        face1 = null;
        face2 = null;
        splashImage = null;
        progress = 0;
        progressMax = 0;
        topMargin = 10;
        statusText = null;
        textOffsetY = 12;
        rowOffset = UiStrings.lineHeight/5;
        selectedRow = 0;
        rowTextOffset = 10;
        bottomMargin = UiStrings.lineHeight;
        engine = gameEngine;
        // The loader and sound player must exist before any loadImage call, since most cases open
        // resources or load sounds through them.
        resources = new ResourceLoader();
        soundPlayer = new SoundPlayer();
        // Loaded here rather than by an id because drawSoftKeys draws it on screen 4 with no null
        // check.
        starImage = ResourceLoader.loadImage("star.png");
    }

    /**
     * Starts a loading sequence with value expected steps. drawLoading divides by progressMax, so
     * this must run with a positive value before the loading screen is painted.
     */
    public final void setLoadingScreen(int value) {
        progressMax = value;
        progress = 0;
    }

    /**
     * Reads the board from "<id>.dts" (id 3 opens "3.dts"). The current tileSet and diamondSet
     * references are handed over before build, so ids 4 and 7 must already be loaded. The final
     * repaint also counts as one progress step.
     */
    public final void loadBoard(int id) {
        boardView = new BoardView(resources.openResource(String.valueOf(id) + ".dts"));
        boardView.tiles = tileSet;
        boardView.diamonds = diamondSet;
        boardView.build();
        repaintCanvas();
    }

    /**
     * Each id loads one group of resources. Most groups keep an existing copy, but ids 8, 9, 15
     * and 16 load again on every call. Every call, including an unknown id, advances progress once
     * and forces a repaint, so the loader's setLoadingScreen value should equal its number of calls.
     */
    public final void  loadImage(int resourceId) {
        // Ids 3, 5, 6 and 10 have no case here: they load nothing but still cost one progress step
        // through repaintCanvas.
        switch(resourceId) {
        case 0:
            if (splashImage == null) {
                splashImage = ResourceLoader.loadImage("splash.png");
            }
            break;
        case 1:
            if (menuFont == null) {
                // The second argument is an int table given to BitmapFont; the other fonts pass
                // null instead.
                menuFont = new BitmapFont(resources.openResource("fontMenu.ssf"), new int[][] {
                    { 29600382 }, { 33535232 }
                });
            }
            break;
        case 2:
            if (nameFonts == null) {
                // Index 0 belongs to player 0 and index 1 to player 1, matching
                // nameFonts[engine.currentPlayer] in drawGame.
                nameFonts = new BitmapFont[2];
                nameFonts[0] = new BitmapFont(resources.openResource("ngreen.ssf"), null);
                nameFonts[1] = new BitmapFont(resources.openResource("npink.ssf"), null);
            }
            break;
        case 4:
            if (tileSet == null) {
                tileSet = new AnimatedSprite(resources.openResource("tiles.lqa"));
            }
            break;
        case 7:
            if (diamondSet == null) {
                diamondSet = new AnimatedSprite(resources.openResource("diamonds.lqa"));
            }
            break;
        // Reloaded on every call so a new character choice replaces the previous faces. Types 0..5
        // each map to one image; any other type leaves that face unchanged.
        case 8:
            switch ( engine.playerTypes[0]) {
            case 0:
                face1 = ResourceLoader.loadImage("tboy_cara.png");
                break;
            case 1:
                face1 = ResourceLoader.loadImage("sara_cara.png");
                break;
            case 2:
                face1 = ResourceLoader.loadImage("pochi_cara.png");
                break;
            case 3:
                face1 = ResourceLoader.loadImage("ninja_cara.png");
                break;
            case 4:
                face1 = ResourceLoader.loadImage("tank_cara.png");
                break;
            case 5:
                face1 = ResourceLoader.loadImage("mala_cara.png");
            }
            switch ( engine.playerTypes[1]) {
            case 0:
                face2 = ResourceLoader.loadImage("tboy_cara.png");
                break;
            case 1:
                face2 = ResourceLoader.loadImage("sara_cara.png");
                break;
            case 2:
                face2 = ResourceLoader.loadImage("pochi_cara.png");
                break;
            case 3:
                face2 = ResourceLoader.loadImage("ninja_cara.png");
                break;
            case 4:
                face2 = ResourceLoader.loadImage("tank_cara.png");
                break;
            case 5:
                face2 = ResourceLoader.loadImage("mala_cara.png");
            }
            break;
        // Same type-to-file mapping as id 8, for animations. Each sprite also receives
        // engine.sameType for its player, and a type outside 0..5 keeps the previous sprite.
        case 9:
            switch ( engine.playerTypes[0]) {

            case 0:
                animPlayer1 = new AnimatedSprite(resources.openResource("tboy_anim.lqa"), engine.sameType[0]);
                break;
            case 1:
                animPlayer1 = new AnimatedSprite(resources.openResource("sara_anim.lqa"), engine.sameType[0]);
                break;
            case 2:
                animPlayer1 = new AnimatedSprite(resources.openResource("pochi_anim.lqa"), engine.sameType[0]);
                break;
            case 3:
                animPlayer1 = new AnimatedSprite(resources.openResource("ninja_anim.lqa"), engine.sameType[0]);
                break;
            case 4:
                animPlayer1 = new AnimatedSprite(resources.openResource("tank_anim.lqa"), engine.sameType[0]);
                break;
            case 5:
                animPlayer1 = new AnimatedSprite(resources.openResource("mala_anim.lqa"), engine.sameType[0]);
            }
            switch ( engine.playerTypes[1]) {
            case 0:
                animPlayer2 = new AnimatedSprite(resources.openResource("tboy_anim.lqa"), engine.sameType[1]);
                break;
            case 1:
                animPlayer2 = new AnimatedSprite(resources.openResource("sara_anim.lqa"), engine.sameType[1]);
                break;
            case 2:
                animPlayer2 = new AnimatedSprite(resources.openResource("pochi_anim.lqa"), engine.sameType[1]);
                break;
            case 3:
                animPlayer2 = new AnimatedSprite(resources.openResource("ninja_anim.lqa"), engine.sameType[1]);
                break;
            case 4:
                animPlayer2 = new AnimatedSprite(resources.openResource("tank_anim.lqa"), engine.sameType[1]);
                break;
            case 5:
                animPlayer2 = new AnimatedSprite(resources.openResource("mala_anim.lqa"), engine.sameType[1]);
            }
            break;
        case 11:
            if (logoImage == null) {
                logoImage = ResourceLoader.loadImage("logo.png");
            }
            break;
        case 12:
            if (selectionImage == null) {
                selectionImage = ResourceLoader.loadImage("caras_seleccion.png");
            }
            break;
        case 13:
            if (characterImages == null) {
                // Files are named by index, so with maxLevel 6 this reads character0.png through
                // character5.png.
                characterImages = new Image[GameEngine.maxLevel];
                for (int i = 0; i < GameEngine.maxLevel; i++) {
                    characterImages[i] = ResourceLoader.loadImage("character" + i + ".png");
                }
            }
            break;
        case 14:
            if (smallFont == null) {
                smallFont = new BitmapFont(resources.openResource("font_small.ssf"), null);
            }
            // Recomputed even when the font is already loaded, so smallFontHeight stays in step
            // with whichever font object is current.
            smallFontHeight = smallFont.height + 2;
            break;
        case 15:
            // Unlike most cases this has no null check: each call loads the three tunes again and
            // replaces the stored handles.
            menuMusicId = soundPlayer.load(ResourceLoader.readBytes("menu.mid"), 0);
            magicMusicId = soundPlayer.load(ResourceLoader.readBytes("magic.mid"), 0);
            selectMusicId = soundPlayer.load(ResourceLoader.readBytes("selec.mid"), 0);
            break;
        case 16:
            // Same as id 15 for the five effects. All are loaded with mode 3 where the music uses
            // mode 0.
            captureSoundId = soundPlayer.load(ResourceLoader.readBytes("box.wav"), 3);
            moveSoundId = soundPlayer.load(ResourceLoader.readBytes("move.wav"), 3);
            drawSoundId = soundPlayer.load(ResourceLoader.readBytes("draw.wav"), 3);
            selectSoundId = soundPlayer.load(ResourceLoader.readBytes("selec.wav"), 3);
            punchSoundId = soundPlayer.load(ResourceLoader.readBytes("punch.wav"), 3);
            break;
        case 17:
            if (this.coverImage == null) {
                this.coverImage = ResourceLoader.loadImage("portada.png");
            }
            break;
        case 18:
            if (this.endGameImage == null) {
                this.endGameImage = ResourceLoader.loadImage("endgame.png");
            }
            break;
        }
        // Runs for every id, known or not, so each call advances the loading bar exactly one step.
        repaintCanvas();
    }

    /**
     * Advances the bar, then asks for a repaint and services it, so drawLoading shows the new step
     * before the caller starts the next load.
     */
    private void repaintCanvas() {
        progress++;
        engine.repaint();
        engine.serviceRepaints();
    }

    /**
     * Drops the references for one id; ids 11, 15 and 16 have no case and keep their resources.
     * Unlike loadImage this does not touch progress.
     */
    public final void unloadImage(int unloadId)
    {
        switch(unloadId) {
        case 0:
            splashImage = null;
            break;
        case 1:
            menuFont = null;
            break;
        case 2:
            // The two fonts are cleared before the array itself.
            nameFonts[0] = null;
            nameFonts[1] = null;
            nameFonts = null;
            break;
        case 4:
            tileSet = null;
            break;
        case 7:
            diamondSet = null;
            break;
        case 8:
            face1 = null;
            face2 = null;
            break;
        case 9:
            animPlayer1 = null;
            animPlayer2 = null;
            break;
        case 12:
            selectionImage = null;
            break;
        case 13:
            // Guarded so an id 13 unload before any id 13 load does nothing.
            if (characterImages != null) {
                for (int i = 0; i < GameEngine.maxLevel; i++) {
                    characterImages[i] = null;
                }
                characterImages = null;
            }
            break;
        case 14:
            smallFont = null;
            break;
        case 17:
            coverImage = null;
            break;
        case 18:
            endGameImage = null;
            break;
        }
        // System.gc only requests a collection; the repaint afterwards does not change the
        // progress count.
        System.gc();
        engine.repaint();
        engine.serviceRepaints();
    }

    /**
     * Draws the cover and a blinking prompt whose colour changes every five frames. Tracing
     * blinkCounter: frames with counter 15 (reset to 0), 1..4 use the start colour, 5..9 the
     * second, 10..14 the third, so one full cycle takes 15 frames.
     */
    public final void drawTitle(Graphics g)
    {
        int color = 16733440;
        setScreenClip(g);
        g.drawImage(coverImage, 128/2, 160/2, Graphics.HCENTER | Graphics.VCENTER);
        if (blinkCounter >= 5 && blinkCounter < 10){
            color = 16742144;
        } else if (blinkCounter >= 10 && blinkCounter < 15){
            color = 16750848;
        } else if (blinkCounter >= 15)
            blinkCounter = 0;
        // The prompt starts at x 8 (128 / 16) and two lines above the bottom, so its wrap width is
        // 128 - 16 = 112.
        drawTextBlock(g, "\u6309\u786e\u5b9a\u952e\u7ee7\u7eed", 128/16, 160 - 2 * UiStrings.lineHeight, 0xffffff, color, 0, (byte) 3, false);
        blinkCounter++;
    }

    /**
     * Many helpers narrow the clip (level rows, selection icons, tile regions), so draw code calls
     * this first to get the full 128x160 area back.
     */
    private static void setScreenClip(Graphics g)
    {
        g.setClip(0, 0, 128, 160);
    }

    public final void drawLogo(Graphics g)
    {
        fillBackground(g, 0xffffff, 128, 160);
    }

    /**
     * Also drops backgroundImage once, on the first splash frame that sees it set. Nothing is
     * drawn while splashImage is null.
     */
    public final void drawSplash(Graphics gfx)
    {
        if (backgroundImage != null)
        {
            backgroundImage = null;
            System.gc();
        }
        if (splashImage != null)
        {
            // Screen 0 gets a fixed colour behind the splash; every other screen gets black.
            gfx.setColor(engine.screen == 0 ? 7342641 : 0);
            gfx.fillRect(0, 0, 128, 160);
            gfx.drawImage(splashImage, 128 / 2, 160 / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * Picks a message by phase: phase 12 shows label 48, and phase 11 shows label 43 with the
     * round number (for example "<label> 2"), except round 3, which shows statusText. The message
     * only appears from 200 to 1200 ms after the last action, a one-second window.
     */
    private void drawStatusMessage(Graphics g)
    {
        String message = null;

        if (engine.turnPhase  == 12)
        {
            message = engine.labels[48];
        }
        else if (engine.turnPhase  == 11)
        {
            message = engine.roundCount == 3 ? statusText : new StringBuffer().append(engine.labels[43]).append(" ").append(engine.roundCount).toString();
        }
        long elapsed = System.currentTimeMillis() - engine.lastActionTime;
        if (elapsed >= 200L && elapsed <= 1200L){
            drawTextBlock(g, message, 8, 0, 0x333333, 0xf29400, 0, (byte) 3, true);
        }
    }

    /**
     * Burst band first, then the tiled panels framing it, then both fighters, then a white
     * full-screen flash on top during blinkCount 1..3.
     */
    private void drawBattle(Graphics g)
    {
        drawBurst(g, 0, 54, 128, 53, 0, false, 0L, 0L);
        // elapsed and total are both fixed at 1, so the panels sit in the same place every frame.
        // Their target edges are 80 - 26 = 54 and 80 + 26 = 106, matching the burst band drawn
        // from y 54.
        drawTimedTransition(g, 0, 0, 128, 160, 80, 53, 1L, 1L);

        // The current player is always drawn on the left using frame 0, and the opponent on the
        // right using frame 1.
        AnimatedSprite left = null, right = null;

        if (engine.currentPlayer == 0)
        {
            left = animPlayer1;
            right = animPlayer2;
        }
        else
        {
            left = animPlayer2;
            right = animPlayer1;
        }
        // fadeTicks pushes the two fighters apart, and the right one is shifted a further
        // blinkCount pixels.
        right.drawFrame(g, 1, System.currentTimeMillis() - engine.lastActionTime, 128 / 2 + engine.fadeTicks + engine.blinkCount, 160 * 2 / 3, false, 0);
        left.drawFrame(g, 0, System.currentTimeMillis() - engine.lastActionTime, 128 / 2 - engine.fadeTicks, 160 * 2 / 3, false, 0);
        if (engine.blinkCount > 0 && engine.blinkCount <= 3)
        {
            setScreenClip(g);
            g.setColor(0xffffff);
            g.fillRect(0, 0, 128, 160);
        }
    }

    public final void drawRoundResult(Graphics graphics)
    {
        drawTextBlock(graphics, statusText, 8, 160 / 2, 3355443, 15897600, 0, (byte) 3, false);
    }

    /**
     * Phases 3 and 4 draw nothing, phase 6 draws the board under a timed panel transition, and
     * phase 7 draws the battle. Every other phase draws the full board screen in layers, with the
     * input panel on top when paused. Any exception is caught and printed, leaving that frame
     * partly drawn.
     */
    public final void drawGame(Graphics g)
    {
        try
        {
            switch(engine.turnPhase)
            {
                case 3:
                case 4:
                    return;
                case 6:
                    drawBoard(g);
                    // The transition runs from lastActionTime to engine.deadline, so its length is
                    // whatever gap the engine set between them.
                    drawTimedTransition(g, 0, 0, 128, 160, 160 / 2, 53, System.currentTimeMillis() - engine.lastActionTime, engine.deadline - engine.lastActionTime);
                    return;
                case 7:
                    drawBattle(g);
                    return;
            }

            drawBoard(g);
            drawTopBar(g, 0);

            // A current player with at least 100 points gets sprite frame 31 at the top centre.
            if (engine.points[engine.currentPlayer] >= 100)
            {
                tileSet.drawFrame(g, 31, System.currentTimeMillis(), 128 / 2, 0, true, 0);
            }
            drawDiamonds(g);
            drawBoardPieces(g);
            drawPlayerMarker(g, engine.cursorX[engine.currentPlayer], engine.cursorY[engine.currentPlayer], engine.currentPlayer);

            if (engine.turnPhase  == 2 || engine.turnPhase  == 12 || engine.turnPhase  == 11)
            {
                drawStatusMessage(g);            
            }

            // playSfx is called on every frame while either condition holds, not once per event.
            // When canAttack is true, the bolts only appear after timeoutPassed.
            if (engine.canAttack())
            {
                if (engine.timeoutPassed())
                    drawSelectionHighlight(g);

                if (engine.soundOn)
                {
                    engine.playSfx(punchSoundId);
                }
            }
            else if (engine.isWaiting())
            {
                drawSelectionHighlight(g);

                if (engine.soundOn)
                    engine.playSfx(punchSoundId);
            }

            // From a chain of 3, label 37 plus " x" is drawn with its right end 21 px plus the
            // digit width short of the screen edge. The chain count follows in the player's own
            // name font, ending flush at x 128.
            if (engine.chainLength[engine.currentPlayer] >= 3)
            {
                drawTextBlockAt(g, new StringBuffer(engine.labels[37]).append(" x").toString(), 128 - UiStrings.font.stringWidth(new StringBuffer(engine.labels[37]).append(" x").toString()) - 21 - nameFonts[engine.currentPlayer].measureChars(String.valueOf(engine.chainLength[engine.currentPlayer]).toCharArray()), boardY + UiStrings.lineHeight, UiStrings.font.stringWidth(new StringBuffer(engine.labels[37]).append(" x").toString()), 0x333333, 0xf29400, 0, (byte) 0, false);
                nameFonts[engine.currentPlayer].drawChars(g, String.valueOf(engine.chainLength[engine.currentPlayer]).toCharArray(), 128 - nameFonts[engine.currentPlayer].measureChars(String.valueOf(engine.chainLength[engine.currentPlayer]).toCharArray()), boardY + textOffsetY, Graphics.LEFT | Graphics.BOTTOM);
            }

            // Phase 8 runs the transition forward from lastActionTime to the deadline. Phase 9
            // measures time the other way, as lastActionTime minus now, against a 500 ms total.
            if (engine.turnPhase  == 8)
                drawTimedTransition(g, 0, 0, 128, 160, 160 / 2, -20, System.currentTimeMillis() - engine.lastActionTime, engine.deadline - engine.lastActionTime);
            else if (engine.turnPhase  == 9)
                drawTimedTransition(g, 0, 0, 128, 160, 160 / 2, -20, engine.lastActionTime - System.currentTimeMillis(), 500L);

            // Covers the bottom strip from y 150 with tile 1 after everything else on the board
            // has been drawn.
            drawTiledBackground(g, 150, 1);

            if (engine.paused)
            {
                InputPanel.draw(g, engine.input.text, engine);
            }
        }
        catch(Exception e)
        {
            System.out.println("wrong wrong");
        }
    }

    /**
     * Board cells are 19 px apart. The first bolt ends where the black part of the opponent's
     * health bar from drawTimerBars ends. For opponent health 60 on the right bar this is
     * 106 - (35 - 21) = 92.
     */
    private void drawSelectionHighlight(Graphics g)
    {
        int x1 = boardView.originX + engine.cursorX[engine.currentPlayer] * 19;
        int y1 = boardY + engine.cursorY[engine.currentPlayer] * 19;

        // Bolt towards the opponent's health bar
        drawLightning(g, x1, y1, engine.currentPlayer == 0 ? 106 - (35 - engine.playerHealth[1] * 35 / 100) : 22 + (35 - engine.playerHealth[0] * 35 / 100), 18, 6, 8, 1, 51455);
        // The second bolt goes to the current player's own score bar at y 3. Player 0 ends at 36 +
        // score * 17 / 100 (score 50 gives 36 + 8 = 44), and player 1 ends at 91 - score * 17 /
        // 100.
        int targetX = 0;
        int color = 0;

        if (engine.currentPlayer == 1)
        {
            targetX = 91 - engine.totalScore(1) * 17 / 100;
            color = 16711776;
        }
        else
        {
            targetX = 36 + engine.totalScore(0) * 17 / 100;
            color = 13106944;
        }
        drawLightning(g, x1, y1, targetX, 3, 6, 8, 1, color);
    }

    /**
     * Draws one arrow frame per legal direction 1..4, at tile + direction. For player 0 (tile 19)
     * that is frames 20 to 23, all at the same cell corner.
     */
    private void drawPlayerRegions(Graphics g, int tile, int x, int y)
    {
        if (engine.isMoveLegal(1))
            tileSet.drawFrame(g, tile + 1, System.currentTimeMillis() - engine.lastActionTime, x, y, false, 0);
        if (engine.isMoveLegal(2))
            tileSet.drawFrame(g, tile + 2, System.currentTimeMillis() - engine.lastActionTime, x, y, false, 0);
        if (engine.isMoveLegal(3))
            tileSet.drawFrame(g, tile + 3, System.currentTimeMillis() - engine.lastActionTime, x, y, false, 0);
        if (engine.isMoveLegal(4))
            tileSet.drawFrame(g, tile + 4, System.currentTimeMillis() - engine.lastActionTime, x, y, false, 0);
    }

    /**
     * Player 0 selects frame 2 and any other value frame 6. Move kinds 1 and 3 shift half a cell
     * (9 of 19 px) up or down and add 3. Kinds 2 and 4 shift sideways and add 1. Any other kind
     * leaves the base frame at the cell corner.
     */
    private void drawCursor(Graphics g, int player, int x, int y)
    {
        int frame = player == 0 ? 2 : 6;

        if (engine.moveKind == 1)
        {
            y -= 9;
            frame += 3;
        }
        else if (engine.moveKind == 2)
        {
            x += 9;
            frame++;
        }
        else if (engine.moveKind == 3)
        {
            y += 9;
            frame += 3;
        }
        else if (engine.moveKind == 4)
        {
            x -= 9;
            frame++;
        }
        // The cursor is visible only in the first 100 ms of every 200 ms, which makes it blink at
        // 5 Hz.
        if (System.currentTimeMillis() % 200L < 100L)
            tileSet.drawFrame(g, frame, System.currentTimeMillis() - engine.lastActionTime, x, y, true, 0);
    }

    /**
     * Scans all 280 edge slots; a slot with -1 in either coordinate is empty. Bit 6 of the flags
     * chooses the player's frame (2 or 6). Low bits 3 mark a vertical edge, drawn 9 px lower with
     * frame + 2; any other value draws a horizontal edge 9 px to the right. Flags 0x43, for
     * example, give frame 8 at y + 9.
     */
    private void drawBoardPieces(Graphics g)
    {
        for (int i = 0; i < 280; i++)
        {
            if (engine.markX[i] == -1 || engine.markY[i] == -1)
                continue;

            int frame = (engine.markFlags[i] >> 6 & 1) == 0 ? 2 : 6;
            int x = boardView.originX + engine.markX[i] * 19;
            int y = boardY + engine.markY[i] * 19;

            if ((engine.markFlags[i] & 3) == 3)
            {
                y += 9;
                frame += 2;
            }
            else
            {
                x += 9;
            }

            // Each mark animates from its own markTime, so newly placed edges play their animation
            // independently.
            tileSet.drawFrame(g, frame, System.currentTimeMillis() - engine.markTime[i], x, y, false, 0);
        }
    }

    /**
     * Scans all 200 slots and skips those with -1 coordinates. The sprite frame is the owning
     * player number, animated from that diamond's moveTime.
     */
    private void drawDiamonds(Graphics g)
    {
        for (int i = 0; i < 200; i++)
        {
            if (engine.moveX[i] == -1 || engine.moveY[i] == -1)
            {
                continue;
            }
            int x = boardView.originX + engine.moveX[i] * 19;
            int y = boardY + engine.moveY[i] * 19;
            diamondSet.drawFrame(g, engine.movePlayer[i], System.currentTimeMillis() - engine.moveTime[i], x, y, false, 0);
        }
    }

    /**
     * Tile 19 belongs to player 0 and 25 to player 1. Phase 0 adds direction arrows and phase 1
     * adds the blinking cursor. With no legal moves, frame tile + 5 is added. The base marker is
     * drawn last so it sits above these.
     */
    private void drawPlayerMarker(Graphics g, int col, int row, int player)
    {
        int x = boardView.originX + col * 19;
        int y = boardY + row * 19;
        int tile = player == 0 ? 19 : 25;

        if (engine.turnPhase  == 0)
        {
            drawPlayerRegions(g, tile, x, y);
        }
        else if (engine.turnPhase  == 1)
        {
            drawCursor(g, engine.currentPlayer, x, y);
        }
        if (engine.legalMoves == 0)
            tileSet.drawFrame(g, tile + 5, System.currentTimeMillis(), x, y, true, 0);

        tileSet.drawFrame(g, tile, System.currentTimeMillis(), x, y, true, 0);
    }

    private void drawBoard(Graphics g)
    {
        // The full tile 2 background is drawn only after some drawTiledBackground call has set
        // boardDrawn.
        if (boardDrawn)
            drawTiledBackground(g, 0, 2);

        boardView.draw(g, 0, boardY);
        drawHud(g, 0);
    }

    /**
     * Centres the board in the space below the region 5 shadow height. Cells are 19 px apart, so
     * shadow 8 and a board 6 cells high give 8 + (160 - 8 - 114) / 2 = 27. Must run after
     * loadBoard with tileSet loaded, because every board drawing call uses boardY.
     */
    public final void initBoard()
    {
        int shadowHeight = tileSet.getRegionHeight(5);
        boardY = shadowHeight + (160 - shadowHeight - boardView.height * 19) / 2;
    }

    /**
     * Lays tile region `tile` on a 19 px grid from startY to the bottom across the full width: x
     * 0, 19, ..., 114 gives 7 columns. startY 150 gives a single row. Any call sets boardDrawn.
     */
    public final void drawTiledBackground(Graphics g, int startY, int tile)
    {
        for (int y = startY; y < 160; y += 19)
        {
            for (int i = 0; i < 128; i += 19)
            {
                tileSet.drawRegionClipped(g, tile, i, y, 0);
            }
        }
        boardDrawn = true;
    }

    /**
     * Same 19 px grid as drawTiledBackground but limited to the given rectangle, and boardDrawn is
     * left alone. Height 10 from drawLevelIntro gives one row of tiles.
     */
    private void drawEffectTiles(Graphics g, int x, int y, int w, int h, int tile)
    {
        for (int i = y; i < y + h; i += 19)
        {
            for (int j = x; j < x + w; j += 19)
            {
                tileSet.drawRegionClipped(g, tile, j, i, 0);
            }
        }
    }

    private void drawBanner(Graphics g, int y)
    {
        // A white fill lasting 100 ms after the last action in phase 5 when the chain is below 3.
        if (engine.turnPhase  == 5 && engine.chainLength[engine.currentPlayer] < 3 && System.currentTimeMillis() - engine.lastActionTime < 100L)
        {
            setScreenClip(g);
            g.setColor(0xffffff);
            g.fillRect(0, y, 128, 0);
        }
        setScreenClip(g);
        // face2 is anchored to the top-right corner and face1 to the top-left, matching the score
        // sides in drawTopBar.
        g.drawImage(face2, 128, 0, Graphics.RIGHT | Graphics.TOP);
        g.drawImage(face1, 0, 0, Graphics.LEFT | Graphics.TOP);
    }

    private void drawTopBar(Graphics g, int offset)
    {
        drawEffectTiles(g, 0, 0, 128, 0, 1);
        drawBanner(g, offset);
        // In phase 5 only the banner is shown, with no counts or round pips.
        if (engine.turnPhase  == 5)
        {
            return;
        }
        // Square counts sit just inside the faces: player 0 left-aligned at x 21, player 1
        // right-aligned at x 107.
        nameFonts[0].drawChars(g, String.valueOf(engine.squareCount[0]).toCharArray(), 21, 8, Graphics.LEFT | Graphics.VCENTER);
        nameFonts[1].drawChars(g, String.valueOf(engine.squareCount[1]).toCharArray(), 107, 8, Graphics.RIGHT | Graphics.VCENTER);

        // Two round pips per player show frame 12 until won. With roundWins[0] = 1, the pip at x
        // 36 shows frame 13 and the one at x 45 still shows 12. Player 1's pips fill from x 84
        // towards x 75 with frame 14.
        tileSet.drawFrame(g, engine.roundWins[0] <= 0 ? 12 : 13, System.currentTimeMillis(), 36, 6, false, 0);
        tileSet.drawFrame(g, engine.roundWins[0] <= 1 ? 12 : 13, System.currentTimeMillis(), 45, 6, false, 0);
        tileSet.drawFrame(g, engine.roundWins[1] <= 0 ? 12 : 14, System.currentTimeMillis(), 84, 6, false, 0);
        tileSet.drawFrame(g, engine.roundWins[1] <= 1 ? 12 : 14, System.currentTimeMillis(), 75, 6, false, 0);
    }

    /**
     * The bar art comes from the HUD parts; this paints black over the lost share. Health bars are
     * 35 px: player 0's is black from x 22 rightwards, player 1's ends at x 106. Health 60 gives
     * 35 - 21 = 14 px of black. Score bars are 17 px and use the score modulo 100: score 250 gives
     * 17 - 8 = 9 px, painted at x 44..52 for player 0.
     */
    private void drawTimerBars(Graphics g, int y)
    {
        int lostHealth0 = 35 - engine.playerHealth[0] * 35 / 100;
        int lostScore0 = 17 - engine.totalScore(0) % 100 * 17 / 100;

        setScreenClip(g);
        g.setColor(0x000000);
        g.fillRect(22, y + 17, lostHealth0, 3);
        g.fillRect(53 - lostScore0, y + 2, lostScore0, 3);

        int lostHealth1 = 35 - engine.playerHealth[1] * 35 / 100;
        int lostScore1 = 17 - engine.totalScore(1) % 100 * 17 / 100;

        setScreenClip(g);
        g.setColor(0x000000);
        g.fillRect(106 - lostHealth1, y + 17, lostHealth1, 3);
        g.fillRect(74, y + 2, lostScore1, 3);
    }

    private void drawHud(Graphics g, int y)
    {
        // HUD part 21 is drawn centred at x 64 before the bars, so the black overlay lands on top
        // of it.
        tileSet.drawParts(g, 21, 128 / 2, y, 0);
        drawTimerBars(g, y);
    }

    /**
     * Fills a band of bandHeight in the first colour, then draws h-pixel strips in the second
     * colour along its top edge and just below it. With h 3 and band 16, the strips cover y..y+2
     * and y+16..y+18.
     */
    private void fillTiles(Graphics g, int x, int y, int w, int h, int color, int color1)
    {
        g.setColor(color);
        g.fillRect(x, y, w, bandHeight);
        g.setColor(color1);
        g.fillRect(x, y, w, h);
        g.fillRect(x, y + bandHeight, w, h);
    }

    public final void drawMenu(Graphics g)
    {
        // Resets the shared text scroll position, so help or about text opens from the top after
        // the menu.
        GameEngine.scrollOffset = 0;
        drawTopBarFrame(g);
        setScreenClip(g);
        menuFont.selectPalette(0);
        // The list is centred between y 65 and listBottom using menuItems.length, while the loop
        // draws itemCount rows. For example, frame height 10, font height 8, leading 2 and 4 items
        // give (120 - 65 - 54) / 2 = 0, so the first row sits at y 65.
        short listBottom = (short)(160 - 4 * tileSet.getFrameHeight(20));
        short y = (short)(65 + (listBottom - 65 - (engine.menuItems.length - 1) * (menuFont.height * 2 + menuFont.leading)) / 2);
        for (int i = 0; i < engine.itemCount; i++)
        {
            if (engine.scrollIndex == i)
            {
                // The band starts at x -10 and is 138 wide, so it runs off the left edge and
                // reaches the right edge.
                fillTiles(g, -10, y + i * bandHeight, 128 + 10, 3, 0x726958, 0xf29400);
                drawTextBlock(g, engine.menuItems[i], 8, y + i * bandHeight + rowTextOffsetY, 0x333333, 0xf29400, 1, (byte) 3, false);
            } else {
                drawTextBlock(g, engine.menuItems[i], 8, y + i * bandHeight + rowTextOffsetY, 0xffffff, 0xffffff, 1, (byte) 3, false);
            }
        }
        drawProgressFrame(g);
    }

    /**
     * Slides two tiled panels in the area below the logo, timed from lastActionTime over 250 ms
     * with a 125 ms duration. The meeting point lies midway between the logo bottom and the top of
     * the bottom region 0 strip, pushed down by half the region 5 height.
     */
    private void drawProgressFrame(Graphics g)
    {
        int y1 = topMargin + logoImage.getHeight();
        int y2 = 160 - tileSet.getRegionHeight(0);
        drawSlideTransition(g, 0, y1, 128, 160 - y1, y1 + tileSet.getRegionHeight(5) / 2 + (y2 - y1) / 2, 0, y1 + tileSet.getRegionHeight(5), y2, 125L, System.currentTimeMillis() - engine.lastActionTime, 250L);
    }

    /**
     * Same layout as drawMenu, but one line higher. The selected row uses palette 2, and palette
     * 0 is restored afterwards.
     */
    public final void drawPauseMenu(Graphics g)
    {
        GameEngine.scrollOffset = 0;
        drawTopBarFrame(g);
        menuFont.selectPalette(0);
        short top = (short)(65 - UiStrings.lineHeight);
        short listBottom = (short)(160 - 4 * tileSet.getFrameHeight(20));
        short y = (short)(top + (listBottom - top - (engine.menuItems.length - 1) * (menuFont.height * 2 + menuFont.leading)) / 2);
        for (int i = 0; i < engine.itemCount; i++)
        {
            if (engine.scrollIndex == i)
            {
                menuFont.selectPalette(2);
                fillTiles(g, -10, y + i * bandHeight, 128 + 10, 3, 0x726958, 0xf29400);
                drawTextBlock(g, engine.menuItems[i], 8, y + i * bandHeight + rowTextOffsetY, 0xffffff, 0xf29400, 1, (byte) 3, false);
                // Palette 0 is restored straight after the selected row so that the rows below use
                // the normal colours.
                menuFont.selectPalette(0);
            }
            else
            {
                drawTextBlock(g, engine.menuItems[i], 8, y + i * bandHeight + rowTextOffsetY, 0xffffff, 0xffffff, 1, (byte) 3, false);
            }
        }
    }

    /**
     * Full tile 2 background, then the logo centred at topMargin, then tile 1 from one pixel below
     * the logo to the bottom.
     */
    private void drawTopBarFrame(Graphics g)
    {
        setScreenClip(g);
        drawTiledBackground(g, 0, 2);
        setScreenClip(g);
        g.drawImage(logoImage, 128 / 2, topMargin, Graphics.HCENTER | Graphics.TOP);
        drawTiledBackground(g, topMargin + logoImage.getHeight() + 1, 1);
        setScreenClip(g);
        g.setColor(0x726958);
    }

    public final void drawPrompt(Graphics g, String message)
    {
        // centred is true, so the passed y of 0 is replaced and the message is centred vertically.
        drawTiledBackground(g, 0, 1);
        drawTextBlock(g, message, 8, 0, 0x333333, 0xf29400, 0, (byte) 3, true);
    }

    /**
     * Each frame moves selectAnim by scrollStep until it reaches 96. From 0 it goes 30, 60, 90, 120.
     * Then three white frames, then sparkles. The caller must reset selectAnim and wipeSteps before
     * each intro. The image centre ends at 120 - 64 = 56.
     */
    public final void drawCharacterConfirm(Graphics g)
    {
        setScreenClip(g);
        g.setColor(0);
        g.fillRect(0, 10, 128, 160 - 10);
        if (selectAnim < 96)
            selectAnim += scrollStep;
        else if (wipeSteps < 3)
        {
            g.setColor(0xffffff);
            wipeSteps++;
            g.fillRect(0, 10, 128, 160 - 10);
        }
        else
            drawSparkle(g, 0, 10, 128, 160 - 10);
        // The portrait centre is selectAnim - 64, so it slides in from the left as selectAnim
        // grows.
        g.drawImage(characterImages[engine.scrollIndex], selectAnim - 128/2, 160/2, Graphics.VCENTER | Graphics.HCENTER);
        // The bottom strip and top HUD part 60 are drawn after the portrait so they cover its
        // edges.
        drawTiledBackground(g, 150, 2);
        tileSet.drawParts(g, 60, 0, 0, 0);
        setScreenClip(g);
        menuFont.selectPalette(0);
    }

    /**
     * Needs characterImages, selectionImage, smallFont and a characterText built by refresh for
     * the current scrollIndex. The header (label 27 + player) is on top and the portrait centred
     * at (21, 80). The name (label 20 + character) sits beside it, with the wrapped description
     * below that.
     */
    public final void drawCharacterSelect(Graphics g)
    {
        int selected = 0;

        drawTiledBackground(g, 0, 2);
        setScreenClip(g);
        g.setColor(0);
        g.fillRect(0, tileSet.getFrameHeight(60) - 4, 128, 110);
        setScreenClip(g);
        g.drawImage(characterImages[engine.scrollIndex], 21, 80, Graphics.HCENTER | Graphics.VCENTER);
        tileSet.drawParts(g, 60, 0, 0, 0);
        drawTiledBackground(g, 120, 2);
        drawTextBlock(g, engine.labels[27 + engine.currentPlayer], 0, 1, 0x333333, 0xf29400, 0, (byte) 3, false);
        int textY = 32 + smallFontHeight;
        drawTextBlockAt(g, engine.labels[20 + engine.scrollIndex], characterImages[engine.scrollIndex].getWidth(), textY, 128 - (characterImages[engine.scrollIndex].getWidth() + UiStrings.charWidth), 0x333333, 0xf29400, 0, (byte) 0, false); 
        characterText.draw(g, characterImages[engine.scrollIndex].getWidth(), textY + UiStrings.lineHeight);

        setScreenClip(g);
        menuFont.selectPalette(0);
        for (int i = 0; i < GameEngine.maxLevel; i++)
        {
            // Each slot is clipped to a 20x20 cell at x 1 + i * 20, y 122, so only one 20x20 tile
            // of selectionImage shows. Unlocked slots 0..2 show column i of the first row. Slots 3
            // and up are drawn 20 px higher to show column i % 3 of the second row.
            g.setClip(1 + i * (20 + spacing), 122, 20, 20);
            if (i < engine.unlockedCount)
            {
                if (i < 3)
                    g.drawImage(selectionImage, (1 + i * (20 + spacing) - i * 20), 122, Graphics.TOP | Graphics.LEFT);
                else
                    g.drawImage(selectionImage, (1 + i * (20 + spacing) - (i % 3) * 20), 102, Graphics.TOP | Graphics.LEFT);
            }
            else
            {
                // Locked slots move the image so the cell shows the tile 20 px across and 80 px
                // down: column 1 of the fifth row. drawLevelRow uses the same tile for locked
                // levels.
                g.drawImage(selectionImage, 1 + i * (20 + spacing) - 20, 42, Graphics.TOP | Graphics.LEFT);
            }
            if (i == engine.scrollIndex)
            {
                selected = i;
            }
        }
        setScreenClip(g);
        // The selected slot gets two nested outlines in the current player's colour, 1 and 2 px
        // outside the 20x20 cell.
        g.setColor(engine.currentPlayer == 0 ? 13368576 : 16711778);
        g.drawRect((1 + selected * (20 + spacing)) - 1, 122 - 1, 21, 21);
        g.drawRect((1 + selected * (20 + spacing)) - 2, 122 - 2, 23, 23);
    }

    public final void drawVersus(Graphics g)
    {
        // Black background, burst band from y 40 to 120, then either a white flash (introAlpha
        // 1..63) or the full layout. The fixed panels and the optional level label are drawn over
        // both.
        g.setColor(0x000000);
        g.fillRect(0, 0, 128, 160);
        drawBurst(g, 0, 40, 128, 80, 0, false, 0L, 0L);

        if (engine.introAlpha > 0 && engine.introAlpha < 16 * 4)
        {
            g.setColor(0xffffff);
            g.fillRect(0, 0, 128, 160);
        }
        else
        {
            g.setColor(0xffffff);
            // Two parallel diagonal bolts cross the whole screen from top-right to bottom-left, 4
            // px apart, one in each player's colour.
            drawLightning(g, 126, 0, -2, 160, 6, 8, 2, 13106944);
            drawLightning(g, 130, 0, 2, 160, 6, 8, 2, 16711776);
            menuFont.selectPalette(2);

            setScreenClip(g);
            g.drawImage(face2, 128 - 2, 160/2 + faceOffsetY, Graphics.RIGHT | Graphics.VCENTER);
            // The label for player 0's type starts at x 8 on the left half, and player 1's label
            // is right-aligned to 8 px from the right edge, half a line higher.
            drawTextBlockAt(g, engine.labels[20 + engine.playerTypes[0]], 128/16, 160/2, UiStrings.font.stringWidth(engine.labels[20 + engine.playerTypes[0]]), 0x333333, 0xf29400, 0, (byte) 0, false);

            setScreenClip(g);
            g.drawImage(face1, 2, 160/2 + portraitOffsetY, Graphics.LEFT | Graphics.VCENTER);     
            drawTextBlockAt(g, engine.labels[20 + engine.playerTypes[1]], 128  - UiStrings.font.stringWidth(engine.labels[20 + engine.playerTypes[1]]) - 128/16, 160/2 - UiStrings.lineHeight/2, UiStrings.font.stringWidth(engine.labels[20 + engine.playerTypes[1]])*2, 0x333333, 0xf29400, 0, (byte) 0, false);
            menuFont.selectPalette(0);
        }
        drawTimedTransition(g, 0, 0, 128, 160, 80, 108, 1L, 1L);
        // Against the computer the top line shows label 43 with the 1-based level, so level 0
        // reads "<label> 1".
        if (engine.vsComputer)
            drawTextBlock(g, new StringBuffer(engine.labels[43]).append(" ").append(engine.level + 1).toString(), 0, 1, 0x333333, 0xf29400, 0, (byte) 3, false);
    }

    public final void drawMatchResult(Graphics g, boolean win, boolean winner)
    {
        System.out.println("win : " + win);
        System.out.println("winner : " + winner);
        g.setColor(0x000000);
        g.fillRect(0, 0, 128, 160);

        // With win set, winner chooses face1 with label 38 or face2 with label 39. Without win,
        // face1 is always shown, with label 38 if winner and 41 otherwise.
        Image face;
        int title;
        if (win)
        {
            face = winner ? face1 : face2;
            title = winner ? 38 : 39;
        }
        else
        {
            face = face1;
            title = winner ? 38 : 41;
        }
        g.drawImage(face, 64, 40, Graphics.HCENTER | Graphics.TOP);
        drawTextBlock(g, engine.labels[title], 0, 26, 0x333333, 0xf29400, 0, (byte) 3, false);

        // Three rows at 2, 4 and 6 row heights below y 64 + resultOffsetY: label 86 with max
        // chain, label 87 with squares and label 88 with round wins. Player 0's values are centred
        // at x 64 and player 1's at x 102.
        int rowHeight = menuFont.height + menuFont.leading;
        drawTextBlock(g, engine.labels[86], 2, 64 + resultOffsetY + rowHeight * 2, 0x333333, 0xf29400, 0, (byte) 0, false);
        drawTextBlock(g, engine.labels[87], 2, 64 + resultOffsetY + rowHeight * 4, 0x333333, 0xf29400, 0, (byte) 0, false);
        drawTextBlock(g, engine.labels[88], 2, 64 + resultOffsetY + rowHeight * 6, 0x333333, 0xf29400, 0, (byte) 0, false);
        smallFont.drawChars(g, String.valueOf(engine.maxChain[0]).toCharArray(), 64, 64 + resultOffsetY + rowHeight * 2, Graphics.HCENTER | Graphics.TOP);
        smallFont.drawChars(g, String.valueOf(engine.squareCount[0]).toCharArray(), 64, 64 + resultOffsetY + rowHeight * 4, Graphics.HCENTER | Graphics.TOP);
        smallFont.drawChars(g, String.valueOf(engine.roundWins[0]).toCharArray(), 64, 64 + resultOffsetY + rowHeight * 6, Graphics.HCENTER | Graphics.TOP);
        smallFont.drawChars(g, String.valueOf(engine.maxChain[1]).toCharArray(), 102, 64 + resultOffsetY + rowHeight * 2, Graphics.HCENTER | Graphics.TOP);
        smallFont.drawChars(g, String.valueOf(engine.squareCount[1]).toCharArray(), 102, 64 + resultOffsetY + rowHeight * 4, Graphics.HCENTER | Graphics.TOP);
        smallFont.drawChars(g, String.valueOf(engine.roundWins[1]).toCharArray(), 102, 64 + resultOffsetY + rowHeight * 6, Graphics.HCENTER | Graphics.TOP);

        // Column headers: label 89 over player 0, and label 90 or 91 (chosen by win) over player
        // 1.
        drawTextBlockAt(g, engine.labels[89], 64 - UiStrings.charWidth, 64 + resultOffsetY, 128, 0x333333, 0xf29400, 0, (byte) 0, false);
        drawTextBlockAt(g, engine.labels[win ? 90 : 91], 102 - UiStrings.charWidth, 64 + resultOffsetY, 128, 0x333333, 0xf29400, 0, (byte) 0, false);
        drawTimedTransition(g, 0, 0, 128, 160, 80, 120, 1L, 1L);
    }

    /**
     * Two messages, each shown only while unlockedNew: one 200-4800 ms after lastActionTime, the
     * next 6000-10800 ms, with a blank gap between.
     */
    public final void drawUnlock(Graphics g)
    {
        g.drawImage(endGameImage, 0, 80, Graphics.LEFT | Graphics.VCENTER);
        drawTimedTransition(g, 0, 0, 128, 160, 80, 120, 1L, 1L);
        drawTextBlock(g, UiStrings.strings[96], 0, 15, 0x333333, 0xf29400, 0, (byte) 3, false);
        String str = "";
        long elapsed = System.currentTimeMillis() - engine.lastActionTime;

        if (engine.unlockedNew && elapsed >= 200L && elapsed <= 4800L)
        {
            str = engine.labels[93];
            menuFont.selectPalette(2);

            drawTextBlock(g, str, 0, 120, 0x333333, 0xf29400, 0, (byte) 3, false);
            menuFont.selectPalette(0);
        }
        else if (engine.unlockedNew && elapsed >= 6000L && elapsed <= 10800L)
        {
            // Levels below 3 get label 94 and later levels get label 95.
            if (engine.level < 3)
            {
                str = engine.labels[94];
            }
            else
            {
                str = engine.labels[95];
            }
            menuFont.selectPalette(2);

            drawTextBlock(g, str, 8, 120, 0x333333, 0xf29400, 0, (byte) 3, false);
            menuFont.selectPalette(0);
        }
    }

    /**
     * Shows the level ladder over a vertical strip of tile 1 at x 45 and 64. Four rows are drawn
     * at slots -2, 1, 4 and 7 (20 px each), showing selectedRow + 2, + 1, selectedRow and - 1, so
     * higher levels sit above.
     */
    public final void drawLevelIntro(Graphics g)
    {
        setScreenClip(g);
        g.setColor(3881284);
        g.fillRect(0, 10, 128, 160 - 10);
        for (int i = 10; i < 160; i += 19)
        {
            tileSet.drawRegionClipped(g, 1, 45, i, 0);
            tileSet.drawRegionClipped(g, 1, 64, i, 0);
        }
        if (engine.newLevel)
        {
            if (scrollPhase < 44)
                scrollPhase++;
            else
                scrollPhase = 0;
        }
        // The two upper slots are skipped when those levels would pass maxLevel - 1, and the
        // lowest when selectedRow is 0.
        if (selectedRow < GameEngine.maxLevel - 2)
            drawLevelRow(g, -2, selectedRow + 2);
        if (selectedRow < GameEngine.maxLevel - 1)
            drawLevelRow(g, 1, selectedRow + 1);
        drawLevelRow(g, 4, selectedRow);
        if (selectedRow > 0)
            drawLevelRow(g, 7, selectedRow - 1);
        // While newLevel is set, rows slide down one pixel per frame for 48 frames, then
        // selectedRow advances and the offset restarts. The check runs before the increment, so
        // with engine.level 2 and selectedRow 0 the wraps give 1, then 2 with newLevel cleared:
        // the ladder stops on the current level.
        if (engine.newLevel)
        {
            if (rowOffset < 47)
                rowOffset++;
            else
            {
                if (selectedRow >= engine.level - 1)
                    engine.newLevel = false;
                selectedRow++;
                rowOffset = 0;
            }
        }
        // Frame decorations are drawn after the rows so they cover any row that slid under the top
        // bar or bottom strip.
        drawEffectTiles(g, 0, 0, 128, 10, 2);
        drawTiledBackground(g, 160 - 16, 2);
        tileSet.drawParts(g, 60, 0, 0, 0);
        drawTextBlock(g, engine.labels[33], 0, 1, 0x333333, 0xf29400, 0, (byte) 3, false);

        setScreenClip(g);
        menuFont.selectPalette(0);
    }

    /**
     * Draws one level icon clipped to 20x20 at x 53, with its labels below. Cleared levels shift
     * the image up 40 px (third or fourth tile row) and the current level uses offset 0. Later
     * levels use offset 80 with character 1, the same locked tile as drawCharacterSelect.
     * Characters from 3 up take the row below, column character % 3: cleared character 4 shows
     * column 1 of the fourth row.
     */
    private void drawLevelRow(Graphics g, int slot, int level)
    {
        int offset = 0;
        int character = 0;
        int currLevel = 0;
        g.setClip(53, slot * 20 + 9 + rowOffset, 20, 20);
        if (level < engine.level)
        {
            offset = 40;
            character = level;
            currLevel = level;
        }
        else if (level > engine.level)
        {
            // Locked levels show a placeholder picture
            offset = 80;
            character = 1;
            currLevel = level;
        }
        else
        {
            character = level;
            currLevel = level;
        }
        if (character < 3)
            g.drawImage(selectionImage, 53 - character * 20, (slot * 20 + 9 + rowOffset) - offset, Graphics.TOP | Graphics.LEFT);
        else
            g.drawImage(selectionImage, 53 - (character % 3) * 20, slot * 20 + 9 + rowOffset - 20 - offset, Graphics.TOP | Graphics.LEFT);
        setScreenClip(g);
        // Visible levels show the level label in palette 2 and the character name; locked levels
        // show the level label lower and "???" centred at x 64 in place of the name.
        if (offset != 80)
        {
            menuFont.selectPalette(2);
            drawTextBlock(g, new StringBuffer(engine.labels[43]).append(" ").append(currLevel + 1).toString(), 0, (slot * 20 + 20 + rowTextOffset) + rowOffset, 0x333333, 0xf29400, 0, (byte) 3, false);
            menuFont.selectPalette(0);
            drawTextBlock(g, engine.labels[20 + character], 0, (slot * 20 + 20 + rowTextOffset) + UiStrings.lineHeight + menuFont.leading + rowOffset, 0x333333, 0xf29400, 0, (byte) 3, false);
        }
        else
        {
            menuFont.selectPalette(2);
            drawTextBlock(g, new StringBuffer(engine.labels[43]).append(" ").append(currLevel + 1).toString(), 0, (slot * 20 + 20) + 19 + rowOffset, 0x333333, 0xf29400, 0, (byte) 3, false);
            menuFont.selectPalette(0);
            menuFont.drawChars(g, "???".toCharArray(), 64, (slot * 20 + 20 + rowTextOffset) + UiStrings.lineHeight + 8 + menuFont.leading + rowOffset, Graphics.HCENTER | Graphics.TOP);
        }
    }

    /**
     * selectedIndex and softKeyMode use -1 for none. Both draw at the same spot, so the soft key text
     * is drawn over the hint.
     */
    public final void drawSoftKeys(Graphics g)
    {
        if (engine.selectedIndex != -1)
        {
            drawSymbol(g, 1, 160 - bottomMargin, engine.selectedIndex);
        }
        else if (engine.screen == 4 && engine.turnPhase == 0 && engine.totalScore(engine.currentPlayer) >= 100)
        {
            drawTextBlock(g, UiStrings.strings[16], 0, 160 - bottomMargin, 0x333333, 0xf29400, 0, (byte) 0, false);
        }
        if (engine.softKeyMode  != -1)
            drawSymbol(g, 1, 160 - bottomMargin, engine.softKeyMode);
        if (engine.screen == 4){
        	// (128 - width) >> 1 centres the star horizontally at the bottom edge; anchor 0 counts
        	// as TOP | LEFT in lcdui.
        	g.drawImage(starImage, 128 - starImage.getWidth() >> 1, 160 - starImage.getHeight(), 0);
        }
    }

    /**
     * Maps soft key types 0..5 to strings 32, 31, 30, 29, 34 and 92; types 1, 3, 4 and 5 use
     * anchor 1 and the others anchor 0. Any other type draws nothing.
     */
    private void drawSymbol(Graphics g, int x, int y, int type)
    {
        if (type == 0){
            drawTextBlock(g, UiStrings.strings[32], x, y, 0x333333, 0xf29400, 0, (byte) 0, false);
        } else {
            if (type == 1){
                drawTextBlock(g, UiStrings.strings[31], x, y, 0x333333, 0xf29400, 0, (byte) 1, false);
            } else if (type == 2){
                drawTextBlock(g, UiStrings.strings[30], x, y, 0x333333, 0xf29400, 0, (byte) 0, false);
            } else if (type == 3){
                drawTextBlock(g, UiStrings.strings[29], x, y, 0x333333, 0xf29400, 0, (byte) 1, false);
            } else if (type == 4){
                drawTextBlock(g, UiStrings.strings[34], x, y, 0x333333, 0xf29400, 0, (byte) 1, false);
            } else if (type == 5){
                drawTextBlock(g, UiStrings.strings[92], x, y, 0x333333, 0xf29400, 0, (byte) 1, false);
            }
        }
    }

    public final void drawLoading(Graphics g)
    {
        // The bar is one font height tall. With no menuFont loaded yet, h stays 0 and the bar has
        // no height.
        int h = 0;
        if (menuFont != null)
            h = menuFont.height;
        int barY = 160 - h - 1;
        setScreenClip(g);
        g.setColor(0x000000);
        // The clear is 160 wide, and the 128 px clip trims it to the screen.
        g.fillRect(0, 0, 160, 160);
        drawTextBlock(g, engine.labels[0], 8, 160 - UiStrings.lineHeight * 2, 0x333333, 0xf29400, 0, (byte) 3, false);
        setScreenClip(g);
        g.setColor(0x000000);
        g.drawRect(0, barY, 127, h - 1);
        g.setColor(0xccddee);
        // Width scales progress to 126 px: 3 of 6 steps gives 63 px.
        g.fillRect(1, barY + 1, progress * 126 / progressMax, h - 2);
    }

    public final void drawAbout(Graphics g)
    {
        drawTiledBackground(g, 0, 2);
        setScreenClip(g);
        drawTextBlock(g, UiStrings.strings[3], 8, titleY, 0x333333, 0xf29400, 0, (byte) 3, false);
        // The scroll indicator is drawn before the text; both read the same shared
        // GameEngine.scrollOffset.
        drawTextIndicator(g, aboutText);
        aboutText.draw(g, 8, UiStrings.doubleLineHeight);
    }

    public final void drawHelp(Graphics g)
    {
        drawTiledBackground(g, 0, 2);
        drawTextBlock(g, UiStrings.strings[2], 8, titleY, 0x333333, 0xf29400, 0, (byte) 3, false);
        drawTextIndicator(g, helpText);
        helpText.draw(g, 8, UiStrings.doubleLineHeight);
    }

    /**
     * Same layout as drawHelp and using the same helpText, without the explicit clip reset.
     */
    public final void drawGameHelp(Graphics g) 
    { 
        drawTiledBackground(g, 0, 2); 
        drawTextBlock(g, UiStrings.strings[2], 8, titleY, 0x333333, 0xf29400, 0, (byte) 3, false);
        drawTextIndicator(g, helpText); 
        helpText.draw(g, 8, UiStrings.doubleLineHeight); 
    }

    /**
     * Hue is fixed at 193 with random saturation. With fade false the value is random in 90..100,
     * and every caller passes false. Seven stripes fall in the top 40 px and four in the last 40
     * px of the area.
     */
    private void drawBurst(Graphics g, int x, int y, int width, int height, int offset, boolean fade, long total, long elapsed)
    {
        int saturation = engine.randomRange(0, 100);
        int value = fade ? GameEngine.interpolate(100, 0, elapsed, total) : engine.randomRange(90, 100);
        setScreenClip(g);
        g.setColor(GameEngine.hsvToRgb(193, saturation, value));
        g.fillRect(x, y, width, height);

        for (int i = 0; i < 7; i++)
        {
            g.setColor(GameEngine.hsvToRgb(193, engine.randomRange(0, 100), fade ? GameEngine.interpolate(100, 0, elapsed, total) : engine.randomRange(90, 100)));
            g.fillRect(x, y + engine.randomRange(0, 40), width, engine.randomRange(1, 10));
        }
        for (int i = 0; i < 4; i++)
        {
            g.setColor(GameEngine.hsvToRgb(193, engine.randomRange(0, 100), fade ? GameEngine.interpolate(100, 0, elapsed, total) : engine.randomRange(90, 100)));
            // Bottom stripes start somewhere in the last 40 px of the area: for the 53 px battle
            // band that is 13 to 53 below y.
            g.fillRect(x, y + engine.randomRange(height - 40, height), width, engine.randomRange(1, 5));
        }
    }

    private void drawSparkle(Graphics g, int x, int y, int width, int height)
    {
        // radius is half the larger side: for 128x150 it is 75, so rays reach up to 150 px from
        // the centre.
        int radius = width / 2 <= height / 2 ? height : width;
        radius /= 2;
        // White is set once here, for all the rays drawn below.
        g.setColor(GameEngine.hsvToRgb(44, 0, 100));
        int centerX = x + width / 2;
        int centerY = y + height / 2;
        int outer = radius * 2;
        g.setClip(x, y, width, height);

        // Five random rays, each mirrored into all four quadrants, give 20 lines per frame. Each
        // ray runs from a point on the outer circle to the matching point on an inner circle whose
        // radius is random between 15 and outer / 2.
        for (int i = 0; i < 5; i++)
        {
            int inner = engine.randomRange(15, outer / 2);
            int percent = engine.randomRange(0, 100);
            int outerX = GameEngine.interpolate(outer, 0, percent, 100);
            int outerY = computeCircleOffset(outerX, outer, 0, 0);
            int innerX = GameEngine.interpolate(inner, 0, percent, 100);
            int innerY = computeCircleOffset(innerX, inner, 0, 0);
            g.drawLine(centerX - outerX, centerY - outerY, centerX - innerX, centerY - innerY);
            g.drawLine(centerX - outerX, centerY + outerY, centerX - innerX, centerY + innerY);
            g.drawLine(centerX + outerX, centerY - outerY, centerX + innerX, centerY - innerY);
            g.drawLine(centerX + outerX, centerY + outerY, centerX + innerX, centerY + innerY);
        }
    }

    /**
     * Every caller passes c1 = c2 = 0, which reduces this to sqrtApprox(radius*radius - x*x): the
     * other leg of a right triangle with hypotenuse radius. Sparkle ray ends therefore lie on
     * circles of radius outer and inner.
     */
    private int computeCircleOffset(int x, int radius, int c1, int c2)
    {
        return GameEngine.sqrtApprox(radius * radius + 2 * c1 + 2 * c2 - c2 * c2 - c1 * c1 - x * x);
    }

    /**
     * Draws `passes` jagged bolts from (x1, y1) to (x2, y2). Each bolt has `segments` random bend
     * points and one final segment to the exact end point. Every segment is 4 px wide: two white
     * core lines with a line of `color` on each side.
     */
    private void drawLightning(Graphics g, int x1, int y1, int x2, int y2, int segments, int jitter, int passes, int color)
    {
        setScreenClip(g);
        int dx = x2 - x1;
        int dy = y2 - y1;

        for (int c = 0; c < passes; c++)
        {
            int lx = x1, ly = y1;

            for (int j = 1; j < segments + 1; j++)
            {
                // Position along the line in 1/1024 steps
                int pos = (1024 / (segments + 1)) * j;
                int x = x1 + (pos * dx >> 10) + engine.randomRange(-jitter, jitter);
                int y = y1 + (pos * dy >> 10) + engine.randomRange(-jitter, jitter);

                g.setColor(0xffffff);
                g.drawLine(lx, ly, x, y);
                g.drawLine(lx + 1, ly, x + 1, y);
                g.setColor(color);
                g.drawLine(lx - 1, ly, x - 1, y);
                g.drawLine(lx + 2, ly, x + 2, y);
                lx = x;
                ly = y;
            }
            g.setColor(0xffffff);
            g.drawLine(lx, ly, x2, y2);
            g.drawLine(lx + 1, ly, x2 + 1, y2);
            g.setColor(color);
            g.drawLine(lx - 1, ly, x2 - 1, y2);
            g.drawLine(lx + 2, ly, x2 + 2, y2);
        }
    }

    /**
     * Uses the whole area with no hold time, so the panels start at the area's top and bottom
     * edges.
     */
    private void drawTimedTransition(Graphics g, int x, int y, int width, int height, int centerY, int gap, long elapsed, long total)
    {
        drawSlideTransition(g, x, y, width, height, centerY, gap, y, y + height, 0L, elapsed, total);
    }

    // Two tiled panels slide from their start rows towards centerY and back again
    private void drawSlideTransition(Graphics g, int x, int y, int width, int height, int centerY, int gap, int startTop, int startBottom, long duration, long elapsed, long total)
    {
        // Past total - duration / 2, elapsed is mirrored to 2 * total - elapsed: with total 500
        // and duration 0, elapsed 600 becomes 400.
        if (elapsed > total - duration / 2L)
            elapsed = total - (elapsed - total);
        // The top panel grows from startTop towards centerY - gap / 2, and the bottom panel's top
        // edge moves from startBottom towards centerY + gap / 2. The bottom panel's height is
        // always the span from centerY to the area's bottom.
        drawTileRegion(g, x, y, width, GameEngine.interpolate(startTop, centerY - (gap >> 1), elapsed, total - duration / 2L) - y, true);
        drawTileRegion(g, x, GameEngine.interpolate(startBottom, centerY + (gap >> 1), elapsed, total - duration / 2L), width, y + height - centerY, false);
    }

    /**
     * Fills the area with region 2 tiles. bottomEdge puts the region 5 strip along the bottom edge;
     * otherwise regions 3 and 0 run along the top edge. The clip is left set to the area.
     */
    private void drawTileRegion(Graphics g, int x, int y, int width, int height, boolean bottomEdge)
    {
        for (int j = y; j < y + height; j += 19)
        {
            for (int i = x; i < x + width; i += 19)
            {
                // The clip is set again before each tile so every tile is trimmed to the area.
                g.setClip(x, y, width, height);
                tileSet.drawRegion(g, 2, i, j, 0);
            }
        }
        if (bottomEdge)
        {
            int region5Width = tileSet.getRegionWidth(5);
            int region5Height = tileSet.getRegionHeight(5);

            for (int i = x; i < x + width; i += region5Width)
            {
                g.setClip(x, y, width, height);
                tileSet.drawRegion(g, 5, i, y + height - region5Height, 0);
            }
        }
        else
        {
            int region3Width = tileSet.getRegionWidth(3);

            for (int i = x; i < x + width; i += region3Width)
            {
                g.setClip(x, y, width, height);
                tileSet.drawRegion(g, 3, i, y, 0);
            }
            int region0Width = tileSet.getRegionWidth(0);

            for (int i = x; i < x + width; i += region0Width)
            {
                g.setClip(x, y, width, height);
                tileSet.drawRegion(g, 0, i, y, 0);
            }
        }
    }

    /**
     * Text width is 128 minus x on each side. With centred set, y is ignored and the block is
     * centred: 3 lines of 12 px start at (160 - 36) >> 1 = 62.
     */
    private void drawTextBlock(Graphics g, String text, int x, int y, int color, int color1, int style, byte anchor, boolean centred)
    {
        g.setClip(0, 0, 128, 160);
        // A new TxtShow is built on every call, wrapping the text to at most visibleLines lines.
        TxtShow txt = new TxtShow(text, 128 - x * 2, UiStrings.lineHeight, visibleLines, UiStrings.font, false);
        txt.setStyle(anchor, color, color1, style);

        if (centred)
        {
            y = (160 - txt.lines.length * UiStrings.lineHeight) >> 1;
        }
        txt.draw(g, x, y);
    }

    /**
     * Same as drawTextBlock but with an explicit wrap width. drawGame passes the text's own pixel
     * width so its label stays on one line.
     */
    private void drawTextBlockAt(Graphics g, String text, int x, int y, int width, int color, int color1, int style, byte anchor, boolean centred)
    {
        g.setClip(0, 0, 128, 160);
        TxtShow txt = new TxtShow(text, width, UiStrings.lineHeight, visibleLines, UiStrings.font, false);
        txt.setStyle(anchor, color, color1, style);

        if (centred)
            y = (160 - txt.lines.length * UiStrings.lineHeight) >> 1;
        txt.draw(g, x, y);
    }

    private static void fillBackground(Graphics g, int color, int w, int h)
    {
        g.setClip(0, 0, w, h);
        g.setColor(color);
        g.fillRect(0, 0, w, h);
    }

    /**
     * Sizes a scrollbar thumb so that lineCount thumbs fill a track 4 lines shorter than the
     * screen, rounding up. With lineHeight 12 and 10 lines: the track is 112, the thumb ceil(112 /
     * 10) = 12, and the track is rounded to 120, starting at y (160 - 120) >> 1 = 20. The thumb
     * moves one thumb height per step of GameEngine.scrollOffset.
     */
    private static void drawTextIndicator(Graphics g, TxtShow txt)
    {
        int h = 160 - (UiStrings.lineHeight  * 2) * 2;
        int lineCount = txt.lineCount;
        int thumb = h % lineCount == 0 ? h / lineCount : h / lineCount + 1;
        if (h % thumb != 0)
            h = (h / thumb + 1) * thumb;
        // If rounding still leaves room for fewer than lineCount thumbs, the track becomes the
        // base height plus one thumb.
        if (h / thumb < lineCount)
            h = 160 - (UiStrings.lineHeight * 2) * 2 + thumb;
        int y = 160 - h >> 1;
        g.setColor(16742144);
        g.setClip(0, 0, 128, 160);
        g.fillRect(128 - UiStrings.charWidth, y + thumb * GameEngine.scrollOffset, 4, thumb);
        g.setClip(0, 0, 128, 160);
        g.drawRect(128 - UiStrings.charWidth, y, 4, h);
    }

    /**
     * Must run after id 13 loads and whenever scrollIndex changes, since drawCharacterSelect draws
     * characterText without rebuilding it. The description is label 73 + scrollIndex, wrapped
     * beside the portrait and limited to 2 lines.
     */
    public final void refresh()
    {
        GameEngine.scrollOffset = 0;
        characterText = new TxtShow(engine.labels[73 + engine.scrollIndex], 128 - (characterImages[engine.scrollIndex].getWidth() + UiStrings.charWidth), UiStrings.lineHeight, 2, UiStrings.font, false);
        characterText.setStyle((byte) 0, 0x333333, 0xffffff, 1);
    }

    /**
     * Same thumb and track arithmetic as drawTextIndicator, except the track is 160 - 2 * shift
     * tall and uses its own colour.
     */
    public static void drawTextIndicatorAt(Graphics g, TxtShow txt, int shift)
    {
        int h = 160 - (shift * 2) ;
        int lineCount = txt.lineCount;
        int thumb = h % lineCount == 0 ? h / lineCount : h / lineCount + 1;
        if (h % thumb != 0)
            h = (h / thumb + 1) * thumb;
        if (h / thumb < lineCount)
            h = 160 - (shift * 2) + thumb;
        int y = 160 - h >> 1;
        g.setColor(0xf29400);
        g.setClip(0, 0, 128, 160);
        g.fillRect(128 - UiStrings.charWidth, y + thumb * GameEngine.scrollOffset, 4, thumb);
        g.setClip(0, 0, 128, 160);
        g.drawRect(128 - UiStrings.charWidth, y, 4, h);
    }

}
