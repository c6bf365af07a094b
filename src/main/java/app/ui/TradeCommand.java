/*
 * Checks whether the current root's quota can absorb the storage this computer would earn. If it
 * cannot, a quota warning is printed; otherwise all config for the root key is fetched and a
 * message printed. Item, IO, protocol and interrupt failures go to the owner's printProblem.
 */
package app.ui;

import java.io.PrintStream;

class TradeCommand extends ShellCommand {
	final CommandLineHandler owner;

	TradeCommand(CommandLineHandler owner) {
		this.owner = owner;
	}

	@Override
	public void runCommand(PrintStream stream, String[] args) {
		try {
			Quota quota = ItemManager.getCurrentRoot().getAccessControl().getQuota();
			// Only a QuotaInfo quota gives a free space to compare, so any other type ends as a
			// ProtocolException2 reported through printProblem.
			if (!(quota instanceof QuotaInfo))
				throw new ProtocolException2("Enabling trading for a device is not possible.");
			QuotaInfo info = (QuotaInfo) quota;
			OnlineTimeLog timeSim = DataApplication.currentNetwork().getSettings();
			long last = timeSim.getLastSampleTime();
			int separations = timeSim.getItems().length;
			long newLimit = Settings2.get().getWriter().getStorageQuota().getEffectiveLimit();
			double incr = OnlineTimeLog.computeRate(timeSim.getLastValue(), newLimit, last, separations);
			// Example: free space 50 and incr 80 give -30, so with at least one item the warning
			// prints; with zero items the fetch branch always runs.
			if (separations > 0 && info.getFreeSpace() - incr < 0)
				stream.println(Messages2.getString("TradeProperties.quotaWarning"));
			else {
				ElementKey key = ItemManager.getCurrentRoot().getKey();
				DataApplication.currentNetwork().getConfig().fetchAll(key);
				stream.println("This computer is not earning storage for you");
			}
		} catch (ItemException e) {
			owner.printProblem(stream, e);
		} catch (ChainedIOException e) {
			owner.printProblem(stream, e);
		} catch (ProtocolException2 e) {
			owner.printProblem(stream, e);
		} catch (InterruptedException e) {
			owner.printProblem(stream, e);
			// The interrupt flag cleared by the catch is set again for callers.
			Thread.currentThread().interrupt();
		}
	}
}
