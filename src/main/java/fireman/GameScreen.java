/*
 * Runs a J2ME puzzle screen: clearing connected same-coloured cells on a 9×10 grid lets ten
 * figures from the top row drop to the bottom and walk off left before their fuses expire.
 * keyPressed routes keys by the mode in state; update does each frame's work, and in play it
 * checks for a stuck board, draws, animates pieces, compacts empty columns and settles win or
 * loss. Cells link to Pieces by pieceIndex, and several methods share the loopRow, loopCol and
 * timer fields. enter must run first, since it creates the images and score popup; the top-five
 * table is kept in one RMS record.
 */
package fireman;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Holds every mode of the game in one screen object; the current mode lives in state, and both
 * keyPressed and update branch on it.
 */
class GameScreen extends Screen {

    /**
     * Full-screen and overlay images for the menus and result screens, loaded by enter only while
     * still null.
     */
    private Sprite copyrightImage;
    private Sprite logoImage;
    private Sprite menuImage;
    private Sprite exitImage;
    private Sprite gameOverImage;
    private Sprite top5Image;
    private Sprite winImage;

    // 游戏界面元素
    private Sprite sumImage;
    private Sprite levelImage; // 显示关卡的图片
    private Sprite scoreImage; // 数字加分信息图片
    private Sprite mouseImage; // 鼠标图片
    /**
     * Sprite sheet laid out on a 12-pixel grid; draw calls choose a frame by source offsets in
     * multiples of cellStep, and the bomb icon sits at column 8 of its top row.
     */
    private Sprite cellImage; // 格子图片汇总

    // 格子显示类型
    final private byte cellRed = 0; // 格子颜色
    /**
     * Values 0 to 4 are the five colours initBoard draws at random; checkWin and selectCell treat
     * any type below cellCleared as a playable colour.
     */
    final private byte cellOrange = 1;
    final private byte cellGreen = 2;
    final private byte cellBlue = 3;
    final private byte cellPurple = 4;
    /**
     * A cleared cell is empty: dropCells bubbles it to the top of its column, and a cleared bottom
     * cell makes checkColumns slide the column.
     */
    final private byte cellCleared = 5; // 格子被盖
    /**
     * cellPicked and cellReady overwrite a cell's colour, which pickedKind keeps until the cell is
     * restored or cleared.
     */
    final private byte cellPicked = 6; // 格子被选
    final private byte cellReady = 7; // 炸弹准备
    /**
     * Screen size in pixels; the down-key wrap and the full-screen clears use these bounds.
     */
    final private short screenWidth = 120;
    final private short screenHeight = 130;
    /**
     * The grid is indexed grid[row][col], so rows run 0 to 8 from the top and columns 0 to 9 from
     * the left.
     */
    final private short gridRows = 9; // 游戏区域行数
    final private short gridCols = 10; // 游戏区域列数
    final private short minMatch = 2; // 最小匹配数2
    /**
     * Ten pieces per level; every setupLevel row of counts adds up to this, and checkWin and
     * finishLevel compare clearedCount with it.
     */
    final private short maxPieces = 10; // 方块数
    /**
     * Cells are 12 pixels square and placed 12 pixels apart, so cell (r, c) is drawn at (gridX +
     * 12c, gridY + 12r).
     */
    final private short cellSize = 12; // 格子大小
    final private short cellStep = 12; // 格子步进
    final private short popupFrames = 10; // 积分提示每帧上移距离

    // 游戏流程状态
    final private byte modeMenu = 0; // 主菜单
    final private byte modePlay = 1; // 游戏进行中
    final private byte modeGameMenu = 2; // 游戏中菜单
    final private byte modeGameOver = 3; // 游戏结束
    final private byte modeLevelWon = 4; // 过关
    final private byte modeExitConfirm = 5; // 退出确认
    final private byte modeHighScores = 6; // 排行榜
    final private byte modeNameEntry = 7; // 输入名字
    /**
     * drawBoard also matches this value 8 as a cell type and draws such cells with drawCellSelect.
     */
    final private byte modeSelect = 8; // 格子选中时显示

    // 方块显示类型
    final private byte kindSingle = 9;
    /**
     * kindSingle and kindDouble are both 9, the value initBoard writes into top-row cells that
     * hold a piece, so a case or comparison on either matches both.
     */
    final private byte kindDouble = 9;
    /**
     * Only Piece objects carry kinds 10 to 13; a grid cell holding a piece is marked 9 whatever
     * the piece's kind.
     */
    final private byte kindTriple = 10;
    final private byte kindQuad = 11;
    final private byte kindFive = 12;
    final private byte kindSix = 13;

    /**
     * Canvas that supplies graphics, sprite drawing and the timer; enter must set it before any
     * drawing or timer call.
     */
    private GameCanvas display;
    private byte state; // 游戏流程状态
    private int score; // 得分
    /**
     * Counts levels in the current run from 1; nextLevel ends the run when it reaches 30, and each
     * full ten rounds shortens new fuses by 30 in Piece.
     */
    private int round; // 回合数
    /**
     * Kept in 1 to 10 by nextLevel and selects the piece mix in setupLevel.
     */
    private int level; // 关卡编号
    /**
     * Points for the last cleared group, 3 × group size − 1, drawn by drawScorePopup.
     */
    private int bonusPoints; // 积分
    /**
     * Filled afresh each level by createPieces in kind order; initBoard then gives each slot a
     * random column, and piece cells point back to their slot by pieceIndex.
     */
    private Piece[] pieces = new Piece[maxPieces]; // 可消除方块数组
    private Cell[][] grid = new Cell[gridRows][gridCols]; // 方块分布数组
    /**
     * One value serves every picked or armed cell on the board, so all of them draw in the colour
     * last saved here by matchCells or selectCell.
     */
    private byte pickedKind; // 选中格子的原类型
    /**
     * Pointer position in pixels, kept as cursorX = 12 × cursorCol and cursorY = gridY + 12 ×
     * cursorRow + 3 by the direction keys.
     */
    private int cursorX;
    private int cursorY;
    /**
     * Grid cell under the pointer; cursorRow stays in 1 to 8, so the top row where pieces start
     * cannot be targeted.
     */
    private short cursorRow;
    private short cursorCol;

    private short gridX; // 格子界面的X坐标
    private short gridY; // 格子界面的Y坐标（第一行中第一个格子的坐标）
    private short spare1;
    private short spare2;
    /**
     * When true as the high-score display ends, update destroys the MIDlet instead of returning;
     * several play paths reset it to false.
     */
    boolean exitRequested;
    /**
     * True from nextLevel until the * key grants an extra bomb; while false, # in play jumps to
     * the level-won screen.
     */
    boolean levelStarted;

    /**
     * Mode to return to after the high-score table or a cancelled exit: the main menu or the
     * in-game menu.
     */
    private byte returnState;

    /**
     * True between the two FIRE presses of a group clear; matchCells picks cells while it is false
     * and clears them while it is true.
     */
    private boolean selecting;
    /**
     * Set by updateBoard while any piece is starting or continuing a fall; checkColumns and
     * checkWin do nothing while it is true.
     */
    private boolean busy;
    /**
     * Set by checkWin when no move remains, which lets finishLevel end the level; many steps reset
     * it to false while the board is changing.
     */
    private boolean solved;
    /**
     * Set by matchCells when the pointer's cell has a same-coloured neighbour; direction keys and
     * dropCells clear it.
     */
    private boolean matched;
    private short chainCount;// 连接邻接的相同格子数
    /**
     * Pieces that have walked off the left edge this level; reaching ten means a win once
     * finishLevel sees solved.
     */
    private short clearedCount;
    private short pendingCount; // 正在播放动画的方块数
    private ScorePopup popup; // 分数显示

    /**
     * Loop indices kept as fields and reused by initBoard, drawBoard, checkWin, updateBoard and
     * drawBombs; drawBoard's current values also give its helper draw methods their cell position,
     * so nothing called inside drawBoard's loop may change them.
     */
    private int loopRow;
    private int loopCol;
    /**
     * Scratch value from rng, used by initBoard and updateBoard to choose a random pieces slot.
     */
    private int randomIndex;
    private int unusedCount;

    private Random rng;
    /**
     * Shared frame counter: result screens and the high-score table count it up to 30, while
     * picked and armed cells count it down from 10 for their blink and blast.
     */
    private short timer;
    /**
     * Takes the values 1 to 7 after each updateBoard increment, so fuses drop once every seven
     * frames.
     */
    private int tick; // 帧计数
    private short bombs;// 剩余炸弹数
    /**
     * Cell picked for a bomb by selectCell; a direction key or FIRE restores its colour from
     * pickedKind while it is still cellPicked.
     */
    private short selRow;
    private short selCol;

    /**
     * Runs 0 to 4 and wraps; handleMenuKey treats the items as start, resume, high scores, help
     * and exit.
     */
    private short menuIndex; // 主菜单当前选项

    // *********游戏帮助信息
    String[] helpText = {
            "--\u5185\u5bb9\uff1a", //内容：
            "\u6e38\u620f\u7684\u4efb\u52a1\u662f\u62ef",// 游戏的任务是拯
            "\u6551\u56e0\u706b\u707e\u800c\u88ab\u56f4", // 救因火灾而被围
            "\u56f0\u5728\u7bb1\u5b50\u4e0a\u7684\u4eba",// 困在箱子上的人
            "\u6216\u52a8\u7269\u53ea\u8981\u6d88\u9664",// 或动物只要消除
            "\u76f8\u540c\u989c\u8272\u7684\u7bb1\u5b50", // 相同颜色的箱子
            "\u5728\u6551\u62a4\u5bf9\u8c61\u6b7b\u4ea1", // 在救护对象死亡
            "\u4e4b\u524d\u88ab\u5b89\u5168\u6551\u62a4", // 之前被安全救护
            "\u64a4\u79bb  \u8fd9\u65f6\u4efb\u52a1", // 撤离  这时任务
            "\u7ed3\u675f  \u6e38\u620f\u8fdb\u5165",// 结束  游戏进入
            "\u4e0b\u4e00\u5173", // 下一关
            "",
            "--\u64cd\u4f5c\uff1a", // 操作：
            "<\u2191>    \u4e0a/2", // <↑>    上/2
            "<\u2193>    \u4e0b/8", // <↓>    下/8
            "<\u2190>    \u5de6/4", // <←>    左/4
            "<\u2192>    \u53f3/6", // <→>    右/6
            "\u6d88\u9664    OK/5", // 消除    OK/5
            "\u70b8\u5f39    \u53d1\u9001", // 炸弹    发送
            "\u6682\u505c    CEL" // 暂停    CEL
    };

    int msgIndex;
    // 记录文字底图
    private Sprite titleImage = new Sprite("/title_sign.png");

    // 记录窗口字库
    private Sprite fontImage = new Sprite("/SignFont.png");

    /**
     * Glyph slots on the name-entry grid are 10 pixels apart.
     */
    final private byte glyphSpacing = 10;
    /**
     * Glyphs are 7 by 7 and sit 7 pixels apart on the font sheet, so glyph g starts at source x
     * 7g.
     */
    final private byte nameStep = 7;
    /**
     * Table names start at x hudX = 18; the name being typed starts at hudX + 17 = 35 on y hudY =
     * 45.
     */
    final private byte hudX = 18;
    final private byte hudY = 45;
    /**
     * x of the tens digit in the table; the ones digit sits at scoreX + 7 = 98.
     */
    final private byte scoreX = 91;
    /**
     * Table rows sit at y tableY + 16 × (line + 1), so the top score is drawn at y 46.
     */
    final private byte tableY = 30;
    final private byte hudMargin = 16;

