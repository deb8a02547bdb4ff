package com.raldania.dots;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.GameScreen;
import unnamed.InputHandler;
import unnamed.RmsStore;
import unnamed.UiStrings;
import unnamed.Utils;

public class GameEngine extends Canvas implements CommandListener {

  private static final String CHEAT_CODE = "130210";

  private boolean running;
  public long frameElapsed;
  private long frameStart;
  public boolean soundOn = true;
  public int screen;
  public int nextScreen;
  public int turnPhase;
  public boolean cheatEnabled = false;
  public byte cheatProgress = 0;
  public InputHandler input;
  public GameScreen view;

  public static GameMIDlet midlet;

  public Random random;

  public int selectedIndex = -1;
  public int softKeyMode = -1;

  public String[] labels;
  public String[] menuItems;
  public String[] pendingMenuItems;
  public String linkUrl;

  public long deadline = 0;
  public long repeatDeadline;

  public int scrollIndex = 0;
  public int initialIndex = -1;

  public int itemCount;
  private boolean loaded;
  private Command leftCommand;

  private Command rightCommand;

  public byte[] cursorX;
  public byte[] cursorY;

  public int fadeLevel;
  public int fadeTarget;

  public byte legalMoves;
  public int moveKind;
  public byte[] playerHealth;
  public byte[] squareCount;
  public byte[] roundWins;
  public byte[] chainLength;
  public short[] points;
  public short[] bonus;
  public byte[] aiMode;
  public String[] playerNames;
  public byte[] playerTypes;
  public byte[] sameType;

  public int currentPlayer;
  public long[] aiDeadline;
  public long[] lastMoveTime;
  public long lastActionTime;
  public int fadeTicks;
  public int blinkCount;
  public boolean scored;
  public boolean invalidMove;

  public byte[] maxChain = null;
  public int winnerIndex = -1;
  public int lastWinner = -1;
  public boolean replaying = false;
  public int roundCount = 0;
  public boolean redrawNeeded;
  public int introAlpha = 128;
  public int gameMode;
  public boolean vsComputer = false;
  public short level = 0;
  public boolean newLevel = false;
  public int unlockedCount = 2;
  public int boardCount = 6;
  public boolean unlockedNew = false;

  public byte[] moveX;
  public byte[] moveY;
  public byte[] movePlayer;
  public long[] moveTime;
  public byte[] markX;
  public byte[] markY;
  public byte[] markFlags;
  public long[] markTime;
  public boolean paused;

  private short[] bestMove;
  public boolean[] chasing;
  public int[][] candidateMoves;
  public int candidateCount;
  public int candidateScore;
  public int[] bestCandidate;
  public int idleTurns;
  public static int maxLevel = 6;

  public int menuOffset = 0;
  public int parsePos;
  public boolean resumeOnShow = false;
  public boolean menuVariant = false;

  public int introTicks = 0;
  public static int scrollOffset;
  public static byte startedFlag = 0;
  public static byte trageState = 0;
  public static int endsFlag = 2;

  public GameEngine(GameMIDlet midlet) {
    setFullScreenMode(true);

    GameEngine.midlet = midlet;
    this.view = new GameScreen(this);
    loadAssets();
    this.input = new InputHandler();
    this.random = new Random(System.currentTimeMillis());
    loadStrings();
    readConfig();

    this.deadline = System.currentTimeMillis() + 2500L;
    this.screen = 0;
  }

  public final void loadAssets() {
    this.view.loadImage(15);
    this.view.loadImage(16);
  }

  public final void loadStrings() {
    this.labels = null;
    System.gc();
    this.labels = Utils.parseLines(this.view.resources.readBytes("t.dat"), 97);
    this.labels = UiStrings.strings;
    this.labels[10] = Utils.replace(this.labels[10], "$SRL$", "LQSEK5001");
    this.labels[10] = Utils.replace(this.labels[10], "$VERSION$", midlet.getAppProperty("MIDlet-Version"));
    try {
      this.linkUrl = midlet.getAppProperty("URL_ECAP_GMG");
      if (this.linkUrl != null) {
        if (this.linkUrl.equals("") || this.linkUrl.length() <= 1) {
          this.linkUrl = null;
        }
      }
    } catch (Exception e) {
      this.linkUrl = null;
    }
  }

  public final void readConfig() {
    try {
      String data = new DataInputStream(Utils.openRecord("dotsgame")).readUTF();
      this.parsePos = 0;
      this.level = (short) Integer.parseInt(readToken(data));
      this.playerTypes = new byte[2];
      this.playerTypes[0] = (byte) Integer.parseInt(readToken(data));
      this.unlockedCount = Integer.parseInt(readToken(data));
      this.boardCount = Integer.parseInt(readToken(data));
      this.loaded = true;
    } catch (Exception e) {
      System.out.println("Error loading data game!!!!");
      this.loaded = false;
    }
  }

