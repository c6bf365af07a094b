package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The search step of the find-friends wizard: the users whose display name or name contains the
 * search text, at most getMaxResults() of them, the signed-in user first: those the signed-in
 * user's root knows, then those the server finds under the text (a name or an e-mail address,
 * UserManager.findUsers). The search runs in the background; the page is told when it is done.
 */
public class MainFacade2 extends WizardStep {

	private static final int MAX_RESULTS = 5;

	private final MainFacade mainFacade;

	private volatile List results = Collections.emptyList();

	private volatile Exception exception;

	public MainFacade2(MainFacade mainFacade) {
		this.mainFacade = mainFacade;
	}

	public MainFacade getMainFacade() {
		return mainFacade;
	}

	/** The users found, as TableRows. */
	public List getResults() {
		return results;
	}

	/** The failure of the last search, or null. */
	public Exception getException() {
		return exception;
	}

	public int getMaxResults() {
		return MAX_RESULTS;
	}

	/** Icon, display name, name and two narrow columns. */
	public String[] getColumnTitles() {
		return new String[] { "", Messages2.getString("AddFriendDialog.Username"), "", "", "" };
	}

	public void search(final String text) {
		OverdueWatcher.INSTANCE.scheduleDefault(new Runnable() {
			public void run() {
				runSearch(text);
			}
		});
	}

	final void runSearch(String text) {
		String wanted = text.trim().toLowerCase(Locale.ROOT);
		List found = new ArrayList();
		try {
			for (Object member : ItemManager.getRootStore().getMemberNodes()) {
				if (found.size() >= MAX_RESULTS)
					break;
				SecuredEntry user = (SecuredEntry) member;
				if (user == null)
					continue;
				if (user.getDisplayName().toLowerCase(Locale.ROOT).contains(wanted)
						|| user.getNameString().toLowerCase(Locale.ROOT).contains(wanted)) {
					TableRow row = new TableRow(user);
					if (row.isFirst())
						found.add(0, row);
					else
						found.add(row);
				}
			}
			// then the users the server knows under the text: an e-mail address, or part of a name
			Contact contact = text.indexOf('@') >= 0 ? new EmailContact(text.trim(), true)
					: new LanladexAccount(new SafeName(text.trim(), false));
			for (ElementKey id : Services2.getConfig().findUsers(contact)) {
				if (found.size() >= MAX_RESULTS)
					break;
				TableRow row = new TableRow((SecuredEntry) ItemManager.getInstance().getItemRef(new KeyPair(id)));
				if (!found.contains(row)) {
					if (row.isFirst())
						found.add(0, row);
					else
						found.add(row);
				}
			}
			exception = null;
			results = found;
		} catch (InvalidFileNameException | InvalidEmailException e) {
			// too short for a name, or not an address: only the users the root knows are searched
			exception = null;
			results = found;
		} catch (RuntimeException | ItemException | ChainedIOException | SerializableException e) {
			exception = e;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			exception = e;
		}
		refreshNow();
	}

	@Override
	public boolean canGoNext() {
		return true;
	}
}
