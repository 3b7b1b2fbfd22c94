/*
 * Builds a single-choice dialog that lists a media item's audio tracks, with a software-decoding
 * checkbox set above the list. The chosen row is kept in the field selected, which the list's
 * click handler updates. OK reports that index and the checkbox state to the listener, and Cancel
 * reports nothing.
 */
package com.talrolio.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.noplug.R;

/**
 * The older player's audio track dialog: the item's audio tracks to pick one from, and whether
 * to decode the sound by software. OK hands both to the listener.
 */
public class AudioTrackDialogLib {

	public interface DecodeChangedListener {
		void onOk(int index, boolean select);
	}

	int selected;

	public void showDialog(MediaLibrary.MediaItem item, Activity act, final DecodeChangedListener listener,
			boolean decodeBySoft) {
		int count = item == null ? 0 : item.audioInfoList.size();
		// At least one row always exists: with no item or no audio info, the list holds the single
		// row "1".
		CharSequence[] tracks = new CharSequence[Math.max(count, 1)];
		tracks[0] = "1";
		for (int i = 0; i < count; i++) {
			MediaLibrary.MediaItem.AudioInfo info = item.audioInfoList.get(i);
			// Rows are numbered from 1 and add the language and title when present, so track 2
			// with language "eng" and no title reads "2 eng".
			tracks[i] = (i + 1) + (info.lanuage != null ? " " + info.lanuage : "") + (info.title != null ? " " + info.title : "");
		}
		// The dialog starts on the item's saved track, capped at the last row so the preset index
		// stays inside the list.
		selected = item == null ? 0 : Math.min(item.soundTrackSelectedIndex, tracks.length - 1);
		final CheckBox soft = new CheckBox(act);
		soft.setText(R.string.decode_audio_by_soft);
		soft.setChecked(decodeBySoft);
		new AlertDialog.Builder(act).setView(soft)
				.setSingleChoiceItems(tracks, selected, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						selected = which;
					}
				}).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onOk(selected, soft.isChecked());
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}
}