    /**
     * Characters typed so far, 0 to 5; the fifth makes handleNameKey call saveScore.
     */
    private byte nameLen;
    /**
     * Selected glyph, 0 to 42; handleNameKey treats 41 as delete and 42 as done.
     */
    private byte letterIndex;

    /**
     * Grid slot of letterIndex after the row shifts applied in drawNameEntry.
     */
    private int letterPos;
    /**
     * 记录文字区域
     */
    private byte[] nameChars = new byte[5];

    /**
     * 记录字符串
     */
    private byte[][] recordNames = new byte[5][6];

    /**
     * 积分
     */
    private int[] scores = new int[5];

    /**
     * Record store name; loadScores and saveScores must use the same one.
     */
    private String storeName = "fierheroStore";

    /**
     * 空白格子初始化
     */
    public GameScreen() {
        timer = 0;
        state = modeMenu;
        score = 0;
        round = 0;
        level = 0;
        menuIndex = 0;
        gridX = 0;
        // gridY 22 leaves a top strip for the bomb icons, level and score, all drawn at y 0.
        gridY = 22;
        // The pointer starts on row 1, column 0; the + 3 places it 3 pixels below the cell's top,
        // the same offset the direction keys keep.
        cursorX = gridX;
        cursorY = gridY + cellSize + 3;
        cursorCol = 0;
        cursorRow = 1;
    }

    /**
     * 为游戏中需要绘制动画效果的元素加载图片资源
     * 
     * @param gc
     */
    public void enter(GameCanvas gc) {
        // Each image loads only while its field is null, so a second enter reuses the images
        // already loaded.
        if (logoImage == null) {
            logoImage = new Sprite("/logo.png");
        }
        if (menuImage == null) {
            menuImage = new Sprite("/menu.png");
        }
        if (exitImage == null) {
            exitImage = new Sprite("/exitch.png"); // 退出时确认菜单图片
        }
        if (gameOverImage == null) {
            gameOverImage = new Sprite("/gameover.png"); // 游戏结束时的图片
        }
        if (winImage == null) {
            winImage = new Sprite("/win.png"); // 本关成功后的图片
        }
        if (top5Image == null) {
            top5Image = new Sprite("/top5.png");
        }
        if (copyrightImage == null) {
            copyrightImage = new Sprite("/copyright.png");
        }
        if (sumImage == null) {
            sumImage = new Sprite("/sum.png");
        }
        if (levelImage == null) { // 显示关卡的图片
            levelImage = new Sprite("/lever.png");
        }
        if (scoreImage == null) { // 显示加分数字的图片
            scoreImage = new Sprite("/Scorn.png");
        }
        if (mouseImage == null) { // 显示鼠标的图片
            mouseImage = new Sprite("/mouse.png");
        }
        if (cellImage == null) { // 显示方块的图片
            cellImage = new Sprite("/Cell.png");
        }
        loadScores(); // a finished run is compared with the saved table
        if (rng == null) { // 产生随机数
            rng = new Random();
        }
        if (popup == null) { // 积分获得时的提示
            popup = new ScorePopup();
        }// 启动定时器
        // The canvas is stored before its timer starts; exit stops that same timer.
        this.display = gc;
        this.display.startTimer(10);
    }

    /**
     * 禁止定时器继续发送事件，结束当前游戏运行
     */
    public void exit() {
        // Stops the canvas timer started in enter; board and state are left as they are.
        display.stopTimer();
    }

    /**
     * 处理菜单按键
     * 
     * @param key
     */
    protected void handleMenuKey(int key) {

        switch (key) {
            // Up and down wrap around the five items: up from 0 goes to 4, down from 4 to 0.
            case GameCanvas.UP:
            case GameCanvas.KEY_NUM2:
                if (menuIndex == 0) {
                    menuIndex = 4;
                } else {
                    menuIndex--;
                }
                break;
            case GameCanvas.DOWN:
            case GameCanvas.KEY_NUM8:
                if (menuIndex == 4) {
                    menuIndex = 0;
                } else {
                    menuIndex++;
                }
                break;
            case GameCanvas.FIRE:
            case GameCanvas.ACTION_NEXT:
            case GameCanvas.KEY_NUM5:
                switch (menuIndex) {
                    case 0:
                        // Start calls nextLevel, which begins a new run from round 1 because state
                        // is still a menu mode at this point.
                        nextLevel();
                        break;
                    case 1:
                        // Resume only works from the in-game menu (modeGameMenu).
                        if (state == modeGameMenu) {
                            state = modePlay;
                        }
                        break;
                    case 2:
                        // Reloads the table and remembers the current menu, so update returns to
                        // it after 30 frames of the table.
                        loadScores();
                        returnState = state;
                        timer = 0;
                        state = modeHighScores;
                        break;
                    case 3:
                        returnState = state;
                        // Asks for the help screen by setting the canvas's pendingScreen; state is
                        // not changed here.
                        display.pendingScreen = display.SCREEN_HELP;
                        break;
                    case 4:
                        returnState = state;
                        state = modeExitConfirm;
                        break;
                }
                break;
        }
    }

    /**
     * 处理退出确认画面按键
     * 
     * @param key
     */
    private void handleExitKey(int key) {
        switch (key) {
            case GameCanvas.FIRE:
            case GameCanvas.ACTION_NEXT:
            case GameCanvas.KEY_STAR:
            case GameCanvas.KEY_NUM5:
                display.requestExit();
                break;
            case GameCanvas.BACK:
            case GameCanvas.KEY_POUND:// 返回，跳出
                // Cancelling the exit confirmation goes back to the menu it was opened from: the
                // in-game menu or the main menu.
                state = returnState;
                break;

        }
    }

    /**
     * 游戏进行中处理按键
     * 
     * @param key
     */
    private void handleGameKey(int key) {
        // Play-mode input: direction keys move the pointer with wrap-around after undoing a bomb
        // pick and setting off an armed bomb under the pointer; FIRE runs the two-press group
        // clear; #, 1, 7 and next work the bomb; BACK opens the in-game menu.
        switch (key) {
            case GameCanvas.KEY_STAR:
                if (levelStarted) {
                    // A KEY_STAR press on the first frames of a level with no bombs left grants one
                    // bomb and clears levelStarted. Each level starts with three bombs, so this
                    // needs them all used up first.
                    if (bombs <= 0) {// 如果炸弹为零
                        bombs++;
                        levelStarted = false;
                        exitRequested = false;
                    }
                }
                break;
            case GameCanvas.UP: // 上
            case GameCanvas.KEY_NUM2:
                // Moving away from a picked cell puts back its original colour from pickedKind.
                if (grid[selRow][selCol].type == cellPicked) {
                    grid[selRow][selCol].type = pickedKind;
                }
                // An armed bomb under the pointer goes off as soon as any direction key is
                // pressed: the cell is cleared for 2 points, the columns drop and one bomb is
                // spent.
                if (grid[cursorRow][cursorCol].type == cellReady) {
                    grid[cursorRow][cursorCol].type = cellCleared;
                    score += 2;
                    dropCells();
                    bombs--;
                }
                // Moving cancels the first press of a group clear, so the next FIRE starts a new
                // selection.
                if (selecting) {
                    selecting = false;
                    matched = false;
                }
                // Up from row 1 wraps to row 8 at y gridY + 96 + 3 = 121; row 0 is never reached.
                if (((cursorY - cellSize) < (gridY + cellSize))) {
                    cursorY = (gridY + cellSize * 8 + 3);
                    cursorRow = 8;
                } else {
                    cursorY -= (cellSize);
                    cursorRow--;
                }
                break;
            case GameCanvas.LEFT: // 左
            case GameCanvas.KEY_NUM4:
                if (grid[selRow][selCol].type == cellPicked) {
                    grid[selRow][selCol].type = pickedKind;
                }
                if (grid[cursorRow][cursorCol].type == cellReady) {
                    grid[cursorRow][cursorCol].type = cellCleared;
                    score += 2;
                    dropCells();
                    bombs--;
                }
                if (selecting) {
                    selecting = false;
                    matched = false;
                }
                // Left from column 0 wraps to column 9 at x 108.
                if (((cursorX - cellSize) < 0)) {
                    cursorX = ((gridCols - 1) * cellSize);
                    cursorCol = gridCols - 1;
                } else {
                    cursorX -= (cellSize);
                    cursorCol--;
                }
                break;
            case GameCanvas.RIGHT: // 右
            case GameCanvas.KEY_NUM6:
                if (grid[selRow][selCol].type == cellPicked) {
                    grid[selRow][selCol].type = pickedKind;
                }
                if (grid[cursorRow][cursorCol].type == cellReady) {
                    grid[cursorRow][cursorCol].type = cellCleared;
                    score += 2;
                    dropCells();
                    bombs--;
                }
                if (selecting) {
                    selecting = false;
                    matched = false;
                }
                // Right from column 9 (108 + 12 > 108) wraps to column 0.
                if (((cursorX + cellSize) > ((gridCols - 1) * cellSize))) {
                    cursorX = 0;
                    cursorCol = 0;
                } else {
                    cursorX += (cellSize);
                    cursorCol++;
                }
                break;
            case GameCanvas.DOWN: // 下
            case GameCanvas.KEY_NUM8:
                if (grid[selRow][selCol].type == cellPicked) {
                    grid[selRow][selCol].type = pickedKind;
                }
                if (grid[cursorRow][cursorCol].type == cellReady) {
                    grid[cursorRow][cursorCol].type = cellCleared;
                    score += 2;
                    dropCells();
                    bombs--;
                }
                if (selecting) {
                    selecting = false;
                    matched = false;
                }
                // Down wraps on the screen height: from row 8, 121 + 12 = 133 exceeds 130, so the
                // pointer returns to row 1 at y 37.
                if (((cursorY + cellSize) > screenHeight)) {
                    cursorY = (gridY + cellSize + 3);
                    cursorRow = 1;
                } else {
                    cursorY += (cellSize);
                    cursorRow++;
                }
                break;
            // BACK pauses into the in-game menu with Resume, item 1, already highlighted.
            case GameCanvas.BACK:
                menuIndex = 1;
                state = modeGameMenu;
                break;
            case GameCanvas.KEY_POUND:
                // # ends the level as won once levelStarted has been cleared by the * key, and in
                // every case continues into the bomb handling below.
                if (!levelStarted) {
                    state = modeLevelWon;
                }
                // 继续执行选择炸弹
            case GameCanvas.ACTION_NEXT:
            case GameCanvas.KEY_NUM1:
            case GameCanvas.KEY_NUM7:
                selectCell();
                break;
            case GameCanvas.FIRE:
            case GameCanvas.KEY_NUM5:
                // FIRE first puts back a pending bomb pick before matching.
                if (grid[selRow][selCol].type == cellPicked) {
                    grid[selRow][selCol].type = pickedKind;
                }
                // Empty cells and piece cells (9) cannot start a match.
                if ((grid[cursorRow][cursorCol].type == cellCleared)
                        || (grid[cursorRow][cursorCol].type == kindSingle)) {
                    break;
                }
                // matchCells floods outward from the pointer: on the first press it turns the
                // group to cellPicked, on the second it clears the picked cells and counts them in
                // chainCount.
                matchCells(cursorRow, cursorCol, grid[cursorRow][cursorCol].type);
                if (matched) {
                    solved = false;
                    // The first press that finds a group only switches to selecting; the second
                    // press on the group scores it.
                    if (!selecting) {
                        selecting = true;
                    } else {
                        chainCount++;
                        // With the increment above, chainCount equals the group size and the bonus
                        // is 3 × size − 1: a pair scores 5, a group of four 11.
                        bonusPoints = 2 * chainCount + chainCount - 1;
                        popup.visible = true;
                        popup.x = cursorX;
                        popup.y = cursorY;
                        score += bonusPoints;
                        chainCount = 0;
                        // dropCells lets the cells above fall into the cleared spaces and resets
                        // selecting and matched for the next group.
                        dropCells();
                    }

                }
                break;
        }
    }

