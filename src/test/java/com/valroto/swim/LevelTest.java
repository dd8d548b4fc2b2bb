/*
 * Drives the running game through key presses and screen taps and reads or writes its private
 * fields by reflection, checking the state number after each step. The tests cover the level map,
 * winning and losing a level, sending the score, the enemy, the pause menu and the extreme
 * challenge with its records. All tests share the one game started in start() and the one
 * ProgressStore, so each test brings itself to its starting screen through menu() or play() and
 * does not rely on what an earlier test left.
 */
package com.valroto.swim;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import server.ScoreServer;

/**
 * The level map, play, the result, the extreme challenge, the pause menu, the records and the
 * progress kept.
 */
public class LevelTest extends GameTest {

	/**
	 * Runs once for the whole class, so the game is started once and stays up for every test
	 * below.
	 */
	@BeforeClass
	public static void start() throws Exception {
		startGame(true);
		startToMenu();
	}

	/** The saved progress as a new start of the game reads it; the game goes on with that. */
	static ProgressStore progressAfterRestart() {
		set(ProgressStore.getInstance(), "instance", null);
		// Hands the store just obtained to the game, so later writes by the game land in the same
		// object the test reads.
		setInGame(screen, "progress", ProgressStore.getInstance());
		return ProgressStore.getInstance();
	}

	@Test
	public void levelMapEntersOpenLevelsAndSaysLockedOnesAreClosed() throws Exception {
		menu();
		set(screen, "level", Integer.valueOf(0));
		press(FIRE);
		// State 16 is the level map; level 0 reports 1 (open) and level 11 reports 0 (locked).
		assertEquals(16, state());
		assertEquals(1, ProgressStore.getInstance().getLevelStates()[0]);
		assertEquals(0, ProgressStore.getInstance().getLevelStates()[11]);

		press(LEFT);
		press(UP);
		press(DOWN);
		// From level 0 the three moves end on level 11, a locked one.
		assertEquals(11, ((Integer) get(screen, "level")).intValue());
		// FIRE on a locked level only shows the dialog; the state stays 16.
		press(FIRE);
		assertTrue("Уровень закрыт!", screen.isDialogShown());
		assertEquals(16, state());
		// Any key closes the dialog.
		press(DOWN);
		assertFalse(screen.isDialogShown());

		// On the map a tap on a cell that is not selected only selects it, and a second tap enters
		// it.
		tap(48, 150); // level 0: the first tap selects it
		assertEquals(0, ((Integer) get(screen, "level")).intValue());
		assertEquals(16, state());
		tap(309, 492); // level 11: selected, then entered
		tap(309, 492);
		assertTrue(screen.isDialogShown());
		tap(10, 10);
		assertFalse(screen.isDialogShown());
		// The flag has to drop with the dialog, or cell taps would still be taken by the message.
		assertFalse("the cells take taps again", ((Boolean) get(screen, "messageShown")).booleanValue());

		tap(48, 150);
		tap(48, 150);
		// State 101 follows entering an open level; SELECT leads on to state 14, the game itself.
		assertEquals(101, state());
		press(SELECT);
		waitForState(14);
	}

	@Test
	public void turningPipesToTheExitWinsAndOpensAndKeepsTheNextLevel() throws Exception {
		final Board board = play(false);
		// play() leaves the level with 50 seconds less than its LevelInfo.times entry.
		assertEquals(LevelInfo.times[0] - 50, board.getTimeLeft());
		press(RIGHT);
		press(RIGHT);
		press(RIGHT);
		for (int row = 1; row <= 4; row++) {
			// Up to four FIRE presses turn the piece through its four frames until water reaches
			// it, so the loop ends even if no frame fits.
			for (int i = 0; i < 4 && !board.tiles[row][3].isWet(); i++) {
				press(FIRE);
			}
			assertTrue("water reaches row " + row, board.tiles[row][3].isWet());
			press(DOWN);
		}
		assertTrue(board.isFinished());
		assertEquals(0, screen.getResult());
		// The cursor started on row 1, and four DOWN presses bring it to row 5.
		assertEquals(5, board.cursor.getRow());
		assertEquals(1, ProgressStore.getInstance().getLevelStates()[1]);
		assertEquals("kept for the next start", 1, progressAfterRestart().getLevelStates()[1]);

		waitFor("the view scrolls to the exit", () -> Hud.isScrollDone());
		press(FIRE);
		// State 21 is the result screen, reached with FIRE once the view has scrolled to the exit.
		assertEquals(21, state());
		press(SELECT);
		assertEquals(101, state());
		// After a win, SELECT on the result screen starts the next level, here level 1.
		assertEquals("the next level", 1, board.getLevel());
	}

