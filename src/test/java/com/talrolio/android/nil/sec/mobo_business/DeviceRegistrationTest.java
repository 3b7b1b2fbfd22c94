/*
 * Checks device registration. A first start posts a registration carrying the location
 * StatsBackend reports, a later start posts only a session, and a start more than seven hours
 * after the stored registration time registers again.
 */
package com.talrolio.android.nil.sec.mobo_business;

import static com.talrolio.android.nil.AppRunner.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.recommend.lib.DataSaveLib;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StatsBackend;

@RunWith(RobolectricTestRunner.class)
public class DeviceRegistrationTest {

	@After
	public void putBack() {
		StatsBackend.location.clear();
	}

	@Test
	public void firstStartRegistersWithItsPlaceAndTheNextStartsOnlyAfterTheWindow() throws Exception {
		StatsBackend.location.put("countryName", "France");
		StatsBackend.location.put("region", "Ile-de-France");
		StatsBackend.location.put("city", "Paris");
		StatsBackend.location.put("latitude", "48.85");
		StatsBackend.location.put("longitude", "2.35");
		// The location is set before registered() so that the first start's registration carries
		// it.
		AdStarts.registered();
		assertEquals(1, StatsBackend.registrations.size());
		// The district is country, region and city joined by commas, in that order.
		assertEquals("France,Ile-de-France,Paris", StatsBackend.registrations.get(0).get("district"));
		assertEquals("2.35", StatsBackend.registrations.get(0).get("longitude"));
		assertTrue(LocalDataLib.getInstance(app()).checkHasRegistered(app()));

		// The next start sends its session, not a new registration.
		AppRunner.exit(AdStarts.start(() -> StatsBackend.sessions.size() > 0));
		assertEquals(1, StatsBackend.registrations.size());
		assertEquals(String.valueOf(LocalDataLib.getInstance(app()).getD_v_id()), StatsBackend.sessions.get(0).get("d_v_id"));

		// Seven hours after the registration the start registers again.
		int lastTime = LocalDataLib.getInstance(app()).getLastRegisterTime();
		// Moves the stored registration time back by 25201 s, which is 7 × 3600 + 1, one second
		// past the seven-hour window.
		new DataSaveLib(app(), "data", LocalDataLib.data_register_time).saveData(lastTime - 25201);
		AppRunner.exit(AdStarts.start(() -> StatsBackend.registrations.size() == 2));
	}
}
