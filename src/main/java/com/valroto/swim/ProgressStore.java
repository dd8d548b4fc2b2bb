/*
 * Keeps the unlocked levels and the three best scores in a lazily created singleton. It loads them
 * from record 1 of the RMS store when constructed and writes them back whole after every change.
 * The record is 15 ints, 12 level states then 3 scores, in that order, so changing either array's
 * length changes the format. Callers get the live arrays.
 */
package com.valroto.swim;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * 保存的进度：打开的关卡和最好的三个成绩，放在一个 RMS 记录中
 */
public final class ProgressStore {

	private static final String STORE_NAME = "swim";

	private static ProgressStore instance;

	/** 每关的状态，1 为打开 */
	private final int[] levelStates = new int[12];

	/** 最好的三个成绩，从高到低 */
	private final int[] scores = new int[3];

	private ProgressStore() {
		// Level 0 is open by default, and a stored record then overwrites it, so a first run with
		// an empty store still has one playable level.
		levelStates[0] = 1;
		try {
			final RecordStore rs = RecordStore.openRecordStore(STORE_NAME, true);
			// An empty store keeps the defaults; a short record throws part-way and keeps the
			// values read before that point.
			if (rs.getNumRecords() > 0) {
				final DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
				for (int i = 0; i < levelStates.length; i++) {
					levelStates[i] = in.readInt();
				}
				for (int i = 0; i < scores.length; i++) {
					scores[i] = in.readInt();
				}
			}
			rs.closeRecordStore();
		} catch (final Exception e) {
			System.out.println("read progress: " + e);
		}
	}

	/**
	 * Synchronized so that two threads calling at once still share one instance.
	 */
	public static synchronized ProgressStore getInstance() {
		if (instance == null) {
			instance = new ProgressStore();
		}
		return instance;
	}

	public final int[] getLevelStates() {
		return levelStates;
	}

	/**
	 * 打开第 n 关，最后一关之后没有可打开的
	 */
	public final void unlockLevel(int n) {
		// n of 12 or more changes nothing and skips the save.
		if (n < levelStates.length) {
			levelStates[n] = 1;
			save();
		}
	}

	public final int[] getScores() {
		return scores;
	}

	/**
	 * 成绩进入前三时插入并保存
	 */
	public final void saveScore(int score) {
		// Finds the first slot the score beats, shifts the lower ones down, drops the last, and
		// saves: {90,50,20} with 60 gives {90,60,50}. A score that ties or beats none changes
		// nothing.
		for (int i = 0; i < scores.length; i++) {
			if (score > scores[i]) {
				for (int j = scores.length - 1; j > i; j--) {
					scores[j] = scores[j - 1];
				}
				scores[i] = score;
				save();
				return;
			}
		}
	}

	private void save() {
		try {
			final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			final DataOutputStream out = new DataOutputStream(bytes);
			for (int i = 0; i < levelStates.length; i++) {
				out.writeInt(levelStates[i]);
			}
			for (int i = 0; i < scores.length; i++) {
				out.writeInt(scores[i]);
			}
			final byte[] data = bytes.toByteArray();

			final RecordStore rs = RecordStore.openRecordStore(STORE_NAME, true);
			// When the store is empty, the added record becomes record 1; after that, record 1 is
			// overwritten, so the store holds one record.
			if (rs.getNumRecords() == 0) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);
			}
			rs.closeRecordStore();
		} catch (final Exception e) {
			// Failures are only logged; memory keeps the new values either way.
			System.out.println("save progress: " + e);
		}
	}
}
