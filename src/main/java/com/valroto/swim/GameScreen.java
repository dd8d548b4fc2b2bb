/*
 * Runs a menu-driven tile game screen as a state machine, where the byte `state` decides which
 * touch areas `updateTouchAreas` registers, how `handleKey` reacts and what `paintScreen` draws.
 * `setState` is the main way to switch states: it runs per-state setup (text views, loading reset,
 * board load), clears the image cache and rebuilds touch areas. `updateScreen` drives the per-tick
 * work: it advances the loading bar and updates the board while play is not paused. The fields for
 * level, pause flag, menu cursors and last result are shared by input, painting and setup. The
 * `Board` and the `ProgressStore` singleton supply mode, finished status, unlocked levels and
 * scores.
 */
package com.valroto.swim;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.BaseScreen;
import unnamed.Billing;
import unnamed.ImageStore;
import unnamed.MainCanvas;
import unnamed.Platform;
import unnamed.TextView;
import unnamed.Transition;
import unnamed.Utils;

/**
 * Fields such as `state`, `screenWidth`, `screenHeight`, `ui` and `menu` are used here without
 * being declared, so they come from the superclass.
 */
public final class GameScreen extends BaseScreen {

    /**
     * Holds -1 until `setResult` stores an outcome, and entering state 14 through `setState` sets
     * it back to -1. Values 1 and 0 pick the two result images in state 21, and 0 in mode 0 makes
     * SELECT advance to the next level.
     */
    private int   result = -1;
    private Board board;

    /**
     * Set when the locked-level message is shown on the level map (state 16). While it is true,
     * that state registers one full-screen area instead of the twelve cell areas, and
     * `clearMessage` resets it.
     */
    private boolean messageShown = false;

    //////////////////////////////////////////////////////////////////////////////
    private int[]  menuOrder = {
        0, 1, 8, 9, 7, 2, 3, 4, 5, 6
    };
    /**
     * Position within `menuOrder`, not an item id. The id at that position picks both the row of
     * the menu image and the action taken on FIRE.
     */
    private int    menuIndex = 0;

    /**
     * Seven pause-menu item ids, each used as the row of the seven-row pause image and as the case
     * in the paused branch of `handleKey`.
     */
    private int[]  pauseMenuOrder = {
        0, 1, 5, 6, 2, 3, 4
    };
    /**
     * Cursor into `pauseMenuOrder`, which `setPaused` moves back to 0 on every call.
     */
    private int    pauseMenuIndex = 0;
    /**
     * When true, BACK on the help screen (state 4), both keys on the sound screen (state 7) and
     * BACK on the scores table (state 15) return straight to state 14 by plain assignment, so the
     * game underneath is not reloaded.
     */
    private boolean paused          = false;

    /**
     * Cleared on leaving the sound screen (state 7) for the main menu while not paused.
     */
    private boolean firstTime = true;

    //////////////////////////////////////////////////////////////////////////////
    private int level = 0;

    /**
     * Supplies level states (1 means playable), the three stored scores, level unlocking and score
     * saving.
     */
    private ProgressStore progress;

    //////////////////////////////////////////////////////////////////////////////
    private TutorialScreen tutorial = null;

    /**
     * Loading percentage, 0 to 100 in steps of 5. `setState(13)` resets it, `updateScreen` raises
     * it and state 13 paints the bar in proportion to it.
     */
    private int loadProgress = 0;


    //////////////////////////////////////////////////////////////////////////////
    public GameScreen() {
        // Taken before `setState` so that later setup and painting can read level states and
        // scores.
        progress = ProgressStore.getInstance();

        // Runs before `board` exists, which works only because state 1 has no setup case in
        // `setState` and no case in `updateTouchAreas` that reads the board.
        setState((byte) 1);

        setSplash(new IntroScreen());

        // The board gets a reference back to this screen, presumably so it can report results
        // through `setResult`.
        board = new Board(this);

        // Billing is initialised first and then configured from two platform parameters below.
        Billing.init(10997, "YOUR_APP_ID", "uckuFR6JkKp/EhjGaGmM3Ds1dbA=");

        // Entries 5 and 6 of the platform parameter array are passed to `Billing.configure` in
        // that order.
        int firstParam = Platform.getInstance().getParams()[5];
        int secondParam = Platform.getInstance().getParams()[6];
        Billing.configure(firstParam, secondParam);

        // Rebuilds touch areas once the board exists.
        updateTouchAreas();
    }

    /**
     * Stores `command` as the pending command before showing the confirmation, so the
     * `NetworkDialog` can act on it. `paintScreen` calls this with 0 after the logo when the
     * network is not yet confirmed.
     */
    public final void showNetworkPrompt(int command) {
        setPendingCommand(command);
        showConfirm(new NetworkDialog(this), "liangwang", "Нужно подключение к сети. Продолжить?");
    }


