/*
 * Stand-in for the native video cutter (an ffmpeg library that can't be had here). It does not
 * re-encode: it copies the source file to the output path on a worker, reporting progress in
 * seconds of the asked span and then the end through the listener on the main thread. One job runs
 * at a time in the process; a second one ends at once with -111001.
 */
package com.talrolio.moboplayer.android.videocut;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCutLib {

	static volatile boolean running;
	final Handler handler = new Handler(Looper.getMainLooper());
	String input, output;
	int spanSeconds;
	volatile boolean stopped, busy;
	boolean hflip;
	int audioIndex;

	/** times as "hh:mm:ss"; resolution as "w*h". */
	public VideoCutLib(String input, String output, String resolution, String start, String duration, int audioSampleRate) {
		this.input = input;
		this.output = output;
		spanSeconds = seconds(duration);
	}

	/** A probe instance, only to ask whether a job runs. */
	public VideoCutLib(String unused) {
	}

	public void loadNativeLibs(String ffmpeg, String command) {
	}

	public void setHflip(boolean hflip) {
		this.hflip = hflip;
	}

	public void setAudioIndex(int index) {
		audioIndex = index;
	}

	/** 0 while a job runs in the process. */
	public int isCutFinished() {
		return running ? 0 : 1;
	}

	public void stopCut() {
		stopped = true;
	}

	public void cutAsynchronous(final CutListener listener) {
		run(listener, new Job() {
			@Override
			public void write(Progress progress) throws Exception {
				InputStream in = new FileInputStream(input);
				OutputStream out = new FileOutputStream(output);
				long size = Math.max(new File(input).length(), 1), done = 0;
				byte[] buffer = new byte[64 * 1024];
				int n;
				try {
					while ((n = in.read(buffer)) > 0 && !stopped) {
						out.write(buffer, 0, n);
						done += n;
						progress.report((int) (spanSeconds * done / size), spanSeconds);
					}
				} finally {
					in.close();
					out.close();
				}
			}
		});
	}

	interface Progress {
		void report(int progress, int total);
	}

	interface Job {
		void write(Progress progress) throws Exception;
	}

	/** Runs a job on a worker, one at a time in the process, and reports on the main thread. */
	void run(final CutListener listener, final Job job) {
		synchronized (VideoCutLib.class) {
			if (running) {
				post(listener, -111001, -1, 0);
				return;
			}
			running = true;
			busy = true;
		}
		new Thread() {
			@Override
			public void run() {
				int result = 0;
				try {
					new File(output).getParentFile().mkdirs();
					job.write(new Progress() {
						@Override
						public void report(int progress, int total) {
							post(listener, 1, progress, total);
						}
					});
				} catch (Exception e) {
					result = -1;
				}
				if (stopped) {
					new File(output).delete();
					result = -1;
				}
				running = false;
				busy = false;
				post(listener, result, -1, 0);
			}
		}.start();
	}

	/** result 1 = progress; else the end code. */
	void post(final CutListener listener, final int result, final int progress, final int total) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (result == 1) {
					listener.onProgressChanged(progress, total);
				} else {
					listener.onFinished(result);
				}
			}
		});
	}

	static int seconds(String hms) {
		int seconds = 0;
		for (String part : hms.trim().split(":")) {
			try {
				seconds = seconds * 60 + Integer.parseInt(part.trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return seconds;
	}
}
