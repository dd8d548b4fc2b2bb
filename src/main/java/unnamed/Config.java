/*
 * A lazily created singleton holding the settings the MIDlet sets and the screens read: screen
 * size, frame delay, font size, dialog skin, help and about text, and the key handler. Engine.init
 * replaces the instance by clearing the package-private field. Several setters only store their
 * value, and this class has no getter for it.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * 引擎设置：屏幕大小、帧间隔、文字、字体、音量、对话框皮肤和按键转换
 */
public final class Config {

	/**
	 * Package-private so that Engine.init can reset it to null.
	 */
	static Config instance;

	private int width;

	private int height;

	/**
	 * The time MainCanvas.run sleeps after each frame, in milliseconds.
	 */
	private int frameDelay;

	private int helpFontSize;

	/**
	 * Starts at full volume, and this class has no setter for it.
	 */
	private int volume = 100;

	private boolean darkDialogSkin;

	private String helpText = "";

	private String aboutText = "";

	/**
	 * Must be set before the first key press, because MainCanvas.keyPressed calls
	 * getHandler().getKeyBit.
	 */
	private GameUtil handler;

	/* 以下设置对应本游戏没有的引擎部分，只是保存 */

	private boolean memoryUpdateEnabled;

	private boolean progressPercentEnabled;

	private boolean versionCheckEnabled;

	private String appKey;

	private int logLevel;

	public static Config getInstance() {
		if (instance == null) {
			instance = new Config();
		}
		return instance;
	}

	/**
	 * Returns the same object as getInstance.
	 */
	public static Config getSettings() {
		return getInstance();
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getCenterX() {
		// Integer division: a 361 px width gives 180.
		return width / 2;
	}

	public int getFrameDelay() {
		return frameDelay;
	}

	public void setFrameDelay(int frameDelay) {
		this.frameDelay = frameDelay;
	}

	public void setHelpFontSize(int helpFontSize) {
		this.helpFontSize = helpFontSize;
	}

	/**
	 * @return 文字字体，帮助字号 100 以上用大字体
	 */
	public Font getFont() {
		// Asks Font.getFont on every call; a size of exactly 100 still gives the medium font.
		return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, helpFontSize > 100 ? Font.SIZE_LARGE
				: Font.SIZE_MEDIUM);
	}

	/**
	 * @return 音效音量 0..100
	 */
	public int getVolume() {
		return volume;
	}

	public boolean isDarkDialogSkin() {
		return darkDialogSkin;
	}

	public void setDarkDialogSkin(boolean darkDialogSkin) {
		this.darkDialogSkin = darkDialogSkin;
	}

	public String getHelpText() {
		return helpText;
	}

	public void setHelpText(String helpText) {
		this.helpText = helpText;
	}

	public String getAboutText() {
		return aboutText;
	}

	public void setAboutText(String aboutText) {
		this.aboutText = aboutText;
	}

	public GameUtil getHandler() {
		return handler;
	}

	public void setHandler(GameUtil handler) {
		this.handler = handler;
	}

	public void setMemoryUpdateEnabled(boolean memoryUpdateEnabled) {
		this.memoryUpdateEnabled = memoryUpdateEnabled;
	}

	public void setProgressPercentEnabled(boolean progressPercentEnabled) {
		this.progressPercentEnabled = progressPercentEnabled;
	}

	public void setVersionCheckEnabled(boolean versionCheckEnabled) {
		this.versionCheckEnabled = versionCheckEnabled;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}
}