    /**
     * Менять обработчики нажатий клавиш при смене состояний
     */
    public final void updateTouchAreas() {
        // Every area is cleared first, so each call builds the full set for the current state.
        // Because `setState` and every `updateScreen` tick call this, the areas follow pause,
        // board-finished and blink changes without extra calls.
        MainCanvas.instance.clearTouchAreas();

        switch (state) {
            case 2: {
                // One full-screen FIRE area, so any tap on the cover screen counts as a key.
                addTouchArea(16416, 0, 0, screenWidth, screenHeight);
                break;
            }
            case 3: {
                // Main menu layout: a 120x43 FIRE button with 30x30 arrow areas 60 px to each
                // side. With a centre x of 120, LEFT spans 30..60, FIRE spans 60..180 and RIGHT
                // spans 180..210.
                final int x = ui.getCenterX();
                final int y = screenHeight - 65;
                addTouchArea(4112, x - 60 - 30, y + 5, 30, 30);         // LEFT
                addTouchArea(8256, x + 60, y + 5, 30, 30);              // RIGHT
                addTouchArea(16416, x - 60, y, 120, 43);                // FIRE
                break;
            }
            case 4:
            case 5: {
                // Two 13x9 scroll areas just above the bottom edge, DOWN left of centre and UP
                // right of it, next to where `paintScreen` draws the scroll arrow images.
                addTouchArea(2304, ui.getCenterX() - 16, screenHeight - 11, 13, 9);      // DOWN
                addTouchArea(1028, ui.getCenterX() + 4, screenHeight - 11, 13, 9);       // UP
                break;
            }
            case 14: {
                // One 120x42 area per pause item, with tops starting at 111 and 63 px apart. This
                // lines up with `paintPauseMenu`, which centres items at 132 + 63 * i, since 132 -
                // 21 = 111.
                if (paused) {
                    final int x = (screenWidth >> 1) - 60;
                    int y = 111;
                    for (int i = 0; i < pauseMenuOrder.length; i++) {
                        addTouchArea(16416, x, y, 120, 42);
                        y += 63;
                    }
                    break;
                }
                // On a finished board the full-screen area exists only while `BlinkTimer` is on,
                // the same frames on which the continue prompt is drawn.
                if (board.isFinished()) {
                    if (BlinkTimer.isOn()) {
                        addTouchArea(16416, 0, 0, screenWidth, screenHeight);        // CLEAR SCREEN
                    }
                    break;
                }
                // Rows 0 and the last row get no areas. Level 2 also skips the last column, while
                // other levels cover every column of each row. Each tile area is 45x45, starting
                // 23 px up and left of the grid centre.
                if (level == 2) {
                    for (int tilesRow = 1; tilesRow < board.tiles.length - 1; tilesRow++) {
                        for (int tilesCol = 0; tilesCol < board.tiles[tilesRow].length - 1; tilesCol++) {
                            final int x = Board.gridToX(tilesCol) - 23;
                            final int y = Board.gridToY(tilesRow) - 23;
                            addTouchArea(16416, x, y, 45, 45);
                        }
                    }
                } else {
                    for (int tilesRow = 1; tilesRow < board.tiles.length - 1; tilesRow++) {
                        for (int tilesCol = 0; tilesCol < board.tiles[tilesRow].length; tilesCol++) {
                            final int x = Board.gridToX(tilesCol) - 23;
                            final int y = Board.gridToY(tilesRow) - 23;
                            addTouchArea(16416, x, y, 45, 45);
                        }
                    }
                }

                // UP and DOWN areas sit near the right edge, stacked at y 97 and 150.
                addTouchArea(1028, screenWidth - 20 - 28, 97, 28, 33);          // UP
                addTouchArea(2304, screenWidth - 20 - 28, 150, 28, 33);         // DOWN
                break;
            }
            case 16: {
                // Same 4x3 grid maths as `paintLevelMap`, with a 65x93 area centred on each cell.
                // For example, with screenWidth 240, cellWidth is 57 and the first centre x is 5 +
                // 28 = 33.
                if (!messageShown) {
                    int cellWidth = (screenWidth - 5 - 5) / 4;
                    int cellHeight = (screenHeight - 65 - 60) / 3;
                    int startX;
                    int x = startX = 5 + cellWidth / 2;
                    int y = 65 + cellHeight / 2;
                    for (int i = 0; i < 3; i++) {
                        for (int j = 0; j < 4; j++) {
                            addTouchArea(16416, x - 32, y - 47, 65, 93);
                            x += cellWidth;
                        }
                        x = startX;
                        y += cellHeight;
                    }
                    break;
                }
                // While the locked-level message is up, one full-screen area replaces the cell
                // areas.
                addTouchArea(16416, 0, 0, screenWidth, screenHeight);
                break;
            }
            case 21: {
                addTouchArea(16416, 0, 0, screenWidth, screenHeight); // CLEAR
                break;
            }
        }

        // SELECT and BACK soft-key areas are added in every state, after the state-specific ones.
        addTouchArea(32768, 0, screenHeight - 34 - 17, 60, 42);                   // SELECT
        addTouchArea(65536, screenWidth - 42 - 21, screenHeight - 34 - 17, 60, 42);          // BACK
    }

