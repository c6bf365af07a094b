package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The references of a listing that could not be resolved, thrown together once the listing is
 * done. It carries the elements that were resolved, so that a caller that catches it still gets
 * them.
 */
public class BrokenReferenceGroup extends ElementException {

	private static final long serialVersionUID = 1L;

	private final ArrayList<ElementException> failures = new ArrayList<ElementException>();

	private final ArrayList extras = new ArrayList();

	public BrokenReferenceGroup(ElementException first) {
		super(first.getMessage());
		initCause(first);
		failures.add(first);
	}

	/**
	 * Adds another reference that could not be resolved.
	 */
	public void addContaining(ElementException failure) {
		failures.add(failure);
	}

	public List<ElementException> getFailures() {
		return Collections.unmodifiableList(failures);
	}

	/**
	 * Adds the elements that were resolved.
	 */
	public void addExtras(List resolved) {
		extras.addAll(resolved);
	}

	public List getExtras() {
		return Collections.unmodifiableList(extras);
	}

	@Override
	public String getMessage() {
		return failures.size() + " broken references, first: " + super.getMessage();
	}
}
