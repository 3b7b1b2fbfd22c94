/*
 * Stand-in for the native video player view (its decoder and renderer are native libraries that
 * can't be had here). It draws nothing. It reads a file's real duration, picture size and tracks
 * with metadata-extractor (of a URL, only whether it answers), tells its listener on the main
 * thread whether the source opens, and keeps a clock that advances while playing (at the play
 * speed) up to the duration, where it reports the end. Positions are in ms; seekTo takes seconds.
 */
package com.talrolio.moboplayer.android.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.drew.imaging.ImageMetadataReader;
import com.drew.lang.Rational;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.avi.AviDirectory;
import com.drew.metadata.mov.QuickTimeDirectory;
import com.drew.metadata.mov.media.QuickTimeSoundDirectory;
import com.drew.metadata.mov.media.QuickTimeVideoDirectory;
import com.drew.metadata.mp3.Mp3Directory;
import com.drew.metadata.mp4.Mp4Directory;
import com.drew.metadata.mp4.media.Mp4SoundDirectory;
import com.drew.metadata.mp4.media.Mp4VideoDirectory;
import com.drew.metadata.wav.WavDirectory;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

public class MoboVideoView extends SurfaceView {

	public static final int decode_mode_soft = 0;
	public static final int decode_mode_hard = 1;
	public static final int decode_mode_mediacodec = 2;

	public interface OnVideoStateChangedListener {
		void playFailed(String url, int errCode);

		void onPlayFinished(String url);

		void beforeChange(String url);

		void afterChanged(String url);
	}

	public interface HardwareDecodeFailedListener {
		void onDecodeFailed(String videoPath);
	}

	public interface VideoDelayedListener {
		void onVideoDelayed(int delayedTime);
	}

	/** What the stand-in knows of a media file. */
	static class MediaInfo {
		long durationMs;
		int width, height, rotation, audioTracks, sampleRate, channels;
		long bitrate;
		String videoCodec = "", audioCodec = "";
	}

	final Handler handler = new Handler(Looper.getMainLooper());
	OnVideoStateChangedListener onVideoStateChangedListener;
	HardwareDecodeFailedListener hardwareDecodeFailedListener;
	VideoDelayedListener videoDelayedListener;
	String videoPath, videoParams;
	int decodeMode = decode_mode_hard;
	MediaInfo info;
	boolean prepared, playing, audioOnly, screenOff, bufferStreaming = true, hardwareDecodeOnly, backgroundPlay, flip;
	int playState = 2, cpuCount = 1, rotateAngle, audioTrack;
	long positionMs, clockStart;
	float speed = 1f, volumeMultiplier = 1f, leftVolume = 1f, rightVolume = 1f, brightness, saturation;
	int openCount;

	final Runnable endCheck = new Runnable() {
		@Override
		public void run() {
			if (playing && info.durationMs > 0 && getCurrentPosition() >= info.durationMs) {
				positionMs = info.durationMs;
				playing = false;
				playState = 2;
				if (onVideoStateChangedListener != null) {
					onVideoStateChangedListener.onPlayFinished(videoPath);
				}
			} else {
				scheduleEnd();
			}
		}
	};

	public MoboVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MoboVideoView(Context context, AttributeSet attrs, int decodeMode) {
		super(context, attrs);
		this.decodeMode = decodeMode;
	}

	public void loadNativeLibs() {
	}

	public void setOnVideoStateChangedListener(OnVideoStateChangedListener listener) {
		onVideoStateChangedListener = listener;
	}

	public void setHardwareDecodeFailedListener(HardwareDecodeFailedListener listener) {
		hardwareDecodeFailedListener = listener;
	}

	public void setVideoDelayedListener(VideoDelayedListener listener) {
		videoDelayedListener = listener;
	}

	public void setVideoPath(String path) {
		setVideoPath(path, null);
	}

	/** params: "audioTrackIndex\nsubtitleIndex". The result reaches the listener through the main thread. */
	public void setVideoPath(String path, String params) {
		videoPath = path;
		videoParams = params;
		if (params != null) {
			try {
				audioTrack = Integer.parseInt(params.split("\n")[0].trim());
			} catch (Exception e) {
				audioTrack = 0;
			}
		}
		open();
	}