    /**
     * Most cases return on their own. Only state 2 with a non-zero key and state 15 with BACK
     * while not paused break out to the `setState(3)` at the end.
     */
    public final void handleKey(int keyCode) {

        // All key input is dropped while a dialog is shown, because the dialog handles it instead.
        if (isDialogShown()) return;

        switch (state) {
            case 1: {
                handleLogoKey(keyCode);
                return;
            }
            case 2: {
                // A zero key code is ignored, so only a real key or tap leaves the cover screen
                // for the main menu.
                if (keyCode == 0) {
                    return;
                }
                break;
            }
            // главное меню
            case 3: {

                // Wraps in both directions. For example, LEFT at index 0 gives (0 - 1 + 10) % 10 =
                // 9, the last item.
                if (Utils.isKey(keyCode, 4112)) {         // LEFT
                    menuIndex = (menuIndex - 1 + menuOrder.length) % menuOrder.length;
                } else if (Utils.isKey(keyCode, 8256)) {  // RIGHT
                    menuIndex = (menuIndex + 1) % menuOrder.length;
                } else if (Utils.isKey(keyCode, 49184)) {   // FIRE
                    // Switches on the item id at the cursor, not on the cursor position itself.
                    switch (menuOrder[menuIndex]) {
                        case 0: {
                            board.setMode(0);
                            setState((byte) 16);
                            break;
                        }
                        case 1: {
                            board.setMode(1);
                            // Mode 1 skips the level map and goes straight to the pre-game dialog
                            // screen (state 101).
                            setState((byte) 101);
                            break;
                        }
                        case 2: {
                            setState((byte) 15);
                            break;
                        }
                        case 3: {
                            setState((byte) 7);
                            break;
                        }
                        case 4: {
                            setState((byte) 4);
                            break;
                        }
                        case 5: {
                            setState((byte) 5);
                            break;
                        }
                        case 6: {
                            showConfirm(new ExitDialog(this), "", "Выйти из игры?");
                            break;
                        }
                        case 7: {
                            BaseScreen.openLink();
                            break;
                        }
                        case 8: {
                            openMore();
                            break;
                        }
                        case 9: {
                            openExtra();
                            break;
                        }
                    }
                }
                return;
            }
            case 4: {
                if (Utils.isKey(keyCode, 1028)) {
                    menu.scrollUp();
                } else if (Utils.isKey(keyCode, 2304)) {
                    menu.scrollDown();
                } else if (Utils.isKey(keyCode, 65536)) {
                    // The text view is released before leaving. When paused, `state` is set to 14
                    // directly so `setState` does not reload the board or unpause.
                    menu.release();
                    if (paused) {
                        state = 14;
                        return;
                    }
                    setState((byte) 3);
                }
                return;
            }
            case 5: {
                if (Utils.isKey(keyCode, 1028)) {
                    menu.scrollUp();
                } else if (Utils.isKey(keyCode, 2304)) {
                    menu.scrollDown();
                } else if (Utils.isKey(keyCode, 65536)) {
                    // The about screen (state 5) has no pause path and always returns to the main
                    // menu.
                    setState((byte) 3);
                    menu.release();
                }
                return;
            }
            case 7: {
                if (Utils.isKey(keyCode, 32768)) {
                    // SELECT turns sound on and restarts the background music. BACK below turns it
                    // off and stops playback.
                    Platform.getSound().setEnabled(true);
                    Platform.getSound().play("/bg.mid", -1);

                    if (paused) {
                        state = 14;
                        return;
                    }
                    if (!firstTime) {
                        setState((byte) 3);
                        return;
                    }
                    firstTime = false;
                    setState((byte) 3);
                } else if (Utils.isKey(keyCode, 65536)) {
                    Platform.getSound().setEnabled(false);
                    Platform.getSound().stop();

                    if (paused) {
                        state = 14;
                        return;
                    }
                    if (firstTime) {
                        firstTime = false;
                    }
                    setState((byte) 3);
                }
                return;
            }

            case 14: {
                if (paused) {
                    if (Utils.isKey(keyCode, 2304)) {
                        // DOWN moves down and wraps from the last item to the first. UP below
                        // wraps from the first item to the last.
                        pauseMenuIndex =
                                pauseMenuIndex == (pauseMenuOrder.length - 1) ? 0 : pauseMenuIndex + 1;
                    } else if (Utils.isKey(keyCode, 1028)) {
                        pauseMenuIndex =
                                pauseMenuIndex == 0 ? pauseMenuOrder.length - 1 : pauseMenuIndex - 1;
                    } else if (Utils.isKey(keyCode, 49184)) {
                        switch (pauseMenuOrder[pauseMenuIndex]) {
                            case 0: {
                                // Resuming only clears the flag, and `setPaused` also resets the
                                // cursor.
                                setPaused(false);
                                break;
                            }
                            case 1: {
                                showConfirm(new RestartDialog(this), "", "Переиграть?");
                                break;
                            }
                            case 2: {
                                setState((byte) 7);
                                break;
                            }
                            case 3: {
                                setState((byte) 4);
                                break;
                            }
                            case 4: {
                                showConfirm(new MainMenuDialog(this), "", "В главное меню?");
                                break;
                            }
                            case 5: {
                                openMore();
                                break;
                            }
                            case 6: {
                                openExtra();
                                break;
                            }
                        }
                    } else if (Utils.isKey(keyCode, 65536)) {
                        setPaused(false);
                    }
                } else {
                    // On a finished board every key goes to the board, so SELECT no longer opens
                    // the pause menu.
                    if (board.isFinished()) {
                        board.handleKey(keyCode);
                    } else {
                        if (Utils.isKey(keyCode, 32768)) {
                            setPaused(true);
                        } else {
                            board.handleKey(keyCode);
                        }
                    }
                }
                return;
            }

            case 15: {
                if (Utils.isKey(keyCode, 65536)) {
                    if (paused) {
                        state = 14;
                        return;
                    }
                    break;
                }
                return;
            }

            case 16: {
                if (Utils.isKey(keyCode, 49184)) {
                    // Only a level whose state is 1 can start. Any other value shows the locked
                    // message and sets `messageShown` so the whole screen becomes one tap area.
                    if (progress.getLevelStates()[level] == 1) {
                        board.setLevel(level);
                        setState((byte) 101);
                    } else {
                        messageShown = true;
                        showMessage(new LevelFailedDialog(this), "", "Уровень закрыт!");
                    }
                } else if (Utils.isKey(keyCode, 65536)) {
                    setState((byte) 3);
                } else if (Utils.isKey(keyCode, 1028)) {
                    // Twelve levels sit in 3 rows of 4. Adding 8 mod 12 moves up one row with
                    // wrap-around (level 1 becomes 9), and adding 4 moves down one row (level 9
                    // becomes 1).
                    level = (level + 8) % (3 * 4);
                } else if (Utils.isKey(keyCode, 2304)) {
                    level = (level + 4) % (3 * 4);
                } else if (Utils.isKey(keyCode, 4112)) {
                    // LEFT and RIGHT step by one and wrap across row ends, so LEFT on level 0
                    // gives level 11.
                    level = (level - 1 + 3 * 4) % (3 * 4);
                } else if (Utils.isKey(keyCode, 8256)) {
                    level = (level + 1) % (3 * 4);
                }
                return;
            }

            // отображение результата
            case 21: {
                // While a dialog result is pending, results 0 and 1 let BACK reset it to -1. For
                // result 0 it passes through -2 first, and result 2 or any other value swallows
                // all keys.
                if (getDialogResult() != -1) {
                    switch (getDialogResult()) {
                        case 0: {
                            if (Utils.isKey(keyCode, 65536)) {
                                setDialogResult((byte) -2);
                            }
                            break;
                        }
                        case 1: {
                            break;
                        }
                        case 2:
                        default: {
                            return;
                        }
                    }

                    if (Utils.isKey(keyCode, 65536)) {
                        setDialogResult((byte) -1);
                    }
                    return;
                }

                // SELECT replays the level, except that a win (result 0) in mode 0 first moves on
                // to the next level, wrapping from 11 to 0.
                if (Utils.isKey(keyCode, 32768)) {
                    if (board.getMode() == 0 && result == 0) {
                        level = (level + 1) % (3 * 4);
                        board.setLevel(level);
                    }

                    setState((byte) 101);
                    return;
                }

                // BACK returns to the level map in mode 0 and to the scores table (state 15) in
                // other modes.
                if (Utils.isKey(keyCode, 65536)) {
                    if (board.getMode() == 0) {
                        setState((byte) 16);
                    } else {
                        setState((byte) 15);
                    }
                    return;
                }

                // Key code 32 submits a score of `level` times one `Utils.random(1, 10)` draw plus
                // a separate `Utils.random(1, 100)` bonus, tagged "0". This happens unless the
                // dialog result is 0.
                if (getDialogResult() != 0) {
                    if (Utils.isKey(keyCode, 32)) {
                        int bonus = Utils.random(1, 100);
                        submitScore(level * Utils.random(1, 10) + bonus, "0");
                    }
                }
                return;
            }

            case 38: {
                if (Utils.isKey(keyCode, 32768)) {
                    // State 38 only reacts to SELECT, which leads to the cover screen.
                    setState((byte) 2);
                }
                return;
            }

            case 101: {
                if (Utils.isKey(keyCode, 32768)) {
                    // SELECT on the pre-game dialog starts loading (state 13).
                    setState((byte) 13);
                }
                return;
            }

            default: {
                return;
            }
        }

        // Reached only through the `break` statements above.
        setState((byte) 3);
    }

