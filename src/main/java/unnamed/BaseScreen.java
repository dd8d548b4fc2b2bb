/*
 * Abstract base for the screens MainCanvas drives. Subclasses supply key handling, painting and
 * per-frame updates, and the base paints a transition and a modal dialog over each frame and sends
 * keys to the dialog first. Static fields shared by all screens record whether the player allowed
 * network use and hold one command waiting for that answer. Score submission runs on its own
 * thread and reports through dialogResult, which the UI reads.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;

/**
 * 界面的基类：触摸区域、闪屏、过渡、对话框、软键、联网确认、链接和提交分数
 */
public abstract class BaseScreen {

	/** 软键文字，按编号 */
	private static final String[] SOFT_KEYS = {
		"Выбор", "Назад", "Меню", "Да", "Нет", null, "Далее"
	};

	/** 等待联网确认的命令对应的描述文件地址，0 为没有命令 */
	private static final String[] LINKS = {
		null, "Link-URL", "More-URL", "Extra-URL"
	};

	/**
	 * Once true, request opens links directly without asking again.
	 */
	private static boolean networkConfirmed = false;

	/**
	 * Index into LINKS of the command waiting for the network answer; 0 means none.
	 */
	private static int pendingCommand = 0;

	protected byte state;

	protected Config ui = Config.getInstance();

	/**
	 * The sizes are read from Config when the screen is built, so Config must hold them first.
	 */
	protected int screenWidth = ui.getWidth();

	protected int screenHeight = ui.getHeight();

	protected TextView menu;

	private Transition transition;

	private Transition splash;

	/* 对话框 */

	private DialogListener dialogListener;

	private String dialogTitle;

	private TextView dialogText;

	private boolean dialogConfirm;

	/** 提交分数的结果：-1 没有，0 成功，1 失败，2 等待中 */
	private volatile byte dialogResult = -1;

	public abstract void handleKey(int keyCode);

	public abstract void paintScreen(Graphics g);

	public abstract void updateScreen();

	/**
	 * 触摸某区域时调用
	 * 
	 * @param index
	 *            区域的序号（加入的顺序）
	 * @return 是否把它当作按键处理
	 */
	public abstract boolean allowSelectionMove(int keyCode, int index);

	public abstract void setMusicEnabled(boolean b);

	public abstract void showNetworkPrompt(int command);

	/**
	 * Areas go into the canvas-wide list, so an area's index is its add order, and they stay there
	 * until MainCanvas.clearTouchAreas runs.
	 */
	public void addTouchArea(int key, int x, int y, int w, int h) {
		MainCanvas.instance.touchAreas.addElement(new int[] { key, x, y, w, h });
	}

	public void setTransition(Transition t) {
		transition = t;
	}

	public void setSplash(Transition s) {
		splash = s;
	}

	/**
	 * 绘制闪屏
	 * 
	 * @param flag
	 *            调用处都传 true
	 * @return 闪屏已运行完
	 */
	public boolean paintLogo(Graphics g, boolean flag) {
		// setSplash must come first; the flag is ignored.
		return splash.paint(g);
	}

	/**
	 * 按键提前结束闪屏
	 */
	public void handleLogoKey(int key) {
		// end jumps the splash to its last frame, so the next paintLogo returns true.
		splash.end();
	}

	/**
	 * 一帧：界面、过渡、打开的对话框
	 */
	void paintFrame(Graphics g) {
		// The order sets the layering: screen, then the transition over it, then the dialog on
		// top. A finished transition is dropped so it paints no more.
		paintScreen(g);
		if (transition != null && transition.paint(g)) {
			transition = null;
		}
		if (dialogText != null) {
			paintDialog(g);
		}
	}

	/**
	 * 按键先给打开的对话框，否则给界面
	 */
	void keyPressed(int key) {
		if (dialogText == null) {
			handleKey(key);
			return;
		}
		// The mask matches the bits getKeyBit gives for '5', -5 and -6, so those keys count as
		// yes.
		boolean yes = GameUtil.isKey(key, 49184);
		// 65536 is the bit for key code -7. A confirm dialog closes only on a yes key or that key,
		// while a message dialog closes on any key.
		if (dialogConfirm && !yes && !GameUtil.isKey(key, 65536)) {
			return;
		}
		// The listener is saved and dialogText cleared before the callback, so the listener can
		// open a new dialog without it being closed again.
		DialogListener listener = dialogListener;
		dialogText = null;
		listener.dialogClosed(yes);
	}

	/**
	 * 询问框：确定键为“是”，返回键为“否”
	 */
	public void showConfirm(DialogListener listener, String title, String text) {
		openDialog(listener, title, text, true);
	}

	/**
	 * 消息框：任意键关闭
	 */
	public void showMessage(DialogListener listener, String title, String text) {
		openDialog(listener, title, text, false);
	}

