/*
 * Calls two online util pieces directly, without screens. GetJsonData.getCategory reads a channel
 * catalog, keeping known types and stopping at an incomplete entry. MoviesItemService stores films
 * for an app id and returns them a page at a time.
 */
package com.talrolio.android.nil.online.util;

import static org.junit.Assert.assertEquals;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.online.entity.RecommendData;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the channel catalog is read, and how the cache hands back a channel's films a page at a time. */
@RunWith(RobolectricTestRunner.class)
public class CatalogRulesTest {

	static String channel(String name, String type, String more) {
		// Builds one catalog entry; more is appended raw, so a caller can add web_domain and
		// heightWidthScale or leave them out.
		return "{appName:'" + name + "',nextLevelUrl:'u',totalPage:1,childrenCount:0,type:'" + type + "'" + more + "}";
	}

	@Test
	public void catalogKeepsKnownTypesAndStopsAtAnIncompleteChannel() {
		ArrayList<RecommendData> list = GetJsonData.getCategory("{appList:[" + channel("A", "movie", ",web_domain:'',heightWidthScale:1.5")
				+ "," + channel("B", "edu24ol", ",web_domain:''") + "," + channel("C", "koolearn", ",web_domain:'w'")
				+ "," + channel("D", "movie", "") + "," + channel("E", "movie", ",web_domain:''") + "]}");
		// Only A and C remain: B's type is dropped, and D has no web_domain, which ends the read,
		// so E after it is never reached.
		assertEquals(2, list.size());
		assertEquals(1.5, list.get(0).heightWidthScale, 0);
		assertEquals("w", list.get(1).web_domain);
		// A reply that isn't JSON gives an empty list, not an exception.
		assertEquals(0, GetJsonData.getCategory("返回码:404").size());
	}

	@Test
	public void cachedFilmsComeBackTwentyAPageAndTheLastPageHoldsTheRest() {
		MoviesItemService cache = new MoviesItemService(AppRunner.app());
		ArrayList<RecommendData> films = new ArrayList<RecommendData>();
		for (int i = 1; i <= 45; i++) {
			RecommendData film = new RecommendData();
			film.setAppName("Film " + i);
			film.setAppId(7);
			films.add(film);
		}
		cache.add(films, 1);
		// 45 films in pages of 20 come back as 20, 20 and 5, so page 2 is full.
		assertEquals(20, cache.list(7, 3, 2, 45, 1).size());
		ArrayList<RecommendData> last = cache.list(7, 3, 3, 45, 1);
		assertEquals(5, last.size());
		// The last page starts at Film 41, after the 40 on pages 1 and 2.
		assertEquals("Film 41", last.get(0).getAppName());
		// Another app id (8) finds nothing among films stored under 7.
		assertEquals(0, cache.list(8, 3, 1, 45, 1).size());
		cache.deleteAll(7, 1);
		assertEquals(0, cache.list(7, 3, 1, 45, 1).size());
	}
}
