package app.ui;

import java.io.PrintStream;

/**
 * Prints the online storage of the logged-in account as the server counts it now (the quota is
 * read again first): total, used and free space.
 */
class ShowQuotaCommand extends ShellCommand {
	final CommandLineHandler owner;

	ShowQuotaCommand(CommandLineHandler owner) {
		this.owner = owner;
	}

	@Override
	public void runCommand(PrintStream out, String[] args) {
		try {
			AccessControl access = ItemManager.getCurrentRoot().getAccessControl();
			access.refresh();
			Quota quota = access.getQuota();
			out.println("Total storage: " + Formatter.formatSize(quota.getTotalSpace()));
			out.println("Used storage: " + Formatter.formatSize(quota.getTotalUsed()));
			out.println("Free storage: " + Formatter.formatSize(quota.getFreeSpace()));
			if (quota instanceof QuotaInfo)
				out.println("Earned storage: " + Formatter.formatSize(((QuotaInfo) quota).totalEarned()));
		} catch (ItemException e) {
			owner.printProblem(out, e);
		} catch (StoreException2 e) {
			owner.printProblem(out, e);
		}
	}
}