  public final void saveProgress() {
    System.out.println("\n Saving  \n");

    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(baos);
      StringBuffer sb = new StringBuffer("");
      sb.append(this.level);
      sb.append("#");
      sb.append(this.playerTypes[0]);
      sb.append("#");
      sb.append(this.unlockedCount);
      sb.append("#");
      sb.append(this.boardCount);
      sb.append("#");
      out.writeUTF(sb.toString());
      Utils.saveRecord("dotsgame", baos);
    } catch (Exception e) {
      e.printStackTrace();
      System.out.println("Error saving!!");
    }
  }

  public void commandAction(Command command, Displayable displayable) {
    if (command.equals(this.leftCommand)) {
      keyPressed(-6);
    } else if (command.equals(this.rightCommand)) {
      keyPressed(-7);
    }
  }

  private String readToken(String s) {
    if (s == null) {
      return "0";
    }
    String result = "";
    while (s.charAt(this.parsePos) != '#') {
      result = result + s.charAt(this.parsePos);
      this.parsePos++;
    }
    this.parsePos++;
    return result;
  }

  public final int randomInt(int bound) {
    return Math.abs(this.random.nextInt()) % bound;
  }

  public static void sleep(int ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
    }
  }

  // Builds the menu that replaces the current one once the menu delay has passed.
  private void setPendingMenu(int menu) {
    switch (menu) {
      case 0:
        if (this.linkUrl != null) {
          this.pendingMenuItems = new String[5];
          this.pendingMenuItems[0] = UiStrings.strings[1];
          this.pendingMenuItems[1] = UiStrings.strings[19];
          this.pendingMenuItems[2] = UiStrings.strings[15];
          this.pendingMenuItems[3] = UiStrings.strings[3];
          this.pendingMenuItems[4] = UiStrings.strings[4];
        } else {
          this.pendingMenuItems = new String[4];
          this.pendingMenuItems[0] = UiStrings.strings[1];
          this.pendingMenuItems[1] = UiStrings.strings[19];
          this.pendingMenuItems[2] = UiStrings.strings[3];
          this.pendingMenuItems[3] = UiStrings.strings[4];
        }
        this.selectedIndex = 0;
        this.softKeyMode = -1;
        break;
      case 4:
        this.pendingMenuItems = new String[]{UiStrings.strings[12], UiStrings.strings[11]};
        break;
      case 6:
        this.pendingMenuItems = new String[]{UiStrings.strings[47], UiStrings.strings[26], UiStrings.strings[29]};
        break;
      case 7: {
        String[] items = new String[3];
        items[0] = UiStrings.strings[5] + " " + (this.soundOn ? UiStrings.strings[6] : UiStrings.strings[7]);
        items[1] = UiStrings.strings[2];
        items[2] = UiStrings.strings[29];
        this.pendingMenuItems = items;
        this.selectedIndex = 0;
        this.softKeyMode = -1;
        break;
      }
      case 8:
        this.pendingMenuItems = new String[]{UiStrings.strings[20], UiStrings.strings[21], UiStrings.strings[22], UiStrings.strings[23], UiStrings.strings[24], UiStrings.strings[25]};
        this.selectedIndex = -1;
        this.softKeyMode = 3;
        break;
      case 10:
        this.pendingMenuItems = new String[]{UiStrings.strings[12], UiStrings.strings[11], UiStrings.strings[29]};
        break;
      case 11:
        this.pendingMenuItems = new String[]{UiStrings.strings[17], UiStrings.strings[18], UiStrings.strings[29]};
        break;
    }
    this.initialIndex = 0;
  }

  public final void setMenu(int menu) {
    switch (menu) {
      case 0:
        if (this.linkUrl != null) {
          this.menuItems = new String[5];
          this.menuItems[0] = UiStrings.strings[1];
          this.menuItems[1] = UiStrings.strings[19];
          this.menuItems[2] = UiStrings.strings[15];
          this.menuItems[3] = UiStrings.strings[3];
          this.menuItems[4] = UiStrings.strings[4];
        } else {
          this.menuItems = new String[4];
          this.menuItems[0] = UiStrings.strings[1];
          this.menuItems[1] = UiStrings.strings[19];
          this.menuItems[2] = UiStrings.strings[3];
          this.menuItems[3] = UiStrings.strings[4];
        }
        this.selectedIndex = 0;
        this.softKeyMode = -1;
        break;
      case 1:
        this.view.secondaryFont.cacheChars(UiStrings.strings[9].toCharArray(), 102);
        this.menuItems = new String[1];
        this.menuItems[0] = UiStrings.strings[2];
        this.menuOffset = 0;
        this.selectedIndex = -1;
        this.softKeyMode = 3;
        break;
      case 2:
        this.view.secondaryFont.cacheChars(UiStrings.strings[10].toCharArray(), 102);
        this.menuItems = new String[1];
        this.menuItems[0] = UiStrings.strings[3];
        this.menuOffset = 0;
        this.selectedIndex = -1;
        this.softKeyMode = 3;
        break;
      case 3: {
        String[] items = new String[3];
        items[0] = UiStrings.strings[12];
        items[1] = UiStrings.strings[5] + " " + (this.soundOn ? UiStrings.strings[6] : UiStrings.strings[7]);
        items[2] = UiStrings.strings[13];
        this.menuItems = items;
        this.selectedIndex = 0;
        this.softKeyMode = 3;
        break;
      }
      case 4:
        this.menuItems = new String[]{UiStrings.strings[12], UiStrings.strings[11]};
        break;
      case 6:
        this.menuItems = new String[]{UiStrings.strings[47], UiStrings.strings[26], UiStrings.strings[29]};
        break;
      case 7: {
        String[] items = new String[3];
        items[0] = UiStrings.strings[5] + " " + (this.soundOn ? UiStrings.strings[6] : UiStrings.strings[7]);
        items[1] = UiStrings.strings[2];
        items[2] = UiStrings.strings[29];
        this.menuItems = items;
        this.selectedIndex = 0;
        this.softKeyMode = -1;
        break;
      }
      case 8:
        this.menuItems = new String[]{UiStrings.strings[20], UiStrings.strings[21], UiStrings.strings[22], UiStrings.strings[23], UiStrings.strings[24], UiStrings.strings[25]};
        this.selectedIndex = -1;
        this.softKeyMode = 3;
        break;
      case 9:
        if (this.menuVariant) {
          this.menuItems = new String[4];
          this.menuItems[0] = UiStrings.strings[45];
          this.menuItems[1] = UiStrings.strings[5] + " " + (this.soundOn ? UiStrings.strings[6] : UiStrings.strings[7]);
          this.menuItems[2] = UiStrings.strings[2];
          this.menuItems[3] = UiStrings.strings[46];
        } else {
          this.menuItems = new String[4];
          this.menuItems[0] = UiStrings.strings[45];
          this.menuItems[1] = UiStrings.strings[5] + " " + (this.soundOn ? UiStrings.strings[6] : UiStrings.strings[7]);
          this.menuItems[2] = UiStrings.strings[2];
          this.menuItems[3] = UiStrings.strings[13];
        }
        break;
      case 10:
        this.menuItems = new String[]{UiStrings.strings[12], UiStrings.strings[11], UiStrings.strings[29]};
        break;
      case 11:
        this.menuItems = new String[]{UiStrings.strings[17], UiStrings.strings[18], UiStrings.strings[29]};
        break;
    }
    if (menu != 3) {
      this.scrollIndex = 0;
      this.itemCount = this.menuItems.length;
    }
  }

  public final int indexOfItem(String[] items, String target) {
    for (int i = 0; i < this.itemCount; i++) {
      if (items[i].indexOf(target) != -1) {
        return i;
      }
    }
    return -1;
  }

  private void resetToTitle() {
    enterTransition(true);
    this.view.setLoadingScreen(10);
    this.view.loadImage(11);
    this.view.loadImage(1);
    this.view.loadImage(14);
    this.screen = 3;
    this.input.clear();
    this.selectedIndex = 0;
    this.softKeyMode = -1;
    this.scrollIndex = 0;
  }

  private void handleCheat(char key) {
    byte next = key == CHEAT_CODE.charAt(this.cheatProgress) ? (byte) (this.cheatProgress + 1) : (byte) 0;
    this.cheatProgress = next;
    if (this.cheatProgress == CHEAT_CODE.length()) {
      this.cheatEnabled = true;
      System.out.println("Dios");
      this.cheatProgress = 0;
      this.unlockedCount = 6;
      this.boardCount = 16;
    }
  }

  private void handleKey(char key, int eventType) {
    if (eventType == 0) {
      switch (this.turnPhase) {
        case 0:
          handleGameKey(key);
          break;
        case 1:
          handleTurnKey(key);
      }

      switch (key) {
        case '1':
          if (this.cheatEnabled) {
            this.turnPhase = 0;
            this.points[this.currentPlayer] = 100;
          }
          break;
        case '3':
          if (this.cheatEnabled) {
            this.turnPhase = 0;
            this.points[otherPlayer(this.currentPlayer)] = 100;
          }
          break;
        case '7':
          System.out.println("lineas quedan: " + this.view.boardView.linesLeft);
          break;
        default:
          System.out.println("lineas quedan: " + this.view.boardView.linesLeft);
      }
    }
  }

  public final void playSfx(int sfxId) {
    this.view.soundPlayer.play(sfxId);
  }

  private void handleGameKey(char key) {
    switch (key) {
      case '\0':
        if (this.totalScore(this.currentPlayer) >= 100) {
          this.loadTrageState();
          if (trageState == 0) {
            ((gameSms) midlet).GoSmsPage(1);
            break;
          }
          if (trageState == 2) {
            this.startSpecial();
          }
        }
        break;
      case '\u0001':
        this.view.loadImage(11);
        this.view.loadImage(14);
        this.setMenu(9);
        this.screen = 17;
        this.selectedIndex = 0;
        this.softKeyMode = 3;
        break;
      case '\u0002':
      case '5':
        if (this.legalMoves != 0) {
          if (this.chasing[this.currentPlayer] && this.playerTypes[this.currentPlayer] == 0) {
            this.scored = false;
            if (isMoveValid(this.cursorX[this.currentPlayer], this.cursorY[this.currentPlayer], 1)) {
              this.moveKind = 1;
              this.applyMove();
              this.applyMarks();
              this.flushMoves(false);
              expireMoves();
              if (this.tryMove(this.cursorX[this.currentPlayer], this.cursorY[this.currentPlayer], this.moveKind)) {
                this.scored = true;
              }
            }
            if (isMoveValid(this.cursorX[this.currentPlayer], this.cursorY[this.currentPlayer], 3)) {
              this.moveKind = 3;
              this.applyMove();
              this.applyMarks();
              this.flushMoves(false);
              expireMoves();
              if (this.tryMove(this.cursorX[this.currentPlayer], this.cursorY[this.currentPlayer], this.moveKind)) {
                this.scored = true;
              }
            }
            if (isMoveValid(this.cursorX[this.currentPlayer], this.cursorY[this.currentPlayer], 4)) {
              this.moveKind = 4;
              this.applyMove();
              this.applyMarks();
              this.flushMoves(false);
              expireMoves();
              if (this.tryMove(this.cursorX[this.currentPlayer], this.cursorY[this.currentPlayer], this.moveKind)) {
                this.scored = true;
              }
            }
            if (isMoveValid(this.cursorX[this.currentPlayer], this.cursorY[this.currentPlayer], 2)) {
              this.moveKind = 2;
              this.applyMove();
              this.applyMarks();
              this.flushMoves(false);
              expireMoves();
              if (this.tryMove(this.cursorX[this.currentPlayer], this.cursorY[this.currentPlayer], this.moveKind)) {
                this.scored = true;
              }
            }
            this.chasing[this.currentPlayer] = false;
            if (!this.scored) {
              if (this.chainLength[this.currentPlayer] > 0) {
                this.deductHealth();
                this.addPoints();
                this.beginAttack();
              }
              else if (this.chasing[this.currentPlayer] && this.playerTypes[this.currentPlayer] == 1) {
                this.chasing[this.currentPlayer] = false;
                this.setAiState(1, this.currentPlayer);
                this.turnPhase = 0;
              }
              else {
                this.switchPlayer();
              }
            }
            else {
              this.setAiState(1, this.currentPlayer);
              this.turnPhase = 0;
            }
            if (this.view.boardView.isFull()) {
              this.lastActionTime = System.currentTimeMillis();
              this.deadline = System.currentTimeMillis() + 500L;
              this.redrawNeeded = true;
              this.deductHealth();
              this.addPoints();
              this.beginAttack();
            }
            this.view.boardView.update();
            break;
          }
          if (isMoveValid(this.cursorX[this.currentPlayer], this.cursorY[this.currentPlayer], 1)) {
            this.moveKind = 1;
          }
          else if (isMoveValid(this.cursorX[this.currentPlayer], this.cursorY[this.currentPlayer], 2)) {
            this.moveKind = 2;
          }
          else if (isMoveValid(this.cursorX[this.currentPlayer], this.cursorY[this.currentPlayer], 3)) {
            this.moveKind = 3;
          }
          else {
            this.moveKind = 4;
          }
          if (this.soundOn) {
            this.playSfx(this.view.selectSoundId);
          }
          this.turnPhase = 1;
          this.selectedIndex = -1;
          this.softKeyMode = 5;
        }
        break;
      case '\u0003':
      case '4':
        if (this.cursorX[this.currentPlayer] > 0 && this.view.boardView.isDot(this.cursorX[this.currentPlayer] - 1, this.cursorY[this.currentPlayer])) {
          this.cursorX[this.currentPlayer]--;
          if (this.soundOn) {
            this.playSfx(this.view.moveSoundId);
          }
        }
        break;
      case '\u0004':
      case '6':
        if (this.cursorX[this.currentPlayer] < this.view.boardView.width && this.view.boardView.isDot(this.cursorX[this.currentPlayer] + 1, this.cursorY[this.currentPlayer])) {
          this.cursorX[this.currentPlayer]++;
          if (this.soundOn) {
            this.playSfx(this.view.moveSoundId);
          }
        }
        break;
      case '\u0005':
      case '2':
        if (this.cursorY[this.currentPlayer] > 0 && this.view.boardView.isDot(this.cursorX[this.currentPlayer], this.cursorY[this.currentPlayer] - 1)) {
          this.cursorY[this.currentPlayer]--;
          if (this.soundOn) {
            this.playSfx(this.view.moveSoundId);
          }
        }
        break;
      case '\u0006':
      case '8':
        if (this.cursorY[this.currentPlayer] < this.view.boardView.height && this.view.boardView.isDot(this.cursorX[this.currentPlayer], this.cursorY[this.currentPlayer] + 1)) {
          this.cursorY[this.currentPlayer]++;
          if (this.soundOn) {
            this.playSfx(this.view.moveSoundId);
          }
        }
        break;
      case '*':
        ((gameSms) midlet).GoSmsPage(4);
        break;
    }
    this.lastActionTime = System.currentTimeMillis();
    computeLegalMoves(this.cursorX[this.currentPlayer], this.cursorY[this.currentPlayer]);
  }

  private void handleTurnKey(char key) {
    switch (key) {
      case '\0':
      case '\u0002':
      case '5':
        this.applyMove();
        this.applyMarks();
        this.flushMoves(false);
        expireMoves();
        if (!this.tryMove(this.cursorX[this.currentPlayer], this.cursorY[this.currentPlayer], this.moveKind)) {
          if (this.chainLength[this.currentPlayer] > 0) {
            this.deductHealth();
            this.addPoints();
            this.beginAttack();

            if (this.chasing[this.currentPlayer] && this.playerTypes[this.currentPlayer] == 1) {
              this.chasing[this.currentPlayer] = false;
              this.setAiState(1, this.currentPlayer);
              this.turnPhase = 0;
            }
            if (this.playerHealth[0] <= 0 && !this.replaying) {
              this.playerHealth[0] = 0;
              this.points[1] = 0;
              System.out.println("Estado3: " + this.turnPhase);
              this.redrawNeeded = true;
              this.roundWins[1]++;
              this.lastWinner = 1;
              this.roundCount++;
            }
            else if (this.playerHealth[1] <= 0 && !this.replaying) {
              this.playerHealth[1] = 0;
              this.points[0] = 0;
              System.out.println("Estado4: " + this.turnPhase);
              this.redrawNeeded = true;
              this.roundWins[0]++;
              this.lastWinner = 0;
              this.roundCount++;
            }
          }
          else if (this.chasing[this.currentPlayer] && this.playerTypes[this.currentPlayer] == 1) {
            this.chasing[this.currentPlayer] = false;
            this.setAiState(1, this.currentPlayer);
            this.turnPhase = 0;
          }
          else {
            this.switchPlayer();
          }
        }
        else {
          this.setAiState(1, this.currentPlayer);
          this.turnPhase = 0;
        }
        this.selectedIndex = -1;
        this.softKeyMode = 4;
        if (this.view.boardView.isFull()) {
          this.lastActionTime = System.currentTimeMillis();
          this.deadline = System.currentTimeMillis() + 500L;
          this.redrawNeeded = true;
          this.deductHealth();
          this.addPoints();
          this.beginAttack();
          if (this.playerHealth[0] <= 0 && !this.replaying) {
            this.playerHealth[0] = 0;
            this.points[1] = 0;
            System.out.println("Estado3: " + this.turnPhase);
            this.redrawNeeded = true;
            this.roundWins[1]++;
            this.lastWinner = 1;
            this.roundCount++;
          }
          else if (this.playerHealth[1] <= 0 && !this.replaying) {
            this.playerHealth[1] = 0;
            this.points[0] = 0;
            System.out.println("Estado4: " + this.turnPhase);
            this.redrawNeeded = true;
            this.roundWins[0]++;
            this.lastWinner = 0;
            this.roundCount++;
          }
        }
        this.view.boardView.update();
        break;
      case '\u0001':
        this.turnPhase = 0;
        this.selectedIndex = -1;
        this.softKeyMode = 4;
        break;
      case '\u0003':
      case '4':
        if (isMoveValid(this.cursorX[this.currentPlayer], this.cursorY[this.currentPlayer], 4)) {
          this.moveKind = 4;
        }
        break;
      case '\u0004':
      case '6':
        if (isMoveValid(this.cursorX[this.currentPlayer], this.cursorY[this.currentPlayer], 2)) {
          this.moveKind = 2;
        }
        break;
      case '\u0005':
      case '2':
        if (isMoveValid(this.cursorX[this.currentPlayer], this.cursorY[this.currentPlayer], 1)) {
          this.moveKind = 1;
        }
        break;
      case '\u0006':
      case '8':
        if (isMoveValid(this.cursorX[this.currentPlayer], this.cursorY[this.currentPlayer], 3)) {
          this.moveKind = 3;
        }
        break;
    }

    computeLegalMoves(this.cursorX[this.currentPlayer], this.cursorY[this.currentPlayer]);
  }

  private void addPoints() {
    this.points[this.currentPlayer] += 5 * this.chainLength[this.currentPlayer];
    this.bonus[this.currentPlayer] = (short) (this.bonus[this.currentPlayer] - 5 * this.chainLength[this.currentPlayer]);
    this.points[otherPlayer(this.currentPlayer)] += 5 * this.chainLength[this.currentPlayer] / 2;
    this.bonus[otherPlayer(this.currentPlayer)] = (short) (this.bonus[otherPlayer(this.currentPlayer)] - 5 * this.chainLength[this.currentPlayer] / 2);
  }

  private void deductHealth() {
    this.playerHealth[otherPlayer(this.currentPlayer)] -= 2 * this.chainLength[this.currentPlayer];
    if (this.playerHealth[otherPlayer(this.currentPlayer)] < 0) {
      this.playerHealth[otherPlayer(this.currentPlayer)] = 0;
    }
  }

  private void updateAiMode(int player) {
    if (this.aiMode[player] == 0 || this.aiMode[player] == 3 || this.aiMode[player] == 4) {
      if (this.playerHealth[player] <= 25) {
        this.aiMode[player] = 4;
      }
      else if (this.playerHealth[player] <= 50) {
        this.aiMode[player] = 3;
      }
      else {
        this.aiMode[player] = 0;
      }
    }
  }

  private void updateAiTimers() {
    for (int player = 0; player < 2; player++) {
      if (System.currentTimeMillis() > this.aiDeadline[player]) {
        this.setAiState(0, player);
        this.updateAiMode(player);
      }
    }
  }

  private void setAiState(int state, int player) {
    this.aiMode[player] = (byte) state;
    this.lastMoveTime[player] = System.currentTimeMillis();
    this.aiDeadline[player] = System.currentTimeMillis() + 2500L;
    this.updateAiMode(player);
  }

  public final boolean isMoveLegal(int moveIndex) {
    return (this.legalMoves >> moveIndex & 1) == 1;
  }

  private void setLegalBit(int moveIndex) {
    this.legalMoves |= (byte) (1 << moveIndex);
  }

  private void computeLegalMoves(int pointX, int pointY) {
    this.legalMoves = 0;
    for (int moveIndex = 1; moveIndex <= 4; moveIndex++) {
      if (this.isMoveValid(pointX, pointY, moveIndex)) {
        this.setLegalBit(moveIndex);
      }
    }
  }

  // moveIndex: 1 = up, 2 = right, 3 = down, anything else = left.
  private boolean isMoveValid(int pointX, int pointY, int moveIndex) {
    switch (moveIndex) {
      case 1:
        if (pointY > 0) {
          return this.view.boardView.hasVertical(pointX, pointY - 1) && !this.view.boardView.isVerticalDrawn(pointX, pointY - 1) && !this.view.boardView.isVerticalLocked(pointX, pointY - 1) && !this.hasMark(pointX, pointY - 1, 3);
        }
        break;
      case 2:
        if (pointX < this.view.boardView.width) {
          return this.view.boardView.hasHorizontal(pointX, pointY) && !this.view.boardView.isHorizontalDrawn(pointX, pointY) && !this.view.boardView.isHorizontalLocked(pointX, pointY) && !this.hasMark(pointX, pointY, 2);
        }
        break;
      case 3:
        if (pointY < this.view.boardView.height) {
          return this.view.boardView.hasVertical(pointX, pointY) && !this.view.boardView.isVerticalDrawn(pointX, pointY) && !this.view.boardView.isVerticalLocked(pointX, pointY) && !this.hasMark(pointX, pointY, 3);
        }
        break;
      default:
        if (pointX > 0) {
          return this.view.boardView.hasHorizontal(pointX - 1, pointY) && !this.view.boardView.isHorizontalDrawn(pointX - 1, pointY) && !this.view.boardView.isHorizontalLocked(pointX - 1, pointY) && !this.hasMark(pointX - 1, pointY, 2);
        }
        break;
    }
    return false;
  }

  public void hideNotify() {
    this.resumeOnShow = false;
    switch (this.screen) {
      case 3:
      case 5:
      case 6:
      case 8:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 17:
      case 18:
      case 19:
      case 20:
      case 21:
      case 22:
        this.resumeOnShow = this.soundOn;
        this.soundOn = false;
        if (this.screen == 3 || this.screen == 6 || this.screen == 5 || this.screen == 8 || this.screen == 13 || this.screen == 12) {
          this.view.soundPlayer.stop(this.view.menuMusicId);
        }
        if (this.screen == 14 || this.screen == 20 || this.screen == 19) {
          this.view.soundPlayer.stop(this.view.selectMusicId);
        }
        if (this.screen == 4 && this.invalidMove) {
          if (this.soundOn) {
            this.view.soundPlayer.stop(this.view.drawSoundId);
          }
          this.invalidMove = false;
          return;
        }
        break;
      case 4:
        if (!this.redrawNeeded && (this.gameMode == 1 && this.turnPhase != 8 && this.turnPhase != 9 && this.turnPhase != 10 || this.currentPlayer == 0 && this.turnPhase != 8 && this.turnPhase != 9 && this.turnPhase != 10) && (!this.chasing[this.currentPlayer] || this.playerTypes[this.currentPlayer] == 0 || this.playerTypes[this.currentPlayer] == 1) && (this.turnPhase == 0 || this.turnPhase == 1)) {
          this.screen = 99;
          this.view.loadImage(11);
          this.view.loadImage(14);
          this.setMenu(9);
          this.screen = 17;
          this.selectedIndex = 0;
          this.softKeyMode = 3;
        }
        this.resumeOnShow = this.soundOn;
        this.soundOn = false;
        this.view.soundPlayer.stop(this.view.magicMusicId);
    }
  }

  public void showNotify() {
    switch (this.screen) {
      case 3:
      case 5:
      case 6:
      case 8:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 17:
      case 18:
      case 19:
      case 20:
      case 21:
      case 22:
        if (this.resumeOnShow) {
          if (this.screen == 3 || this.screen == 6 || this.screen == 5 || this.screen == 8 || this.screen == 13 || this.screen == 12) {
            if (!this.view.soundPlayer.isPlaying(this.view.menuMusicId)) {
              this.view.soundPlayer.play(this.view.menuMusicId);
            }
          }
          if (this.screen == 14 || this.screen == 20 || this.screen == 19) {
            if (this.view.soundPlayer.isPlaying(this.view.menuMusicId)) {
              this.view.soundPlayer.stop(this.view.menuMusicId);
            }
            if (!this.view.soundPlayer.isPlaying(this.view.selectMusicId)) {
              this.view.soundPlayer.play(this.view.selectMusicId);
            }
          }
          if (this.screen == 4) {
            if (this.view.soundPlayer.isPlaying(this.view.selectMusicId)) {
              this.view.soundPlayer.stop(this.view.selectMusicId);
            }
            if (this.invalidMove) {
              if (this.soundOn) {
                this.playSfx(this.view.drawSoundId);
              }
              this.invalidMove = false;
            }
          }
          this.soundOn = true;
          break;
        }
        return;
      case 4:
        if (!this.resumeOnShow || this.view.soundPlayer.isPlaying(this.view.magicMusicId)) {
          return;
        }
        this.soundOn = true;
        break;
    }
  }

  private void processInput() {
    while (this.input.hasPending) {
      char key = this.input.next();
      switch (this.turnPhase) {
        case 0:
        case 1:
        case 3:
        case 4:
          if (this.gameMode != 0 || this.currentPlayer == 0) {
            this.handleKey(key, this.input.eventType);
          }
          break;
      }
    }
  }

  public final int randomRange(int min, int max) {
    return Math.abs(this.random.nextInt()) % (max - min + 1) + min;
  }

  public static int interpolate(int start, int end, long elapsed, long total) {
    if (elapsed <= 0L) {
      return start;
    }
    if (elapsed >= total) {
      return end;
    }
    long percent = elapsed * 100L / total;
    return (int) (start + percent * (end - start) / 100L);
  }

  // hue in degrees, saturation and value in percent; returns 0xRRGGBB.
  public static final int hsvToRgb(int hue, int saturation, int value) {
    int[] channels = new int[3];
    if (saturation == 0) {
      channels[0] = value * 255 / 100;
      channels[1] = value * 255 / 100;
      channels[2] = value * 255 / 100;
    }
    else {
      if (hue == 360) {
        hue = 0;
      }
      int scaled = hue * 100 / 60;
      int sector = hue / 60 * 100;
      int fraction = scaled - sector;
      int low = value * (100 - saturation) / 100;
      int falling = (100 - saturation * fraction / 100) * value / 100;
      int rising = (100 - saturation * (100 - fraction) / 100) * value / 100;
      switch (sector / 100) {
        case 0:
          channels[0] = value * 255 / 100;
          channels[1] = rising * 255 / 100;
          channels[2] = low * 255 / 100;
          break;
        case 1:
          channels[0] = falling * 255 / 100;
          channels[1] = value * 255 / 100;
          channels[2] = low * 255 / 100;
          break;
        case 2:
          channels[0] = low * 255 / 100;
          channels[1] = value * 255 / 100;
          channels[2] = rising * 255 / 100;
          break;
        case 3:
          channels[0] = low * 255 / 100;
          channels[1] = falling * 255 / 100;
          channels[2] = value * 255 / 100;
          break;
        case 4:
          channels[0] = rising * 255 / 100;
          channels[1] = low * 255 / 100;
          channels[2] = value * 255 / 100;
          break;
        case 5:
          channels[0] = value * 255 / 100;
          channels[1] = low * 255 / 100;
          channels[2] = falling * 255 / 100;
          break;
      }
    }
    return channels[0] << 16 | channels[1] << 8 | channels[2];
  }

  public static final int sqrtApprox(int y) {
    int step = 128;
    int root = 0;
    for (int bit = 1; bit <= 8; ++bit) {
      root += step;
      if (root * root > y) {
        root -= step;
      }
      step >>= 1;
    }
    return root;
  }

  private void resetMenuViews() {
    this.view.unloadImage(9);
    this.view.unloadImage(2);
    this.view.unloadImage(6);
    this.view.unloadImage(7);
  }

  private void startGame(int mode) {
    enterTransition(true);
    this.view.setLoadingScreen(9);
    this.view.unloadImage(13);
    this.view.unloadImage(12);
    this.view.unloadImage(11);
    this.view.unloadImage(14);
    this.view.loadImage(4);
    this.view.loadImage(7);
    if (this.vsComputer) {
      this.view.loadBoard(1 + this.level);
    }
    else {
      this.view.loadBoard(1 + this.randomInt(this.boardCount - 1));
    }

    if (this.vsComputer) {
      this.playerTypes[1] = (byte) this.level;
    }
    this.aiMode = new byte[2];
    this.playerNames = new String[2];
    this.sameType = new byte[2];
    this.aiMode[0] = 0;
    this.aiMode[1] = 0;
    this.playerNames[0] = this.labels[20 + this.playerTypes[0]];
    this.playerNames[1] = this.labels[20 + this.playerTypes[1]];
    this.sameType[0] = 0;
    if (this.playerTypes[0] == this.playerTypes[1]) {
      this.sameType[1] = 1;
    }
    else {
      this.sameType[1] = 0;
    }

    this.view.loadImage(2);
    this.view.loadImage(8);
    this.view.loadImage(9);
    this.view.loadImage(6);
    this.gameMode = mode;
    this.cursorX = new byte[2];
    this.cursorY = new byte[2];
    this.roundWins = new byte[2];
    this.playerHealth = new byte[2];
    this.points = new short[2];
    this.bonus = new short[2];
    this.squareCount = new byte[2];
    this.chainLength = new byte[2];
    this.maxChain = new byte[2];
    this.lastMoveTime = new long[2];
    this.aiDeadline = new long[2];
    this.moveX = new byte[200];
    this.moveY = new byte[200];
    this.movePlayer = new byte[200];
    this.moveTime = new long[200];
    this.expireMoves();
    this.markX = new byte[280];
    this.markY = new byte[280];
    this.markFlags = new byte[280];
    this.markTime = new long[280];
    this.expireMarks();
    this.chasing = new boolean[2];
    this.view.boardView.reset();
    this.initPlayers();
    this.view.initBoard();
    this.computeLegalMoves(this.cursorX[this.currentPlayer], this.cursorY[this.currentPlayer]);
    this.resetCount();
    this.view.boardDrawn = true;
    this.input.clear();
    this.selectedIndex = -1;
    this.softKeyMode = 4;
    this.chasing[0] = false;
    this.chasing[1] = false;
    this.idleTurns = 0;
    this.replaying = false;
    this.screen = 19;
    this.selectedIndex = 0;
    this.softKeyMode = -1;
    this.currentPlayer = 0;
    this.roundCount = 1;
    this.winnerIndex = -1;
    this.lastWinner = -1;
  }

  private void initPlayers() {
    for (int player = 0; player < 2; player++) {
      this.playerHealth[player] = 100;
      this.points[player] = 0;
      this.squareCount[player] = 0;
      this.chainLength[player] = 0;
      this.aiMode[player] = 0;
      if (!this.replaying) {
        this.roundWins[player] = 0;
      }

      this.chasing[player] = false;
      this.maxChain[player] = 0;
    }
    for (int row = 0; row < this.view.boardView.height; row++) {
      for (int col = 0; col < this.view.boardView.width; col++) {
        if (this.view.boardView.isDot(col, row)) {
          for (int playerIdx = 0; playerIdx < 2; playerIdx++) {
            this.cursorX[playerIdx] = (byte) col;
            this.cursorY[playerIdx] = (byte) row;
          }
          return;
        }
      }
    }
  }

  private void enterTransition(boolean instant) {
    if (instant) {
      this.screen = 99;
    }
  }

  private void checkIntro() {
    if (this.introTicks >= 5) {
      this.view.unloadImage(0);
      this.view.loadImage(4);
      this.view.loadImage(17);
      this.deadline = System.currentTimeMillis() + 3000L;
      this.screen = 1;
    }
  }

  private void handleTitleInput() {
    while (this.input.hasPending) {
      char key = this.input.next();
      if (this.input.eventType != 1) {
        switch (key) {
          case '\u0000':
          case '\u0002':
          case '5':
            enterTransition(true);
            this.view.setLoadingScreen(2);
            this.view.unloadImage(17);
            this.soundOn = false;
            this.resetToTitle();
            this.selectedIndex = 2;
            this.softKeyMode = 1;
            this.screen = 2;
        }
      }
    }
  }

  private void updateCountdown() {
    if (this.repeatDeadline < this.frameElapsed) {
      this.input.clear();
      this.screen = this.nextScreen;
    }
  }

  private void handleEndInput() {
    while (this.input.hasPending) {
      char key = this.input.next();
      if (this.input.eventType != 1) {
        switch (key) {
          case '\u0000':
          case '\u0002':
          case '5':
            if (this.screen == 8) {
              this.running = false;
              midlet.running = false;
            }
            else if (this.screen == 10) {
              this.screen = 3;
              this.resetMenuViews();
              this.setMenu(0);
              this.selectedIndex = -1;
              this.softKeyMode = -1;
            }
            break;
          case '\u0001':
            if (this.screen == 8) {
              this.selectedIndex = 0;
              this.softKeyMode = -1;
              this.screen = 3;
            }
            else if (this.screen == 10) {
              this.setMenu(9);
              this.selectedIndex = 0;
              this.softKeyMode = 3;
              this.screen = 17;
            }
            break;
        }
      }
    }
  }

  public final int totalScore(int playerIdx) {
    return this.points[playerIdx] + this.bonus[playerIdx];
  }

  private void handleMenuInput() {
    while (this.input.hasPending) {
      char key = this.input.next();
      if (this.input.eventType != 1) {
        switch (key) {
          case '\u0001':
            this.soundOn = false;
            this.setMenu(0);
            this.input.clear();
            this.selectedIndex = 0;
            this.softKeyMode = -1;
            this.screen = 3;
            break;
          case '\u0000':
          case '\u0002':
          case '5':
            this.soundOn = true;
            this.setMenu(0);
            this.input.clear();
            this.selectedIndex = 0;
            this.softKeyMode = -1;
            this.screen = 3;
        }
      }
    }
  }

  private void decayFade() {
    this.fadeLevel = this.fadeLevel * 2 / 3;
    this.fadeTarget = this.fadeTarget * 2 / 3;
  }

  private void decayBonus() {
    this.bonus[0] = (short) (this.bonus[0] * 9 / 10);
    this.bonus[1] = (short) (this.bonus[1] * 9 / 10);
  }

  private void updateGame() {
    this.updateSound();
    if (!this.redrawNeeded && (this.gameMode == 1 && this.turnPhase != 8 && this.turnPhase != 9 && this.turnPhase != 10 || this.currentPlayer == 0 && this.turnPhase != 8 && this.turnPhase != 9 && this.turnPhase != 10)) {
      if (this.chasing[this.currentPlayer] && this.playerTypes[this.currentPlayer] != 0 && this.playerTypes[this.currentPlayer] != 1) {
        this.flushMoves(true);
        this.expireMoves();
        if (this.playerTypes[this.currentPlayer] == 4) {
          this.captureSquares();
          this.chasing[this.currentPlayer] = false;
          this.switchPlayer();
        }
        else if (this.playerTypes[this.currentPlayer] == 5) {
          this.claimBestLine();
          this.chasing[this.currentPlayer] = false;
          this.switchPlayer();
        }
        else if (this.playerTypes[this.currentPlayer] == 2) {
          this.randomMove();
          this.applyMove();
          this.applyMarks();
          this.flushMoves(false);
          expireMoves();
          if (!this.tryMove(this.cursorX[this.currentPlayer], this.cursorY[this.currentPlayer], this.moveKind)) {
            if (this.chainLength[this.currentPlayer] > 0) {
              this.idleTurns++;
              if (this.idleTurns == 10) {
                this.chasing[this.currentPlayer] = false;
                this.idleTurns = 0;
                this.deductHealth();
                this.addPoints();
                this.beginAttack();
              }
            }
            else {
              this.idleTurns++;
              if (this.idleTurns == 10) {
                this.chasing[this.currentPlayer] = false;
                this.idleTurns = 0;
                this.switchPlayer();
              }
            }
          }
          else {
            this.setAiState(1, this.currentPlayer);
            this.turnPhase = 0;
          }
          if (this.view.boardView.isFull()) {
            this.lastActionTime = System.currentTimeMillis();
            this.deadline = System.currentTimeMillis() + 500L;
            this.redrawNeeded = true;
            this.chasing[this.currentPlayer] = false;
            this.idleTurns = 0;
            this.turnPhase = 10;
            this.deductHealth();
            this.addPoints();
            this.beginAttack();
          }
          this.view.boardView.update();
        }
        else if (this.playerTypes[this.currentPlayer] == 3) {
          this.chasing[this.currentPlayer] = false;
          this.switchPlayer();
        }
        if (!this.redrawNeeded && this.view.boardView.isFull()) {
          this.lastActionTime = System.currentTimeMillis();
          this.deadline = System.currentTimeMillis() + 500L;
          this.redrawNeeded = true;
          this.turnPhase = 10;
          this.deductHealth();
          this.addPoints();
          this.beginAttack();
        }
        this.view.boardView.update();
      }
      else {
        this.processInput();
        this.decayFade();
      }
    }
    else if (this.turnPhase == 0 && this.deadline < this.frameElapsed) {
      this.computerMove();
      if (this.turnPhase == 0) {
        this.deadline = System.currentTimeMillis() + 500L;
      }
    }
    this.updateAiTimers();
    this.decayBonus();
    switch (this.turnPhase) {
      case 2:
      case 12:
        if (System.currentTimeMillis() > this.deadline) {
          this.turnPhase = 0;
          this.selectedIndex = -1;
          this.softKeyMode = 4;
        }
        break;
      case 5:
        if (System.currentTimeMillis() > this.deadline && !this.redrawNeeded) {
          this.switchPlayer();
          break;
        }
        if (System.currentTimeMillis() > this.deadline) {
          this.lastActionTime = System.currentTimeMillis();
          this.deadline = System.currentTimeMillis() + 500L;
          this.redrawNeeded = false;
          this.setAiState(0, this.currentPlayer);
          this.setAiState(0, otherPlayer(this.currentPlayer));
          this.endTurnStats();
          System.out.println("player1:  " + this.playerHealth[0]);
          if (this.playerHealth[0] <= 0 && endsFlag == 2) {
            ((gameSms) midlet).GoSmsPage(2);
            break;
          }
          if (this.view.boardView.isFull()) {
            this.turnPhase = 10;
            this.lastWinner = -1;
            this.roundWins[0] = 0;
            this.roundWins[1] = 0;
            break;
          }
          if (this.playerHealth[1] <= 0) {
            this.turnPhase = 10;
            break;
          }
          if (endsFlag == 0) {
            this.turnPhase = 10;
            endsFlag = 2;
          }
          break;
        }
        if (this.canAttack() && this.timeoutPassed() && this.aiMode[otherPlayer(this.currentPlayer)] != 5) {
          this.setAiState(2, this.currentPlayer);
          this.setAiState(5, otherPlayer(this.currentPlayer));
        }
        break;
      case 6:
        if (this.soundOn && !this.view.soundPlayer.isPlaying(this.view.magicMusicId)) {
          this.view.soundPlayer.play(this.view.magicMusicId);
        }
        if (System.currentTimeMillis() > this.deadline) {
          this.fadeTicks = 64;
          this.blinkCount = 0;
          this.lastActionTime = System.currentTimeMillis();
          this.deadline = System.currentTimeMillis() + 4600L;
          this.turnPhase = 7;
        }
        break;
      case 7:
        this.fadeTicks = this.fadeTicks * 2 / 3;
        if (System.currentTimeMillis() - this.lastActionTime > 2200L) {
          ++this.blinkCount;
        }
        if (System.currentTimeMillis() > this.deadline) {
          this.points[this.currentPlayer] -= 100;
          this.bonus[this.currentPlayer] += 100;
          if (this.playerTypes[this.currentPlayer] == 4 || this.playerTypes[this.currentPlayer] == 5 || this.playerTypes[this.currentPlayer] == 2) {
            this.playerHealth[otherPlayer(this.currentPlayer)] = (byte) (this.playerHealth[otherPlayer(this.currentPlayer)] - 46);
          }
          else if (this.playerTypes[this.currentPlayer] == 0 || this.playerTypes[this.currentPlayer] == 1) {
            this.playerHealth[otherPlayer(this.currentPlayer)] = (byte) (this.playerHealth[otherPlayer(this.currentPlayer)] - 28);
          }
          else {
            this.playerHealth[otherPlayer(this.currentPlayer)] = (byte) (this.playerHealth[otherPlayer(this.currentPlayer)] - 35);
          }

          this.turnPhase = 0;
          this.selectedIndex = -1;
          this.softKeyMode = 4;
          this.chasing[this.currentPlayer] = true;
        }
        break;
      case 8:
        if (System.currentTimeMillis() > this.deadline) {
          this.lastActionTime = System.currentTimeMillis() + 500L;
          this.deadline = System.currentTimeMillis() + 500L;
          if (this.replaying) {
            this.initPlayers();
          }
          this.clearMarks();
          this.clearMoves();
          this.view.boardView.clear();
          this.view.boardView.reset();
          this.computeLegalMoves(this.cursorX[this.currentPlayer], this.cursorY[this.currentPlayer]);
          this.view.boardView.update();
          this.turnPhase = 9;
        }
        break;
      case 9:
        if (System.currentTimeMillis() > this.deadline) {
          if (!this.replaying) {
            this.turnPhase = 0;
          }
          else {
            this.replaying = false;
            this.winnerIndex = -1;
            if (this.roundWins[0] == this.roundWins[1]) {
              this.view.statusText = this.labels[44];
            }
            else {
              this.view.statusText = this.labels[42];
            }

            this.turnPhase = 11;
            this.lastActionTime = System.currentTimeMillis();
            this.deadline = System.currentTimeMillis() + 1300L;
            this.selectedIndex = 0;
            this.softKeyMode = -1;
          }
        }
        break;
      case 10:
        if (this.roundWins[0] >= 2) {
          this.winnerIndex = 0;
          this.view.statusText = this.labels[38];
          this.screen = 16;
          this.points[0] = 0;
          this.points[1] = 0;
          this.bonus[0] = 0;
          this.bonus[1] = 0;
          this.selectedIndex = 0;
          this.softKeyMode = -1;
        }
        else if (this.roundWins[1] >= 2) {
          this.winnerIndex = 1;
          if (this.gameMode == 0) {
            this.view.statusText = this.labels[41];
          }
          else {
            this.view.statusText = this.labels[39];
          }

          this.screen = 16;
          this.points[0] = 0;
          this.points[1] = 0;
          this.bonus[0] = 0;
          this.bonus[1] = 0;
          this.selectedIndex = 0;
          this.softKeyMode = -1;
        }
        else if (this.lastWinner == 0) {
          this.winnerIndex = -1;
          this.view.statusText = this.labels[38];
          this.screen = 16;
          this.points[0] = 0;
          this.points[1] = 0;
          this.bonus[0] = 0;
          this.bonus[1] = 0;
          this.selectedIndex = 0;
          this.softKeyMode = -1;
        }
        else if (this.lastWinner == 1) {
          this.winnerIndex = -1;
          if (this.gameMode == 0) {
            this.view.statusText = this.labels[41];
          }
          else {
            this.view.statusText = this.labels[39];
          }

          this.screen = 16;
          this.points[0] = 0;
          this.points[1] = 0;
          this.bonus[0] = 0;
          this.bonus[1] = 0;
          this.selectedIndex = 0;
          this.softKeyMode = -1;
        }
        else {
          this.winnerIndex = -1;
          this.lastWinner = -1;
          this.view.statusText = this.labels[84];
          if (this.playerTypes[this.currentPlayer] == 2 && this.chasing[this.currentPlayer]) {
            this.chasing[this.currentPlayer] = false;
            this.idleTurns = 0;
          }

          this.screen = 16;
          this.selectedIndex = 0;
          this.softKeyMode = -1;
        }
        break;
      case 11:
        if (System.currentTimeMillis() > this.deadline) {
          this.lastActionTime = System.currentTimeMillis();
          this.deadline = System.currentTimeMillis() + 1300L;
          this.turnPhase = 12;
        }
    }
    if (this.playerHealth[0] <= 0 && this.turnPhase == 0 && !this.replaying) {
      ((gameSms) midlet).GoSmsPage(2);
    }
    else if (this.playerHealth[1] <= 0 && this.turnPhase == 0 && !this.replaying) {
      this.playerHealth[1] = 0;
      this.points[0] = 0;
      System.out.println("Estado2: " + this.turnPhase);
      this.turnPhase = 10;
      this.redrawNeeded = true;
      this.deductHealth();
      this.addPoints();
      this.beginAttack();
      this.roundWins[0]++;
      this.lastWinner = 0;
      this.roundCount++;
    }
  }

  private void computerMove() {
    boolean found = false;

    this.bestMove = new short[3];
    this.bestMove[0] = -1;

    if (this.playerTypes[this.currentPlayer] == 2) {
      if (this.turnPhase == 0 && this.points[this.currentPlayer] >= 100) {
        this.deadline = System.currentTimeMillis() + 500L;
        this.turnPhase = 6;
        this.selectedIndex = -1;
        this.softKeyMode = -1;
        this.chasing[this.currentPlayer] = true;
      }
      else if (this.chasing[this.currentPlayer]) {
        this.randomMove();
        this.idleTurns++;
        if (this.idleTurns == 10) {
          this.chasing[this.currentPlayer] = false;
          this.idleTurns = 0;
        }
      }
      else {
        this.randomMove();
      }
    }
    else if (this.playerTypes[this.currentPlayer] == 4 && this.chasing[this.currentPlayer]) {
      this.captureSquares();
      this.chasing[this.currentPlayer] = false;
      if (this.chainLength[this.currentPlayer] > 0) {
        this.deductHealth();
        this.addPoints();
        this.beginAttack();
        if (this.playerHealth[0] <= 0 && !this.replaying) {
          this.playerHealth[0] = 0;
          this.points[1] = 0;
          System.out.println("Estado3: " + this.turnPhase);
          this.redrawNeeded = true;
          this.roundWins[1]++;
          this.lastWinner = 1;
          this.roundCount++;
        }
        else if (this.playerHealth[1] <= 0 && !this.replaying) {
          this.playerHealth[1] = 0;
          this.points[0] = 0;
          System.out.println("Estado4: " + this.turnPhase);
          this.redrawNeeded = true;
          this.roundWins[0]++;
          this.lastWinner = 0;
          this.roundCount++;
        }
      }
      else {
        this.switchPlayer();
      }
    }
    else if (this.playerTypes[this.currentPlayer] == 5 && this.chasing[this.currentPlayer]) {
      this.claimBestLine();
      this.chasing[this.currentPlayer] = false;
      if (this.chainLength[this.currentPlayer] > 0) {
        this.deductHealth();
        this.addPoints();
        this.beginAttack();
        if (this.playerHealth[0] <= 0 && !this.replaying) {
          this.playerHealth[0] = 0;
          this.points[1] = 0;
          System.out.println("Estado3: " + this.turnPhase);
          this.redrawNeeded = true;
          this.roundWins[1]++;
          this.lastWinner = 1;
          this.roundCount++;
        }
        else if (this.playerHealth[1] <= 0 && !this.replaying) {
          this.playerHealth[1] = 0;
          this.points[0] = 0;
          System.out.println("Estado4: " + this.turnPhase);
          this.redrawNeeded = true;
          this.roundWins[0]++;
          this.lastWinner = 0;
          this.roundCount++;
        }
      }
      else {
        this.switchPlayer();
      }
    }
    else if (this.playerTypes[this.currentPlayer] == 0 && this.chasing[this.currentPlayer]) {
      // Pick the line that opens the longest chain.
      this.candidateMoves = new int[this.view.boardView.width * this.view.boardView.height][3];
      this.bestCandidate = new int[4];
      this.bestCandidate[0] = 0;
      this.bestCandidate[1] = 0;
      this.bestCandidate[2] = 0;
      boolean closed = false;
      for (int row = 0; row < this.view.boardView.height; row++) {
        for (int col = 0; col <= this.view.boardView.width; col++) {
          this.candidateScore = 0;
          this.candidateCount = 0;
          if (row < this.view.boardView.height && this.isMoveValid(col, row, 3)) {
            this.expandChain(col, row, 1);
          }
          if (col < this.view.boardView.width && this.isMoveValid(col, row, 2)) {
            this.expandChain(col, row, 0);
          }
          if (row > 0 && this.isMoveValid(col, row - 1, 3)) {
            this.expandChain(col, row - 1, 1);
          }
          if (col > 0 && this.isMoveValid(col - 1, row, 2)) {
            this.expandChain(col - 1, row, 0);
          }
          if (this.candidateScore > this.bestCandidate[0]) {
            this.bestCandidate[0] = this.candidateScore;
            this.bestCandidate[1] = col;
            this.bestCandidate[2] = row;
          }
        }
      }
      this.expireMarks();
      System.out.println("x= " + this.bestCandidate[1] + " y= " + this.bestCandidate[2]);
      if (this.bestCandidate[2] < this.view.boardView.height && this.isMoveValid(this.bestCandidate[1], this.bestCandidate[2], 3)) {
        this.addMark(this.bestCandidate[1], this.bestCandidate[2], 3, this.currentPlayer);
      }
      if (this.bestCandidate[1] < this.view.boardView.width && this.isMoveValid(this.bestCandidate[1], this.bestCandidate[2], 2)) {
        this.addMark(this.bestCandidate[1], this.bestCandidate[2], 2, this.currentPlayer);
      }
      if (this.bestCandidate[2] > 0 && this.isMoveValid(this.bestCandidate[1], this.bestCandidate[2] - 1, 3)) {
        this.addMark(this.bestCandidate[1], this.bestCandidate[2] - 1, 3, this.currentPlayer);
      }
      if (this.bestCandidate[1] > 0 && this.isMoveValid(this.bestCandidate[1] - 1, this.bestCandidate[2], 2)) {
        this.addMark(this.bestCandidate[1] - 1, this.bestCandidate[2], 2, this.currentPlayer);
      }
      this.cursorX[this.currentPlayer] = (byte) this.bestCandidate[1];
      this.cursorY[this.currentPlayer] = (byte) this.bestCandidate[2];
      this.applyMarks();
      this.flushMoves(false);
      this.expireMoves();
      if (this.tryMove(this.bestCandidate[1], this.bestCandidate[2], 2)) {
        closed = true;
      }
      if (this.tryMove(this.bestCandidate[1] - 1, this.bestCandidate[2], 2)) {
        closed = true;
      }
      if (!closed) {
        if (this.chainLength[this.currentPlayer] > 0) {
          this.deductHealth();
          this.addPoints();
          this.beginAttack();
          if (this.playerHealth[0] <= 0 && !this.replaying) {
            this.playerHealth[0] = 0;
            this.points[1] = 0;
            System.out.println("Estado3: " + this.turnPhase);
            this.redrawNeeded = true;
            this.roundWins[1]++;
            this.lastWinner = 1;
            this.roundCount++;
          }
          else if (this.playerHealth[1] <= 0 && !this.replaying) {
            this.playerHealth[1] = 0;
            this.points[0] = 0;
            System.out.println("Estado4: " + this.turnPhase);
            this.redrawNeeded = true;
            this.roundWins[0]++;
            this.lastWinner = 0;
            this.roundCount++;
          }
        }
        else if (this.playerTypes[this.currentPlayer] != 0 || !this.chasing[this.currentPlayer]) {
          this.switchPlayer();
        }
      }
      else {
        this.setAiState(1, this.currentPlayer);
        this.turnPhase = 0;
      }
      if (this.view.boardView.isFull()) {
        this.lastActionTime = System.currentTimeMillis();
        this.deadline = System.currentTimeMillis() + 500L;
        this.redrawNeeded = true;
        this.turnPhase = 10;
        this.deductHealth();
        this.addPoints();
        this.beginAttack();
      }
      this.view.boardView.update();
    }
    else if (this.playerTypes[this.currentPlayer] != 3 || !this.chasing[this.currentPlayer]) {
      // Look for a vertical line that closes a cell, else a safe one.
      for (int row = 0; row < this.view.boardView.height; row++) {
        for (int col = 0; col <= this.view.boardView.width; col++) {
          if (!found && this.isMoveValid(col, row, 3)) {
            short right = -1;
            if (col + 1 <= this.view.boardView.width && this.view.boardView.isCell(col, row)) {
              right = 1;
              if (this.isMoveValid(col + 1, row, 3)) {
                right = 2;
              }
              if (this.isMoveValid(col, row, 2)) {
                right++;
              }
              if (this.isMoveValid(col, row + 1, 2)) {
                right++;
              }
              if (right == 1) {
                found = true;
                this.bestMove[0] = 1;
                this.bestMove[1] = (short) col;
                this.bestMove[2] = (short) row;
              }
            }
            if (col > 0 && this.view.boardView.isCell(col - 1, row)) {
              short left = 1;
              if (this.isMoveValid(col - 1, row, 3)) {
                left = 2;
              }
              if (this.isMoveValid(col - 1, row, 2)) {
                left++;
              }
              if (this.isMoveValid(col - 1, row + 1, 2)) {
                left++;
              }
              if (left == 1) {
                found = true;
                this.bestMove[0] = 1;
                this.bestMove[1] = (short) col;
                this.bestMove[2] = (short) row;
              }
              if (!found && (right == 3 || right == 4 || right == -1) && (left == 3 || left == 4 || left == -1) && (this.bestMove[0] == -1 || this.bestMove[0] != -1 && Math.abs(this.random.nextInt()) % (this.view.boardView.width * this.view.boardView.height) == 1)) {
                this.bestMove[0] = 1;
                this.bestMove[1] = (short) col;
                this.bestMove[2] = (short) row;
              }
            }
          }
        }
      }
      if (!found) {
        for (int col = 0; col < this.view.boardView.width; col++) {
          for (int row = 0; row <= this.view.boardView.height; row++) {
            if (!found && this.isMoveValid(col, row, 2)) {
              short below = -1;
              if (row + 1 <= this.view.boardView.height && this.view.boardView.isCell(col, row)) {
                below = 1;
                if (this.isMoveValid(col, row + 1, 2)) {
                  below = 2;
                }
                if (this.isMoveValid(col, row, 3)) {
                  below++;
                }
                if (this.isMoveValid(col + 1, row, 3)) {
                  below++;
                }
                if (below == 1) {
                  found = true;
                  this.bestMove[0] = 0;
                  this.bestMove[1] = (short) col;
                  this.bestMove[2] = (short) row;
                }
              }
              short above = -1;
              if (row > 0 && this.view.boardView.isCell(col, row - 1)) {
                above = 1;
                if (this.isMoveValid(col, row - 1, 2)) {
                  above = 2;
                }
                if (this.isMoveValid(col, row - 1, 3)) {
                  above++;
                }
                if (this.isMoveValid(col + 1, row - 1, 3)) {
                  above++;
                }
                if (above == 1) {
                  found = true;
                  this.bestMove[0] = 0;
                  this.bestMove[1] = (short) col;
                  this.bestMove[2] = (short) row;
                }
              }
              if (!found && (below == 3 || below == 4 || below == -1) && (above == 3 || above == 4 || above == -1) && (this.bestMove[0] == -1 || this.bestMove[0] != -1 && Math.abs(this.random.nextInt()) % (this.view.boardView.width * this.view.boardView.height) == 1)) {
                this.bestMove[0] = 0;
                this.bestMove[1] = (short) col;
                this.bestMove[2] = (short) row;
              }
            }
          }
        }
      }
      if (this.bestMove[0] == -1 && this.points[this.currentPlayer] >= 100 && this.playerTypes[this.currentPlayer] != 0 && this.playerTypes[this.currentPlayer] != 1) {
        if (this.playerTypes[this.currentPlayer] == 3 || this.playerTypes[this.currentPlayer] == 4 || this.playerTypes[this.currentPlayer] == 5) {
          this.turnPhase = 6;
          this.selectedIndex = -1;
          this.softKeyMode = -1;
          this.chasing[this.currentPlayer] = true;
        }
      }
      else if (this.bestMove[0] == -1) {
        if (this.bestMove[0] == -1 && this.points[this.currentPlayer] >= 100) {
          if (this.playerTypes[this.currentPlayer] == 1 || this.playerTypes[this.currentPlayer] == 0) {
            this.turnPhase = 6;
            this.selectedIndex = -1;
            this.softKeyMode = -1;
            this.chasing[this.currentPlayer] = true;
          }
        }
        else if ((this.playerTypes[this.currentPlayer] == 1 || !this.chasing[this.currentPlayer]) && !found) {
          // No safe line left: give away the shortest chain.
          System.out.println("ENTRA EN MENOS MALO");
          this.candidateMoves = new int[this.view.boardView.width * this.view.boardView.height][3];
          this.bestCandidate = new int[4];
          this.bestCandidate[0] = this.view.boardView.width * this.view.boardView.height;
          for (int col = 0; col < this.view.boardView.width; col++) {
            for (int row = 0; row <= this.view.boardView.height; row++) {
              this.candidateCount = 0;
              this.candidateScore = 0;
              if (this.isMoveValid(col, row, 2)) {
                this.expandChain(col, row, 0);
                if (this.playerTypes[this.currentPlayer] == 1 && this.chasing[this.currentPlayer] && this.candidateScore > this.bestCandidate[0] || this.candidateScore < this.bestCandidate[0]) {
                  this.bestCandidate[0] = this.candidateScore;
                  this.bestCandidate[1] = col;
                  this.bestCandidate[2] = row;
                  this.bestCandidate[3] = 0;
                }
              }
            }
          }
          for (int row = 0; row < this.view.boardView.height; row++) {
            for (int col = 0; col <= this.view.boardView.width; col++) {
              this.candidateCount = 0;
              this.candidateScore = 0;
              if (this.isMoveValid(col, row, 3)) {
                this.expandChain(col, row, 1);
                if (this.playerTypes[this.currentPlayer] == 1 && this.chasing[this.currentPlayer] && this.candidateScore > this.bestCandidate[0] || this.candidateScore < this.bestCandidate[0]) {
                  this.bestCandidate[0] = this.candidateScore;
                  this.bestCandidate[1] = col;
                  this.bestCandidate[2] = row;
                  this.bestCandidate[3] = 1;
                }
              }
            }
          }
          this.bestMove[0] = (short) this.bestCandidate[3];
          this.bestMove[1] = (short) this.bestCandidate[1];
          this.bestMove[2] = (short) this.bestCandidate[2];
        }
      }
    }

    if (this.turnPhase == 0 && (this.playerTypes[this.currentPlayer] != 3 || !this.chasing[this.currentPlayer]) && (this.playerTypes[this.currentPlayer] != 0 || !this.chasing[this.currentPlayer])) {
      this.expireMarks();
      int kind;
      if (this.bestMove[0] == 1) {
        kind = 3;
      }
      else {
        kind = 2;
      }
      this.addMark(this.bestMove[1], this.bestMove[2], kind, this.currentPlayer);
      this.cursorX[this.currentPlayer] = (byte) this.bestMove[1];
      this.cursorY[this.currentPlayer] = (byte) this.bestMove[2];
      this.applyMarks();
      this.flushMoves(false);
      this.expireMoves();
      if (!this.tryMove(this.bestMove[1], this.bestMove[2], kind) && (!this.chasing[this.currentPlayer] || this.playerTypes[this.currentPlayer] != 1)) {
        if (this.chainLength[this.currentPlayer] > 0) {
          if (this.playerTypes[this.currentPlayer] == 2 && this.chasing[this.currentPlayer]) {
            this.idleTurns++;
            if (this.idleTurns == 10) {
              this.deductHealth();
              this.addPoints();
              this.beginAttack();
              this.chasing[this.currentPlayer] = false;
              this.idleTurns = 0;
            }
          }
          else {
            this.deductHealth();
            this.addPoints();
            this.beginAttack();
          }
          if (this.playerHealth[0] <= 0 && !this.replaying) {
            this.playerHealth[0] = 0;
            this.points[1] = 0;
            System.out.println("Estado3: " + this.turnPhase);
            this.redrawNeeded = true;
            this.roundWins[1]++;
            this.lastWinner = 1;
            this.roundCount++;
          }
          else if (this.playerHealth[1] <= 0 && !this.replaying) {
            this.playerHealth[1] = 0;
            this.points[0] = 0;
            System.out.println("Estado4: " + this.turnPhase);
            this.redrawNeeded = true;
            this.roundWins[0]++;
            this.lastWinner = 0;
            this.roundCount++;
          }
        }
        else if (this.playerTypes[this.currentPlayer] != 2 || !this.chasing[this.currentPlayer]) {
          this.switchPlayer();
        }
      }
      else {
        if (this.chasing[this.currentPlayer] && this.playerTypes[this.currentPlayer] == 1) {
          this.chasing[this.currentPlayer] = false;
        }
        this.setAiState(1, this.currentPlayer);
        this.turnPhase = 0;
      }
      if (this.view.boardView.isFull()) {
        this.lastActionTime = System.currentTimeMillis();
        this.deadline = System.currentTimeMillis() + 500L;
        this.redrawNeeded = true;
        this.turnPhase = 10;
        this.deductHealth();
        this.addPoints();
        this.beginAttack();
        if (this.playerHealth[0] <= 0 && !this.replaying) {
          this.playerHealth[0] = 0;
          this.points[1] = 0;
          System.out.println("Estado3: " + this.turnPhase);
          this.redrawNeeded = true;
          this.roundWins[1]++;
          this.lastWinner = 1;
          this.roundCount++;
        }
        else if (this.playerHealth[1] <= 0 && !this.replaying) {
          this.playerHealth[1] = 0;
          this.points[0] = 0;
          System.out.println("Estado4: " + this.turnPhase);
          this.redrawNeeded = true;
          this.roundWins[0]++;
          this.lastWinner = 0;
          this.roundCount++;
        }
      }
      this.view.boardView.update();
      return;
    }
    if (this.playerTypes[this.currentPlayer] == 0 && this.chasing[this.currentPlayer]) {
      this.chasing[this.currentPlayer] = false;
      return;
    }
    if (this.turnPhase == 0 && this.playerTypes[this.currentPlayer] == 3 && this.chasing[this.currentPlayer]) {
      this.chasing[this.currentPlayer] = false;
      this.switchPlayer();
    }
  }

  // Follows the chain of cells reachable from a line; direction 0 = horizontal, 1 = vertical.
  private void expandChain(int pointX, int pointY, int direction) {
    boolean[] seen = new boolean[3];
    int open;
    if (direction == 0) {
      seen[0] = false;
      for (int k = 0; k < this.candidateCount; k++) {
        if (this.candidateMoves[k][2] == 0 && this.candidateMoves[k][0] == pointX && this.candidateMoves[k][1] == pointY) {
          seen[0] = true;
        }
      }
      if (!seen[0]) {
        this.candidateMoves[this.candidateCount][0] = pointX;
        this.candidateMoves[this.candidateCount][1] = pointY;
        this.candidateMoves[this.candidateCount][2] = 0;
        this.candidateCount++;
      }
      if (pointY < this.view.boardView.height && this.view.boardView.isCell(pointX, pointY)) {
        open = 0;
        seen[0] = false;
        for (int k = 0; k < this.candidateCount; k++) {
          if (this.candidateMoves[k][2] == 0 && this.candidateMoves[k][0] == pointX && this.candidateMoves[k][1] == pointY + 1) {
            seen[0] = true;
          }
        }
        if (this.isMoveValid(pointX, pointY + 1, 2) && !seen[0]) {
          ++open;
        }
        seen[1] = false;
        for (int k = 0; k < this.candidateCount; k++) {
          if (this.candidateMoves[k][2] == 1 && this.candidateMoves[k][0] == pointX && this.candidateMoves[k][1] == pointY) {
            seen[1] = true;
          }
        }
        if (this.isMoveValid(pointX, pointY, 3) && !seen[1]) {
          ++open;
        }
        seen[2] = false;
        for (int k = 0; k < this.candidateCount; k++) {
          if (this.candidateMoves[k][2] == 1 && this.candidateMoves[k][0] == pointX + 1 && this.candidateMoves[k][1] == pointY) {
            seen[2] = true;
          }
        }
        if (this.isMoveValid(pointX + 1, pointY, 3) && !seen[2]) {
          ++open;
        }
        if ((this.playerTypes[this.currentPlayer] != 0 || !this.chasing[this.currentPlayer]) && open == 1) {
          ++this.candidateScore;
          if (this.isMoveValid(pointX, pointY + 1, 2) && !seen[0]) {
            this.expandChain(pointX, pointY + 1, 0);
          }
          if (this.isMoveValid(pointX, pointY, 3) && !seen[1]) {
            this.expandChain(pointX, pointY, 1);
          }
          if (this.isMoveValid(pointX + 1, pointY, 3) && !seen[2]) {
            this.expandChain(pointX + 1, pointY, 1);
          }
        }
        if (this.playerTypes[this.currentPlayer] == 0 && this.chasing[this.currentPlayer] && open == 0) {
          ++this.candidateScore;
        }
      }
      if (pointY > 0 && this.view.boardView.isCell(pointX, pointY - 1)) {
        open = 0;
        seen[0] = false;
        for (int k = 0; k < this.candidateCount; k++) {
          if (this.candidateMoves[k][2] == 0 && this.candidateMoves[k][0] == pointX && this.candidateMoves[k][1] == pointY - 1) {
            seen[0] = true;
          }
        }
        if (this.isMoveValid(pointX, pointY - 1, 2) && !seen[0]) {
          ++open;
        }
        seen[1] = false;
        for (int k = 0; k < this.candidateCount; k++) {
          if (this.candidateMoves[k][2] == 1 && this.candidateMoves[k][0] == pointX && this.candidateMoves[k][1] == pointY - 1) {
            seen[1] = true;
          }
        }
        if (this.isMoveValid(pointX, pointY - 1, 3) && !seen[1]) {
          ++open;
        }
        seen[2] = false;
        for (int k = 0; k < this.candidateCount; k++) {
          if (this.candidateMoves[k][2] == 1 && this.candidateMoves[k][0] == pointX + 1 && this.candidateMoves[k][1] == pointY - 1) {
            seen[2] = true;
          }
        }
        if (this.isMoveValid(pointX + 1, pointY - 1, 3) && !seen[2]) {
          ++open;
        }
        if ((this.playerTypes[this.currentPlayer] != 0 || !this.chasing[this.currentPlayer]) && open == 1) {
          ++this.candidateScore;
          if (this.isMoveValid(pointX, pointY - 1, 2) && !seen[0]) {
            this.expandChain(pointX, pointY - 1, 0);
          }
          if (this.isMoveValid(pointX, pointY - 1, 3) && !seen[1]) {
            this.expandChain(pointX, pointY - 1, 1);
          }
          if (this.isMoveValid(pointX + 1, pointY - 1, 3) && !seen[2]) {
            this.expandChain(pointX + 1, pointY - 1, 1);
          }
        }
        if (this.playerTypes[this.currentPlayer] == 0 && this.chasing[this.currentPlayer] && open == 0) {
          ++this.candidateScore;
        }
      }
    }
    if (direction == 1) {
      seen[0] = false;
      for (int k = 0; k < this.candidateCount; k++) {
        if (this.candidateMoves[k][2] == 1 && this.candidateMoves[k][0] == pointX && this.candidateMoves[k][1] == pointY) {
          seen[0] = true;
        }
      }
      if (!seen[0]) {
        this.candidateMoves[this.candidateCount][0] = pointX;
        this.candidateMoves[this.candidateCount][1] = pointY;
        this.candidateMoves[this.candidateCount][2] = 1;
        this.candidateCount++;
      }
      if (pointX < this.view.boardView.width && this.view.boardView.isCell(pointX, pointY)) {
        open = 0;
        seen[0] = false;
        for (int k = 0; k < this.candidateCount; k++) {
          if (this.candidateMoves[k][2] == 1 && this.candidateMoves[k][0] == pointX + 1 && this.candidateMoves[k][1] == pointY) {
            seen[0] = true;
          }
        }
        if (this.isMoveValid(pointX + 1, pointY, 3) && !seen[0]) {
          ++open;
        }
        seen[1] = false;
        for (int k = 0; k < this.candidateCount; k++) {
          if (this.candidateMoves[k][2] == 0 && this.candidateMoves[k][0] == pointX && this.candidateMoves[k][1] == pointY) {
            seen[1] = true;
          }
        }
        if (this.isMoveValid(pointX, pointY, 2) && !seen[1]) {
          ++open;
        }
        seen[2] = false;
        for (int k = 0; k < this.candidateCount; k++) {
          if (this.candidateMoves[k][2] == 0 && this.candidateMoves[k][0] == pointX && this.candidateMoves[k][1] == pointY + 1) {
            seen[2] = true;
          }
        }
        if (this.isMoveValid(pointX, pointY + 1, 2) && !seen[2]) {
          ++open;
        }
        if ((this.playerTypes[this.currentPlayer] != 0 || !this.chasing[this.currentPlayer]) && open == 1) {
          ++this.candidateScore;
          if (this.isMoveValid(pointX + 1, pointY, 3) && !seen[0]) {
            this.expandChain(pointX + 1, pointY, 1);
          }
          if (this.isMoveValid(pointX, pointY, 2) && !seen[1]) {
            this.expandChain(pointX, pointY, 0);
          }
          if (this.isMoveValid(pointX, pointY + 1, 2) && !seen[2]) {
            this.expandChain(pointX, pointY + 1, 0);
          }
        }
        if (this.playerTypes[this.currentPlayer] == 0 && this.chasing[this.currentPlayer] && open == 0) {
          ++this.candidateScore;
        }
      }
      if (pointX > 0 && this.view.boardView.isCell(pointX - 1, pointY)) {
        open = 0;
        seen[0] = false;
        for (int k = 0; k < this.candidateCount; k++) {
          if (this.candidateMoves[k][2] == 1 && this.candidateMoves[k][0] == pointX - 1 && this.candidateMoves[k][1] == pointY) {
            seen[0] = true;
          }
        }
        if (this.isMoveValid(pointX - 1, pointY, 3) && !seen[0]) {
          ++open;
        }
        seen[1] = false;
        for (int k = 0; k < this.candidateCount; k++) {
          if (this.candidateMoves[k][2] == 0 && this.candidateMoves[k][1] == pointY && this.candidateMoves[k][0] == pointX - 1) {
            seen[1] = true;
          }
        }
        if (this.isMoveValid(pointX - 1, pointY, 2) && !seen[1]) {
          ++open;
        }
        seen[2] = false;
        for (int k = 0; k < this.candidateCount; k++) {
          if (this.candidateMoves[k][2] == 0 && this.candidateMoves[k][1] == pointY + 1 && this.candidateMoves[k][0] == pointX - 1) {
            seen[2] = true;
          }
        }
        if (this.isMoveValid(pointX - 1, pointY + 1, 2) && !seen[2]) {
          ++open;
        }
        if ((this.playerTypes[this.currentPlayer] != 0 || !this.chasing[this.currentPlayer]) && open == 1) {
          ++this.candidateScore;
          if (this.isMoveValid(pointX - 1, pointY, 3) && !seen[0]) {
            this.expandChain(pointX - 1, pointY, 1);
          }
          if (this.isMoveValid(pointX - 1, pointY, 2) && !seen[1]) {
            this.expandChain(pointX - 1, pointY, 0);
          }
          if (this.isMoveValid(pointX - 1, pointY + 1, 2) && !seen[2]) {
            this.expandChain(pointX - 1, pointY + 1, 0);
          }
        }
        if (this.playerTypes[this.currentPlayer] == 0 && this.chasing[this.currentPlayer] && open == 0) {
          ++this.candidateScore;
        }
      }
    }
  }

  private void randomMove() {
    boolean found = false;
    while (true) {
      while (!found) {
        if (Math.abs(this.random.nextInt()) % 2 == 0) {
          int pointX = Math.abs(this.random.nextInt()) % this.view.boardView.width;
          int pointY = Math.abs(this.random.nextInt()) % (this.view.boardView.height + 1);
          if (this.isMoveValid(pointX, pointY, 2)) {
            if (this.currentPlayer != 0 && this.gameMode != 1) {
              this.bestMove[0] = 0;
              this.bestMove[1] = (short) pointX;
              this.bestMove[2] = (short) pointY;
              found = true;
            }
            else {
              this.cursorX[this.currentPlayer] = (byte) pointX;
              this.cursorY[this.currentPlayer] = (byte) pointY;
              this.moveKind = 2;
              found = true;
            }
          }
        }
        else {
          int pointX = Math.abs(this.random.nextInt()) % (this.view.boardView.width + 1);
          int pointY = Math.abs(this.random.nextInt()) % this.view.boardView.height;
          if (this.isMoveValid(pointX, pointY, 3)) {
            if (this.currentPlayer != 0 && this.gameMode != 1) {
              this.bestMove[0] = 1;
              this.bestMove[1] = (short) pointX;
              this.bestMove[2] = (short) pointY;
              found = true;
            }
            else {
              this.cursorX[this.currentPlayer] = (byte) pointX;
              this.cursorY[this.currentPlayer] = (byte) pointY;
              this.moveKind = 3;
              found = true;
            }
          }
        }
      }
      return;
    }
  }

  public final boolean captureSquares() {
    int cuadX = -1;
    int cuadY = -1;
    for (int row = 0; row < this.view.boardView.height; row++) {
      for (int col = 0; col <= this.view.boardView.width; col++) {
        if (this.view.boardView.isCellOwned(col, row) && this.view.boardView.getCellOwner(col, row) == otherPlayer(this.currentPlayer) && (cuadX == -1 || Math.abs(this.random.nextInt()) % 4 == 1)) {
          cuadX = col;
          cuadY = row;
        }
      }
    }
    if (cuadX == -1) {
      return false;
    }
    System.out.println("cuadX=" + cuadX);
    System.out.println("cuadY=" + cuadY);

    if (this.view.boardView.isCell(cuadX, cuadY)) {
      this.view.boardView.setCellOwner(cuadX, cuadY, this.currentPlayer);
      this.view.boardView.setVerticalLine(cuadX, cuadY, this.currentPlayer);
      this.view.boardView.setVerticalLine(cuadX + 1, cuadY, this.currentPlayer);
      this.view.boardView.setHorizontalLine(cuadX, cuadY, this.currentPlayer);
      this.view.boardView.setHorizontalLine(cuadX, cuadY + 1, this.currentPlayer);
      this.decrementOpponent();
      this.countOwn();
    }
    if (cuadY > 0 && this.view.boardView.isCell(cuadX, cuadY - 1)) {
      if (this.view.boardView.isCellOwned(cuadX, cuadY - 1) && this.view.boardView.getCellOwner(cuadX, cuadY - 1) == otherPlayer(this.currentPlayer)) {
        this.decrementOpponent();
      }
      if (!this.view.boardView.isCellOwned(cuadX, cuadY - 1) || this.view.boardView.getCellOwner(cuadX, cuadY - 1) != this.currentPlayer) {
        this.countOwn();
      }
      this.view.boardView.setCellOwner(cuadX, cuadY - 1, this.currentPlayer);
      this.view.boardView.setHorizontalLine(cuadX, cuadY - 1, this.currentPlayer);
    }
    if (cuadY < this.view.boardView.height - 1 && this.view.boardView.isCell(cuadX, cuadY + 1)) {
      if (this.view.boardView.isCellOwned(cuadX, cuadY + 1) && this.view.boardView.getCellOwner(cuadX, cuadY + 1) == otherPlayer(this.currentPlayer)) {
        this.decrementOpponent();
      }
      if (!this.view.boardView.isCellOwned(cuadX, cuadY + 1) || this.view.boardView.getCellOwner(cuadX, cuadY + 1) != this.currentPlayer) {
        this.countOwn();
      }
      this.view.boardView.setCellOwner(cuadX, cuadY + 1, this.currentPlayer);
      this.view.boardView.setHorizontalLine(cuadX, cuadY + 2, this.currentPlayer);
    }
    if (cuadX > 0) {
      if (this.view.boardView.isCell(cuadX - 1, cuadY)) {
        if (this.view.boardView.isCellOwned(cuadX - 1, cuadY) && this.view.boardView.getCellOwner(cuadX - 1, cuadY) == otherPlayer(this.currentPlayer)) {
          this.decrementOpponent();
        }
        if (!this.view.boardView.isCellOwned(cuadX - 1, cuadY) || this.view.boardView.getCellOwner(cuadX - 1, cuadY) != this.currentPlayer) {
          this.countOwn();
        }
        this.view.boardView.setCellOwner(cuadX - 1, cuadY, this.currentPlayer);
        this.view.boardView.setVerticalLine(cuadX - 1, cuadY, this.currentPlayer);
      }
      if (cuadY > 0 && this.view.boardView.isCell(cuadX - 1, cuadY - 1)) {
        if (this.view.boardView.isCellOwned(cuadX - 1, cuadY - 1) && this.view.boardView.getCellOwner(cuadX - 1, cuadY - 1) == otherPlayer(this.currentPlayer)) {
          this.decrementOpponent();
        }
        if (!this.view.boardView.isCellOwned(cuadX - 1, cuadY - 1) || this.view.boardView.getCellOwner(cuadX - 1, cuadY - 1) != this.currentPlayer) {
          this.countOwn();
        }
        this.view.boardView.setCellOwner(cuadX - 1, cuadY - 1, this.currentPlayer);
        this.view.boardView.setVerticalLine(cuadX - 1, cuadY - 1, this.currentPlayer);
        this.view.boardView.setVerticalLine(cuadX, cuadY - 1, this.currentPlayer);
        this.view.boardView.setHorizontalLine(cuadX - 1, cuadY - 1, this.currentPlayer);
        this.view.boardView.setHorizontalLine(cuadX - 1, cuadY, this.currentPlayer);
      }
      if (cuadY < this.view.boardView.height - 1 && this.view.boardView.isCell(cuadX - 1, cuadY + 1)) {
        if (this.view.boardView.isCellOwned(cuadX - 1, cuadY + 1) && this.view.boardView.getCellOwner(cuadX - 1, cuadY + 1) == otherPlayer(this.currentPlayer)) {
          this.decrementOpponent();
        }
        if (!this.view.boardView.isCellOwned(cuadX - 1, cuadY + 1) || this.view.boardView.getCellOwner(cuadX - 1, cuadY + 1) != this.currentPlayer) {
          this.countOwn();
        }
        this.view.boardView.setCellOwner(cuadX - 1, cuadY + 1, this.currentPlayer);
        this.view.boardView.setVerticalLine(cuadX - 1, cuadY + 1, this.currentPlayer);
        this.view.boardView.setVerticalLine(cuadX, cuadY + 1, this.currentPlayer);
        this.view.boardView.setHorizontalLine(cuadX - 1, cuadY + 1, this.currentPlayer);
        this.view.boardView.setHorizontalLine(cuadX - 1, cuadY + 2, this.currentPlayer);
      }
    }
    if (cuadX < this.view.boardView.width - 1) {
      if (this.view.boardView.isCell(cuadX + 1, cuadY)) {
        if (this.view.boardView.isCellOwned(cuadX + 1, cuadY) && this.view.boardView.getCellOwner(cuadX + 1, cuadY) == otherPlayer(this.currentPlayer)) {
          this.decrementOpponent();
        }
        if (!this.view.boardView.isCellOwned(cuadX + 1, cuadY) || this.view.boardView.getCellOwner(cuadX + 1, cuadY) != this.currentPlayer) {
          this.countOwn();
        }
        this.view.boardView.setCellOwner(cuadX + 1, cuadY, this.currentPlayer);
        this.view.boardView.setVerticalLine(cuadX + 2, cuadY, this.currentPlayer);
      }
      if (cuadY > 0 && this.view.boardView.isCell(cuadX + 1, cuadY - 1)) {
        if (this.view.boardView.isCellOwned(cuadX + 1, cuadY - 1) && this.view.boardView.getCellOwner(cuadX + 1, cuadY - 1) == otherPlayer(this.currentPlayer)) {
          this.decrementOpponent();
        }
        if (!this.view.boardView.isCellOwned(cuadX + 1, cuadY - 1) || this.view.boardView.getCellOwner(cuadX + 1, cuadY - 1) != this.currentPlayer) {
          this.countOwn();
        }
        this.view.boardView.setCellOwner(cuadX + 1, cuadY - 1, this.currentPlayer);
        this.view.boardView.setVerticalLine(cuadX + 1, cuadY - 1, this.currentPlayer);
        this.view.boardView.setVerticalLine(cuadX + 2, cuadY - 1, this.currentPlayer);
        this.view.boardView.setHorizontalLine(cuadX + 1, cuadY - 1, this.currentPlayer);
        this.view.boardView.setHorizontalLine(cuadX + 1, cuadY, this.currentPlayer);
      }
      if (cuadY < this.view.boardView.height - 1 && this.view.boardView.isCell(cuadX + 1, cuadY + 1)) {
        if (this.view.boardView.isCellOwned(cuadX + 1, cuadY + 1) && this.view.boardView.getCellOwner(cuadX + 1, cuadY + 1) == otherPlayer(this.currentPlayer)) {
          this.decrementOpponent();
        }
        if (!this.view.boardView.isCellOwned(cuadX + 1, cuadY + 1) || this.view.boardView.getCellOwner(cuadX + 1, cuadY + 1) != this.currentPlayer) {
          this.countOwn();
        }
        this.view.boardView.setCellOwner(cuadX + 1, cuadY + 1, this.currentPlayer);
        this.view.boardView.setVerticalLine(cuadX + 1, cuadY + 1, this.currentPlayer);
        this.view.boardView.setVerticalLine(cuadX + 2, cuadY + 1, this.currentPlayer);
        this.view.boardView.setHorizontalLine(cuadX + 1, cuadY + 1, this.currentPlayer);
        this.view.boardView.setHorizontalLine(cuadX + 1, cuadY + 2, this.currentPlayer);
      }
    }
    if (this.view.boardView.isFull()) {
      this.lastActionTime = System.currentTimeMillis();
      this.deadline = System.currentTimeMillis() + 500L;
      this.redrawNeeded = true;
      this.turnPhase = 10;
      this.deductHealth();
      this.addPoints();
      this.beginAttack();
    }

    this.view.boardView.update();
    return true;
  }

  // Flips ownership along the row or column holding the most opponent cells.
  public final void claimBestLine() {
    int bestX = -1;
    int bestY = -1;
    int bestValue = 0;
    for (int row = 0; row < this.view.boardView.height; row++) {
      int value = 0;
      for (int col = 0; col <= this.view.boardView.width; col++) {
        if (this.view.boardView.isCell(col, row) && this.view.boardView.isCellOwned(col, row)) {
          if (this.view.boardView.getCellOwner(col, row) == otherPlayer(this.currentPlayer)) {
            value++;
          }
          else {
            value--;
          }
        }
      }
      if (value > bestValue || row == 0) {
        bestValue = value;
        bestY = row;
        bestX = -1;
      }
    }
    for (int col = 0; col < this.view.boardView.width; col++) {
      int value = 0;
      for (int row = 0; row <= this.view.boardView.height; row++) {
        if (this.view.boardView.isCell(col, row) && this.view.boardView.isCellOwned(col, row)) {
          if (this.view.boardView.getCellOwner(col, row) == otherPlayer(this.currentPlayer)) {
            value++;
          }
          else {
            value--;
          }
        }
      }
      if (value > bestValue) {
        bestValue = value;
        bestY = -1;
        bestX = col;
      }
    }
    System.out.println("bestX=" + bestX);
    System.out.println("bestY=" + bestY);

    if (bestX == -1) {
      for (int col = 0; col < this.view.boardView.width; col++) {
        if (this.view.boardView.isCellOwned(col, bestY)) {
          if (this.view.boardView.getCellOwner(col, bestY) == otherPlayer(this.currentPlayer)) {
            this.view.boardView.setCellOwner(col, bestY, this.currentPlayer);
            this.countOwn();
            this.decrementOpponent();
          }
          else {
            this.view.boardView.setCellOwner(col, bestY, otherPlayer(this.currentPlayer));
            ++this.squareCount[otherPlayer(this.currentPlayer)];
            --this.squareCount[this.currentPlayer];
          }
        }
      }
    }
    else if (bestY == -1) {
      for (int row = 0; row < this.view.boardView.height; row++) {
        if (this.view.boardView.isCellOwned(bestX, row)) {
          if (this.view.boardView.getCellOwner(bestX, row) == otherPlayer(this.currentPlayer)) {
            this.view.boardView.setCellOwner(bestX, row, this.currentPlayer);
            this.countOwn();
            this.decrementOpponent();
          }
          else {
            this.view.boardView.setCellOwner(bestX, row, otherPlayer(this.currentPlayer));
            ++this.squareCount[otherPlayer(this.currentPlayer)];
            --this.squareCount[this.currentPlayer];
          }
        }
      }
    }

    if (this.view.boardView.isFull()) {
      this.lastActionTime = System.currentTimeMillis();
      this.deadline = System.currentTimeMillis() + 500L;
      this.redrawNeeded = true;
      this.turnPhase = 10;
      this.deductHealth();
      this.addPoints();
      this.beginAttack();
    }

    this.view.boardView.update();
  }

  public final boolean isWaiting() {
    return this.turnPhase == 5;
  }

  public final boolean canAttack() {
    return this.chainLength[this.currentPlayer] >= 3 && this.turnPhase == 5;
  }

  public final boolean timeoutPassed() {
    return System.currentTimeMillis() > this.lastActionTime + 1000L;
  }

  private void applyMarks() {
    for (int markIdx = 0; markIdx < 280; markIdx++) {
      if (this.markX[markIdx] != -1 && this.markY[markIdx] != -1 && System.currentTimeMillis() >= this.markTime[markIdx]) {
        if ((this.markFlags[markIdx] & 3) == 3) {
          this.view.boardView.setVerticalLine(this.markX[markIdx], this.markY[markIdx], this.markFlags[markIdx] >> 6 & 1);
        }
        else {
          this.view.boardView.setHorizontalLine(this.markX[markIdx], this.markY[markIdx], this.markFlags[markIdx] >> 6 & 1);
        }
      }
    }
  }

  private void applyMove() {
    this.expireMarks();
    switch (this.moveKind) {
      case 1:
        this.addMark(this.cursorX[this.currentPlayer], this.cursorY[this.currentPlayer] - 1, 3, this.currentPlayer);
        break;
      case 2:
        this.addMark(this.cursorX[this.currentPlayer], this.cursorY[this.currentPlayer], 2, this.currentPlayer);
        break;
      case 3:
        this.addMark(this.cursorX[this.currentPlayer], this.cursorY[this.currentPlayer], 3, this.currentPlayer);
        break;
      case 4:
        this.addMark(this.cursorX[this.currentPlayer] - 1, this.cursorY[this.currentPlayer], 2, this.currentPlayer);
    }
  }

  private void flushMoves(boolean force) {
    for (int moveIdx = 0; moveIdx < 200; moveIdx++) {
      if (this.moveX[moveIdx] != -1 && this.moveY[moveIdx] != -1 && (System.currentTimeMillis() >= this.moveTime[moveIdx] + 600L || force)) {
        this.view.boardView.setCellOwner(this.moveX[moveIdx], this.moveY[moveIdx], this.movePlayer[moveIdx]);
      }
    }
  }

  private void clearMoves() {
    for (int moveIdx = 0; moveIdx < 200; moveIdx++) {
      this.moveX[moveIdx] = -1;
      this.moveY[moveIdx] = -1;
      this.moveTime[moveIdx] = -1L;
    }
  }

  private void expireMoves() {
    for (int moveIdx = 0; moveIdx < 200; moveIdx++) {
      if (System.currentTimeMillis() > this.moveTime[moveIdx] + 2000L) {
        this.moveX[moveIdx] = -1;
        this.moveY[moveIdx] = -1;
        this.moveTime[moveIdx] = -1L;
      }
    }
  }

  private void clearMarks() {
    for (int markIdx = 0; markIdx < 280; markIdx++) {
      this.markX[markIdx] = -1;
      this.markY[markIdx] = -1;
      this.markTime[markIdx] = -1L;
    }
  }

  private void expireMarks() {
    for (int markIdx = 0; markIdx < 280; markIdx++) {
      if (System.currentTimeMillis() > this.markTime[markIdx]) {
        this.markX[markIdx] = -1;
        this.markY[markIdx] = -1;
        this.markTime[markIdx] = -1L;
      }
    }
  }

  private void addMove(int pointX, int pointY) {
    this.chainLength[this.currentPlayer]++;
    for (int slot = 0; slot < 200; slot++) {
      if (this.moveX[slot] == -1 || this.moveY[slot] == -1) {
        this.moveX[slot] = (byte) pointX;
        this.moveY[slot] = (byte) pointY;
        this.movePlayer[slot] = (byte) this.currentPlayer;
        this.moveTime[slot] = System.currentTimeMillis();
        return;
      }
    }
  }

  // Low bits of the flags hold the line kind, bit 6 the player.
  private void addMark(int pointX, int pointY, int kind, int player) {
    for (int slot = 0; slot < 280; slot++) {
      if (this.markX[slot] == -1 || this.markY[slot] == -1) {
        this.markX[slot] = (byte) pointX;
        this.markY[slot] = (byte) pointY;
        this.markFlags[slot] = (byte) kind;
        this.markFlags[slot] = (byte) (this.markFlags[slot] | player << 6);
        this.markTime[slot] = System.currentTimeMillis();
        return;
      }
    }
  }

  private boolean hasMark(int pointX, int pointY, int flags) {
    for (int markIdx = 0; markIdx < 280; markIdx++) {
      if (this.markX[markIdx] == pointX && this.markY[markIdx] == pointY && (this.markFlags[markIdx] & 3) == flags) {
        return true;
      }
    }
    return false;
  }

  private boolean tryMove(int pointX, int pointY, int moveIndex) {
    boolean closed = false;
    this.expireMoves();
    if (moveIndex == 4) {
      --pointX;
    }
    else if (moveIndex == 1) {
      --pointY;
    }

    if (this.view.boardView.completesCell(pointX, pointY)) {
      closed = true;
      this.addMove(pointX, pointY);
      this.countOwn();
      if (this.soundOn) {
        this.playSfx(this.view.captureSoundId);
      }
    }

    if (this.view.boardView.completesCell(pointX - 1, pointY) && (moveIndex == 1 || moveIndex == 3)) {
      closed = true;
      this.addMove(pointX - 1, pointY);
      this.countOwn();
      if (this.soundOn) {
        this.playSfx(this.view.captureSoundId);
      }
    } else if (this.view.boardView.completesCell(pointX, pointY - 1) && (moveIndex == 4 || moveIndex == 2)) {
      closed = true;
      this.addMove(pointX, pointY - 1);
      this.countOwn();
      if (this.soundOn) {
        this.playSfx(this.view.captureSoundId);
      }
    }

    if (!closed) {
      this.invalidMove = true;
    }
    return closed;
  }

  private void countOwn() {
    this.squareCount[this.currentPlayer]++;
  }

  private void decrementOpponent() {
    this.squareCount[otherPlayer(this.currentPlayer)]--;
  }

  private void resetCount() {
    this.squareCount[this.currentPlayer] = 0;
  }

  private void endTurnStats() {
    if (this.maxChain[this.currentPlayer] < this.chainLength[this.currentPlayer]) {
      this.maxChain[this.currentPlayer] = this.chainLength[this.currentPlayer];
    }
    for (int player = 0; player < 2; player++) {
      this.chainLength[player] = 0;
    }
  }

  private void beginAttack() {
    this.setAiState(2, this.currentPlayer);
    this.setAiState(5, otherPlayer(this.currentPlayer));
    this.lastActionTime = System.currentTimeMillis();
    this.deadline = System.currentTimeMillis() + 1000L;
    if (this.chainLength[this.currentPlayer] >= 3) {
      this.setAiState(1, this.currentPlayer);
      this.setAiState(0, otherPlayer(this.currentPlayer));
      this.deadline += 1000L;
    }
    this.turnPhase = 5;
  }

  private static int otherPlayer(int player) {
    return (player + 1) % 2;
  }

  private void switchPlayer() {
    this.setAiState(0, this.currentPlayer);
    this.setAiState(0, otherPlayer(this.currentPlayer));
    this.endTurnStats();
    this.currentPlayer = otherPlayer(this.currentPlayer);
    this.computeLegalMoves(this.cursorX[this.currentPlayer], this.cursorY[this.currentPlayer]);
    this.turnPhase = 0;
  }

  private void processMenuKeys() {
    while (this.input.hasPending) {
      char key = this.input.next();
      if (this.input.eventType != 0) {
        continue;
      }
      this.handleCheat(key);
      String item = this.menuItems[this.scrollIndex];
      switch (key) {
        case '\0':
        case '\u0002':
        case '5':
          if (this.screen != 14 && this.screen != 6 && this.screen != 5 && this.screen != 15 && this.screen != 16
              && this.screen != 17 && this.screen != 18 && this.screen != 20 && this.screen != 19 && this.screen != 21
              && this.screen != 22) {
            if (System.currentTimeMillis() > this.deadline + 250L + 125L) {
              this.lastActionTime = System.currentTimeMillis();
              this.deadline = System.currentTimeMillis() + 125L;
              if (item.indexOf(UiStrings.strings[5]) != -1) {
                this.soundOn = !this.soundOn;
                if (this.soundOn && !this.view.soundPlayer.isPlaying(this.view.menuMusicId)) {
                  this.view.soundPlayer.play(this.view.menuMusicId);
                }
                else if (!this.soundOn) {
                  this.view.soundPlayer.stop(this.view.menuMusicId);
                }
                this.setPendingMenu(7);
                this.scrollIndex = this.indexOfItem(this.pendingMenuItems, UiStrings.strings[5]);
                continue;
              }
              if (item.equals(UiStrings.strings[1])) {
                this.setPendingMenu(6);
                this.screen = 12;
                continue;
              }
              if (item.equals(UiStrings.strings[47])) {
                this.menuVariant = false;
                this.readConfig();
                if (this.loaded && this.level != 0) {
                  this.setPendingMenu(4);
                  this.screen = 12;
                  continue;
                }
                enterTransition(true);
                this.view.setLoadingScreen(3);
                this.view.loadImage(12);
                this.view.loadImage(13);
                this.setMenu(8);
                this.playerTypes = new byte[2];
                this.currentPlayer = 0;
                this.view.selectAnim = 64;
                this.screen = 14;
                this.selectedIndex = 0;
                this.softKeyMode = 3;
                this.view.refresh();
                this.gameMode = 0;
                this.vsComputer = true;
                this.level = 0;
                this.view.selectedRow = 0;
                this.selectedIndex = 0;
                this.softKeyMode = 3;
                continue;
              }
              if (item.equals(UiStrings.strings[26])) {
                this.menuVariant = true;
                this.setPendingMenu(11);
                this.screen = 12;
                continue;
              }
              if (item.equals(UiStrings.strings[29])) {
                if (this.indexOfItem(this.menuItems, UiStrings.strings[11]) != -1) {
                  this.setPendingMenu(6);
                  this.initialIndex = this.indexOfItem(this.pendingMenuItems, UiStrings.strings[47]);
                }
                else if (this.indexOfItem(this.menuItems, UiStrings.strings[18]) != -1) {
                  this.setPendingMenu(6);
                  this.initialIndex = this.indexOfItem(this.pendingMenuItems, UiStrings.strings[26]);
                }
                else {
                  this.setPendingMenu(0);
                  this.initialIndex = this.indexOfItem(this.pendingMenuItems, UiStrings.strings[1]);
                }
                this.screen = 3;
                continue;
              }
              if (item.equals(UiStrings.strings[19])) {
                this.screen = 13;
                this.setMenu(7);
                continue;
              }
              if (item.equals(UiStrings.strings[12])) {
                this.vsComputer = true;
                this.startGame(0);
                continue;
              }
              if (item.equals(UiStrings.strings[17])) {
                enterTransition(true);
                this.view.setLoadingScreen(3);
                this.view.loadImage(12);
                this.view.loadImage(13);
                this.playerTypes = new byte[2];
                this.currentPlayer = 0;
                this.view.selectAnim = 64;
                this.screen = 14;
                this.setMenu(8);
                this.gameMode = 0;
                this.vsComputer = false;
                this.selectedIndex = 0;
                this.softKeyMode = 3;
                this.view.refresh();
                continue;
              }
              if (item.equals(UiStrings.strings[18])) {
                enterTransition(true);
                this.view.setLoadingScreen(3);
                this.view.loadImage(12);
                this.view.loadImage(13);
                this.playerTypes = new byte[2];
                this.currentPlayer = 0;
                this.view.selectAnim = 64;
                this.screen = 14;
                this.selectedIndex = 0;
                this.softKeyMode = 3;
                this.setMenu(8);
                this.gameMode = 1;
                this.vsComputer = false;
                this.selectedIndex = 0;
                this.softKeyMode = 3;
                this.scrollIndex = 0;
                this.view.refresh();
                continue;
              }
              if (item.equals(UiStrings.strings[11])) {
                enterTransition(true);
                this.view.setLoadingScreen(3);
                this.view.loadImage(12);
                this.view.loadImage(13);
                this.playerTypes = new byte[2];
                this.currentPlayer = 0;
                this.view.selectAnim = 64;
                this.screen = 14;
                this.setMenu(8);
                this.gameMode = 0;
                this.vsComputer = true;
                this.level = 0;
                this.view.selectedRow = 0;
                this.selectedIndex = 0;
                this.softKeyMode = 3;
                this.view.refresh();
                continue;
              }
              if (item.equals(UiStrings.strings[4])) {
                this.selectedIndex = 0;
                this.softKeyMode = 3;
                this.screen = 8;
                continue;
              }
              if (item.equals(UiStrings.strings[2])) {
                this.menuOffset = 0;
                this.screen = 5;
                this.view.helpText = new TxtShow(UiStrings.strings[9], 96, UiStrings.lineHeight, (160 - UiStrings.doubleLineHeight * 2) / UiStrings.lineHeight, UiStrings.font, false);
                this.view.helpText.setStyle((byte) 0, 3355443, 16777215, 1);
                this.selectedIndex = -1;
                this.softKeyMode = 3;
                continue;
              }
              if (item.equals(UiStrings.strings[3])) {
                this.menuOffset = 0;
                this.screen = 6;
                this.view.aboutText = new TxtShow(UiStrings.strings[10], 96, UiStrings.lineHeight, (160 - UiStrings.doubleLineHeight * 2) / UiStrings.lineHeight, UiStrings.font, false);
                this.view.aboutText.setStyle((byte) 0, 3355443, 16777215, 1);
                this.selectedIndex = -1;
                this.softKeyMode = 3;
                continue;
              }
              if (item.equals(UiStrings.strings[15])) {
                try {
                  if (this.linkUrl != null) {
                    midlet.platformRequest(this.linkUrl);
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            }
            continue;
          }
          if (this.screen == 17) {
            if (item.equals(UiStrings.strings[45])) {
              this.screen = 4;
              this.selectedIndex = -1;
              this.softKeyMode = 4;
              continue;
            }
            if (item.indexOf(UiStrings.strings[5]) != -1) {
              this.soundOn = !this.soundOn;
              this.setMenu(9);
              this.scrollIndex = this.indexOfItem(this.menuItems, this.labels[5]);
              continue;
            }
            if (item.equals(UiStrings.strings[1])) {
              this.screen = 12;
              this.setMenu(6);
              continue;
            }
            if (item.equals(UiStrings.strings[29])) {
              this.screen = 3;
              this.setMenu(0);
              continue;
            }
            if (item.equals(UiStrings.strings[19])) {
              this.screen = 13;
              this.setMenu(7);
              continue;
            }
            if (item.equals(UiStrings.strings[2])) {
              this.menuOffset = 0;
              this.screen = 18;
              this.view.helpText = new TxtShow(UiStrings.strings[9], 96, UiStrings.lineHeight, (160 - UiStrings.doubleLineHeight * 2) / UiStrings.lineHeight, UiStrings.font, false);
              this.view.helpText.setStyle((byte) 0, 3355443, 16777215, 1);
              this.selectedIndex = -1;
              this.softKeyMode = 3;
              continue;
            }
            if (!item.equals(UiStrings.strings[46]) && !item.equals(UiStrings.strings[13])) {
              continue;
            }
            this.screen = 10;
            this.selectedIndex = 0;
            this.softKeyMode = 3;
            continue;
          }
          if (this.screen == 14) {
            if (this.scrollIndex >= this.unlockedCount) {
              ((gameSms) midlet).GoSmsPage(3);
              continue;
            }
            this.playerTypes[this.currentPlayer] = (byte) this.scrollIndex;
            this.selectedIndex = 0;
            this.softKeyMode = 3;
            this.view.wipeSteps = 0;
            this.screen = 20;
            break;
          }
          if (this.screen == 20) {
            if (this.view.soundPlayer.isPlaying(this.view.selectMusicId)) {
              this.view.soundPlayer.stop(this.view.selectMusicId);
            }
            this.confirmCharacter();
            continue;
          }
          if (this.screen != 18 && this.screen != 6 && this.screen != 5) {
            if (this.screen == 16) {
              if (this.vsComputer && this.winnerIndex == 0) {
                this.screen = 21;
                this.view.loadImage(14);
                this.resetMenuViews();
                continue;
              }
              if (this.winnerIndex == -1) {
                if (this.lastWinner != -1) {
                  this.replaying = true;
                  this.lastWinner = -1;
                  this.screen = 4;
                  this.selectedIndex = -1;
                  this.softKeyMode = 4;
                  this.lastActionTime = System.currentTimeMillis();
                  this.deadline = System.currentTimeMillis() + 500L;
                  this.turnPhase = 8;
                  continue;
                }
                if (this.turnPhase != 9) {
                  this.screen = 4;
                  this.selectedIndex = -1;
                  this.softKeyMode = 4;
                  this.turnPhase = 8;
                  this.lastActionTime = System.currentTimeMillis();
                  this.deadline = System.currentTimeMillis() + 500L;
                  this.selectedIndex = -1;
                  this.softKeyMode = 4;
                  continue;
                }
                this.screen = 4;
                this.selectedIndex = -1;
                this.softKeyMode = 4;
                continue;
              }
              this.screen = 21;
              this.view.loadImage(14);
              this.resetMenuViews();
              continue;
            }
            if (this.screen == 21) {
              if (this.vsComputer && this.winnerIndex == 0) {
                if (this.level < maxLevel - 1) {
                  this.level++;
                  this.newLevel = true;
                  enterTransition(true);
                  this.view.setLoadingScreen(3);
                  this.view.loadImage(12);
                  this.view.unloadImage(8);
                  this.screen = 15;
                  this.selectedIndex = 0;
                  this.softKeyMode = 3;
                }
                else {
                  if (this.unlockedCount != maxLevel && (this.unlockedCount - 1 == this.playerTypes[0] || this.playerTypes[0] == 0 || this.playerTypes[0] == 1)) {
                    if (this.boardCount <= 8) {
                      this.boardCount += 1;
                    }
                    else if (this.boardCount <= 12) {
                      this.boardCount += 2;
                    }
                    else if (this.boardCount <= 16) {
                      this.boardCount += 4;
                    }
                    this.unlockedCount++;
                    this.unlockedNew = true;
                  }
                  else {
                    this.unlockedNew = false;
                  }
                  this.level = 0;
                  this.view.selectedRow = 0;
                  this.screen = 22;
                  this.view.loadImage(18);
                  this.lastActionTime = System.currentTimeMillis();
                  this.deadline = System.currentTimeMillis() + 1300L;
                  this.selectedIndex = 0;
                  this.softKeyMode = -1;
                }
                saveProgress();
                continue;
              }
              enterTransition(true);
              this.view.unloadImage(8);
              this.resetToTitle();
              this.screen = 12;
              this.setMenu(6);
              this.selectedIndex = 0;
              this.softKeyMode = -1;
              continue;
            }
            if (this.screen == 22) {
              saveProgress();
              enterTransition(true);
              this.view.unloadImage(18);
              this.resetToTitle();
              this.setMenu(6);
              this.screen = 12;
              continue;
            }
            if (this.screen == 19) {
              this.lastActionTime = System.currentTimeMillis();
              this.deadline = System.currentTimeMillis() + 1300L;
              this.turnPhase = 11;
              this.introAlpha = 128;
              this.selectedIndex = -1;
              this.softKeyMode = 4;
              this.screen = 4;
              continue;
            }
            this.startGame(this.gameMode);
          }
          continue;
        case '\u0001':
          if (this.screen == 6) {
            this.setMenu(0);
            this.selectedIndex = 0;
            this.softKeyMode = -1;
            this.scrollIndex = this.indexOfItem(this.menuItems, UiStrings.strings[3]);
            this.screen = 3;
            continue;
          }
          if (this.screen == 5) {
            this.setMenu(7);
            this.selectedIndex = 0;
            this.softKeyMode = -1;
            this.scrollIndex = this.indexOfItem(this.menuItems, this.labels[2]);
            this.screen = 13;
            continue;
          }
          if (this.screen == 18) {
            this.setMenu(9);
            this.selectedIndex = 0;
            this.softKeyMode = 3;
            this.scrollIndex = this.indexOfItem(this.menuItems, this.labels[2]);
            this.screen = 17;
            continue;
          }
          if (this.screen == 17) {
            this.screen = 4;
            this.view.unloadImage(11);
            this.view.unloadImage(14);
            this.selectedIndex = -1;
            this.softKeyMode = 4;
            continue;
          }
          if (this.screen != 14 && this.screen != 15) {
            if (!item.equals(UiStrings.strings[12]) && !item.equals(UiStrings.strings[11])) {
              if (this.screen == 20) {
                this.screen = 14;
                this.view.selectAnim = 64;
                this.scrollIndex = 0;
                this.selectedIndex = 0;
                this.softKeyMode = 3;
                break;
              }
              continue;
            }
            this.setMenu(0);
            this.selectedIndex = 0;
            this.softKeyMode = -1;
            this.scrollIndex = 0;
            continue;
          }
          if (this.view.soundPlayer.isPlaying(this.view.selectMusicId)) {
            this.view.soundPlayer.stop(this.view.selectMusicId);
          }
          this.setMenu(6);
          this.selectedIndex = 0;
          this.softKeyMode = -1;
          this.resetToTitle();
          this.screen = 12;
          this.scrollIndex = 0;
          break;
        case '\u0003':
        case '4':
          if (this.screen == 14) {
            this.menuOffset = 0;
            this.scrollIndex = (this.scrollIndex > 0 ? this.scrollIndex - 1 : Math.min(this.unlockedCount, maxLevel - 1));
            this.view.refresh();
          }
          continue;
        case '\u0004':
        case '6':
          if (this.screen == 14) {
            this.menuOffset = 0;
            this.scrollIndex = (this.scrollIndex < Math.min(this.unlockedCount, maxLevel - 1) ? this.scrollIndex + 1 : 0);
            this.view.refresh();
          }
          continue;
        case '\u0005':
        case '2':
          if (this.screen != 5 && this.screen != 18) {
            if (this.screen == 6) {
              if (this.menuOffset > 0) {
                this.menuOffset--;
              }
              scrollMenu(this.view.aboutText, this.view.aboutText.lineCount, true, false);
              continue;
            }
            if (this.screen != 14 && this.screen != 20 && this.screen != 15 && this.screen != 16) {
              this.scrollIndex = (this.scrollIndex > 0 ? this.scrollIndex : this.itemCount) - 1;
              this.repeatDeadline = System.currentTimeMillis() + 300L;
              continue;
            }
            if (this.screen == 14 && this.menuOffset > 0) {
              this.menuOffset--;
              scrollMenu(this.view.characterText, this.view.characterText.lineCount, true, false);
            }
            continue;
          }
          if (this.menuOffset > 0) {
            this.menuOffset--;
          }
          scrollMenu(this.view.helpText, this.view.helpText.lineCount, true, false);
          continue;
        case '\u0006':
        case '8':
          if (this.screen != 5 && this.screen != 18) {
            if (this.screen == 6) {
              this.menuOffset++;
              scrollMenu(this.view.aboutText, this.view.aboutText.lineCount, false, true);
              continue;
            }
            if (this.screen != 14 && this.screen != 20 && this.screen != 15 && this.screen != 16) {
              this.scrollIndex = (this.scrollIndex < this.itemCount - 1 ? this.scrollIndex + 1 : 0);
              this.repeatDeadline = System.currentTimeMillis() + 300L;
              continue;
            }
            if (this.screen == 14) {
              this.menuOffset++;
              scrollMenu(this.view.characterText, this.view.characterText.lineCount, false, true);
            }
            continue;
          }
          this.menuOffset++;
          scrollMenu(this.view.helpText, this.view.helpText.lineCount, false, true);
          continue;
        default:
          continue;
      }
      this.view.refresh();
    }
  }

  public final void confirmCharacter() {
    if (!this.vsComputer) {
      if (this.currentPlayer == 1) {
        startGame(this.gameMode);
        return;
      }
      this.currentPlayer++;
      this.scrollIndex = 0;
      this.view.selectAnim = 64;
      this.screen = 14;
      this.selectedIndex = 0;
      this.softKeyMode = 3;
      this.view.refresh();
      return;
    }
    this.newLevel = false;
    this.screen = 15;
    this.selectedIndex = 0;
    this.softKeyMode = 3;
  }

  private void updateSound() {
    if (this.soundOn) {
      if ((this.screen == 3 || this.screen == 6 || this.screen == 5 || this.screen == 13 || this.screen == 12) && !this.view.soundPlayer.isPlaying(this.view.menuMusicId)) {
        this.view.soundPlayer.play(this.view.menuMusicId);
      }
      if (this.screen == 14 || this.screen == 19) {
        if (this.view.soundPlayer.isPlaying(this.view.menuMusicId)) {
          this.view.soundPlayer.stop(this.view.menuMusicId);
        }
        if (!this.view.soundPlayer.isPlaying(this.view.selectMusicId)) {
          this.view.soundPlayer.play(this.view.selectMusicId);
        }
      }
      if (this.screen == 4) {
        if (this.view.soundPlayer.isPlaying(this.view.selectMusicId)) {
          this.view.soundPlayer.stop(this.view.selectMusicId);
        }
        if (this.invalidMove) {
          if (this.soundOn) {
            this.playSfx(this.view.drawSoundId);
          }
          this.invalidMove = false;
        }
      }
    }
  }

  private void updateScreen() {
    this.updateSound();
    this.processMenuKeys();
    switch (this.screen) {
      case 1:
        if (this.frameElapsed >= this.deadline) {
          this.setMenu(0);
          this.screen = 3;
        }
        break;
      case 3:
      case 12:
      case 13:
        if (System.currentTimeMillis() > this.deadline + 125L && this.pendingMenuItems != null) {
          this.menuItems = this.pendingMenuItems;
          this.itemCount = this.menuItems.length;
          this.scrollIndex = this.initialIndex;
          this.pendingMenuItems = null;
          return;
        }
        break;
      case 11:
        this.updateCountdown();
        return;
      case 19:
        if (this.introAlpha > 0) {
          this.introAlpha -= 32;
          return;
        }
        break;
    }
  }

  private void dispatchScreen() {
    switch (this.screen) {
      case 0:
        this.checkIntro();
        return;
      case 1:
        this.handleTitleInput();
        return;
      case 2:
        this.handleMenuInput();
        return;
      case 3:
      case 5:
      case 6:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 17:
      case 18:
      case 19:
      case 20:
      case 21:
      case 22:
        this.updateScreen();
        return;
      case 4:
        this.updateGame();
        break;
      case 8:
        this.handleEndInput();
        return;
      case 10:
        this.handleEndInput();
        return;
    }
  }

  public void keyPressed(int code) {
    try {
      if (gameSms.showSms) {
        midlet.keyPressedSmsPage(code);
      } else {
        this.input.press(code);
      }
    } catch (Exception e) {
      System.out.println("wrong wrong keyPr");
    }
  }

  public void keyReleased(int code) {
    try {
      this.input.release(code);
    } catch (Exception e) {
      System.out.println("wrong wrong keyRe");
    }
  }

  public void paint(Graphics g) {
    if (gameSms.showSms) {
      midlet.drawSmsPage(g);
      return;
    }

    switch (this.screen) {
      case 0:
        if (this.introTicks >= 0 && this.introTicks < 10) {
          this.view.drawLogo(g);
        }
        else if (this.introTicks >= 10 && this.introTicks < 20) {
          this.view.drawLogo(g);
        }
        else if (this.introTicks >= 20 && this.introTicks < 30) {
          this.view.drawSplash(g);
        }
        this.introTicks++;
        if (this.introTicks == 17) {
          this.lastActionTime = System.currentTimeMillis();
        }
        return;
      case 1:
        this.view.drawTitle(g);
        return;
      case 2:
        this.view.drawPrompt(g, UiStrings.strings[8]);
        this.view.drawSoftKeys(g);
        return;
      case 3:
      case 11:
      case 12:
      case 13:
        this.view.drawMenu(g);
        return;
      case 4:
      case 16:
        this.view.drawGame(g);
        if (this.screen == 16) {
          this.view.drawRoundResult(g);
        }
        this.view.drawSoftKeys(g);
        return;
      case 5:
        this.view.drawHelp(g);
        this.view.drawSoftKeys(g);
        return;
      case 6:
        this.view.drawAbout(g);
        this.view.drawSoftKeys(g);
        return;
      case 8:
      case 10:
        this.view.drawPrompt(g, UiStrings.strings[14]);
        this.view.drawSoftKeys(g);
        return;
      case 14:
        this.view.drawCharacterSelect(g);
        this.view.drawSoftKeys(g);
        return;
      case 15:
        this.view.drawLevelIntro(g);
        this.view.drawSoftKeys(g);
        return;
      case 17:
        endsFlag = 2;
        this.view.drawGame(g);
        this.view.drawPauseMenu(g);
        this.view.drawSoftKeys(g);
        return;
      case 18:
        this.view.drawGame(g);
        this.view.drawGameHelp(g);
        this.view.drawSoftKeys(g);
        return;
      case 19:
        this.view.drawVersus(g);
        if (this.introAlpha > 0) {
          return;
        }
        this.view.drawSoftKeys(g);
        return;
      case 20:
        this.view.drawCharacterConfirm(g);
        this.view.drawSoftKeys(g);
        return;
      case 21:
        this.view.drawMatchResult(g, this.gameMode == 1, this.winnerIndex == 0);
        this.view.drawSoftKeys(g);
        return;
      case 22:
        this.view.drawUnlock(g);
        this.view.drawSoftKeys(g);
        return;
      case 99:
        this.view.drawLoading(g);
        return;
    }
  }

  public final void runLoop() {
    this.running = true;
    while (this.running) {
      this.frameElapsed = System.currentTimeMillis() - this.frameStart;
      try {
        // the game waits behind an SMS page
        if (!gameSms.showSms) {
          this.dispatchScreen();
        }
      } catch (Exception e) {
        System.out.println("wrong wrong process");
      }
      repaint();
      serviceRepaints();
      long elapsed = System.currentTimeMillis() - this.frameStart;
      if (elapsed - this.frameElapsed < 40L) {
        sleep(40 - (int) (elapsed - this.frameElapsed));
      }
      else {
        sleep(5);
      }
    }
  }

  public static void scrollMenu(TxtShow menu, int lineCount, boolean up, boolean down) {
    int step = 0;
    if (up) {
      step = Canvas.UP;
      if (scrollOffset > 0) {
        scrollOffset--;
      }
    }
    if (down) {
      step = Canvas.DOWN;
      if (scrollOffset < lineCount - 1) {
        scrollOffset++;
      }
    }
    menu.scroll(0, step, (byte) 1);
  }

  public final void returnToMenu() {
    this.setPendingMenu(6);
    this.screen = 12;
  }

  public final void startSpecial() {
    this.deadline = System.currentTimeMillis() + 500L;
    this.turnPhase = 6;
    this.selectedIndex = -1;
    this.softKeyMode = -1;
  }

  public final void loseRound() {
    this.playerHealth[0] = 0;
    this.points[1] = 0;
    System.out.println("Estado1: " + this.turnPhase);
    this.turnPhase = 10;
    this.redrawNeeded = true;
    this.deductHealth();
    this.addPoints();
    this.beginAttack();
    this.roundWins[1]++;
    this.lastWinner = 1;
    this.roundCount++;
    endsFlag = 0;
  }

  public final void restorePlayer() {
    endsFlag = 1;
    for (int player = 0; player < 2; player++) {
      if (player == 0) {
        this.playerHealth[player] = 100;
        this.points[player] = 100;
        this.squareCount[player] = 0;
        this.chainLength[player] = 0;
        this.aiMode[player] = 0;
        if (!this.replaying) {
          this.roundWins[player] = 0;
        }

        this.chasing[player] = false;
        this.maxChain[player] = 0;
      }
    }
  }

  public final void unlockCharacter() {
    this.playerTypes[this.currentPlayer] = (byte) this.unlockedCount;
    this.unlockedCount++;
    this.saveProgress();
    this.selectedIndex = 0;
    this.softKeyMode = 3;
    this.view.wipeSteps = 0;
    this.screen = 20;
    this.view.refresh();
  }

  public final void showResult() {
    this.screen = 21;
    this.view.loadImage(14);
    this.resetMenuViews();
    this.winnerIndex = 0;
    this.selectedIndex = 0;
    this.softKeyMode = -1;
  }

  public final void saveStartFlag() {
    try {
      RmsStore store = new RmsStore();
      store.open("rmsS");
      store.write("activeStartGame", new byte[] { startedFlag });
      store.close();
    }
    catch (RecordStoreNotFoundException e) {
      e.printStackTrace();
    }
    catch (RecordStoreFullException e) {
      e.printStackTrace();
    }
    catch (RecordStoreException e) {
      e.printStackTrace();
    }
  }

  public final void loadTrageState() {
    try {
      RmsStore store = new RmsStore();
      store.open("rmsT");
      byte[] data = store.read("activeTRAGE");
      if (data != null) {
        trageState = data[0];
      }
      else {
        trageState = 0;
      }
      store.close();
    }
    catch (RecordStoreFullException e) {
      e.printStackTrace();
    }
    catch (RecordStoreNotOpenException e) {
      e.printStackTrace();
    }
    catch (RecordStoreNotFoundException e) {
      e.printStackTrace();
    }
    catch (InvalidRecordIDException e) {
      e.printStackTrace();
    }
    catch (RecordStoreException e) {
      e.printStackTrace();
    }
  }

  public final void saveTrageState() {
    try {
      RmsStore store = new RmsStore();
      store.open("rmsT");
      store.write("activeTRAGE", new byte[] { trageState });
      store.close();
    }
    catch (RecordStoreNotFoundException e) {
      e.printStackTrace();
    }
    catch (RecordStoreFullException e) {
      e.printStackTrace();
    }
    catch (RecordStoreException e) {
      e.printStackTrace();
    }
  }
}
