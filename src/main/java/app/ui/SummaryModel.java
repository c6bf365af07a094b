package app.ui;

import java.util.Iterator;

/**
 * The summary step of the find-groups wizard: names the groups the user checked in the search
 * step. The summary page registers itself to be told when the choice changes.
 */
public class SummaryModel extends WizardStep {

	private final GroupController controller;

	public SummaryModel(GroupController controller) {
		this.controller = controller;
	}

	/** Makes the page the one told of changes; a new page replaces the one before. */
	public void register(ControlListener2 page) {
		assignListener(page);
	}

	/** One line per chosen group. */
	public String getSummary() throws ErrorEvent {
		StringBuilder names = new StringBuilder();
		try {
			for (Iterator iter = controller.getSelection().iterator(); iter.hasNext();) {
				names.append('\n').append(((SecuredEntry) iter.next()).getNameString());
			}
		} catch (RuntimeException | ItemException e) {
			throw new ErrorEvent(e);
		}
		return Messages2.getString("FindGroups.Summary", names.toString()); //$NON-NLS-1$
	}

	@Override
	public boolean isLastStep() {
		return true;
	}
}
