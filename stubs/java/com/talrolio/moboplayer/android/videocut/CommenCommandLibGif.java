/*
 * Stand-in for the native GIF maker (an ffmpeg library that can't be had here). It decodes no
 * pictures: on a worker it writes a GIF of the asked size holding one plain frame per second of the
 * asked span (5 fps asked, 1 written), reporting each second and then the end through the listener
 * on the main thread. It shares VideoCutLib's one-job-at-a-time rule.
 */
package com.talrolio.moboplayer.android.videocut;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class CommenCommandLibGif {

	final VideoCutLib runner = new VideoCutLib("");
	String duration = "0", fps, gifPath, startTime, videoPath;
	int width = 1, height = 1, angle;

	public void loadNativeLibs(String ffmpeg, String command) {
	}

	public CommenCommandLibGif setDuration(String duration) {
		this.duration = duration;
		return this;
	}

	public CommenCommandLibGif setFps(String fps) {
		this.fps = fps;
		return this;
	}

	public CommenCommandLibGif setGifPath(String gifPath) {
		this.gifPath = gifPath;
		runner.output = gifPath;
		return this;
	}

	public CommenCommandLibGif setStartTime(String startTime) {
		this.startTime = startTime;
		return this;
	}

	public CommenCommandLibGif setVideoPath(String videoPath) {
		this.videoPath = videoPath;
		return this;
	}

	public CommenCommandLibGif setWidth(String width) {
		this.width = Math.max(1, Integer.parseInt(width.trim()));
		return this;
	}

	public CommenCommandLibGif setHeight(String height) {
		this.height = Math.max(1, Integer.parseInt(height.trim()));
		return this;
	}

	public CommenCommandLibGif setAngle(int angle) {
		this.angle = angle;
		return this;
	}

	public void stopCreate() {
		runner.stopCut();
	}

	public boolean hasStopped() {
		return !runner.busy;
	}

	public void startCreateAsynchronous(boolean unused, CutListener listener) {
		final int frames = Math.max(1, VideoCutLib.seconds(duration));
		runner.run(listener, new VideoCutLib.Job() {
			@Override
			public void write(VideoCutLib.Progress progress) throws Exception {
				int w = angle == 90 || angle == 270 ? height : width, h = angle == 90 || angle == 270 ? width : height;
				OutputStream out = new BufferedOutputStream(new FileOutputStream(gifPath));
				try {
					out.write("GIF89a".getBytes("US-ASCII"));
					writeShortLE(out, w);
					writeShortLE(out, h);
					out.write(new byte[] { (byte) 0xF0, 0, 0 }); // global table of 2 colours
					out.write(new byte[] { 0x20, 0x30, 0x40, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF });
					out.write(new byte[] { 0x21, (byte) 0xFF, 11 });
					out.write("NETSCAPE2.0".getBytes("US-ASCII"));
					out.write(new byte[] { 3, 1, 0, 0, 0 });
					byte[] picture = lzwSolid(w * h);
					for (int i = 0; i < frames && !runner.stopped; i++) {
						out.write(new byte[] { 0x21, (byte) 0xF9, 4, 0, 100, 0, 0, 0 }); // 1 s a frame
						out.write(0x2C);
						writeShortLE(out, 0);
						writeShortLE(out, 0);
						writeShortLE(out, w);
						writeShortLE(out, h);
						out.write(0);
						out.write(2); // LZW minimum code size
						for (int p = 0; p < picture.length; p += 255) {
							int n = Math.min(255, picture.length - p);
							out.write(n);
							out.write(picture, p, n);
						}
						out.write(0);
						progress.report(i + 1, frames);
					}
					out.write(0x3B);
				} finally {
					out.close();
				}
			}
		});
	}

	static void writeShortLE(OutputStream out, int v) throws Exception {
		out.write(v & 0xFF);
		out.write(v >> 8 & 0xFF);
	}

	/** LZW codes (3 bits) for n pixels of colour 0: a clear code before every two pixels keeps the table small. */
	static byte[] lzwSolid(int n) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int bits = 0, count = 0;
		for (int i = 0; i < n; i++) {
			if (i % 2 == 0) {
				bits |= 4 << count; // clear
				count += 3;
			}
			count += 3; // pixel code 0
			while (count >= 8) {
				bytes.write(bits & 0xFF);
				bits >>>= 8;
				count -= 8;
			}
		}
		bits |= 5 << count; // end of information
		count += 3;
		while (count > 0) {
			bytes.write(bits & 0xFF);
			bits >>>= 8;
			count -= 8;
		}
		return bytes.toByteArray();
	}
}