    /**
     * Two-step bomb: on a colour cell with bombs left it saves colour and position, turns the cell
     * to cellPicked and sets timer to 10 for the blink; pressed again on that picked cell it arms
     * it as cellReady, which drawCellFlash sets off a few frames later or a direction key sets off
     * at once.
     */
    protected void selectCell() {
        if ((grid[cursorRow][cursorCol].type < cellCleared) && (bombs > 0)) {
            selCol = cursorCol;
            selRow = cursorRow;
            timer = 10;
            pickedKind = grid[cursorRow][cursorCol].type;
            grid[cursorRow][cursorCol].type = cellPicked;
        } else if ((grid[cursorRow][cursorCol].type) == cellPicked) {
            exitRequested = false;
            grid[cursorRow][cursorCol].type = cellReady;
        }

    }

    /**
     * Flood fill over the orthogonal neighbours of (r, c) that still hold the given type. Each
     * neighbour found is retyped before the recursive call, to cellPicked when not selecting or
     * cellCleared when selecting, so no cell is visited twice and the recursion ends. Returns the
     * shared matched flag, which it sets but does not clear.
     */
    protected synchronized boolean matchCells(int r, int c, byte type) {
        // The edge tests compare with gridRows, gridCols and −1 directly, which holds because r
        // and c only step by one from an in-range start.
        if ((r + 1) != gridRows && grid[r + 1][c].type == type) {
            if (!selecting) {
                pickedKind = type;
                grid[r][c].type = cellPicked;
                grid[r + 1][c].type = cellPicked;
                matched = true;
            } else {
                grid[r][c].type = cellCleared;
                grid[r + 1][c].type = cellCleared;
                matched = true;
                chainCount++;

            }
            matchCells(r + 1, c, type);
        }
        if ((r - 1) != -1 && grid[r - 1][c].type == type) {
            if (!selecting) {
                pickedKind = type;
                grid[r][c].type = cellPicked;
                grid[r - 1][c].type = cellPicked;
                matched = true;
            } else {
                grid[r][c].type = cellCleared;
                grid[r - 1][c].type = cellCleared;
                matched = true;
                chainCount++;

            }
            matchCells(r - 1, c, type);
        }
        if ((c + 1) != gridCols && grid[r][c + 1].type == type) {
            if (!selecting) {
                pickedKind = type;
                grid[r][c].type = cellPicked;
                grid[r][c + 1].type = cellPicked;
                matched = true;
            } else {
                grid[r][c].type = cellCleared;
                grid[r][c + 1].type = cellCleared;
                matched = true;
                chainCount++;

            }
            matchCells(r, c + 1, type);
        }
        if ((c - 1) != -1 && grid[r][c - 1].type == type) {
            if (!selecting) {
                pickedKind = type;
                grid[r][c].type = cellPicked;
                grid[r][c - 1].type = cellPicked;
                matched = true;
            } else {
                grid[r][c].type = cellCleared;
                grid[r][c - 1].type = cellCleared;
                matched = true;
                chainCount++;

            }
            matchCells(r, c - 1, type);
        }

        return matched;
    }

    /**
     * Gravity per column: scanning rows from the bottom up, each cleared cell swaps with the
     * nearest non-cleared cell above it, so contents fall and cleared cells collect at the top.
     * Example: rows 6 and 7 cleared under red at row 5 move the red to row 7, then the cell from
     * row 4 to row 6.
     */
    protected synchronized void dropCells() {
        int gap = 0;
        int col = 0;
        byte temp = 0;
        int row = 0;
        for (col = 0; col < gridCols; col++) {
            for (row = gridRows - 1; row > -1; row--) {
                if (grid[row][col].type == cellCleared) {
                    while (true) {
                        gap++;
                        if ((row - gap) > -1) {
                            if (grid[row - gap][col].type == cellCleared) {
                                continue;
                            } else {
                                temp = grid[row - gap][col].type;
                                int p = grid[row - gap][col].pieceIndex;
                                // type and pieceIndex move together so a piece marker keeps its
                                // link to its Piece.
                                grid[row - gap][col].type = grid[row][col].type;
                                grid[row - gap][col].pieceIndex = grid[row][col].pieceIndex;
                                // A moved piece is flagged so updateBoard starts its fall; its row
                                // and col are set later by findLanding.
                                if (p > -1) {
                                    pieces[p].redraw = true;
                                }
                                grid[row][col].type = temp;
                                grid[row][col].pieceIndex = (short) p;
                                // gap lives outside the loops and is reset on both exits so the
                                // next search starts one row above again.
                                gap = 0;
                                break;
                            }
                        } else {
                            gap = 0;
                            break;
                        }
                    }
                    // Any cleared cell found resets the selection flags, ending a two-press clear.
                    selecting = false;
                    matched = false;
                }
            }
        }
    }

    /***
     * 底行为空的列与右侧的非空列交换
     */
    public synchronized void checkColumns() {
        int col = 0;
        // Returns at once while a piece is falling (busy), so columns only shift between falls.
        if (busy) {
            return;
        }
        for (col = 0; col < gridCols; col++) {
            // A cleared bottom cell is taken as an empty column; slideColumn pulls in the nearest
            // column to its right with a filled bottom cell.
            if (grid[gridRows - 1][col].type == cellCleared) {
                slideColumn(col);
            }
        }
    }

    /**
     * Searches right of col for the first column whose bottom cell is not cleared and swaps the
     * two whole columns. Example: columns 3 and 4 empty and 5 filled swap 3 with 5; checkColumns
     * then reaches column 4 in the same pass and pulls in column 6 if it is filled.
     */
    protected void slideColumn(int col) {
        int row = 0;
        int gap = 0;
        byte temp = 0;
        int p = 0;
        boolean moving = true;
        while (moving) {
            gap++;
            if ((col + gap) < gridCols) {
                if (grid[gridRows - 1][col + gap].type == cellCleared) {
                    continue;
                } else {
                    solved = false;
                    for (row = gridRows - 1; row > -1; row--) {
                        temp = grid[row][col + gap].type;
                        p = grid[row][col + gap].pieceIndex;
                        grid[row][col + gap].type = grid[row][col].type;
                        grid[row][col + gap].pieceIndex = grid[row][col].pieceIndex;
                        grid[row][col].type = temp;
                        grid[row][col].pieceIndex = (short) p;
                        // Pieces moved into col get their pixel position and grid cell updated at
                        // once, without animation.
                        if (p > -1) {
                            pieces[p].px = gridX + (col * cellStep);
                            pieces[p].py = gridY + (row * cellStep);
                            pieces[p].col = col;
                            pieces[p].row = row;
                        }
                        moving = false;
                    }
                }
            } else {
                // No filled column remains to the right, so nothing moves.
                break;
            }
        }
    }

    /**
     * Decides whether the board is stuck and leaves the answer in solved for finishLevel. It scans
     * only once all bombs are spent or all ten pieces are out, and not while a piece is falling; a
     * picked or armed cell, or a colour cell with the same colour below or to its right, means a
     * move remains.
     */
    private void checkWin() {
        solved = false;
        if (((bombs > 0)
                & (clearedCount < maxPieces)))
        {
            return;
        } else if (busy) {
            return;
        } else {
            // Here loopRow walks the columns and loopCol the rows; checking only the right and
            // lower neighbours still covers every adjacent pair.
            for (loopRow = 0; loopRow < gridCols; loopRow++) {
                for (loopCol = 0; loopCol < gridRows; loopCol++) {
                    if (grid[loopCol][loopRow].type == cellPicked || grid[loopCol][loopRow].type == cellReady) {
                        return;
                    }
                    // Empty cells and piece cells (9) cannot form a move, so they are skipped.
                    if (!((grid[loopCol][loopRow].type == cellCleared || grid[loopCol][loopRow].type == kindSingle))) {
                        if (loopCol + 1 < gridRows
                                && grid[loopCol][loopRow].type == grid[loopCol + 1][loopRow].type) {
                            return;
                        }
                        if (loopRow + 1 < gridCols
                                && grid[loopCol][loopRow].type == grid[loopCol][loopRow + 1].type) {
                            return;
                        }
                    }
                }
            }
            solved = true;
        }
    }

    private void finishLevel() {
        // All ten pieces rescued goes to the level-win screen (modeLevelWon). Otherwise, once
        // stuck, it goes to game over (modeGameOver).
        if (clearedCount == maxPieces) {
            // Acts only on a frame where checkWin set solved; timer 0 starts the 30-frame result
            // image in update.
            if (solved) {
                timer = 0;
                state = modeLevelWon;
            }
        } else {
            if (solved) {
                timer = 0;
                state = modeGameOver;
            }
        }
    }

    /**
     * 处理主菜单选项绘制
     * 
     * @param menuIndex
     */
    protected void drawMenu(short menuIndex) {
        display.drawSprite(0, 0, screenWidth, screenHeight, 0, 0, logoImage);
        // The menu sheet holds the five plain items in its top 65 pixels, 13 each, and highlighted
        // copies below; only the selected row is redrawn highlighted. Example: item 2 copies
        // source y 91 to screen y 39.
        display.drawSprite(10, 13, menuImage.getWidth(), 65, 0, 0, menuImage);
        display.drawSprite(10, 13 + 13 * menuIndex, menuImage.getWidth(), 13, 0, 65 + 13 * menuIndex, menuImage);
    }

    /***
     * 功能：显示退出时选择
     */
    protected void drawExitScreen() {
        display.drawSprite(0, 0, screenWidth, screenHeight, 0, 0, logoImage);
        // The confirmation image sits at y 95 over the logo backdrop.
        display.drawSprite(0, 95, exitImage.getWidth(), exitImage.getHeight(), 0, 0,
                exitImage);
    }

    /**
     * 游戏开始时所有方块的位置坐标、种类和可消除数初始化
     */
    private void initBoard() {
        for (loopRow = 0; loopRow < gridRows; loopRow++) {
            for (loopCol = 0; loopCol < gridCols; loopCol++) {
                grid[loopRow][loopCol] = new Cell();
                // nextInt can be negative, so % 5 gives −4 to 4 and Math.abs folds it to 0 to 4,
                // the five colours.
                grid[loopRow][loopCol].type = (byte) Math.abs((rng.nextInt() % 5));
            }
        }
        // Puts every piece in row 0, one per column: column loopRow gets a random slot, and if
        // that slot is already placed the decrement and continue retry the same column.
        for (loopRow = 0; loopRow < maxPieces; loopRow++) {
            randomIndex = Math.abs((rng.nextInt() % maxPieces));
            // Relies on setupLevel having just made all ten slots with placed false; every level's
            // counts add up to ten, so no slot is null.
            if (!pieces[randomIndex].placed) {
                pieces[randomIndex].row = 0;
                pieces[randomIndex].col = loopRow;
                pieces[randomIndex].px = gridX + (loopRow * cellSize);
                pieces[randomIndex].py = gridY;
                pieces[randomIndex].placed = true;
                // Top-row cells become piece markers (9) pointing at their Piece.
                grid[0][loopRow].type = kindSingle;
                grid[0][loopRow].pieceIndex = (short) randomIndex;
            } else {
                loopRow--;
                continue;
            }
        }
    }

