package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The QUOTA service through the program's own sender (ElementMessageFactory, as MediatorManager
 * and NetworkController use it): each machine's list of the users it trades storage for, and the
 * report of the traded space, answered with that list and, as there are no peers, no fragments.
 */
public class QuotaServiceTest {

	private static final ElementKey MACHINE = new ElementKey(1, 7, (byte) 21), OTHER = new ElementKey(2, 7, (byte) 21);
	private static final ElementKey ANN = new ElementKey(3, 7, (byte) 11), BOB = new ElementKey(4, 7, (byte) 11);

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
		Standin standin = Standin.start();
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
		standin.server.stop();
	}
}
