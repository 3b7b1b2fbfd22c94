/*
 * Parses LRC-style lyric text into timed items and returns the text for a playback time.
 * parseByContent turns each time tag into milliseconds, sets the start of the item that follows
 * and the end of the one before, and stores the result for getSubtitleText. getSubtitleText keeps
 * a position between calls and walks backwards or forwards from it. It must follow parseByContent
 * and is cheapest when times advance steadily.
 */
package com.talrolio.android.nil.subtitle;

import com.talrolio.android.nil.Global;

import java.util.ArrayList;

public class LrcParseLib {

	/**
	 * titleIndex is the item's position in the list, used to reach the previous item when the next
	 * time tag gives its end.
	 */
	public class SubtitleItem {
		public long beginTime;
		public long endTime;
		public String content = "";

		public int titleIndex;
	}

	SubtitleItem[] subtitleArray = null;
	
	
	public SubtitleItem[] parseByContent(String content) {

		SubtitleItem currentItem = new SubtitleItem();
		ArrayList<SubtitleItem> itemList = new ArrayList<SubtitleItem>();

		int tempIndex;
		int i = 0;
		// number of consecutive time tags before the current text
		int timeCount = 0;
		String temp;
		long mili;

		while (content != null) {

			i = content.indexOf("[");

			tempIndex = content.indexOf("]");

			if (i == 0 && tempIndex > 0) {

				temp = content.substring(i + 1, tempIndex);
				// Header tags such as artist or title are skipped without touching timeCount or
				// any times.
				if (!temp.toLowerCase().startsWith("ar:")
						&& !temp.toLowerCase().startsWith("ti:")
						&& !temp.toLowerCase().startsWith("al:")
						&& !temp.toLowerCase().startsWith("by:")
						&& !temp.toLowerCase().startsWith("offset:")) {

					mili = parseTime(temp);

					// For "[00:01.00]Hello[00:03.00]World" the first tag starts Hello at 1000. The
					// second, with timeCount reset by the text, starts World at 3000 and sets
					// Hello's end to 3000.
					if (timeCount == 0) {

						if (currentItem.beginTime == 0) {

							currentItem.beginTime = mili;

						}
						if (currentItem.titleIndex != 0) {
							itemList.get(currentItem.titleIndex - 1).endTime = mili;
						}
					} else {
						// A tag directly after another closes an empty-text item spanning both
						// times: "[00:01.00][00:02.00]Hi" yields an empty item from 1000 to 2000,
						// then Hi from 2000.
						currentItem.endTime = mili;
						itemList.add(currentItem);
						currentItem = new SubtitleItem();
						currentItem.titleIndex = itemList.size();
						currentItem.beginTime = mili;
					}
					timeCount++;

				}

				content = content.substring(tempIndex + 1);
			} else if (i == 0) {
				// A "[" with no "]" after it is a cut-off tag: the text ends there.
				break;
			} else {
				timeCount = 0;
				currentItem.content = (i == -1) ? content : (content.substring(
						0, i));
				
				itemList.add(currentItem);
				currentItem = new SubtitleItem();
				currentItem.titleIndex = itemList.size();
				
				if (i == -1) {
					break;
				}
				content = content.substring(i);
			}
		}

		subtitleArray = new SubtitleItem[itemList.size()];
		for (int j = 0; j < itemList.size(); j++) {
			subtitleArray[j] = itemList.get(j);
		}
		return subtitleArray;
	}

	private long parseTime(String content) {

		int min = 0, sec = 0, msec = 0;
		int index1, index2;
		String temp1;
		if (content.contains(":")) {
			index1 = content.indexOf(":");
			min = Global.parseInt(content.substring(0, index1));
			temp1 = content.substring(index1 + 1);
			if (temp1.contains(".")) {
				index2 = temp1.indexOf(".");
				sec = Global.parseInt(temp1.substring(0, index2));
				msec = Global.parseInt(temp1.substring(index2 + 1));
			} else {
				sec = Global.parseInt(temp1);
			}
		}
		// The fraction is added as plain milliseconds, so "01:02.50" gives (1*60+2)*1000+50 =
		// 62050; a tag without ":" gives 0.
		return (min * 60 + sec) * 1000 + msec;
	}

	SubtitleItem[] getSubtitleArray() {
		return subtitleArray;
	}

	/**
	 * Remembered between calls and not reset by parseByContent; the searches below leave it within
	 * the array bounds.
	 */
	int currentIndex;

	public String getSubtitleText(long currentTime) {

		SubtitleItem[] mst = subtitleArray;
		String str = null;

		if (mst == null || currentIndex < 0 || currentIndex >= mst.length) {
			return null;
		}

		// Outside the remembered item, an earlier time (except at index 0) searches backwards and
		// a time past its end searches forwards; a time in a gap between items returns null.
		if ((currentTime >= mst[currentIndex].beginTime && currentTime <= mst[currentIndex].endTime)) {

			str = mst[currentIndex].content;

		} else {

			if (currentIndex != 0
					&& (currentTime < mst[currentIndex].beginTime)) {
				if (currentIndex != mst.length - 1
						&& currentTime >= mst[currentIndex].beginTime) {

				} else if (currentIndex > 0
						&& (currentTime > mst[currentIndex].beginTime && currentTime < mst[currentIndex - 1].endTime)) {

				} else {
					// search backwards, keeping the found position
					while (--currentIndex >= 0) {
						if (currentTime >= mst[currentIndex].beginTime && currentTime <= mst[currentIndex].endTime) {
							str = mst[currentIndex].content;
							break;
						}
						if (currentIndex == 0
								|| (currentTime < mst[currentIndex].beginTime && currentTime > mst[currentIndex - 1].endTime)) {
							break;
						}
					}
				}
			} else {
				if (currentIndex < mst.length - 1
						&& (currentTime > mst[currentIndex].endTime)) {
					// search forwards, keeping the found position
					while (++currentIndex <= mst.length - 1) {
						if (currentTime >= mst[currentIndex].beginTime && currentTime <= mst[currentIndex].endTime) {
							str = mst[currentIndex].content;
							break;
						}
						if (currentIndex == mst.length - 1
								|| (currentTime > mst[currentIndex].endTime && currentTime < mst[currentIndex + 1].beginTime)) {
							break;
						}
					}
				}
			}
		}
		return str;
	}

}
