/*
 * Creates the ProgressStore singleton, so the RMS read happens when this task runs rather than on
 * first use.
 */
package com.valroto.swim;

/**
 * 启动任务：为最初的界面读好保存的进度
 */
public final class StartupTask implements Runnable {

	public void run() {
		ProgressStore.getInstance();
	}
}
