package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The last step of the find-friends wizard: the users chosen in the search step. A friend request
 * (with the default invitation text) goes to each of them; the summary waits for the answers.
 */
public class FindDialog extends WizardStep {

	private final MainFacade mainFacade;

	private Runnable okAction;

	private List results = Collections.emptyList();

	private CountDownLatch pending = new CountDownLatch(0);

	private final List<ErrorEvent> failures = new ArrayList<ErrorEvent>();

	public FindDialog(MainFacade mainFacade) {
		this.mainFacade = mainFacade;
	}

	public MainFacade getMainFacade() {
		return mainFacade;
	}

	/** Run when the wizard is closed on this step, instead of showing the friends. */
	public Runnable getOkAction() {
		return okAction;
	}

	public void setOkAction(Runnable okAction) {
		this.okAction = okAction;
	}

	/** The rows chosen. */
	public List getResults() {
		return results;
	}

	/** The users chosen. */
	public Collection getSelectedEntries() throws InterruptedException {
		List entries = new ArrayList(results.size());
		for (Object row : results)
			entries.add(((TableRow) row).getEntry());
		return entries;
	}

	/**
	 * Takes the chosen rows and sends each user a friend request.
	 */
	public void process(List selected) {
		this.results = new ArrayList(selected);
		synchronized (failures) {
			failures.clear();
		}
		pending = new CountDownLatch(selected.size());
		String text = new AddFriendDialogFacade().getDefaultText();
		for (Object row : selected) {
			SecuredEntry entry = ((TableRow) row).getEntry();
			try {
				((RemoteUser) entry).sendMessage(new RequestReporter(), text);
			} catch (ItemException e) {
				addFailure(new ErrorEvent(e));
			}
		}
		refreshNow();
	}

	final void addFailure(ErrorEvent e) {
		synchronized (failures) {
			failures.add(e);
		}
		pending.countDown();
	}

	/**
	 * Waits until every request is answered, then names the users asked; the first failure is
	 * thrown.
	 */
	public String getSummary() throws ErrorEvent, InterruptedException {
		pending.await();
		synchronized (failures) {
			if (!failures.isEmpty())
				throw failures.get(0);
		}
		StringBuilder names = new StringBuilder();
		try {
			for (Object entry : getSelectedEntries()) {
				if (names.length() > 0)
					names.append(", ");
				names.append(((SecuredEntry) entry).getDisplayName());
			}
		} catch (ItemException e) {
			throw new ErrorEvent(e);
		}
		return Messages2.getString("AddFriendDialogFacade.sendrequest", names.toString());
	}

	@Override
	public boolean isLastStep() {
		return true;
	}

	/** Counts an answer to one request. */
	private class RequestReporter implements FailureReporter {
		public void report(ErrorEvent e) {
			if (e != null)
				addFailure(e);
			else
				pending.countDown();
		}
	}
}
