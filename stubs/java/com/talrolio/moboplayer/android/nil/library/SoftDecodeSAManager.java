/*
 * Stand-in for the native engine's registry of opened subtitle streams, keyed by a bean index that
 * SubtitleJni uses. In this build the subtitle stand-in serves every decode mode, so the registry
 * is always in charge (isDecodingBySoft).
 */
package com.talrolio.moboplayer.android.nil.library;

import java.util.ArrayList;

public class SoftDecodeSAManager {

	static final int SUBTITLE_BITMAP = 1;
	static final SoftDecodeSAManager instance = new SoftDecodeSAManager();
	final ArrayList<SoftDecodeSAData> beans = new ArrayList<SoftDecodeSAData>();
	int nextIndex;

	public static SoftDecodeSAManager getInstanceOf() {
		return instance;
	}

	public boolean isDecodingBySoft() {
		return true;
	}

	public synchronized int getBeanIndexOf(String path, int type, int index, int subIndex) {
		for (SoftDecodeSAData bean : beans) {
			if (bean.path.equals(path) && bean.type == type && bean.index == index && bean.subIndex == subIndex) {
				return bean.beanIndex;
			}
		}
		return -1;
	}

	public synchronized int addBeanOf(String path, int type, int index, int subIndex) {
		SoftDecodeSAData bean = new SoftDecodeSAData();
		bean.path = path;
		bean.type = type;
		bean.index = index;
		bean.subIndex = subIndex;
		bean.beanIndex = nextIndex++;
		beans.add(bean);
		return bean.beanIndex;
	}

	public synchronized SoftDecodeSAData getBeanOf(int beanIndex) {
		for (SoftDecodeSAData bean : beans) {
			if (bean.beanIndex == beanIndex) {
				return bean;
			}
		}
		return null;
	}

	public synchronized void removeBeanOf(int beanIndex) {
		beans.remove(getBeanOf(beanIndex));
	}

	public synchronized void removeAll() {
		beans.clear();
	}

	public synchronized ArrayList<Integer> getAllBeanIndexList() {
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (SoftDecodeSAData bean : beans) {
			list.add(bean.beanIndex);
		}
		return list;
	}

	/** The open streams that give text, not pictures. */
	public synchronized ArrayList<SoftDecodeSAData> getAllTextSubtitleData() {
		ArrayList<SoftDecodeSAData> list = new ArrayList<SoftDecodeSAData>();
		for (SoftDecodeSAData bean : beans) {
			if (bean.subtitleType != SUBTITLE_BITMAP) {
				list.add(bean);
			}
		}
		return list;
	}
}
