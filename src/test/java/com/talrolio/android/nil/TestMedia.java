/*
 * Writes small files for tests. MP4s are built from nested ISO boxes: box() prefixes each payload
 * with its 4-byte size, which includes the 8-byte header, and its 4-character type. trak() nests a
 * handler and one sample entry inside mdia/minf/stbl/stsd. Each shorter mp4 overload passes zeros
 * for the parameters it leaves out.
 */
package com.talrolio.android.nil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/** Small media and text files the tests place on the device storage. */
public class TestMedia {

	/** A minimal MP4 (file type and movie header) of the given duration, which media readers accept. */
	public static File mp4(File file, int durationMs) throws Exception {
		return mp4(file, durationMs, 0);
	}

	/** The same MP4 padded with a free box to at least minBytes (the scanner skips files under 1 MiB). */
	public static File mp4(File file, int durationMs, int minBytes) throws Exception {
		return mp4(file, durationMs, minBytes, 0, 0);
	}

	/** The same with a video track of the given picture size (none when 0). */
	public static File mp4(File file, int durationMs, int minBytes, int width, int height) throws Exception {
		return mp4(file, durationMs, minBytes, width, height, 0);
	}

	/** The same with that many stereo 44.1 kHz sound tracks. */
	public static File mp4(File file, int durationMs, int minBytes, int width, int height, int soundTracks) throws Exception {
		// The puts fill the 100-byte mvhd payload exactly: 6 ints, 1 short, 10 bytes, a 9-int
		// matrix, 24 bytes and a final int (24+2+10+36+24+4). The timescale of 1000 makes
		// durationMs count in milliseconds.
		ByteBuffer header = ByteBuffer.allocate(100);
		header.putInt(0).putInt(0).putInt(0).putInt(1000).putInt(durationMs).putInt(0x10000).putShort((short) 0x100);
		header.put(new byte[10]);
		for (int value : new int[]{0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) {
			header.putInt(value);
		}
		header.put(new byte[24]).putInt(2);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bytes.write(box("ftyp", "isom\0\0\0\0isommp41".getBytes(StandardCharsets.US_ASCII)));
		byte[] moov = box("mvhd", header.array());
		if (width > 0) {
			// This is the stsd payload: version/flags, entry count 1, then an 86-byte avc1 entry
			// (94 minus the 8-byte stsd header). Width and height sit 24 bytes into the entry
			// body, which is offset 40 in this buffer.
			ByteBuffer entry = ByteBuffer.allocate(94).putInt(0).putInt(1).putInt(86).put("avc1".getBytes(StandardCharsets.US_ASCII));
			entry.position(40);
			entry.putShort((short) width).putShort((short) height);
			moov = concat(moov, trak("vide", entry.array()));
		}
		for (int i = 0; i < soundTracks; i++) {
			// A 36-byte mp4a entry. At offset 32 come channel count 2, sample size 16, a zero int,
			// and the rate 44100 in 16.16 fixed point (shifted left 16).
			ByteBuffer entry = ByteBuffer.allocate(44).putInt(0).putInt(1).putInt(36).put("mp4a".getBytes(StandardCharsets.US_ASCII));
			entry.position(32);
			entry.putShort((short) 2).putShort((short) 16).putInt(0).putInt(44100 << 16);
			moov = concat(moov, trak("soun", entry.array()));
		}
		bytes.write(box("moov", moov));
		// The 8 added here is the free box's own header. Example: 300 bytes so far with minBytes
		// 1000 gives a 692-byte payload, and the file ends at exactly 1000 bytes.
		if (bytes.size() + 8 < minBytes) {
			bytes.write(box("free", new byte[minBytes - bytes.size() - 8]));
		}
		return write(file, bytes.toByteArray());
	}

	public static File text(File file, String content) throws Exception {
		return write(file, content.getBytes(StandardCharsets.UTF_8));
	}

	static File write(File file, byte[] content) throws Exception {
		// Creates the missing folders, so tests can name paths such as Movies/a.mp4 under an empty
		// storage.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(content);
		}
		return file;
	}

	static byte[] concat(byte[] a, byte[] b) {
		return ByteBuffer.allocate(a.length + b.length).put(a).put(b).array();
	}

	/** A track of the handler type ("vide", "soun") with one sample entry. */
	static byte[] trak(String handlerType, byte[] entry) {
		// The 25-byte hdlr payload is version/flags, a zero int and the 4-character handler type;
		// the remaining 13 bytes stay zero.
		byte[] handler = ByteBuffer.allocate(25).putInt(0).putInt(0).put(handlerType.getBytes(StandardCharsets.US_ASCII)).array();
		return box("trak", box("mdia", concat(box("hdlr", handler), box("minf", box("stbl", box("stsd", entry))))));
	}

	static byte[] box(String type, byte[] payload) {
		return ByteBuffer.allocate(8 + payload.length).putInt(8 + payload.length)
				.put(type.getBytes(StandardCharsets.US_ASCII)).put(payload).array();
	}
}
