package app.ui;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Collects commands and can dispatch them.
 */
public abstract class AbstractBatchNotifier {

	/**
	 * This is a raw list. Every element must be a Command2, or dispatch throws ClassCastException.
	 */
	private final ArrayList items = new ArrayList();

	protected AbstractBatchNotifier() {
		super();
	}

	protected ArrayList getItems() {
		return items;
	}

	/**
	 * Sends all commands to the registry in one batch
	 */
	public final void dispatch(CommandRegistry registry) {
		// Prepare runs first so subclasses can fill the list. The list is not cleared afterwards,
		// so a second dispatch registers the same commands again.
		prepare();
		Iterator iter = items.iterator();
		while (iter.hasNext()) {
			registry.register((Command2) iter.next());
		}
	}

	protected abstract void prepare();
}
