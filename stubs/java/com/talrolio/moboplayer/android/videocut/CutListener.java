/* Stand-in for the native cutter's callback: progress of total, then the end (0 = done, -111001 = another job runs). */
package com.talrolio.moboplayer.android.videocut;

public interface CutListener {
	void onFinished(int resultCode);

	void onProgressChanged(int progress, int total);
}
