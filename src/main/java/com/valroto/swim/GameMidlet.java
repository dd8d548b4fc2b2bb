/*
 * Serves as the MIDlet entry point. The constructor sets up the shared Config (a 360 by 640
 * canvas, frame delay, help and about text, handler) and launches the startup task. startApp
 * builds the canvas and its GameScreen the first time, then shows the canvas on each call.
 * pauseApp pauses the canvas. The static instance lets exitGame and getInstance reach the running
 * MIDlet from anywhere, so both need the constructor to have run first.
 */
package com.valroto.swim;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Config;
import unnamed.GameCanvas;

public class GameMidlet extends MIDlet {
	
	private GameCanvas canvas;

	private static GameMidlet instance;

	/** 设置对象 **/
	private Config config = null;

	public GameMidlet() {
		super();

		unnamed.Engine.init(1);

		// Stored before anything else so that exitGame and getInstance work once construction
		// starts.
		instance = this;
		// 1，设置 Canvas 的宽高
		this.config = Config.getInstance();
		// 设置宽度
		config.setWidth(360);
		// 设置高度
		config.setHeight(640);
		// 关闭更新内存模块
		config.setMemoryUpdateEnabled(false);
		// 增加进度百分比处理
		config.setProgressPercentEnabled(true);

		config.setFrameDelay(80);
		// 是否需要检查版本
		config.setVersionCheckEnabled(false);
		// 帮助信息默认字体大小
		config.setHelpFontSize(200);
		// 对话框默认皮肤
		config.setDarkDialogSkin(false);

		config.setAppKey("anozhangduidfas");

		// 游戏帮助信息
		config.setHelpText("\nОчень милый и забавный крокодильчик Свомпи просто обожает чистоту и очень любит мыться. " +
				"Но остальным аллигаторам это не нравятся, и они все время ломают водопровод. " +
				"И вот ваша задача помочь воде добраться до ванной нашего крокодильчика. На каждом уровне придется решить определенные задачи, " +
				"которые необходимы для прохождения на следующий, более сложный уровень.");

		// 游戏相关信息
		config.setAboutText("\nГде моя вода?\n1.0.0\n\nПеревод от: \nUserOne & UserTwo" +
				"\nПерепаковал:\nUserThree специально для\nNokia-X\n\nРазработчик: Example Studio\nОригинальное название: \nLittle Crocodile Love Showers\n\n2013");

		config.setLogLevel(0x00);

		// Passes the shared handler from GameUtil to Config.
		config.setHandler(unnamed.GameUtil.handler);

		// 3，设置程序启动任务
		unnamed.Launcher.start(new StartupTask());
	}

	/**
	 * @see javax.microedition.midlet.MIDlet#startApp()
	 */
	public void startApp() {
		// The canvas is built only once, so resuming after a pause reuses the same canvas and
		// screen, while setCurrent runs on every start.
		if (canvas == null) {
			this.canvas = new GameCanvas(this);
			GameCanvas.setScreen(new GameScreen());
			canvas.start();
		}

		Display current = null;
		try {
			current = Display.getDisplay(this);
			current.setCurrent(canvas);
		} catch (Exception e) {
			System.out.println("Exception " + e);
		}
	}

	/**
	 * @see javax.microedition.midlet.MIDlet#pauseApp()
	 */
	protected void pauseApp() {
		if (this.canvas != null) {
			// Pausing only flags the canvas.
			canvas.setPaused(true);
		}
	}

	/**
	 * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
	 */
	public void destroyApp(boolean b) {
	}

	/**
	 * 退出游戏
	 */
	public static void exitGame() {
		// destroyApp does nothing, so this just notifies the platform that the MIDlet has ended.
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}

	/**
	 * @return the instance
	 */
	public static GameMidlet getInstance() {
		return instance;
	}

}