    /**
     * Returns false when a tap moves the selection to a different pause item or level, and true in
     * every other case. In play, a tile tap moves the board cursor and still returns true.
     */
    public final boolean allowSelectionMove(int keyCode, int index) {

        switch (state) {
            case 14: {
                if (paused) {
                    if (Utils.isKey(keyCode, 16416)) {
                        if (pauseMenuIndex != index) {
                            pauseMenuIndex = index;
                            return false;
                        }
                    }
                } else {
                    if (Utils.isKey(keyCode, 16416)) {
                        int row, col;
                        if (level == 2) {
                            // Level 2 maps touch indexes onto 8 columns, with 1 added to the row
                            // because row 0 has no areas. For example, index 13 gives row 2,
                            // column 5.
                            row = 1 + (index / 8);
                            col = index % 8;
                        } else {
                            row = 1 + (index / 8);
                            // This column math matches updateTouchAreas only if each touchable tile
                            // row holds 8 tiles.
                            col = index % board.tiles[row].length;
                        }
                        // Moves the board cursor onto the tapped tile.
                        board.cursor.moveTo(row, col);
                    }
                }
                break;
            }
            case 16: {
                if (Utils.isKey(keyCode, 16416)) {
                    // The index of a level-map area is the level number, since those areas are
                    // added row by row.
                    if (level != index) {
                        level = index;
                        return false;
                    }
                }
                break;
            }
        }
        return true;
    }

