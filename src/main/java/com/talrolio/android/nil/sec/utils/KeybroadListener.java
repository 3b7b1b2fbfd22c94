/*
 * Turns raw key codes and actions into named shortcut callbacks on an ActionListener. onKeyEvent
 * records each key that goes down in keyMap and drops it when the key goes up, and the modifier
 * checks read that map. Ctrl, Alt or Shift therefore count only if their own down event came
 * through here first. Nothing is recorded or dispatched while no listener is set. For keys with
 * modifier variants, Ctrl wins over Alt, and Alt wins over Shift.
 */
package com.talrolio.android.nil.sec.utils;

import android.view.KeyEvent;

import java.util.HashMap;

public class KeybroadListener {
	/**
	 * Keys currently held, keyed by key code; a repeated down for the same key overwrites its
	 * entry, and a single up removes it.
	 */
	HashMap<Integer, KeyEventData> keyMap = new HashMap<Integer, KeybroadListener.KeyEventData>();
	ActionListener actionListener;

	public void setActionListener(ActionListener actionListener) {
		this.actionListener = actionListener;
	}

	/**
	 * Callers must forward both down and up events; a missing up leaves the key counted as held
	 * and keeps its modifier active.
	 */
	public void onKeyEvent(int keyCode, int action) {

		// This check also wraps the map updates. Keys pressed before a listener is set are not
		// tracked, and an up that arrives with no listener leaves its key in the map.
		if (actionListener != null) {
			if (action == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_SPACE:
					actionListener.onPressSpace();
					break;
				case KeyEvent.KEYCODE_TAB:
					actionListener.onPressTab();
					break;
				case KeyEvent.KEYCODE_ENTER:
					actionListener.onPressEnter();
					break;
				case KeyEvent.KEYCODE_A:
					// Any A press without both Ctrl and Alt held calls onPressA.
					if (hasCtrlPressed() && hasAltPressed()) {
						actionListener.onPressCtrlAndAltAndA();
					} else if (hasCtrlPressed() && hasAltPressed()
							&& hasShiftPressed()) {

					} else {
						actionListener.onPressA();
					}
					break;
				case KeyEvent.KEYCODE_U:
					actionListener.onPressU();
					break;
				case KeyEvent.KEYCODE_F:
					actionListener.onPressF();
					break;
				case KeyEvent.KEYCODE_R:
					actionListener.onPressR();
					break;
				case KeyEvent.KEYCODE_H:
				// H and the Help key share one callback.
				case KeyEvent.KEYCODE_HELP:
					actionListener.onPressH();
					break;
				case KeyEvent.KEYCODE_ESCAPE:
					actionListener.onPressEsc();
					break;
				case KeyEvent.KEYCODE_0:
				case KeyEvent.KEYCODE_1:
				case KeyEvent.KEYCODE_2:
				case KeyEvent.KEYCODE_3:
				case KeyEvent.KEYCODE_4:
				case KeyEvent.KEYCODE_5:
				case KeyEvent.KEYCODE_6:
				case KeyEvent.KEYCODE_7:
				case KeyEvent.KEYCODE_8:
				case KeyEvent.KEYCODE_9:
					// Digits act only with Alt held; without Alt they are ignored.
					if (hasAltPressed()) {
						if (keyCode == KeyEvent.KEYCODE_1
								&& hasCtrlPressed()) {
							// Alt+Ctrl+1 is checked first; Alt+Ctrl with any other digit still
							// reaches onPressAltAndSubIndex.
							actionListener.onPressAltAndCtrlAnd1();
						} else {
							// Digit key codes are consecutive, so KEYCODE_3 - KEYCODE_0 gives
							// index 3.
							actionListener
									.onPressAltAndSubIndex(keyCode - KeyEvent.KEYCODE_0);
						}
					}
					break;
				case KeyEvent.KEYCODE_MINUS:
					if (hasCtrlPressed()) {
						actionListener.onPressCtrlAndMinus();
					}
					break;
				case KeyEvent.KEYCODE_PLUS:
				// Equals shares the plus callback, so Ctrl with the = key works without Shift.
				case KeyEvent.KEYCODE_EQUALS:
					if (hasCtrlPressed()) {
						actionListener.onPressCtrlAndPlus();
					}
					break;
				case KeyEvent.KEYCODE_O:
					actionListener.onPressO();
					break;
				case KeyEvent.KEYCODE_W:
					if (hasCtrlPressed()) {
						actionListener.onPressCtrlAndW();
					}
					break;
				case KeyEvent.KEYCODE_LEFT_BRACKET:
					if (hasCtrlPressed()) {
						actionListener.onPressCtrlAndLeftSquareBrackets();
					} else if (hasAltPressed()) {
						actionListener.onPressAltAndLeftSquareBrackets();
					} else {
						actionListener.onPressLeftSquareBrackets();
					}
					break;
				case KeyEvent.KEYCODE_RIGHT_BRACKET:
					if (hasCtrlPressed()) {
						actionListener.onPressCtrlAndRightSquareBrackets();
					} else if (hasAltPressed()) {
						actionListener.onPressAltAndRightSquareBrackets();
					} else {
						actionListener.onPressRightSquareBrackets();
					}
					break;
				// Arrow keys check Ctrl, then Alt, then Shift; with Ctrl and Alt both held, only
				// the Ctrl callback runs.
				case KeyEvent.KEYCODE_DPAD_UP:
					if (hasCtrlPressed()) {
						actionListener.onPressCtrlAndUpArrow();
					} else if (hasAltPressed()) {
						actionListener.onPressAltAndUpArrow();
					} else if (hasShiftPressed()) {
						actionListener.onPressShiftAndUpArrow();
					} else {
						actionListener.onPressUpArrow();
					}
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					if (hasCtrlPressed()) {
						actionListener.onPressCtrlAndDownArrow();
					} else if (hasAltPressed()) {
						actionListener.onPressAltAndDownArrow();
					} else if (hasShiftPressed()) {
						actionListener.onPressShiftAndDownArrow();
					} else {
						actionListener.onPressDownArrow();
					}
					break;
				// Left and right have no Shift variant, so Shift+Left reaches onPressLeftArrow.
				case KeyEvent.KEYCODE_DPAD_LEFT:
					if (hasCtrlPressed()) {
						actionListener.onPressCtrlAndLeftArrow();
					} else if (hasAltPressed()) {
						actionListener.onPressAltAndLeftArrow();
					} else {
						actionListener.onPressLeftArrow();
					}
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if (hasCtrlPressed()) {
						actionListener.onPressCtrlAndRightArrow();
					} else if (hasAltPressed()) {
						actionListener.onPressAltAndRightArrow();
					} else {
						actionListener.onPressRightArrow();
					}
					break;
				case KeyEvent.KEYCODE_BACKSLASH:
					actionListener.onPressBackslash();
					break;
				case KeyEvent.KEYCODE_M:
					actionListener.onPressM();
					break;
				case KeyEvent.KEYCODE_N:
					actionListener.onPressN();
					break;
				case KeyEvent.KEYCODE_T:
					// T does nothing without Alt.
					if (hasAltPressed()) {
						actionListener.onPressAltAndT();
					}
					break;
				}

				// Remember pressed keys so modifier combinations can be detected
				keyMap.put(keyCode, new KeyEventData(keyCode, action, System
						.currentTimeMillis()));
			} else if (action == KeyEvent.ACTION_UP) {
				// Removing an absent key changes nothing, so ups for untracked keys need no check.
				keyMap.remove(keyCode);
			}
		}
	}

	/**
	 * Either the left or the right Ctrl key counts; the Alt and Shift checks below follow the same
	 * rule.
	 */
	boolean hasCtrlPressed() {
		return keyMap.containsKey(KeyEvent.KEYCODE_CTRL_LEFT)
				|| keyMap.containsKey(KeyEvent.KEYCODE_CTRL_RIGHT);
	}

	boolean hasAltPressed() {
		return keyMap.containsKey(KeyEvent.KEYCODE_ALT_LEFT)
				|| keyMap.containsKey(KeyEvent.KEYCODE_ALT_RIGHT);
	}

	boolean hasShiftPressed() {
		return keyMap.containsKey(KeyEvent.KEYCODE_SHIFT_LEFT)
				|| keyMap.containsKey(KeyEvent.KEYCODE_SHIFT_RIGHT);
	}

	/**
	 * Exposes the same held-key map for any key code, e.g. to test a key that has no callback.
	 */
	public boolean hasKeyPressed(int keyCode) {
		return keyMap.containsKey(keyCode);
	}

	/**
	 * Record stored per held key, with its code, its action and the wall-clock time of its last
	 * down event.
	 */
	class KeyEventData {
		int keyCode, action;
		long pressDownTime;

		public KeyEventData(int keyCode, int action, long pressDownTime) {
			this.keyCode = keyCode;
			this.action = action;
			this.pressDownTime = pressDownTime;
		}
	}

	/**
	 * Each method is called on the key-down of its shortcut, on the thread that calls onKeyEvent.
	 */
	public interface ActionListener {
		public void onPressSpace();

		public void onPressTab();

		public void onPressEnter();

		public void onPressLeftArrow();

		public void onPressRightArrow();

		public void onPressUpArrow();

		public void onPressDownArrow();

		public void onPressShiftAndUpArrow();

		public void onPressShiftAndDownArrow();

		public void onPressLeftSquareBrackets();

		public void onPressRightSquareBrackets();

		public void onPressF();

		public void onPressU();

		public void onPressA();

		public void onPressCtrlAndPlus();
		public void onPressCtrlAndMinus();

		public void onPressCtrlAndUpArrow();

		public void onPressCtrlAndDownArrow();

		public void onPressCtrlAndLeftArrow();

		public void onPressCtrlAndRightArrow();

		public void onPressCtrlAndAltAndA();

		public void onPressAltAndUpArrow();

		public void onPressAltAndDownArrow();

		public void onPressAltAndLeftArrow();

		public void onPressAltAndRightArrow();

		public void onPressCtrlAndLeftSquareBrackets();

		public void onPressCtrlAndRightSquareBrackets();

		public void onPressAltAndLeftSquareBrackets();

		public void onPressAltAndRightSquareBrackets();

		public void onPressBackslash();

		public void onPressM();

		public void onPressH();

		public void onPressO();

		public void onPressR();

		public void onPressEsc();

		/**
		 * Receives the digit 0 to 9 pressed with Alt, except for Alt+Ctrl+1.
		 */
		public void onPressAltAndSubIndex(int i);

		public void onPressAltAndCtrlAnd1();

		public void onPressCtrlAndW();

		public void onPressN();

		public void onPressAltAndT();
	}
}