    /**
     * 关卡和分数进级
     */
    private void nextLevel() {
        // Called from a menu it starts a new run; called from the level-won screen it advances to
        // the next level.
        if ((state == modeGameMenu) || (state == modeMenu)) {
            round = 1;
            level = 1;
            score = 0;
        } else {
            round++;
            level++;
            // The run ends when round reaches 30, so winning round 29 is the last level; the score
            // then goes to name entry only if it beats the fifth entry.
            if (round == 30) {
                if (score > scores[4]) {
                    nameLen = 0;
                    state = modeNameEntry;
                } else {
                    state = modeMenu;
                }
                return;
            }
            // level cycles 1 to 10. The modulo branch leaves levels 2 to 10 unchanged, and level 11
            // wraps back to 1.
            if (level == 11) {
                level = 1;

            } else {
                level = level % 11;
            }
        }
        // Per-level flags and counters are cleared so nothing from the last board carries over;
        // popup must already exist, so enter has to have run.
        selecting = false;
        busy = false;
        solved = false;
        matched = false;
        popup.visible = false;
        levelStarted = true;
        chainCount = 0;
        clearedCount = 0;
        tick = 0;
        pendingCount = 0;
        // Each level starts with three bombs, and drawBombs shows one icon per bomb.
        bombs = 3;
        // setupLevel must run before initBoard, which reads the new pieces' placed flags.
        setupLevel();
        initBoard();
        state = modePlay;
    }

    /**
     * 按关卡配置各类方块的数量
     */
    private void setupLevel() {
        // Each case gives counts of doubles, triples, quads, fives and sixes summing to ten; later
        // levels use more sixes, which have the shortest fuse and land only on the bottom row.
        switch (level) {
            // 根据不同关卡，初始化方块操作
            case 1:
                createPieces(6, 3, 1, 0, 0);
                break;
            case 2:
                createPieces(5, 3, 2, 0, 0);
                break;
            case 3:
                createPieces(4, 3, 2, 1, 0);
                break;
            case 4:
                createPieces(3, 2, 2, 2, 1);
                break;
            case 5:
                createPieces(2, 2, 2, 2, 2);
                break;
            case 6:
                createPieces(1, 1, 2, 3, 3);
                break;
            case 7:
                createPieces(1, 1, 2, 2, 4);
                break;
            case 8:
                createPieces(1, 0, 1, 3, 5);
                break;
            case 9:
                createPieces(0, 0, 1, 3, 6);
                break;
            case 10:
                createPieces(0, 0, 0, 3, 7);
                break;
        }
    }

    /**
     * 方块操作
     */
    private void createPieces(int doubles, int triples, int quads, int fives, int sixes) {
        /* 初始化方块 */
        for (int i = 0; i < doubles; i++) {
            // Slots fill in kind order, each block starting where the last ended: doubles and
            // triples get fuse 270 and hits 3, quads 240 and 2, fives 210 and 1, sixes 180 and 0.
            pieces[i] = new Piece(kindDouble, 3 * 90, 3);
        }
        for (int i = 0; i < triples; i++) {
            pieces[i + doubles] = new Piece(kindTriple, 3 * 90, 3);
        }
        for (int i = 0; i < quads; i++) {
            pieces[i + doubles + triples] = new Piece(kindQuad, 2 * 120, 2);
        }
        for (int i = 0; i < fives; i++) {
            pieces[i + doubles + triples + quads] = new Piece(kindFive, 210, 1);
        }
        for (int i = 0; i < sixes; i++) {
            pieces[i + doubles + triples + quads + fives] = new Piece(kindSix, 180, 0);
        }
    }

    /**
     * 根据不同的key按下后分支到不同消除处理
     * 
     * @param key
     */
    public void keyPressed(int key) {
        // Game over, level won and the high-score table ignore keys and move on by their timers in
        // update.
        switch (state) {
            case modeMenu:
            case modeGameMenu:
                handleMenuKey(key);
                break;
            case modeNameEntry:
                handleNameKey(key);
                break;
            case modePlay:
                handleGameKey(key);
                break;
            case modeExitConfirm:
                handleExitKey(key);
                break;
        }
    }

    public void keyReleased(int key) {
    }

    /**
     * 方块列表复位
     * 
     * @param index
     */
    private void drawPiece(short index) {
        // Removed pieces are gone and dropping ones are drawn by animateMove inside updateBoard,
        // so both are skipped here.
        if (pieces[index].removed)
            return;
        if (pieces[index].dropping)
            return; // 不参入消除Piece数组
        // A queued piece plays its idle animation in place of the still frame.
        if (pieces[index].queued)
            animateIdle(pieces[index]);
        else
            switch (pieces[index].kind) {
                // kindSingle has the same value as kindDouble, so this case also draws doubles.
                case kindSingle:
                    display.drawSprite(pieces[index].px, pieces[index].py, cellSize,
                            cellSize, 0, 0, cellImage);
                    break;
                case kindTriple:
                    display.drawSprite(pieces[index].px, pieces[index].py, cellSize,
                            cellSize, 0, cellSize, cellImage);
                    break;
                case kindQuad:
                    display.drawSprite(pieces[index].px, pieces[index].py, cellSize,
                            cellSize, 0, cellStep * 3, cellImage);
                    break;
                case kindFive:
                    display.drawSprite(pieces[index].px, pieces[index].py, cellSize,
                            cellSize, cellStep * 8, 36, cellImage);
                    break;
                case kindSix:
                    display.drawSprite(pieces[index].px, pieces[index].py, cellSize,
                            cellSize, cellStep * 9, 36, cellImage);
                    break;
            }
        // The fuse gauge is drawn 3 pixels above the piece whichever sprite was drawn.
        drawTimer(pieces[index]);
    }

    /**
     * 每帧按状态更新并绘制画面
     */
    public void update() {
        // Per-frame dispatcher on state; each mode draws its own screen, and timed modes change
        // state when their count runs out.
        if ((state == modeMenu) || (state == modeGameMenu)) {
            drawMenu(menuIndex);// 显示主菜单选项
            return;
        }
        if (state == modePlay) {// 显示游戏
            // checkWin reads busy and the board as the previous frame left them, before this
            // frame's updateBoard runs.
            checkWin();// 检查方块是否还有操作
            // 清屏
            display.graphics.setColor(0x000000);
            display.graphics.fillRect(0, 0, screenWidth, screenHeight);
            drawBoard();// 显示方块列表
            drawBombs();// 显示炸弹数
            drawLevel(level, 40, 0);// 显示关卡
            drawNumber(score, 113, 0);// 显示分数
            drawMouse();// 显示鼠标
            drawScorePopup(bonusPoints);// 显示获得积分
            // updateBoard runs after the board is drawn, so moving pieces are painted over the
            // grid.
            updateBoard();// 检查方块列表
            checkColumns();// 检查方块按列的顺序
            finishLevel();// 判断游戏结束
            return;
        }
        if (state == modeGameOver) {// 游戏结束
            // Game over shows for 30 frames, then goes to name entry if the score beats the fifth
            // entry, otherwise to the main menu.
            if (timer < 30) {
                display.drawSprite((screenWidth - gameOverImage.getWidth()) / 2,
                        (screenHeight - gameOverImage.getHeight()) / 2,
                        screenWidth, screenHeight, 0, 0, gameOverImage);
            } else {
                if (score > scores[4]) {
                    nameLen = 0;
                    state = modeNameEntry;
                } else {
                    state = modeMenu;
                }
            }
            timer++;
            return;
        }
        if (state == modeLevelWon) {
            if (timer < 30) {
                display.drawSprite(
                        (screenWidth - winImage.getWidth()) / 2,
                        (screenHeight - winImage.getHeight()) / 2,
                        screenWidth,
                        screenHeight,
                        0,
                        0,
                        winImage);
            } else {
                // Each unused bomb is worth 100: ending with 2 bombs adds 200 before the next
                // level.
                score += bombs * 100;
                nextLevel();
            }
            timer++;
            return;
        }
        if (state == modeExitConfirm) {
            drawExitScreen();
            return;
        }
        // The table shows for 30 frames; saveScore and the menu set timer to 0 before switching
        // here.
        if (state == modeHighScores) {
            if (timer < 30) {
                drawBackground();
                drawHighScores();
                timer++;
            } else {
                if (exitRequested) {
                    display.midlet.notifyDestroyed();
                } else {
                    state = returnState;
                }
            }
        }

        // Name entry only draws here; handleNameKey changes its state.
        if (state == modeNameEntry) {// 记录记分
            drawNameEntry();// 显示输入窗口界面

        }
    }

    /**
     * 更新各方块的倒计时、下落、撤离动画，并随机挑选方块播放待机动画
     */
    private void updateBoard() {
        // busy is recomputed each frame and ends true only if some piece starts or continues a
        // fall below; checkColumns and the next checkWin read it.
        busy = false;
        tick++;
        for (loopRow = 0; loopRow < maxPieces; loopRow++) {
            if (pieces[loopRow].removed)
                continue;
            // tick hits 3 once per seven-frame cycle, so each live piece loses one fuse unit every
            // seven frames.
            if (tick == 3) {// 减少倒计时
                pieces[loopRow].fuse--;
                // The game ends when any fuse reaches exactly 12; a double in rounds 1 to 9 starts
                // at 270 and gets there after 258 decrements, about 1806 frames.
                if (pieces[loopRow].fuse == 12) {// 倒计时耗尽，游戏结束
                    state = modeGameOver;
                }
            }
            // dropCells sets redraw when it moves the piece's marker down; startFall then picks
            // the new row and target height, but only for pieces that have not landed.
            if (pieces[loopRow].redraw & !pieces[loopRow].landed) {
                busy = true;
                solved = false;
                startFall(pieces[loopRow]);
            }
            // A piece in motion is drawn here by animateMove, which is why drawPiece skips
            // dropping pieces.
            if (pieces[loopRow].dropping) {
                solved = false;
                busy = true;
                animateMove(pieces[loopRow]);
            } else {
                if (!pieces[loopRow].landed) {
                    // A piece lands once it is within hits rows of the bottom row: with hits 3 it
                    // lands from row 5 (8 − 5 = 3), with hits 0 only on row 8.
                    if (((gridRows - 1) - pieces[loopRow].row) <= pieces[loopRow].hits) {
                        pieces[loopRow].targetY = gridY + ((gridRows - 1) * cellSize);
                        solved = false;
                        pieces[loopRow].dropping = true;
                        pieces[loopRow].landed = true;
                        solved = false;
                        // Landing takes the piece out of the grid: its cell becomes cleared with
                        // no pieceIndex, and the piece then falls to the bottom row on its own.
                        grid[pieces[loopRow].row][pieces[loopRow].col].type = cellCleared;
                        grid[pieces[loopRow].row][pieces[loopRow].col].pieceIndex = -1;
                    }
                } else {
                    // On the bottom row's y (gridY + 96 = 118) the piece walks left through
                    // animateDrop every frame until it counts as rescued.
                    if (pieces[loopRow].py == gridY + ((gridRows - 1) * cellSize)) {
                        solved = false;
                        // The first frame at the bottom freezes the piece, frees any idle slot it
                        // held and ends its drop; frozen pieces are not picked for idle animation
                        // again.
                        if (!pieces[loopRow].frozen) {
                            pieces[loopRow].frozen = true;
                            if (pieces[loopRow].queued)
                                pendingCount--;
                            pieces[loopRow].queued = false;
                            pieces[loopRow].dropping = false;
                        }
                        animateDrop(pieces[loopRow]);
                    }
                }
            }
            // Lets at most two pieces run the idle animation at once. pendingCount goes down again
            // when animateIdle or animateMove ends a queued animation, or the piece freezes.
            if (!pieces[loopRow].queued && pendingCount < 2 /* 最多同时存在2个方块 */) {
                randomIndex = Math.abs((rng.nextInt() % maxPieces));
                if ((!pieces[randomIndex].removed) && (!pieces[loopRow].dropping) && (!pieces[randomIndex].frozen) && (!pieces[randomIndex].queued)) {
                    pieces[randomIndex].queued = true;
                    pendingCount++;
                }
            }
        }
        // Wrapping after 7 keeps the tick == 3 test firing once per cycle.
        if (tick > 6) {
            tick = 0;
        }
    }