    public final void paintScreen(Graphics g) {

        switch (state) {
            case 1: {
                // Once `paintLogo` returns true, music starts, the network prompt appears if the
                // network is not confirmed, and the cover screen follows.
                if (paintLogo(g, true)) {
                    Platform.getSound().play("/bg.mid", -1);

                    if (!isNetworkConfirmed()) {
                        showNetworkPrompt(0);
                    }
                    setState((byte) 2);
                }
                break;
            }
            case 2: {
                Utils.drawImage(g, Utils.loadImage("/cover.png"), 0, 0, 0);
                // The prompt is drawn only on frames where the random draw is above 0, which makes
                // it flicker. The text differs between pointer and key devices.
                if (Utils.random(0, 3) > 0) {
                    g.setFont(ui.getFont());
                    g.setColor(0xff0000);
                    String prompt = MainCanvas.instance.hasPointerEvents() ? "Нажмите, чтобы продолжить!" : "Продолжить? ";
                    g.drawString(prompt, screenWidth / 2, screenHeight - 40, Graphics.HCENTER | Graphics.BOTTOM);
                }
                break;
            }
            // отображение главного меню
            case 3: {
                Utils.drawImage(g, Utils.loadImage("/cover.png"), 0, 0, 0);

                int y = screenHeight - 45;
                int x = ui.getCenterX();
                // Only the item under the cursor is drawn, between two arrows.
                paintMenuItem(g, menuOrder[menuIndex], x, y);

                Image arrows = Utils.loadImage("/menujt.png");
                // The left half of `menujt.png` is the left arrow and the right half is the right
                // arrow. Both jitter by the same random offset in opposite directions.
                int offsetX = Utils.random(-1, 1);
                int halfWidth = arrows.getWidth() >> 1;
                Utils.drawRegion(g, arrows, 0, 0, halfWidth, arrows.getHeight(),
                        Sprite.TRANS_NONE, x - 72 + offsetX, y, Graphics.HCENTER | Graphics.VCENTER);

                Utils.drawRegion(g, arrows, halfWidth, 0, halfWidth, arrows.getHeight(),
                        Sprite.TRANS_NONE, x + 72 - offsetX, y, Graphics.HCENTER | Graphics.VCENTER);
                break;
            }

            case 4:
            case 5: {
                // paint bg
                paintBackground(g);
                // paint text
                menu.paint(g);
                // paint arrow
                if (menu.canScrollDown()) {
                    // The down-arrow image is drawn left of centre and the up-arrow image right of
                    // centre, each only when scrolling that way is possible.
                    Utils.drawImage(g, Utils.loadImage("/xx.png"), (screenWidth >> 1) - 10, screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
                }
                if (menu.canScrollUp()) {
                    Utils.drawImage(g, Utils.loadImage("/ss.png"), (screenWidth >> 1) + 10, screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
                }
                // paint Back button
                paintSoftKeys(g, (byte) -1, (byte) 1);
                break;
            }

            case 7: {
                paintBackground(g);

                // The sound screen uses soft keys 3 and 4, which map to SELECT turning sound on
                // and BACK turning it off in `handleKey`.
                Utils.drawImage(g, Utils.loadImage("/sound.png"), screenWidth >> 1, 275, Graphics.HCENTER | Graphics.TOP);

                paintSoftKeys(g, (byte) 3, (byte) 4);
                break;
            }

            case 13: {
                // `process.png` holds two rows: the lower half is the empty track and the upper
                // half is the fill.
                Image loadbg = Utils.loadImage("/zairubg.png");
                Utils.drawImage(g, loadbg, 0, 0, 0);

                Image progressBar = Utils.loadImage("/process.png");
                int w = progressBar.getWidth();
                int h = progressBar.getHeight() / 2;
                int x = (screenWidth - w) / 2;
                int y = 270;
                Utils.drawRegion(g, progressBar, 0, h, w, h, Sprite.TRANS_NONE, x, y, 0);
                // The fill width is proportional to `loadProgress`. For example, with a 200 px bar
                // at 35 percent, 35 * 200 / 100 = 70 px is shown.
                int curProgress = (loadProgress * w) / 100;
                Utils.drawRegion(g, progressBar, 0, 0, curProgress, h, Sprite.TRANS_NONE, x, y, 0);
                break;
            }

            case 14: {
                paintPauseMenu(g);
                break;
            }

            // таблица рекордов
            case 15: {
                paintBackground(g);

                int x = screenWidth >> 1;
                int y = 123;
                // Draws the three stored scores under the header image at y 275, 332 and 389,
                // offset 43 px right of centre.
                Utils.drawImage(g, ImageStore.get("/paihang.png"), x, y, Graphics.HCENTER | Graphics.TOP);
                y += 152;
                x += 43;
                int[] scores = progress.getScores();
                for (int i = 0; i < 3; i++) {
                    Utils.drawNumber(g, ImageStore.get("/num1.png"), false, scores[i], x, y, Graphics.HCENTER | Graphics.VCENTER);
                    y += 57;
                }

                paintSoftKeys(g, (byte) -1, (byte) 1);
                break;
            }

            case 16: {
                paintLevelMap(g);
                break;
            }

            // отображение результата
            case 21: {
                // Draws the board with its pause or finished overlay, then the result image chosen
                // by `result` and a status line chosen by the dialog result.
                paintPauseMenu(g);
                board.paint(g);
                LoadingIndicator.paint(g);

                int x = ui.getCenterX();
                int y = (screenHeight >> 1) - 30;
                if (result == 1) {
                    Utils.drawImage(g, ImageStore.get("/shibai.png"), x, y, Graphics.HCENTER | Graphics.VCENTER);
                } else if (result == 0) {
                    Utils.drawImage(g, ImageStore.get("/shengli.png"), x, y, Graphics.HCENTER | Graphics.VCENTER);
                }
                y += 40;
                g.setColor(0xff0000);
                if (getDialogResult() != 0) {
                    g.setColor(0xff0000);
                    g.drawString("Нажмите, чтобы продолжить!", x, y + 30 + 20, Graphics.HCENTER | Graphics.TOP);
                }
                if (getDialogResult() == 2) {
                    LoadingIndicator.paint(g);
                    g.setColor(0xff0000);
                    g.drawString("Подождите...", x, y + 30, Graphics.HCENTER | Graphics.TOP);
                } else if (getDialogResult() == 1) {
                    g.setColor(0xff0000);
                    g.drawString("Нажмите любую клавишу!", x, y + 35, Graphics.HCENTER | Graphics.TOP);
                    paintSoftKeys(g, (byte) -1, (byte) 1);
                } else if (getDialogResult() == 0) {
                    g.setColor(0xff0000);
                    g.drawString("Завершено!", x, y + 35, Graphics.HCENTER | Graphics.TOP);
                    paintSoftKeys(g, (byte) -1, (byte) 1);
                } else {
                    paintSoftKeys(g, (byte) 6, (byte) 1);
                }
                break;
            }

            case 101: {
                Utils.drawImage(g, ImageStore.get("/commbg.png"), 0, 0, 0);
                // Mode 0 shows a per-level dialog image numbered from 1, so level 0 loads
                // `/dialog/1.png`. Other modes use a single image.
                if (board.getMode() == 0) {
                    Utils.drawImage(g,
                            ImageStore.get(new StringBuffer("/dialog/").append(board.getLevel() + 1).append(".png").toString()),
                            screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    Utils.drawImage(g, ImageStore.get("/dialog/jq1.png"), screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                }
                paintSoftKeys(g, (byte) 6, (byte) -1);
                break;
            }
        }
    }


    /**
     * Cell index is row * 4 + column. Playable levels (state 1) use `gate0.png` and the rest use
     * `gate1.png`, each labelled with its 1-based number.
     */
    private void paintLevelMap(Graphics g) {
        // paint bg
        Utils.drawImage(g, Utils.loadImage("/gatebg.png"), 0, 0, 0);

        Utils.drawImage(g, ImageStore.get("/guanka.png"), screenWidth >> 1, 25, Graphics.HCENTER | Graphics.VCENTER);

        int cellWidth = (screenWidth - 5 - 5) / 4;
        int cellHeight = (screenHeight - 65 - 60) / 3;
        int startX;
        int x = startX = 5 + cellWidth / 2;
        int y = 65 + cellHeight / 2;
        final int[] levelStates = progress.getLevelStates();

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 4; j++) {
                int index = (i << 2) + j;
                Utils.drawImage(g, levelStates[index] == 1 ? Utils.loadImage("/gate0.png") : Utils.loadImage("/gate1.png"),
                        x, y, Graphics.HCENTER | Graphics.VCENTER);
                Utils.drawNumber(g, Utils.loadImage("/num2.png"), false, index + 1, x, y + 15, Graphics.HCENTER | Graphics.VCENTER);
                x += cellWidth;
            }
            x = startX;
            y += cellHeight;
        }

        paintSoftKeys(g, (byte) 0, (byte) 1);
    }

    /**
     * Always paints the board first, then either the pause overlay or the in-game soft keys or the
     * blinking continue prompt.
     */
    private void paintPauseMenu(Graphics g) {
        board.paint(g);

        if (paused) {
            paintFade(g); // paint fade

            int x = screenWidth >> 1;
            int y = 132;
            for (int i = 0; i < pauseMenuOrder.length; i++) {
                int menuId = pauseMenuOrder[i];
                boolean select = i == pauseMenuIndex;

                Image pauseImg = Utils.loadImage("/pause.png");
                int w = pauseImg.getWidth() >> 1;
                // `pause.png` has seven rows, one per menu id, and two columns, so each item is a
                // quarter-width-by-one-seventh slice selected by `menuId`.
                int h = pauseImg.getHeight() / 7;
                Utils.drawImage(g, Utils.loadImage("/fontbg.png"), x, y, Graphics.HCENTER | Graphics.VCENTER);
                // выбранный пункт берётся из правой половины картинки
                if (select) {
                    Utils.drawRegion(g, pauseImg, w, menuId * h, w, h, Sprite.TRANS_NONE, x, y, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    Utils.drawRegion(g, pauseImg, 0, menuId * h, w, h, Sprite.TRANS_NONE, x, y, Graphics.HCENTER | Graphics.VCENTER);
                }

                // Items are 63 px apart starting at 132, matching the touch areas built in
                // `updateTouchAreas`.
                y += 63;
            }

            paintSoftKeys(g, (byte) 0, (byte) 1);

        } else {
            if (!board.isFinished()) {
                paintSoftKeys(g, (byte) 2, (byte) -1);
            } else {
                if (BlinkTimer.isOn()) {
                    // continue
                    g.setColor(0xff0000);
                    g.drawString("Нажмите, чтобы продолжить!", screenWidth >> 1, screenHeight - 10, Graphics.HCENTER | Graphics.BOTTOM);
                }
            }
        }
    }


    /**
     * `menuf.png` has ten equal rows, and `itemIndex` picks the row drawn over the `fontbg.png`
     * plate.
     */
    private static void paintMenuItem(Graphics g, int itemIndex, int x, int y) {
        // paint bg
        Utils.drawImage(g, Utils.loadImage("/fontbg.png"), x, y, Graphics.HCENTER | Graphics.VCENTER);

        Image menuImg = Utils.loadImage("/menuf.png");
        int h = menuImg.getHeight() / 10;
        Utils.drawRegion(g, menuImg, 0, h * itemIndex, menuImg.getWidth(), h, Sprite.TRANS_NONE, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }

    private void paintBackground(Graphics g) {
        // paint bg
        Utils.drawImage(g, Utils.loadImage("/commbg.png"), 0, 0, 0);
        // The title row reuses the main-menu item image that opens each screen: 4 for help, 5 for
        // about and 2 for the scores table. It stays -1 (no title) for other states.
        int index = -1;
        switch (state) {
            case 4: {
                index = 4;
                break;
            }
            case 5: {
                index = 5;
                break;
            }
            case 15: {
                index = 2;
                break;
            }
        }

        if (index != -1) {
            int y = 15;
            int x = screenWidth >> 1;
            paintMenuItem(g, index, x, y);
        }
    }


    /**
     * Внутренний обработчик изменения состояний экрана
     */
    public final void setState(byte state) {

        // A new transition is set on every state change, including repeats of the same state.
        setTransition(Transition.create(3));

        // изменить состояние экрана
        this.state = state;

        switch (this.state) {
            case 3: {
                // The tutorial is created once and re-initialised with 8 on every return to the
                // main menu, which also clears any pause.
                if (tutorial == null) tutorial = new TutorialScreen();

                tutorial.init(8);
                setPaused(false);
                break;
            }
            case 4: {
                if (menu == null) menu = new TextView();

                menu.setContent(ui.getHelpText(),
                        ui.getFont(),
                        20, 65,
                        screenWidth - 40, screenHeight - 130,
                        1);

                // set menu position
                menu.setLine(0);
                menu.setStep(2);
                break;
            }
            case 5: {
                if (menu == null) menu = new TextView();

                menu.setContent(ui.getAboutText(), ui.getFont(),
                        20, 65,
                        screenWidth - 40, screenHeight - 130,
                        0);

                // set menu position
                menu.setLine(0);
                menu.setStep(2);
                break;
            }
            case 13: {
                // Restarting at 0 lets `updateScreen` step the load again from the beginning.
                loadProgress = 0;
                break;
            }
            case 14: {
                // Entering play through here clears the result, loads the board for the current
                // level and unpauses. The direct `state = 14` assignments elsewhere skip all of
                // this.
                result = -1;
                board.load(level);
                setPaused(false);
                break;
            }
        }

        // вызываем сборщик мусора
        Utils.clearCache();
        System.gc();

        // изменить обработчики нажатий клавиш
        updateTouchAreas();
    }

    /**
     * Цикл игры
     */
    public final void updateScreen() {
        // The game loop stops entirely while a dialog is shown, so neither loading nor board
        // updates advance.
        if (isDialogShown()) return;

        switch (state) {
            case 13: {
                if (loadProgress >= 100) {
                    setState((byte) 14);
                } else {
                    // Progress goes up by 5 before each `board.load`, so the board gets 5, 10, ...
                    // 100 over twenty ticks, and the next tick switches to state 14.
                    board.load(loadProgress += 5);
                }
                break;
            }
            case 14: {
                if (!paused) {
                    // The board only advances while not paused, so the pause menu freezes play.
                    board.update();
                }
                break;
            }
        }

        // изменить обработчики нажатий клавиш
        updateTouchAreas();
    }

    /**
     * Every call resets the pause cursor to the first item, whether pausing or resuming.
     */
    public final void setPaused(boolean b) {
        paused = b;
        pauseMenuIndex = 0;
    }

    /**
     * Starts the background music when true and stops playback when false, without changing the
     * sound-enabled setting.
     */
    public final void setMusicEnabled(boolean b) {
        if (b)
            Platform.getSound().play("/bg.mid", -1);
        else
            Platform.getSound().stop();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    public final int getResult() {
        return result;
    }

    /**
     * In mode 0 a win (0) unlocks the next level index. Other modes save the board's remaining
     * time as a score, and the HUD then shows the result either way.
     */
    public final void setResult(int res) {
        result = res;

        if (board.getMode() == 0) {
            if (result == 0) {
                progress.unlockLevel(level + 1);
            }
        } else {
            progress.saveScore(board.getTimeLeft());
        }

        board.hud.showResult(result);
    }

    /**
     * Resets `messageShown` so the level map goes back to its twelve cell areas on the next
     * touch-area rebuild.
     */
    static void clearMessage(GameScreen screen, boolean flag) {
        screen.messageShown = false;
    }
}