	@Test
	public void timeRunningOutLosesAndTheResultSendsTheScore() throws Exception {
		final Board board = play(false);
		// With one second left the time runs out almost at once, and the result becomes 1 (lost,
		// where 0 is won).
		setInGame(board, "timeLeft", Integer.valueOf(1));
		waitFor("lost", () -> screen.getResult() == 1);
		assertTrue(board.isFinished());
		waitFor("the view scrolls to the exit", () -> Hud.isScrollDone());
		press(FIRE);
		assertEquals(21, state());

		// The score server listens on port 8765 only inside this block; KEY5 sends the score, and
		// a dialog result of 0 means it was received as one "board=0&score=..." query.
		ScoreServer server = new ScoreServer(8765);
		try {
			press(KEY5);
			waitFor("Завершено!", () -> screen.getDialogResult() == 0);
			assertEquals(1, ((List) get(server, "scores")).size());
			assertTrue(((List) get(server, "scores")).get(0).toString().startsWith("board=0&score="));
		} finally {
			// Stopped in finally so the port is freed even when an assertion fails.
			server.stop();
		}
		press(BACK);
		// With the server gone the same send ends with dialog result 1.
		press(KEY5);
		waitFor("Нажмите любую клавишу!", () -> screen.getDialogResult() == 1);
		press(BACK);
		assertEquals(21, state());

		press(SELECT);
		assertEquals(101, state());
		// After a loss SELECT replays the same level.
		assertEquals("the same level again", 0, board.getLevel());
		// The state is written while holding the MainCanvas.instance lock, as this test does
		// wherever it changes data the game uses.
		synchronized (unnamed.MainCanvas.instance) {
			screen.setState((byte) 21);
		}
		press(BACK);
		assertEquals("back to the level map", 16, state());
	}

	@Test
	public void anEnemyWalksARowTurningEachPipeItStepsOn() throws Exception {
		final Board board = play(false);
		// Thirty seconds left brings the enemy at 29 seconds.
		setInGame(board, "timeLeft", Integer.valueOf(30));
		waitFor("an enemy comes at 29 s", () -> get(board, "enemy") != null);
		final Enemy enemy = (Enemy) get(board, "enemy");
		Tile first = board.tiles[enemy.row][0]; // level 0's enemy row, 3, starts with a pipe
		int frame = ((Integer) get(first, "frame")).intValue();
		waitFor("it steps onto column 1", () -> ((Integer) get(enemy, "col")).intValue() >= 1);
		// Each step turns the piece by one frame modulo 4, e.g. frame 3 becomes 0.
		assertEquals("turned once", (frame + 1) % 4, ((Integer) get(first, "frame")).intValue());
		waitFor("gone once off the board", () -> get(board, "enemy") == null);
	}

	@Test
	public void pauseMenuStopsTimeAndAsksBeforeRestartAndMainMenu() throws Exception {
		final Board board = play(false);
		press(SELECT);
		assertTrue((Boolean) get(screen, "paused"));
		int time = board.getTimeLeft();
		// A sleep of over a second would let at least one second pass on a running clock.
		Thread.sleep(1300);
		assertEquals("time stands still", time, board.getTimeLeft());
		press(UP);
		// UP from the top item wraps to the last item, index 6.
		assertEquals(6, ((Integer) get(screen, "pauseMenuIndex")).intValue());
		press(BACK);
		assertFalse("BACK continues", (Boolean) get(screen, "paused"));

		press(SELECT);
		tap(180, 111 + 63 + 20); // restart: selected by the first tap, asked by the second
		assertFalse(screen.isDialogShown());
		tap(180, 111 + 63 + 20);
		assertTrue(screen.isDialogShown());
		press(BACK);
		// BACK answers no to the restart question, leaving the game paused in state 14.
		assertEquals("no: still paused", 14, state());
		// FIRE asks again and SELECT confirms, restarting the level unpaused.
		press(FIRE);
		press(SELECT);
		waitForState(14);
		assertFalse((Boolean) get(screen, "paused"));

		press(SELECT);
		press(DOWN);
		press(DOWN);
		press(DOWN);
		press(DOWN);
		press(FIRE);
		// Four DOWN presses reach the sound item, state 7; SELECT returns to the paused game.
		assertEquals("sound", 7, state());
		press(SELECT);
		assertEquals("back to the paused game", 14, state());
		press(DOWN);
		press(FIRE);
		assertEquals("help", 4, state());
		press(BACK);
		assertEquals(14, state());
		press(DOWN);
		press(FIRE);
		assertTrue("main menu asks", screen.isDialogShown());
		// SELECT confirms leaving to the main menu, state 3.
		press(SELECT);
		assertEquals(3, state());
	}

