package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;

import org.junit.Test;

/** Storage quota: base plus the purchases still in force, less what is used. */
public class QuotaTest {

	private static final long GB = 1L << 30, DAY = 24L * 60 * 60 * 1000;

	/** A purchase as the server sends it (the fields are only ever read from the wire). */
	private static Purchase purchase(long gb, Object... fields) throws Exception {
		Purchase p = new Purchase();
		set(p, "receiver", new Measure(gb, MeasureUnit.GB));
		for (int i = 0; i < fields.length; i += 2) {
			set(p, (String) fields[i], fields[i + 1]);
		}
		return p;
	}

	private static void set(Purchase p, String name, Object value) throws Exception {
		Field f = Purchase.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(p, value);
	}

	@Test
	public void lapsedPurchasesAddNoSpace() throws Exception {
		long now = System.currentTimeMillis();
		QuotaInfo quota = new QuotaInfo(GB);
		quota.getItems2().add(purchase(10, "expiryDate", now + DAY));
		quota.getItems2().add(purchase(100, "expiryDate", now - DAY));
		assertEquals(11 * GB, quota.getTotalSpace());
	}

	@Test
	public void aSubscriptionLastsItsPeriodPlusGrace() throws Exception {
		long bought = System.currentTimeMillis() - 31 * DAY;
		Purchase graced = purchase(5, "purchaseDate", bought, "period", SubscriptionPeriod.MONTH, "graceMillis", 2 * DAY);
		QuotaInfo quota = new QuotaInfo(0);
		quota.getItems2().add(purchase(5, "purchaseDate", bought, "period", SubscriptionPeriod.MONTH));
		quota.getItems2().add(graced);
		assertEquals(5 * GB, quota.getTotalSpace());
		assertEquals(bought + 32 * DAY, graced.getExpiryDate());
	}

	@Test
	public void usageNeverDropsBelowZeroAndFullMeansNoFreeSpace() {
		QuotaInfo quota = new QuotaInfo(GB);
		quota.addUsage(GB / 2, ServiceType.CONTENT);
		quota.addUsage(-GB, ServiceType.LIST);
		quota.addUsage(GB / 2, ServiceType.BLOB);
		assertEquals(GB, quota.getTotalUsed());
		assertEquals(0, quota.getFreeSpace());
		assertFalse(quota.hasFreeSpace());
	}
}