	private void openDialog(DialogListener listener, String title, String text, boolean confirm) {
		dialogListener = listener;
		dialogTitle = title;
		dialogConfirm = confirm;
		dialogText = new TextView();
		// The text box is 120 px tall, with centred lines, starting 50 px above mid-screen and
		// inset 30 px on each side.
		dialogText.setContent(text, ui.getFont(), 30, screenHeight / 2 - 50, screenWidth - 60, 120, 1);
	}

	public boolean isDialogShown() {
		return dialogText != null;
	}

	private void paintDialog(Graphics g) {
		// The box is 190 px tall, starting 90 px above mid-screen; the outline is one pixel
		// smaller so it stays inside the fill.
		int top = screenHeight / 2 - 90;
		g.setColor(ui.isDarkDialogSkin() ? 0x202020 : 0xf0f0f0);
		g.fillRect(20, top, screenWidth - 40, 190);
		g.setColor(ui.isDarkDialogSkin() ? 0xf0f0f0 : 0x202020);
		g.drawRect(20, top, screenWidth - 41, 189);
		g.setFont(ui.getFont());
		g.drawString(dialogTitle, screenWidth / 2, top + 10, Graphics.HCENTER | Graphics.TOP);
		dialogText.paint(g);
		if (dialogConfirm) {
			// The labels are SOFT_KEYS entries 3 on the left and 4 on the right.
			paintSoftKeys(g, (byte) 3, (byte) 4);
		}
	}

	public static boolean isNetworkConfirmed() {
		return networkConfirmed;
	}

	public void setPendingCommand(int command) {
		pendingCommand = command;
	}

	/**
	 * 玩家同意联网：执行等待的命令
	 */
	public void confirmNetwork() {
		networkConfirmed = true;
		// The command is cleared before the request runs, so a second confirm does not run it
		// again.
		int command = pendingCommand;
		pendingCommand = 0;
		if (command != 0) {
			request(command);
		}
	}

	public static void openLink() {
		request(1);
	}

	public void openMore() {
		request(2);
	}

	public void openExtra() {
		request(3);
	}

	/**
	 * 打开描述文件中的地址，未确认联网时先询问
	 */
	private static void request(int command) {
		// Without consent, only the prompt is shown; the link opens later if confirmNetwork runs
		// while the command is pending.
		if (!networkConfirmed) {
			MainCanvas.screen.showNetworkPrompt(command);
			return;
		}
		try {
			// LINKS gives a JAD property name, and that property's value is the URL passed to
			// platformRequest.
			MainCanvas.instance.midlet.platformRequest(MainCanvas.instance.midlet.getAppProperty(LINKS[command]));
		} catch (Exception e) {
			System.out.println("platformRequest: " + e);
		}
	}

	/**
	 * 用 HTTP 把分数发给描述文件中的分数服务器
	 */
	public void submitScore(final int score, final String board) {
		// The value 2 is set before the thread starts, so a check right after this call sees a
		// pending submission, not an old result.
		dialogResult = 2;
		new Thread() {
			public void run() {
				// Starts as failure; only an HTTP 200 response sets 0, and any exception leaves 1.
				byte result = 1;
				try {
					HttpConnection c = (HttpConnection) Connector.open(MainCanvas.instance.midlet
							.getAppProperty("Score-URL") + "?board=" + board + "&score=" + score);
					if (c.getResponseCode() == HttpConnection.HTTP_OK) {
						result = 0;
					}
					c.close();
				} catch (Exception e) {
					System.out.println("submitScore: " + e);
				}
				// The field is volatile, so the UI thread sees the value written here.
				dialogResult = result;
			}
		}.start();
	}

	public byte getDialogResult() {
		return dialogResult;
	}

	public void setDialogResult(byte b) {
		dialogResult = b;
	}

	/**
	 * 在左下角和右下角绘制软键文字，-1 为没有
	 */
	public void paintSoftKeys(Graphics g, byte left, byte right) {
		g.setFont(ui.getFont());
		g.setColor(0xffffff);
		// -1 skips that side; any other value indexes SOFT_KEYS.
		if (left >= 0) {
			g.drawString(SOFT_KEYS[left], 5, screenHeight - 5, Graphics.LEFT | Graphics.BOTTOM);
		}
		if (right >= 0) {
			g.drawString(SOFT_KEYS[right], screenWidth - 5, screenHeight - 5, Graphics.RIGHT | Graphics.BOTTOM);
		}
	}

	/**
	 * 使画面变暗
	 */
	public void paintFade(Graphics g) {
		// An alpha of 0x80 covers the whole screen with black at about half opacity.
		Transition.shade(g, screenWidth, screenHeight, 0x80);
	}
}
