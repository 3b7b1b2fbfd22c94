/*
 * A style value whose colours and shadow are set once in the constructor and only read back
 * through getters. getOuterShadow returns the very OuterShadow object the constructor was given,
 * so changing that object's public fields changes every style that shares it.
 */
package com.talrolio.android.nil.sec.data;

/**
 * One look of the subtitle text: text colour, stroke colour and an optional outer shadow.
 */
public class SubtitleStyle {

	public static class OuterShadow {
		public float r;
		public float dx;
		public float dy;
		public int color;

		public OuterShadow(float r, float dx, float dy, int color) {
			this.r = r;
			this.dx = dx;
			this.dy = dy;
			this.color = color;
		}
	}

	private int textColor;
	private int strokeColor;
	private OuterShadow outerShadow;

	public SubtitleStyle(int textColor, int strokeColor, OuterShadow outerShadow) {
		this.textColor = textColor;
		this.strokeColor = strokeColor;
		this.outerShadow = outerShadow;
	}

	public int getTextColor() {
		return textColor;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	/** null when the style has no shadow. */
	public OuterShadow getOuterShadow() {
		return outerShadow;
	}
}