	@Test
	public void extremeChallengePlacesRandomPiecesAndSavesTheTimeLeftAsARecord() throws Exception {
		final Board board = play(true);
		assertEquals(15, board.tiles.length);
		assertEquals(8, board.tiles[0].length);
		// The extreme board is 15 rows by 8 columns with 999 seconds.
		assertEquals(999, board.getTimeLeft());

		Tile pending = (Tile) get(board, "pendingTile");
		Tile next = (Tile) get(board, "nextTile");
		press(FIRE);
		assertSame("placed", pending, board.tiles[1][0]);
		assertSame("the next piece is now pending", next, get(board, "pendingTile"));
		// FIRE places the pending piece at the cursor, the next piece becomes pending, and a new
		// next piece is drawn.
		assertNotSame(next, get(board, "nextTile"));
		press(FIRE);
		assertSame("an occupied cell takes no piece", next, get(board, "pendingTile"));

		// a path from the gate down to the exit
		int gate = 0, exit = 0;
		for (int j = 0; j < 8; j++) {
			// gate and exit end up as the last occupied column of the first and the last row.
			gate = board.tiles[0][j] != null ? j : gate;
			exit = board.tiles[14][j] != null ? j : exit;
		}
		synchronized (unnamed.MainCanvas.instance) {
			for (int i = 1; i < 13; i++) {
				board.tiles[i][gate] = tile(1, 1, i, gate);
			}
			// Row 13 spans the gate and exit columns; e.g. gate 2 and exit 5 fill columns 2 to 5,
			// then columns 2 and 5 are replaced by type 3 pieces.
			for (int j = Math.min(gate, exit); j <= Math.max(gate, exit); j++) {
				board.tiles[13][j] = tile(1, 0, 13, j);
			}
			board.tiles[13][gate] = tile(gate == exit ? 1 : 3, gate == exit ? 1 : exit < gate ? 1 : 3, 13, gate);
			if (gate != exit) {
				board.tiles[13][exit] = tile(3, 0, 13, exit);
			}
			set(board, "timeLeft", Integer.valueOf(777));
		}
		press(FIRE);
		assertTrue(board.isFinished());
		// The record stored is the time left when the level is finished, here 777.
		assertEquals(777, ProgressStore.getInstance().getScores()[0]);

		ProgressStore progress = progressAfterRestart();
		assertEquals("kept for the next start", 777, progress.getScores()[0]);
		progress.saveScore(900);
		progress.saveScore(100);
		progress.saveScore(50);
		// saveScore keeps the three best in falling order: adding 900 gives 900, 777; adding 100
		// gives 900, 777, 100; 50 is dropped.
		assertArrayEquals("the best three, best first", new int[] { 900, 777, 100 }, progress.getScores());

		waitFor("the view scrolls to the exit", () -> Hud.isScrollDone());
		press(FIRE);
		assertEquals(21, state());
		press(BACK);
		// In the extreme challenge BACK on the result screen opens the records, state 15, and BACK
		// again the main menu.
		assertEquals("the records", 15, state());
		press(BACK);
		assertEquals(3, state());
	}

	private static Tile tile(int type, int frame, int row, int col) {
		Tile t = new Tile();
		t.setType((byte) type);
		set(t, "frame", Integer.valueOf(frame));
		t.setRow(row);
		t.setCol(col);
		return t;
	}

	@Test
	public void everyLevelLoadsWithItsGateExitAndRows() {
		Board board = new Board(screen);
		for (int level = 0; level < 12; level++) {
			board.setLevel(level);
			// Each of the 12 levels must load with 6 to 15 rows, at least one gate in row 0, a dry
			// last piece in the last row, and rows 9 wide on level 2 and 8 on every other level.
			board.load(20);
			int rows = board.tiles.length;
			assertTrue(rows >= 6 && rows <= 15);
			int gates = 0;
			for (int j = 0; j < board.tiles[0].length; j++) {
				gates += board.tiles[0][j] != null ? 1 : 0;
			}
			assertTrue(gates > 0);
			Tile[] last = board.tiles[rows - 1];
			int j = last.length - 1;
			while (last[j] == null) {
				j--;
			}
			assertTrue(last[j] != null && !last[j].isWet());
			for (int i = 0; i < rows; i++) {
				assertEquals(level == 2 ? 9 : 8, board.tiles[i].length);
			}
		}
	}
}