	void open() {
		final String path = videoPath;
		final int count = ++openCount;
		stopClock();
		prepared = false;
		if (path != null && path.startsWith("http")) {
			new Thread() {
				@Override
				public void run() {
					opened(path, count, readInfo(path));
				}
			}.start();
		} else {
			opened(path, count, readInfo(path));
		}
	}

	void opened(final String path, final int count, final MediaInfo read) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (count != openCount || onVideoStateChangedListener == null) {
					return;
				}
				if (read == null) {
					onVideoStateChangedListener.playFailed(path, -1);
					return;
				}
				info = read;
				positionMs = 0;
				prepared = true;
				playState = 1;
				onVideoStateChangedListener.beforeChange(path);
				onVideoStateChangedListener.afterChanged(path);
			}
		});
	}

	/** Reopens the same source in another decode mode; the caller seeks afterwards. */
	public void resetDecodeMode(int mode) {
		decodeMode = mode;
		open();
	}

	public void start() {
		if (!prepared || playing) {
			return;
		}
		if (info.durationMs > 0 && positionMs >= info.durationMs) {
			positionMs = 0;
		}
		playing = true;
		playState = 0;
		clockStart = SystemClock.uptimeMillis();
		scheduleEnd();
	}

	public void pause() {
		if (playing) {
			positionMs = getCurrentPosition();
			stopClock();
		}
		if (prepared) {
			playState = 1;
		}
	}

	public void stop() {
		stopClock();
		openCount++;
		prepared = false;
		playState = 2;
	}

	/** Seconds. */
	public void seekTo(int seconds) {
		if (!prepared) {
			return;
		}
		long ms = Math.max(0, seconds * 1000L);
		if (info.durationMs > 0) {
			ms = Math.min(ms, info.durationMs);
		}
		positionMs = ms;
		if (playing) {
			clockStart = SystemClock.uptimeMillis();
			scheduleEnd();
		}
	}

	public void displayNextFrame() {
	}

	void stopClock() {
		playing = false;
		handler.removeCallbacks(endCheck);
	}

	void scheduleEnd() {
		handler.removeCallbacks(endCheck);
		if (playing && info.durationMs > 0) {
			long left = (long) ((info.durationMs - getCurrentPosition()) / speed);
			handler.postDelayed(endCheck, Math.max(left, 1));
		}
	}

	public int getDuration() {
		return info == null ? 0 : (int) info.durationMs;
	}

	public int getCurrentPosition() {
		if (info == null) {
			return 0;
		}
		long pos = positionMs;
		if (playing) {
			pos += (long) ((SystemClock.uptimeMillis() - clockStart) * speed);
		}
		if (info.durationMs > 0 && pos > info.durationMs) {
			pos = info.durationMs;
		}
		return (int) pos;
	}

	public boolean isPlaying() {
		return playing;
	}

	public boolean isPrepared() {
		return prepared;
	}

	/** 0 playing, 1 paused, 2 stopped. */
	public int getPlayState() {
		return playState;
	}

	public int getDecodeMode() {
		return decodeMode;
	}

	public int getVideoWidth() {
		return info == null || audioOnly ? 0 : info.width;
	}

	public int getVideoHeight() {
		return info == null || audioOnly ? 0 : info.height;
	}

	public int getRotateAngle() {
		return rotateAngle;
	}

	/** The rotation the file asks for: "0", "90", "180" or "270". */
	public String getAngle(String path) {
		MediaInfo read = path != null && path.equals(videoPath) && info != null ? info : readInfo(path);
		return "" + (read == null ? 0 : read.rotation);
	}

	public int getAudioChannelCount() {
		return info == null ? 0 : info.audioTracks;
	}

	public float getVolumeMultiplier() {
		return volumeMultiplier;
	}

	public boolean isHorizontalFlip() {
		return flip;
	}

	/** A plain frame of the picture size: the stand-in decodes no pictures. */
	public Bitmap getDisplayingFrame() {
		int w = getVideoWidth() > 0 ? getVideoWidth() : 320;
		int h = getVideoHeight() > 0 ? getVideoHeight() : 180;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF203040);
		return bitmap;
	}

	public void setPlayMultiplier(float multiplier) {
		if (multiplier <= 0) {
			return;
		}
		positionMs = getCurrentPosition();
		clockStart = SystemClock.uptimeMillis();
		speed = multiplier;
		scheduleEnd();
	}

	public void setVolumeMultiplier(float multiplier) {
		volumeMultiplier = multiplier;
	}

	public void switchChannels(float left, float right) {
		leftVolume = left;
		rightVolume = right;
	}

	public void changeAudioChannel(int trackIndex) {
		audioTrack = trackIndex;
	}

	public void setHorizontalFlip(boolean flip) {
		this.flip = flip;
		setScaleX(flip ? -1 : 1);
	}

	public void rotateCounterClockwise90() {
		rotateAngle = (rotateAngle + 90) % 360;
	}

	public void setBrightness(float brightness) {
		this.brightness = brightness;
	}

	public void setSaturation(float saturation) {
		this.saturation = saturation;
	}

	public void setCpuCount(int count) {
		cpuCount = count;
	}

	public void setIsScreenOff(boolean screenOff) {
		this.screenOff = screenOff;
	}

	public void setAudioOnly(boolean audioOnly) {
		this.audioOnly = audioOnly;
	}

	public void setBufferStreaming(boolean buffer) {
		bufferStreaming = buffer;
	}

	public void setHardwareDecodeOnly(boolean only) {
		hardwareDecodeOnly = only;
	}

	public void setIsBackgroundPlay(boolean background) {
		backgroundPlay = background;
	}

	/** The stand-in reads no lyrics embedded in the file, so it writes no lrc file. */
	public void getLyric(String mediaPath, String lrcPath) {
	}

	/**
	 * One line per stream ("v;w;h;bitrate;codec", "a;title;lang;sampleRate;channels;x"), then a
	 * summary "t;bitrate;durationMs". Null when the file can't be read as media.
	 */
	public String scanMediaFile(String path, String thumbPath, int a, int b, int c, int d) {
		MediaInfo read = readInfo(path);
		if (read == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		if (read.width > 0 && read.height > 0) {
			sb.append("v;").append(read.width).append(';').append(read.height).append(';').append(read.bitrate).append(';')
					.append(read.videoCodec).append('\n');
		}
		for (int i = 0; i < read.audioTracks; i++) {
			sb.append("a;").append("track").append(i + 1).append(";und;").append(read.sampleRate).append(';').append(read.channels)
					.append(";").append(read.audioCodec).append('\n');
		}
		sb.append("t;").append(read.bitrate).append(';').append(read.durationMs);
		return sb.toString();
	}

	static MediaInfo readInfo(String path) {
		if (path == null) {
			return null;
		}
		if (path.startsWith("http://") || path.startsWith("https://")) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
				connection.setConnectTimeout(3000);
				connection.setReadTimeout(3000);
				int code = connection.getResponseCode();
				connection.disconnect();
				return code >= 200 && code < 400 ? new MediaInfo() : null;
			} catch (Exception e) {
				return null;
			}
		}
		File file = new File(path);
		if (!file.isFile() || !file.canRead()) {
			return null;
		}
		MediaInfo read = new MediaInfo();
		try {
			Metadata metadata = ImageMetadataReader.readMetadata(file);
			for (Directory dir : metadata.getDirectories()) {
				if (dir instanceof Mp4VideoDirectory || dir instanceof QuickTimeVideoDirectory) {
					boolean mp4 = dir instanceof Mp4VideoDirectory;
					read.width = dir.getInt(mp4 ? Mp4VideoDirectory.TAG_WIDTH : QuickTimeVideoDirectory.TAG_WIDTH);
					read.height = dir.getInt(mp4 ? Mp4VideoDirectory.TAG_HEIGHT : QuickTimeVideoDirectory.TAG_HEIGHT);
					String codec = dir.getString(mp4 ? Mp4VideoDirectory.TAG_COMPRESSION_TYPE : QuickTimeVideoDirectory.TAG_COMPRESSION_TYPE);
					read.videoCodec = codec == null ? "" : codec.trim();
				} else if (dir instanceof Mp4SoundDirectory || dir instanceof QuickTimeSoundDirectory) {
					boolean mp4 = dir instanceof Mp4SoundDirectory;
					read.audioTracks++;
					Integer rate = dir.getInteger(mp4 ? Mp4SoundDirectory.TAG_AUDIO_SAMPLE_RATE : QuickTimeSoundDirectory.TAG_AUDIO_SAMPLE_RATE);
					Integer channels = dir.getInteger(mp4 ? Mp4SoundDirectory.TAG_NUMBER_OF_CHANNELS : QuickTimeSoundDirectory.TAG_NUMBER_OF_CHANNELS);
					read.sampleRate = rate == null ? 0 : rate;
					read.channels = channels == null ? 0 : channels;
					String codec = dir.getString(mp4 ? Mp4SoundDirectory.TAG_AUDIO_FORMAT : QuickTimeSoundDirectory.TAG_AUDIO_FORMAT);
					read.audioCodec = codec == null ? "" : codec.trim();
				} else if (dir instanceof Mp4Directory || dir instanceof QuickTimeDirectory) {
					int durTag = dir instanceof Mp4Directory ? Mp4Directory.TAG_DURATION_SECONDS : QuickTimeDirectory.TAG_DURATION_SECONDS;
					int rotTag = dir instanceof Mp4Directory ? Mp4Directory.TAG_ROTATION : QuickTimeDirectory.TAG_ROTATION;
					Rational seconds = dir.getRational(durTag);
					if (seconds != null) {
						read.durationMs = Math.max(read.durationMs, (long) (seconds.doubleValue() * 1000));
					}
					if (dir.containsTag(rotTag)) {
						read.rotation = ((int) dir.getDouble(rotTag) % 360 + 360) % 360;
					}
				} else if (dir instanceof AviDirectory) {
					read.durationMs = hmsToMs(dir.getString(AviDirectory.TAG_DURATION));
					read.width = dir.containsTag(AviDirectory.TAG_WIDTH) ? dir.getInt(AviDirectory.TAG_WIDTH) : 0;
					read.height = dir.containsTag(AviDirectory.TAG_HEIGHT) ? dir.getInt(AviDirectory.TAG_HEIGHT) : 0;
					String codec = dir.getString(AviDirectory.TAG_VIDEO_CODEC);
					read.videoCodec = codec == null ? "" : codec.trim();
					if (dir.containsTag(AviDirectory.TAG_AUDIO_CODEC)) {
						read.audioTracks = 1;
					}
				} else if (dir instanceof WavDirectory) {
					int bytesPerSecond = dir.getInt(WavDirectory.TAG_BYTES_PER_SEC);
					read.durationMs = bytesPerSecond > 0 ? Math.max(0, file.length() - 44) * 1000 / bytesPerSecond : 0;
					read.sampleRate = dir.getInt(WavDirectory.TAG_SAMPLES_PER_SEC);
					read.channels = dir.getInt(WavDirectory.TAG_CHANNELS);
					read.audioTracks = 1;
					read.audioCodec = "pcm";
				} else if (dir instanceof Mp3Directory) {
					Integer kbps = dir.getInteger(Mp3Directory.TAG_BITRATE);
					if (kbps != null && kbps > 0) {
						read.durationMs = file.length() * 8 / kbps;
						read.bitrate = kbps * 1000L;
					}
					Integer rate = dir.getInteger(Mp3Directory.TAG_FREQUENCY);
					read.sampleRate = rate == null ? 0 : rate;
					read.channels = 2;
					read.audioTracks = 1;
					read.audioCodec = "mp3";
				}
			}
		} catch (Exception e) {
			return null;
		}
		if (read.durationMs <= 0) {
			return null;
		}
		if (read.bitrate == 0) {
			read.bitrate = file.length() * 8000 / read.durationMs;
		}
		return read;
	}

	static long hmsToMs(String hms) {
		if (hms == null) {
			return 0;
		}
		long seconds = 0;
		for (String part : hms.trim().split(":")) {
			try {
				seconds = seconds * 60 + Long.parseLong(part.trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return seconds * 1000;
	}
}
