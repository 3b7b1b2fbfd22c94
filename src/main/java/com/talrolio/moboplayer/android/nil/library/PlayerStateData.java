/*
 * Mutable bundle shared by reference between the caller and a float window. The caller fills in
 * the list, index, state and rules. The window updates currentIndex, path, playerState and each
 * item's lastEndTime while it plays, so the caller reads the final state from the same object.
 */
package com.talrolio.moboplayer.android.nil.library;

import java.util.ArrayList;

/**
 * The play state handed to a float window and read back from it: the list, the current item and
 * its position (LocalVideoData.lastEndTime, s), the play state (0 play, 1 pause) and the play rules.
 */
public class PlayerStateData {
	/**
	 * currentIndex indexes dataList, and the window plays that item.
	 */
	public ArrayList<LocalVideoData> dataList;
	public String path;
	public int currentIndex;
	public int playerState;
	public String params;
	/**
	 * Speed 1 means normal rate; the window applies only a value other than 1.
	 */
	public float speed = 1f;
	public boolean sameSpeedForAll, playAfterScreenOff, saveSize, closedAfterCurrentOne, hardwareDecodeOnly;
	public int loopMode, abStart, abEnd;

	public PlayerStateData(ArrayList<LocalVideoData> dataList, String path, int currentIndex, int playerState, String params) {
		this.dataList = dataList;
		this.path = path;
		this.currentIndex = currentIndex;
		this.playerState = playerState;
		this.params = params;
	}

	public PlayerStateData(ArrayList<LocalVideoData> dataList, String path, int currentIndex, int playerState, String params,
			int unused, boolean unused2, boolean unused3) {
		this(dataList, path, currentIndex, playerState, params);
	}

	public void setSpeed(float speed, boolean sameForAll) {
		this.speed = speed;
		sameSpeedForAll = sameForAll;
	}

	public void setPlayAfterScreenOff(boolean play) {
		playAfterScreenOff = play;
	}

	/** mode: 0 off, 1 list, 2 random, 3 single, 4 A-B (abStart and abEnd in s), 5 play one. */
	public void setPlayerLoopMode(int mode, int abStart, int abEnd) {
		loopMode = mode;
		this.abStart = abStart;
		this.abEnd = abEnd;
	}

	public void setIsSaveSize(boolean save) {
		saveSize = save;
	}

	public void setClosedAfterCurrentOne(boolean close) {
		closedAfterCurrentOne = close;
	}

	public void setIsHardwareDecodeOnly(boolean only) {
		hardwareDecodeOnly = only;
	}
}
