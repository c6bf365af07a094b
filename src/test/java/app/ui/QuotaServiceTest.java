package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The QUOTA service through the program's own sender (ElementMessageFactory, as MediatorManager
 * and NetworkController use it): each machine's list of the users it trades storage for, and the
 * report of the traded space, answered with that list and, as there are no peers, no fragments;
 * and an account's quota as the program asks for it (AccessStore), which a commit's bundle checks.
 */
public class QuotaServiceTest {

	private static final ElementKey MACHINE = new ElementKey(1, 7, (byte) 21), OTHER = new ElementKey(2, 7, (byte) 21);
	private static final ElementKey ANN = new ElementKey(3, 7, (byte) 11), BOB = new ElementKey(4, 7, (byte) 11);

	private static Standin standin;

	/** A server whose accounts get no space at all (lanladex.standin.quota 0), and the program. */
	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("lanladex.standin.quota", "0");
		try {
			standin = Standin.start();
		} finally {
			System.clearProperty("lanladex.standin.quota");
		}
		standin.startProgram("client", "nogui=1");
	}

	@AfterClass
	public static void stop() throws Exception {
		standin.server.stop();
	}

	private static class Users extends ResponseFuture implements ElementArrayAddListener, ElementArrayRemoveListener,
			ElementArrayRangeTimeListener {
		PartialKey[] drop;

		public void onAdd(ElementKey[] keys) {
			setResult(keys);
		}

		public void onRemove(ElementKey[] keys) {
			setResult(keys);
		}

		public void onRangeTime(PartialKey[] drop, long time, long duration, ElementKey[] keys) {
			this.drop = drop;
			setResult(keys);
		}
	}

	@Test(timeout = 60000)
	public void eachMachineKeepsTheUsersItTradesFor() throws Exception {
		ElementMessageFactory sender = new ElementMessageFactory(standin.session("quota"));

		Users added = new Users();
		sender.sendAdd(added, ANN, Standin.marker(MACHINE));
		assertArrayEquals(new ElementKey[] { ANN }, (ElementKey[]) added.awaitResultInterruptibly());
		added = new Users();
		sender.sendAdd(added, BOB, Standin.marker(MACHINE));
		assertArrayEquals(new ElementKey[] { ANN, BOB }, (ElementKey[]) added.awaitResultInterruptibly());
		Users other = new Users();
		sender.sendAdd(other, BOB, Standin.marker(OTHER));
		assertArrayEquals(new ElementKey[] { BOB }, (ElementKey[]) other.awaitResultInterruptibly());

		Users removed = new Users();
		sender.sendRemove(removed, ANN, Standin.marker(MACHINE));
		assertArrayEquals(new ElementKey[] { BOB }, (ElementKey[]) removed.awaitResultInterruptibly());

		Users report = new Users();
		sender.sendRangeTime(report, 1000L, 1L << 30, 0.5, Standin.marker(MACHINE));
		assertArrayEquals(new ElementKey[] { BOB }, (ElementKey[]) report.awaitResultInterruptibly());
		assertNull(report.drop);
	}

	@Test(timeout = 120000)
	public void aFullQuotaRefusesTheBundleOfAnUpload() throws Exception {
		AccessControl full = Services2.getConfig().getAccessStore().resolve(BOB, Standin.marker(BOB));
		assertEquals(0, full.getQuota().getTotalSpace());
		try {
			Undeclared.mayThrow(QuotaExceededException.class);
			new Bundle(full, new MachineId(1));
			fail("a bundle on a full quota");
		} catch (QuotaExceededException e) {
			// the program's own quota error, which TransactionNotifier turns into the buy dialog
		}
	}
}
