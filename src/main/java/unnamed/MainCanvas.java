/*
 * A full-screen canvas that runs the current BaseScreen. A loop thread calls updateScreen,
 * repaints and sleeps the configured frame delay, and paint, key and pointer events go to the same
 * screen. Update, paint and the input handlers all lock the canvas, so an update never overlaps
 * event handling; tests use this lock to change state between frames. Pausing ends the loop
 * thread, and resuming starts a new one.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * 全屏画布：在自己的线程里逐帧运行一个界面
 */
public class MainCanvas extends Canvas implements Runnable {

	/**
	 * Set by the constructor, so the most recently built canvas is the one used.
	 */
	public static MainCanvas instance;

	/** 当前运行的界面 */
	static BaseScreen screen;

	final MIDlet midlet;

	/** 触摸区域，每项为 {key, x, y, w, h}，按加入的顺序 */
	final Vector touchAreas = new Vector();

	private Thread thread;

	/**
	 * Read under the loop's lock; once set, the loop thread exits at its next pass.
	 */
	private boolean paused;

	public MainCanvas(MIDlet midlet) {
		this.midlet = midlet;
		instance = this;
		setFullScreenMode(true);
	}

	public static void setScreen(BaseScreen s) {
		screen = s;
	}

	/**
	 * 启动游戏循环
	 */
	public synchronized void start() {
		paused = false;
		// A loop that has not exited yet keeps running, so repeated starts never make two loops.
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	/**
	 * 暂停时停止循环和音乐，继续时重新开始
	 */
	public synchronized void setPaused(boolean b) {
		if (b == paused) {
			return;
		}
		// Music follows the pause state: off when pausing, on when resuming.
		screen.setMusicEnabled(!b);
		if (b) {
			paused = true;
		} else {
			start();
		}
	}

	public void run() {
		while (true) {
			synchronized (this) {
				if (paused) {
					// Clearing thread under the lock lets a later start create a fresh loop.
					thread = null;
					return;
				}
				screen.updateScreen();
			}
			// repaint and serviceRepaints run outside the lock, because paint takes the same lock
			// and serviceRepaints waits for paint to finish.
			repaint();
			serviceRepaints();
			try {
				// The sleep does not subtract the time spent on the frame, so frames come less
				// often than once per frameDelay.
				Thread.sleep(Config.getInstance().getFrameDelay());
			} catch (InterruptedException e) {
			}
		}
	}

	protected synchronized void paint(Graphics g) {
		screen.paintFrame(g);
	}

	protected void showNotify() {
		// Becoming visible resumes the loop and the music; setPaused ignores this if the loop is
		// already running.
		setPaused(false);
	}

	protected synchronized void keyPressed(int keyCode) {
		int bit = Config.getInstance().getHandler().getKeyBit(keyCode);
		// Keys that the handler maps to 0 never reach the screen.
		if (bit != 0) {
			screen.keyPressed(bit);
		}
	}

	/**
	 * 第一个包含触点的区域给出按键和序号，界面同意后当作按键处理；打开的对话框直接得到按键，
	 * 消息框点任何地方都关闭
	 */
	protected synchronized void pointerPressed(int x, int y) {
		for (int i = 0; i < touchAreas.size(); i++) {
			int[] a = (int[]) touchAreas.elementAt(i);
			// Bounds include the left and top edges but not the right and bottom; the first
			// matching area in add order wins, even where areas overlap.
			if (x >= a[1] && x < a[1] + a[3] && y >= a[2] && y < a[2] + a[4]) {
				// With a dialog open, the area's key goes straight to the dialog without asking
				// allowSelectionMove.
				if (screen.isDialogShown() || screen.allowSelectionMove(a[0], i)) {
					screen.keyPressed(a[0]);
				}
				return;
			}
		}
		// A tap outside every area sends key bits 0, which closes a message dialog with no and is
		// ignored by a confirm dialog.
		if (screen.isDialogShown()) {
			screen.keyPressed(0);
		}
	}

	public void clearTouchAreas() {
		touchAreas.removeAllElements();
	}
}