    /**
     * 活动 - 移动_垂直
     */
    private void animateMove(Piece thePiece) {
        // Draws one frame of the kind's fall cycle and lowers the piece 10 pixels (12 × 5 / 6);
        // doubles and sixes cycle three steps, the other kinds four.
        if (thePiece.kind == kindDouble) {
            if (thePiece.frame < 1) {
                display.drawSprite(thePiece.px, thePiece.py, cellSize,
                        cellSize, 0, 0, cellImage);
                thePiece.py += cellStep * 5 / 6;
                thePiece.frame++;
            } else if (thePiece.frame < 2) {
                display.drawSprite(thePiece.px, thePiece.py, cellSize,
                        cellSize, cellSize, 0, cellImage);
                thePiece.py += cellStep * 5 / 6;
                thePiece.frame++;
            } else {
                display.drawSprite(thePiece.px, thePiece.py, cellSize,
                        cellSize, cellStep * 2, 0, cellImage);
                thePiece.py += cellStep * 5 / 6;
                thePiece.frame = 0;
            }
        } else if (thePiece.kind == kindTriple) {
            if (thePiece.frame < 1) {
                // Triples are drawn two cells tall, starting one cell above py.
                display.drawSprite(thePiece.px, thePiece.py - cellSize,
                        cellSize, cellSize * 2,
                        cellStep * 6, cellSize, cellImage);
                thePiece.py += cellStep * 5 / 6;
                thePiece.frame++;
            } else if (thePiece.frame < 2) {
                display.drawSprite(thePiece.px, thePiece.py - cellSize,
                        cellSize, cellSize * 2,
                        cellStep * 7, cellSize, cellImage);
                thePiece.py += cellStep * 5 / 6;
                thePiece.frame++;
            } else if (thePiece.frame < 3) {
                display.drawSprite(thePiece.px, thePiece.py - cellSize,
                        cellSize, cellSize * 2,
                        cellStep * 8, cellSize, cellImage);
                thePiece.py += cellStep * 5 / 6;
                thePiece.frame++;
            } else {
                display.drawSprite(thePiece.px, thePiece.py - cellSize,
                        cellSize, cellSize * 2,
                        cellStep * 9, cellSize, cellImage);
                thePiece.py += cellStep * 5 / 6;
                thePiece.frame = 0;
            }
        } else if (thePiece.kind == kindQuad) {
            if (thePiece.frame < 2) {
                display.drawSprite(thePiece.px, thePiece.py,
                        cellSize, cellSize,
                        cellStep * 5, 36, cellImage);
                thePiece.py += cellStep * 5 / 6;
                thePiece.frame++;
            } else if (thePiece.frame < 3) {
                display.drawSprite(thePiece.px, thePiece.py,
                        cellSize, cellSize,
                        cellStep * 6, 36, cellImage);
                thePiece.py += cellStep * 5 / 6;
                thePiece.frame++;
            } else {
                display.drawSprite(thePiece.px, thePiece.py,
                        cellSize, cellSize,
                        cellStep * 7, 36, cellImage);
                thePiece.py += cellStep * 5 / 6;
                thePiece.frame = 0;
            }
        } else if (thePiece.kind == kindFive) {
            if (thePiece.frame < 2) {
                display.drawSprite(thePiece.px, thePiece.py,
                        cellSize, cellSize,
                        0, 60, cellImage);
                thePiece.py += cellStep * 5 / 6;
                thePiece.frame++;
            } else if (thePiece.frame < 3) {
                display.drawSprite(thePiece.px, thePiece.py,
                        cellSize, cellSize,
                        cellSize, 60, cellImage);
                thePiece.py += cellStep * 5 / 6;
                thePiece.frame++;
            } else {
                display.drawSprite(thePiece.px, thePiece.py,
                        cellSize, cellSize,
                        cellStep * 2, 60, cellImage);
                thePiece.py += cellStep * 5 / 6;
                thePiece.frame = 0;
            }
        } else if (thePiece.kind == kindSix) {
            if (thePiece.frame < 1) {
                display.drawSprite(thePiece.px, thePiece.py,
                        cellSize, cellSize,
                        cellStep * 7, 60, cellImage);
                thePiece.py += cellStep * 5 / 6;
                thePiece.frame++;
            } else if (thePiece.frame < 2) {
                display.drawSprite(thePiece.px, thePiece.py,
                        cellSize, cellSize,
                        cellStep * 8, 60, cellImage);
                thePiece.py += cellStep * 5 / 6;
                thePiece.frame++;
            } else {
                display.drawSprite(thePiece.px, thePiece.py,
                        cellSize, cellSize,
                        cellStep * 9, 60, cellImage);
                thePiece.py += cellStep * 5 / 6;
                thePiece.frame = 0;
            }
        }
        // Passing the target ends the fall and snaps py to targetY. Example: from py 82 the steps
        // are 92, 102, 112, 122, and 122 is snapped back to 118.
        if (thePiece.py > thePiece.targetY) {
            thePiece.dropping = false;
            thePiece.redraw = false;
            if (thePiece.queued) {
                thePiece.queued = false;
                pendingCount--;
            }
            thePiece.py = thePiece.targetY;
        }
    }

    /**
     * 找预期坑
     */
    private void startFall(Piece thePiece) {
        // findLanding must run first because targetY is computed from the row it sets; setting
        // dropping hands the piece to animateMove.
        findLanding(thePiece, thePiece.col, thePiece.row);
        thePiece.targetY = gridY + ((thePiece.row) * cellSize);
        thePiece.redraw = false;
        thePiece.dropping = true;
    }

    /**
     * Walks down the column from row and sets the piece's row and col to the first cell below
     * marked 9; if none is found before the bottom, the piece keeps its row.
     */
    private void findLanding(Piece thePiece, int col, int row) {
        if ((row + 1) < gridRows) {
            if (grid[row + 1][col].type == kindSingle) {
                thePiece.row = row + 1;
                thePiece.col = col;
                return;
            } else {
                findLanding(thePiece, col, row + 1);
            }
        }
    }

