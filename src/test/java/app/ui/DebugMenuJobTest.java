package app.ui;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.Test;

/**
 * Job 72 from the program's start with its window (in a JVM of its own, started as the README
 * starts it): the debug menu's key opens the menu over the window, its network statistics count
 * the traffic, and its packet loss meter loses the pings of the server replacement, which has no
 * ping service, and gets the answers of a peer on this machine (the program's own UDP port).
 */
public class DebugMenuJobTest {

	@Test(timeout = 300000)
	public void theDebugMenuOpensAndItsMetersMeasure() throws Exception {
		try (Standin.Remote program = Standin.start().startSecondProgram("client")) {
			program.call(AccountJobsTest.class, "createInLoginWindow", "alice", "secret1", "alice@example.org");
			assertEquals("=measured", "=" + program.call(DebugMenuJobTest.class, "useTheDebugMenu"));
		}
	}

	/** In the program's JVM: opens the debug menu by its key and uses two of its meters. */
	public static String useTheDebugMenu(String... none) throws Exception {
		Windows.shell("Lanladex Beta - alice", 60000);
		ArrayList<Menu> shown = new ArrayList<>();
		Windows.ui(() -> {
			Display.getDefault().addFilter(SWT.Show, e -> {
				if (e.widget instanceof Menu) {
					shown.add((Menu) e.widget);
				}
			});
			// Cmd+Shift+D, as the key filter of the program's display gets it
			Event key = new Event();
			key.keyCode = 'd';
			key.stateMask = SWT.SHIFT | SWT.MOD1;
			new KeyShortcutListener(null).handleEvent(key);
			return null;
		});
		// the menu shows as the window system maps it
		for (int i = 0; i < 600 && Windows.ui(() -> shown.size()) == 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(1, (int) Windows.ui(() -> shown.size()));

		choose(shown.get(0), Messages2.getString("DebugNetworkStatsAction.0"));
		Shell stats = Windows.shell("Network stats", 20000);
		String received = Windows.ui(() -> {
			for (TableItem row : Windows.find(stats, Table.class, 0).getItems()) {
				if (row.getText(0).equals("Packets received")) {
					return row.getText(1);
				}
			}
			return null;
		});
		assertTrue(received, Integer.parseInt(received) > 0);

		choose(shown.get(0), "Packet Loss Meter");
		RemoteAddressDialog meter = null;
		while (meter == null) {
			Thread.sleep(200);
			meter = Windows.ui(() -> {
				for (Shell s : Display.getDefault().getShells()) {
					if (s.getData() instanceof RemoteAddressDialog) {
						return (RemoteAddressDialog) s.getData();
					}
				}
				return null;
			});
		}
		RemoteAddressDialog dialog = meter;
		double lost = awaitReliability(dialog, r -> r < 0.95);
		int port = DataApplication.currentNetwork().getConnection().getLocalSocketAddress().getPort();
		Windows.ui(() -> {
			dialog.addressText.setText("127.0.0.1:" + port);
			return null;
		});
		awaitReliability(dialog, r -> r > lost);
		return "measured";
	}

	private static void choose(Menu menu, String label) throws Exception {
		Windows.ui(() -> {
			for (MenuItem item : menu.getItems()) {
				if (item.getText().equals(label)) {
					item.notifyListeners(SWT.Selection, new Event());
					return null;
				}
			}
			throw new AssertionError("no " + label);
		});
	}

	/** Waits until the meter shows a reliability the condition takes, and returns it. */
	private static double awaitReliability(RemoteAddressDialog meter, java.util.function.DoublePredicate condition)
			throws Exception {
		while (true) {
			String text = Windows.ui(() -> meter.reliabilityText.getText());
			if (text.endsWith("%")) {
				double r = Double.parseDouble(text.substring(0, text.length() - 1)) / 100;
				if (condition.test(r)) {
					return r;
				}
			}
			Thread.sleep(300);
		}
	}
}