    /**
     * 方块向左移出画面的动画，移出后计为已救出
     */
    private void animateDrop(Piece thePiece) {
        // A piece counts as rescued once it is more than one cell past the left edge. Example:
        // from px 36, moving 5 pixels per call, it reaches −14 after ten calls and is counted on
        // the eleventh.
        if (thePiece.px < (0 - cellStep)) {
            clearedCount++;
            thePiece.removed = true;
            return;
        }
        if (thePiece.kind == kindDouble) {
            // Each sprite is held for two calls and the wrap-around step for one, while px drops
            // by 5 on every call.
            if (thePiece.frame < 2) {
                display.drawSprite(thePiece.px, thePiece.py,
                        cellSize, cellSize,
                        cellStep * 3, 0, cellImage);
                thePiece.px -= 5;
                thePiece.frame++;
            } else if (thePiece.frame < 4) {
                display.drawSprite(thePiece.px, thePiece.py,
                        cellSize, cellSize,
                        cellStep * 4, 0, cellImage);
                thePiece.px -= 5;
                thePiece.frame++;
            } else if (thePiece.frame < 6) {
                display.drawSprite(thePiece.px, thePiece.py,
                        cellSize, cellSize,
                        cellStep * 5, 0, cellImage);
                thePiece.px -= 5;
                thePiece.frame++;
            } else if (thePiece.frame < 8) {
                display.drawSprite(thePiece.px, thePiece.py,
                        cellSize, cellSize,
                        cellStep * 6, 0, cellImage);
                thePiece.px -= 5;
                thePiece.frame++;
            } else if (thePiece.frame < 10) {
                display.drawSprite(thePiece.px, thePiece.py,
                        cellSize, cellSize,
                        cellStep * 7, 0, cellImage);
                thePiece.px -= 5;
                thePiece.frame++;
            } else {
                display.drawSprite(thePiece.px, thePiece.py,
                        cellSize, cellSize,
                        cellStep * 3, 0, cellImage);
                thePiece.px -= 5;
                thePiece.frame = 0;
            }
        } else if (thePiece.kind == kindTriple) {
            if (thePiece.frame < 2) {
                // Triples walk two cells wide during the cycle; the wrap-around step draws a
                // single cell.
                display.drawSprite(thePiece.px, thePiece.py, cellSize * 2, cellSize, 0, cellStep * 2, cellImage);
                thePiece.px -= 5;
                thePiece.frame++;
            } else if (thePiece.frame < 4) {
                display.drawSprite(thePiece.px, thePiece.py, cellSize * 2, cellSize, cellStep * 2, cellStep * 2, cellImage);
                thePiece.px -= 5;
                thePiece.frame++;
            } else if (thePiece.frame < 6) {
                display.drawSprite(thePiece.px, thePiece.py, cellSize * 2, cellSize, cellStep * 4, cellStep * 2, cellImage);
                thePiece.px -= 5;
                thePiece.frame++;
            } else {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, 0, cellStep * 2, cellImage);
                thePiece.px -= 5;
                thePiece.frame = 0;
            }
        } else if (thePiece.kind == kindQuad) {
            if (thePiece.frame < 2) {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, 0, cellStep * 4, cellImage);
                thePiece.px -= 5;
                thePiece.frame++;
            } else if (thePiece.frame < 4) {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, cellSize, cellStep * 4, cellImage);
                thePiece.px -= 5;
                thePiece.frame++;
            } else if (thePiece.frame < 6) {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, cellSize * 2, cellStep * 4, cellImage);
                thePiece.px -= 5;
                thePiece.frame++;
            } else if (thePiece.frame < 8) {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, cellSize * 3, cellStep * 4, cellImage);
                thePiece.px -= 5;
                thePiece.frame++;
            } else if (thePiece.frame < 10) {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, cellSize * 4, cellStep * 4, cellImage);
                thePiece.px -= 5;
                thePiece.frame++;
            } else {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, 0, cellStep * 4, cellImage);
                thePiece.px -= 5;
                thePiece.frame = 0;
            }
        } else if (thePiece.kind == kindFive) {
            if (thePiece.frame < 2) {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, cellSize * 3, 60, cellImage);
                thePiece.px -= 5;
                thePiece.frame++;
            } else if (thePiece.frame < 4) {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, cellStep * 4, 60, cellImage);
                thePiece.px -= 5;
                thePiece.frame++;
            } else if (thePiece.frame < 6) {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, cellStep * 5, 60, cellImage);
                thePiece.px -= 5;
                thePiece.frame++;
            } else if (thePiece.frame < 8) {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, cellStep * 6, 60, cellImage);
                thePiece.px -= 5;
                thePiece.frame++;
            } else {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, cellSize * 3, 60, cellImage);
                thePiece.px -= 5;
                thePiece.frame = 0;
            }
        } else if (thePiece.kind == kindSix) {
            if (thePiece.frame < 2) {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, cellStep * 6, cellStep * 6, cellImage);
                thePiece.px -= 5;
                thePiece.frame++;
            } else if (thePiece.frame < 4) {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, cellStep * 7, cellStep * 6, cellImage);
                thePiece.px -= 5;
                thePiece.frame++;
            } else if (thePiece.frame < 6) {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, cellStep * 8, cellStep * 6, cellImage);
                thePiece.px -= 5;
                thePiece.frame++;
            } else if (thePiece.frame < 8) {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, cellStep * 9, cellStep * 6, cellImage);
                thePiece.px -= 5;
                thePiece.frame++;
            } else {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, cellStep * 6, cellStep * 6, cellImage);
                thePiece.px -= 5;
                thePiece.frame = 0;
            }
        }
    }

    /**
     * Plays one pass of the kind's in-place animation, one sprite per call, then clears queued and
     * gives its slot back through pendingCount; a pass lasts 4 calls for doubles, 5 for quads, 6
     * for fives and 7 for triples and sixes.
     */
    private void animateIdle(Piece thePiece) {
        if (thePiece.kind == kindDouble) {
            if (thePiece.frame < 1) {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, 0, 0, cellImage);
                thePiece.frame++;
            } else if (thePiece.frame < 2) {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, cellSize, 0, cellImage);
                thePiece.frame++;
            } else if (thePiece.frame < 3) {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, cellStep * 2, 0, cellImage);
                thePiece.frame++;
            } else {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, 0, 0, cellImage);
                thePiece.frame = 0;
                thePiece.queued = false; pendingCount--;
            }
        } else if (thePiece.kind == kindTriple) {
            if (thePiece.frame < 1) {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, 0, cellSize, cellImage);
                thePiece.frame++;
            } else if (thePiece.frame < 2) {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, cellSize, cellSize, cellImage);
                thePiece.frame++;
            } else if (thePiece.frame < 3) {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, cellStep * 2, cellSize, cellImage);
                thePiece.frame++;
            } else if (thePiece.frame < 4) {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, cellStep * 3, cellSize, cellImage);
                thePiece.frame++;
            } else if (thePiece.frame < 5) {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, cellStep * 4, cellSize, cellImage);
                thePiece.frame++;
            } else if (thePiece.frame < 6) {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, cellStep * 5, cellSize, cellImage);
                thePiece.frame++;
            } else {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, 0, cellSize, cellImage);
                thePiece.frame = 0;
                thePiece.queued = false;
                pendingCount--;
            }
        } else if (thePiece.kind == kindQuad) {
            if (thePiece.frame < 1) {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, cellSize, cellSize * 3, cellImage);
                thePiece.frame++;
            } else if (thePiece.frame < 2) {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, cellSize * 2, cellSize * 3, cellImage);
                thePiece.frame++;
            } else if (thePiece.frame < 3) {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, cellSize * 3, cellSize * 3, cellImage);
                thePiece.frame++;
            } else if (thePiece.frame < 4) {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, cellSize * 4, cellSize * 3, cellImage);
                thePiece.frame++;
            } else {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, cellSize, cellSize * 3, cellImage);
                thePiece.queued = false;
                thePiece.frame = 0;
                pendingCount--;
            }
        } else if (thePiece.kind == kindFive) {
            if (thePiece.frame < 1) {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, cellSize * 5, cellSize * 4, cellImage);
                thePiece.frame++;
            } else if (thePiece.frame < 2) {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, cellSize * 6, cellSize * 4, cellImage);
                thePiece.frame++;
            } else if (thePiece.frame < 3) {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, cellSize * 7, cellSize * 4, cellImage);
                thePiece.frame++;
            } else if (thePiece.frame < 4) {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, cellSize * 8, cellSize * 4, cellImage);
                thePiece.frame++;
            } else if (thePiece.frame < 5) {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, cellSize * 9, cellSize * 4, cellImage);
                thePiece.frame++;
            } else {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, cellSize * 5, cellSize * 4, cellImage);
                thePiece.queued = false;
                thePiece.frame = 0;
                pendingCount--;
            }
        } else if (thePiece.kind == kindSix) {
            if (thePiece.frame < 1) {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, 0, cellSize * 6, cellImage);
                thePiece.frame++;
            } else if (thePiece.frame < 2) {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, cellSize, cellSize * 6, cellImage);
                thePiece.frame++;
            } else if (thePiece.frame < 3) {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, cellSize * 2, cellSize * 6, cellImage);
                thePiece.frame++;
            } else if (thePiece.frame < 4) {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, cellSize * 3, cellSize * 6, cellImage);
                thePiece.frame++;
            } else if (thePiece.frame < 5) {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, cellSize * 4, cellSize * 6, cellImage);
                thePiece.frame++;
            } else if (thePiece.frame < 6) {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, cellSize * 5, cellSize * 6, cellImage);
                thePiece.frame++;
            } else {
                display.drawSprite(thePiece.px, thePiece.py, cellSize, cellSize, 0, cellSize * 6, cellImage);
                thePiece.queued = false;
                thePiece.frame = 0;
                pendingCount--;
            }
        }
    }

    private void drawBoard() {
        // Row-major pass that leaves its position in loopRow and loopCol; drawCellEffect,
        // drawCellFlash and drawCellSelect read those fields for their colour box.
        for (loopRow = 0; loopRow < gridRows; loopRow++) {
            for (loopCol = 0; loopCol < gridCols; loopCol++) {
                switch (grid[loopRow][loopCol].type) {
                    case cellRed:
                        drawBox(gridX + (cellSize * loopCol), gridY + (cellSize * loopRow), cellSize, 0xff0000);
                        break;
                    case cellOrange:
                        drawBox(gridX + (cellSize * loopCol), gridY + (cellSize * loopRow), cellSize, 0xfcff00);
                        break;
                    case cellGreen:
                        drawBox(gridX + (cellSize * loopCol), gridY + (cellSize * loopRow), cellSize, 0x24ff00);
                        break;
                    case cellBlue:
                        drawBox(gridX + (cellSize * loopCol), gridY + (cellSize * loopRow), cellSize, 0x009cff);
                        break;
                    case cellPurple:
                        drawBox(gridX + (cellSize * loopCol), gridY + (cellSize * loopRow), cellSize, 0xd200ff);
                        break;
                    case kindSingle:
                        // A piece cell draws the Piece it points at through pieceIndex.
                        drawPiece(grid[loopRow][loopCol].pieceIndex);
                        break;
                    case cellPicked: // 画鼠标选择
                        drawCellEffect(pickedKind, gridX + (cellSize * loopCol), gridY + (cellSize * loopRow));
                        break;
                    case cellReady:// 画炸弹
                        exitRequested = false;
                        drawCellFlash(pickedKind, gridX + (cellSize * loopCol), gridY + (cellSize * loopRow));
                        break;
                    case modeSelect: // 鼠标选择效果
                        drawCellSelect(pickedKind, gridX + (cellSize * loopCol), gridY + (cellSize * loopRow), loopCol,
                                loopRow);
                        break;
                }
            }
        }
    }

    /**
     * In selection mode draws the saved colour with a black hatch; otherwise writes that colour
     * back into the cell at (rows, cols), turning the marker into an ordinary colour cell.
     */
    private void drawCellSelect(byte kind, int px, int py, int cols, int rows) {
        if (selecting) {
            switch (kind) {
                case cellRed:
                    drawBox(gridX + (cellSize * loopCol), gridY + (cellSize * loopRow), cellSize, 0xff0000);
                    break;
                case cellOrange:
                    drawBox(gridX + (cellSize * loopCol), gridY + (cellSize * loopRow), cellSize, 0xfcff00);
                    break;
                case cellGreen:
                    drawBox(gridX + (cellSize * loopCol), gridY + (cellSize * loopRow), cellSize, 0x24ff00);
                    break;
                case cellBlue:
                    drawBox(gridX + (cellSize * loopCol), gridY + (cellSize * loopRow), cellSize, 0x009cff);
                    break;
                case cellPurple:
                    drawBox(gridX + (cellSize * loopCol), gridY + (cellSize * loopRow), cellSize, 0xd200ff);
                    break;
            }
            display.graphics.setColor(0x000000);// 设置为黑色
            // Even offsets draw horizontal lines and odd offsets vertical ones across the 12-pixel
            // cell.
            for (int i = 0; i < cellSize; i++) {
                if ((i % 2) == 0) { // 画网格线
                    display.graphics.drawLine(px, py + i, px + cellSize, py + i);
                } else {
                    display.graphics.drawLine(px + i, py, px + i, py + cellSize);
                }
            }
        } else {
            if (!selecting) {
                grid[rows][cols].type = kind;
                switch (kind) {
                    case cellRed: // 最普通显示
                        drawBox(gridX + (cellSize * loopCol), gridY + (cellSize * loopRow), cellSize, 0xff0000);
                        break;
                    case cellOrange:
                        drawBox(gridX + (cellSize * loopCol), gridY + (cellSize * loopRow), cellSize, 0xfcff00);
                        break;
                    case cellGreen:
                        drawBox(gridX + (cellSize * loopCol), gridY + (cellSize * loopRow), cellSize, 0x24ff00);
                        break;
                    case cellBlue:
                        drawBox(gridX + (cellSize * loopCol), gridY + (cellSize * loopRow), cellSize, 0x009cff);
                        break;
                    case cellPurple:
                        drawBox(gridX + (cellSize * loopCol), gridY + (cellSize * loopRow), cellSize, 0xd200ff);
                        break;
                }
            }
        }
    }

    private void drawBombs() {
        // Bomb icons run right from x 0 along the top strip, 12 pixels apart; three bombs cover x
        // 0 to 35.
        for (loopRow = 0; loopRow < bombs; loopRow++) {
            display.drawSprite(0 + (cellSize * loopRow), 0, cellSize, cellSize, cellStep * 8, 0, cellImage);
        }
    }

    private void drawLevel(int level, int x, int y) {
        display.drawSprite(x, y, levelImage.getWidth(), levelImage.getHeight(), 0, 0, levelImage);
        // Only the last digit is drawn, 7 pixels wide, right after the label, so level 10 shows
        // the digit 0.
        display.drawSprite(x + levelImage.getWidth(), 0, 7, 10, (level % 10) * 7, 0,
                sumImage);
    }

    /**
     * Draws n right-aligned, lowest digit at x and each higher digit 7 pixels further left.
     * Example: 305 at x 113 puts 5 at 113, 0 at 106 and 3 at 99; zero draws a single 0.
     */
    private void drawNumber(int n, int x, int y) {
        int adj = 0;
        if (n == 0)
            display.drawSprite(x, y, 7, 10, 0, 0, sumImage);
        else {
            while (true) {
                // (n % 10) × 7 picks that digit from a strip of 7-pixel glyphs in sumImage.
                display.drawSprite(x - (adj * 7), y, 7, 10, (n % 10) * 7, 0, sumImage);
                adj++;
                n /= 10;
                if (n == 0)
                    return;

            }
        }
    }

    private void drawCellEffect(byte kind, int px, int py) {
        // Each call steps the shared timer: from 10 it runs 9, 8, 7, 6, showing the bomb marker on
        // 7 and 6 and resetting to 10 at 6, a four-frame blink. Every picked cell drawn in a frame
        // steps it once, so several picked cells share one faster countdown.
        timer--;
        switch (kind) {
            case cellRed:
                drawBox(gridX + (cellSize * loopCol), gridY + (cellSize * loopRow), cellSize, 0xff0000);
                break;
            case cellOrange:
                drawBox(gridX + (cellSize * loopCol), gridY + (cellSize * loopRow), cellSize, 0xfcff00);
                break;
            case cellGreen:
                drawBox(gridX + (cellSize * loopCol), gridY + (cellSize * loopRow), cellSize, 0x24ff00);
                break;
            case cellBlue:
                drawBox(gridX + (cellSize * loopCol), gridY + (cellSize * loopRow), cellSize, 0x009cff);
                break;
            case cellPurple:
                drawBox(gridX + (cellSize * loopCol), gridY + (cellSize * loopRow), cellSize, 0xd200ff);
                break;
        }
        if (timer < 8) {
            display.drawSprite(px, py, cellSize, cellSize, cellStep * 8, 0, cellImage);
        }
        if (timer < 7) {
            timer = 10;
        }
    }

    private void drawCellFlash(byte kind, int px, int py) { // 炸弹爆炸动画
        // Counts timer down once per frame: above 8 the colour with the first blast sprite, then
        // blast sprites 2 and 3, and on reaching 6 the cell under the pointer is cleared, scored,
        // dropped and a bomb spent. From 10 that is 9, 8, 7, 6, so the blast goes off on the
        // fourth frame.
        timer--;
        if (timer > 8) {
            switch (kind) {
                case cellRed:
                    drawBox(gridX + (cellSize * loopCol), gridY + (cellSize * loopRow), cellSize, 0xff0000);
                    break;
                case cellOrange:
                    drawBox(gridX + (cellSize * loopCol), gridY + (cellSize * loopRow), cellSize, 0xfcff00);
                    break;
                case cellGreen:
                    drawBox(gridX + (cellSize * loopCol), gridY + (cellSize * loopRow), cellSize, 0x24ff00);
                    break;
                case cellBlue:
                    drawBox(gridX + (cellSize * loopCol), gridY + (cellSize * loopRow), cellSize, 0x009cff);
                    break;
                case cellPurple:
                    drawBox(gridX + (cellSize * loopCol), gridY + (cellSize * loopRow), cellSize, 0xd200ff);
                    break;
            }
            display.drawSprite(px, py, cellSize, cellSize, 0, cellStep * 7, cellImage);
        } else if (timer > 7) {
            display.drawSprite(px, py, cellSize, cellSize, cellSize, cellStep * 7, cellImage);
        } else if (timer > 6) {
            display.drawSprite(px, py, cellSize, cellSize, cellStep * 2, cellStep * 7, cellImage);
        } else if (timer > 5) {
            timer = 10;
            display.drawSprite(px, py, cellSize, cellSize, cellStep * 3, cellStep * 7, cellImage);
            grid[cursorRow][cursorCol].type = cellCleared;
            score += 2;
            dropCells();
            bombs--;
        }
    }

    /**
     * 方块倒计时
     * 
     * @param thePiece
     */
    private void drawTimer(Piece thePiece) {
        // Shifts the source x on the sheet's top row by fuse / maxFuse. Example: a fresh double
        // has fuse 270 and maxFuse 22, giving 270 / 22 = 12 and source x 108; as the fuse falls
        // the ratio shrinks and x moves toward 120.
        display.drawSprite(thePiece.px, thePiece.py - 3, cellSize, cellSize, 10 * 12 - (thePiece.fuse / thePiece.maxFuse), 0, cellImage);
    }

    private void drawMouse() {
        // Pointer sprite, 12 by 16, drawn at (cursorX, cursorY), 3 pixels below the top of the
        // cell under the pointer.
        display.drawSprite(cursorX, cursorY, 12, 16, 0, 0, mouseImage);
    }

    /**
     * 方块包
     */
    class Piece {
        /**
         * Set by initBoard once the piece has a column in row 0; the random placement depends on
         * new Pieces starting false.
         */
        boolean placed;
        /**
         * Raised by dropCells when cells below the piece clear; cleared again by startFall and
         * when animateMove finishes.
         */
        boolean redraw;
        /**
         * Set once the piece is within hits rows of the bottom; from then on it is no longer in
         * the grid.
         */
        boolean landed;
        /**
         * Holds one of the two idle-animation slots counted by pendingCount.
         */
        boolean queued;
        /**
         * True while animateMove is lowering the piece toward targetY.
         */
        boolean dropping;
        /**
         * Set once the piece has walked off the left edge; updateBoard and drawPiece skip it from
         * then on.
         */
        boolean removed;
        /**
         * Set on the first frame the landed piece sits on the bottom row; it walks left from then
         * on and is not queued for idle animation.
         */
        boolean frozen;
        byte kind;
        /**
         * Countdown lowered once every seven frames by updateBoard; reaching 12 ends the game.
         */
        int fuse;
        /**
         * One twelfth of the unadjusted starting fuse, used by drawTimer to scale the gauge.
         */
        int maxFuse;
        /**
         * How many rows above the bottom the piece may land from: 3, 2, 1 or 0 by kind.
         */
        int hits;
        /**
         * Pixel position of the sprite; py ends at 118 on the bottom row and px decreases as the
         * piece walks out.
         */
        int px;
        int py;
        /**
         * y at which animateMove stops the current fall.
         */
        int targetY;
        /**
         * Grid cell of the piece's marker, updated by findLanding and slideColumn.
         */
        int col;
        int row;
        /**
         * Step counter shared by animateMove, animateDrop and animateIdle, each of which wraps it
         * to 0 at the end of its own cycle.
         */
        int frame;

        public Piece(byte kind, int fuse, int hits) {
            this.kind = kind;
            // Fuses shrink by 30 for each full ten rounds: in round 12 a double starts at 270 − 30
            // = 240, in round 25 at 270 − 60 = 210.
            this.fuse = fuse - ((round / 10) * 30);
            this.hits = hits;
            placed = false;
            queued = false;
            redraw = false;
            dropping = false;
            removed = false;
            frozen = false;
            // Taken from the unadjusted fuse, so in later rounds the same kind starts with a
            // smaller fuse / maxFuse ratio.
            maxFuse = fuse / 12;
            frame = 0;
        }
    }

    /**
     * 窗口积分包
     */
    class ScorePopup {
        /**
         * Set to the pointer position when a group is cleared; drawScorePopup moves y up each
         * frame.
         */
        public int x;
        public int y;
        public int baseX;
        /**
         * Raised in handleGameKey on a scored group and lowered by drawScorePopup or nextLevel.
         */
        public boolean visible = false;
    }

    /*
     * 格子包
     */
    class Cell {
        /**
         * One of the colours 0 to 4, cellCleared, cellPicked, cellReady, or 9 for a cell that
         * holds a piece.
         */
        public byte type;
        /**
         * Index into pieces for a piece cell, −1 when the cell holds none; dropCells and
         * slideColumn move it together with type.
         */
        public short pieceIndex = -1;
    }

    /***
     * 显示获得的积分，数字逐帧向上移动
     * 
     * @param points
     */
    public void drawScorePopup(int points) {
        if (popup.visible) {
            // A popup at or above the top is drawn once at y 0 and then hidden.
            if (popup.y <= 0) {
                popup.y = 0;
            }
            // 显示滚动信息
            int adj = String.valueOf(points).length() - 1;
            while (true) {
                // Digits of the value are drawn from the last one back, 5 pixels apart, so the
                // number reads left to right from popup.x.
                display.drawSprite(popup.x + (adj * 5), popup.y, 5, 6, (points % 10) * 5, 0,
                        scoreImage);
                adj--;
                points /= 10;
                if (points == 0) {
                    break;
                }
            }
            // Rises 10 pixels per frame and hides once y reaches 0 or less; from cursorY 121 it
            // shows 13 frames (121, 111, … 1).
            popup.y -= (popupFrames);
            if (popup.y <= 0) {
                popup.visible = false;
            }
        }
    }

    // 颜色方格显示
    private void drawBox(int px, int py, int size, int color) {
        // Fills the cell, then adds a bevel: a white top line, a near-white left line, a grey
        // right line and a two-pixel darker bottom edge.
        display.graphics.setColor(color);
        display.graphics.fillRect(px, py, size, size);
        display.graphics.setColor(255, 255, 255);
        display.graphics.fillRect(px, py, size, 1);
        display.graphics.setColor(240, 240, 240);
        display.graphics.fillRect(px, py, 1, size);
        display.graphics.setColor(137, 137, 137);
        display.graphics.fillRect(px + (size - 1), py, 1, size);
        display.graphics.setColor(120, 120, 120);
        display.graphics.fillRect(px, py + (size - 2), size, 2);
    }

    /**
     * 屏幕背景色
     */
    private void drawBackground() {
        // Grey backdrop with the top-five title centred at y 6, drawn before each frame of the
        // table.
        display.graphics.setColor(62, 62, 62);
        display.graphics.fillRect(0, 0, screenWidth, screenHeight);
        display.drawSprite((screenWidth - top5Image.getWidth()) / 2, 6,
                top5Image.getWidth(), top5Image.getHeight(),
                0, 0, top5Image);
    }

    private void drawNameEntry() {
        int index = 0;
        display.graphics.setColor(0);
        display.graphics.fillRect(0, 0, screenWidth, screenHeight);// 黑块
        display.drawSprite((screenWidth - titleImage.getWidth()) / 2, 25,
                titleImage.getWidth(), titleImage.getHeight(),
                0, 0, titleImage);// 黑底
        // Lays glyphs out ten per row from (15, 65), 10 pixels apart; glyphs 0 to 25 fill slots 0
        // to 25.
        for (index = 0; index < 26; index++) {
            display.drawSprite(15 + ((index % 10) * glyphSpacing), 65 + (index / 10) * glyphSpacing, nameStep, nameStep,
                    nameStep * index, 0, fontImage);
        }
        // Glyphs 26 to 40 shift four slots so they start a fresh row: glyph 26 sits in slot 30 at
        // (15, 95).
        for (index = 26; index < 41; index++) {
            display.drawSprite(15 + ((index + 4) % 10) * glyphSpacing, 65 + ((index + 4) / 10) * glyphSpacing, nameStep,
                    nameStep, nameStep * index, 0, fontImage);

        }
        // Glyphs 41 and 42 shift seven slots to slots 48 and 49, the right end of the bottom row.
        for (index = 41; index < 43; index++) {
            display.drawSprite(15 + ((index + 7) % 10) * glyphSpacing, 65
                    + ((index + 7) / 10) * glyphSpacing, nameStep, nameStep,
                    nameStep * index, 0, fontImage);
        }
        // Maps the selected glyph to its slot with the same shifts, so the highlight lands on it.
        letterPos = letterIndex;
        if (letterPos >= 41) {
            letterPos += 7;
        } else if (letterPos >= 26) {
            letterPos += 4;
        }

        // The highlighted glyph comes from the sheet's second row, nameStep pixels down.
        display.drawSprite(15 + ((letterPos) % 10) * glyphSpacing, 65
                + ((letterPos) / 10) * glyphSpacing, nameStep, nameStep,
                nameStep * letterIndex, nameStep, fontImage);

        // 已输入的名字
        for (index = 0; index < nameLen; index++) {
            // Stored characters are glyph + 1, so 0 means empty; each is drawn from glyph value −
            // 1 at x 35 + 10i, y 45.
            display.drawSprite(hudX + 17 + index * glyphSpacing, hudY, nameStep,
                    nameStep,
                    nameStep * (nameChars[index] - 1), 0, fontImage);
        }
        // 输入位置及空位显示
        display.drawSprite(hudX + 17 + nameLen * glyphSpacing, hudY, nameStep, nameStep, 43 * nameStep, 0,
                fontImage);
        // Slots after the cursor get a one-pixel slice of glyph 43 at y 51 as an underline.
        for (index = nameLen + 1; index < 5; index++) {
            display.drawSprite(hudX + 17 + index * glyphSpacing, hudY + 6, nameStep, 1, 43 * nameStep, 0, fontImage);
        }

    }

    private void drawHighScores() {// 显示排行榜
        int line = 0;
        int adj = 0;
        for (line = 0; line < 5; line++) {
            // Digits are right-aligned with the ones at scoreX + 7, each drawn only when the score
            // has it, using glyph 26 + d. Example: 2000 draws 2, 0, 0, 0 at x 77, 84, 91, 98.
            if (scores[line] > 99999) {
                display.drawSprite(scoreX - 28, tableY + (line + 1) * 16, nameStep, nameStep,
                        nameStep * ((scores[line] / 100000) + 26), 0, fontImage);
            }
            if (scores[line] > 9999) {
                display.drawSprite(scoreX - 21, tableY + (line + 1) * 16, nameStep, nameStep,
                        nameStep * (((scores[line] % 100000) / 10000) + 26), 0, fontImage);
            }
            if (scores[line] > 999) {
                display.drawSprite(scoreX - 14, tableY + (line + 1) * 16, nameStep, nameStep,
                        nameStep * (((scores[line] % 10000) / 1000) + 26), 0, fontImage);
            }
            if (scores[line] > 99) {
                display.drawSprite(scoreX - 7, tableY + (line + 1) * 16, nameStep, nameStep,
                        nameStep * (((scores[line] % 1000) / 100) + 26), 0, fontImage);
            }
            if (scores[line] > 9) {
                display.drawSprite(scoreX, tableY + (line + 1) * 16, nameStep, nameStep,
                        nameStep * (((scores[line] % 100) / 10) + 26), 0, fontImage);
            }
            display.drawSprite(scoreX + 7, tableY + (line + 1) * 16, nameStep, nameStep,
                    nameStep * ((scores[line] % 10) + 26), 0, fontImage);
            // Names stop at the first 0 byte or after five characters, starting at x hudX with 7
            // pixels per character.
            for (adj = 0; adj < 5; adj++) {
                if (recordNames[line][adj] == 0) {
                    break;
                }
                display.drawSprite(hudX + 7 * adj, tableY + (line + 1) * 16, nameStep, nameStep,
                        nameStep * (recordNames[line][adj] - 1), 0, fontImage);
            }
        }
    }

    private void handleNameKey(int key) {
        switch (key) {
            case GameCanvas.UP:
            case GameCanvas.KEY_NUM2:
                // Up and down jump between the uneven rows of the glyph grid. These ranges match
                // the layout in drawNameEntry and keep letterIndex within 0 to 42.
                if (letterIndex > 40) {
                    letterIndex -= 7;
                } else if (letterIndex > 35) {
                    letterIndex -= 10;
                } else if (letterIndex > 31) {
                    letterIndex = 25;
                } else if (letterIndex > 25) {
                    letterIndex -= 6;
                } else if (letterIndex > 9) {
                    letterIndex -= 10;
                } else if (letterIndex > 7) {
                    letterIndex += 33;
                } else if (letterIndex > 4) {
                    letterIndex = 40;
                } else {
                    letterIndex += 36;
                }
                break;

            case GameCanvas.LEFT:
            case GameCanvas.KEY_NUM4:
                // Left wraps from glyph 0 to the last glyph, 42.
                if (letterIndex == 0) {
                    letterIndex = 42;
                } else {
                    letterIndex--;
                }
                break;
            case GameCanvas.FIRE:
            case GameCanvas.ACTION_NEXT:
            case GameCanvas.KEY_STAR:
            case GameCanvas.KEY_NUM5:
                // Glyph 41 deletes the last character; glyph 42 saves the name as it is, even when
                // empty.
                if (letterIndex == 41) {
                    if (nameLen > 0) {
                        nameChars[nameLen - 1] = 0;
                        nameLen--;
                    }
                } else if (letterIndex == 42) {
                    saveScore();
                } else {
                    // Stores glyph + 1 so 0 can mark an empty slot; the fifth character saves at
                    // once, which changes state before a sixth can be typed.
                    nameChars[nameLen] = letterIndex;
                    nameChars[nameLen]++;
                    nameLen++;
                    if (nameLen == 5) {// 最多5个字符
                        saveScore();
                    }
                }
                break;
            case GameCanvas.BACK:
            case GameCanvas.KEY_POUND:
                // BACK and # delete the last character, as glyph 41 does, and do nothing on an
                // empty name.
                if (nameLen > 0) {
                    nameChars[nameLen - 1] = 0;
                    nameLen--;
                }
                break;
            case GameCanvas.RIGHT:
            case GameCanvas.KEY_NUM6:
                // Right wraps from 42 back to 0.
                letterIndex++;
                if (letterIndex > 42) {
                    letterIndex = 0;
                }
                break;

            case GameCanvas.DOWN:
            case GameCanvas.KEY_NUM8:
                // Down mirrors up across the uneven rows. Examples: 12 goes to 22; 22 goes to 28,
                // the glyph drawn under it; 16 to 19 snap to 25 because that row ends at 25; 36 to
                // 40 wrap to 0 to 4 and 41, 42 to 8, 9.
                if (letterIndex < 16) {
                    letterIndex += 10;
                } else if (letterIndex < 20) {
                    letterIndex = 25;
                } else if (letterIndex < 26) {
                    letterIndex += 6;
                } else if (letterIndex < 31) {
                    letterIndex += 10;
                } else if (letterIndex < 34) {
                    letterIndex = 40;
                } else if (letterIndex < 36) {
                    letterIndex += 7;
                } else if (letterIndex < 41) {
                    letterIndex -= 36;
                } else {
                    letterIndex -= 33;
                }
                break;

        }
    }

    /**
     * Inserts score into the top-five table, which stays sorted from high to low, writes the table
     * to the store, then shows it.
     */
    private void saveScore() {
        int line = 0;
        int adj = 0;
        for (line = 0; line < 5; line++) {
            // Strict comparison: a score equal to an entry goes below it, and a score no higher
            // than the fifth is not stored.
            if (score > scores[line]) {
                for (adj = 4; adj > line; adj--) {
                    scores[adj] = scores[adj - 1];
                    for (int i = 0; i < 6; i++) {
                        recordNames[adj][i] = recordNames[adj - 1][i];
                    }
                }
                scores[line] = score;
                // 保存输入记录
                for (adj = 0; adj < nameLen; adj++) {
                    recordNames[line][adj] = nameChars[adj];
                }
                // Pads the name with zeros through all six bytes so no letters from the displaced
                // entry remain.
                for (; adj < 6; adj++) {
                    recordNames[line][adj] = 0;
                }
                saveScores();
                break;
            }
        }
        // score is reset for the next run; timer 0 starts the table's 30-frame display.
        score = 0;
        timer = 0;
        state = modeHighScores;
    }

    // 从记录库读取排行榜
    public void loadScores() {
        try {
            // false means the store is not created when absent; a missing store throws
            // RecordStoreException and falls to the defaults below.
            RecordStore rs = RecordStore.openRecordStore(storeName, false);// 检查
            // An empty store gets the default table 5000, 3000, 2000, 1000, 500 with blank names,
            // written back through saveScores.
            if (rs.getNumRecords() == 0) {
                recordNames[0][0] = 0;
                scores[0] = 5000;
                recordNames[1][0] = 0;
                scores[1] = 3000;
                recordNames[2][0] = 0;
                scores[2] = 2000;
                recordNames[3][0] = 0;
                scores[3] = 1000;
                recordNames[4][0] = 0;
                scores[4] = 500;
                saveScores();
                return;
            }
            // The table is record 1, the single record saveScores writes; parsing works on the
            // returned byte array after the store is closed.
            byte[] raw = rs.getRecord(1);// 读取第一条记录
            ByteArrayInputStream bais = new ByteArrayInputStream(raw);
            rs.closeRecordStore();

            DataInputStream dis = new DataInputStream(bais);
            try {
                // Each line is 6 name bytes followed by a 4-byte big-endian int, 50 bytes for all
                // five lines.
                for (int line = 0; line < 5; line++) {
                    dis.read(recordNames[line], 0, 6);
                    scores[line] = dis.readInt();
                }
            } catch (IOException e) {
                // Short or unreadable data resets every score to 0 with blank names and saves that
                // table.
                recordNames[0][0] = 0;
                scores[0] = 0;
                recordNames[1][0] = 0;
                scores[1] = 0;
                recordNames[2][0] = 0;
                scores[2] = 0;
                recordNames[3][0] = 0;
                scores[3] = 0;
                recordNames[4][0] = 0;
                scores[4] = 0;
                saveScores();
                return;
            }
            rs = null;
            raw = null;
            bais = null;
            dis = null;
        } catch (RecordStoreException e) { // 如果无法打开则添加 默认最高记录
            // Same defaults as an empty store, saved so the next load finds a record.
            recordNames[0][0] = 0;
            scores[0] = 5000;
            recordNames[1][0] = 0;
            scores[1] = 3000;
            recordNames[2][0] = 0;
            scores[2] = 2000;
            recordNames[3][0] = 0;
            scores[3] = 1000;
            recordNames[4][0] = 0;
            scores[4] = 500;
            saveScores();
            return;
        }
    }

    // 保存排行榜到记录库
    public void saveScores() {
        byte[] bytes = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            // Writes the same 10-byte lines that loadScores reads back.
            for (int line = 0; line < 5; line++) {
                dos.write(recordNames[line], 0, 6);
                dos.writeInt(scores[line]);
            }
        } catch (IOException e) {
            return;
        }
        bytes = baos.toByteArray();

        try {// 清除旧记录
            // Deleting and recreating the store leaves exactly one record, so loadScores finds the
            // table as record 1.
            RecordStore.deleteRecordStore(storeName);
        } catch (RecordStoreException e) {
            // 记录库尚不存在时忽略
        }

        // A failure to open or add returns quietly, leaving the table only in memory.
        try {
            // write the store
            RecordStore rs = RecordStore.openRecordStore(storeName, true);
            rs.addRecord(bytes, 0, bytes.length);
            rs.closeRecordStore();
            rs = null;
            bytes = null;
            baos = null;
            dos = null;
        } catch (RecordStoreException e) {
            return;
        }
    }
}
