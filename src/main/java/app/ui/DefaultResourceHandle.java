package app.ui;

import java.util.HashMap;

/**
 * The settings store used while nobody is logged in (UserServices.getStore): named records kept
 * in memory only, so they are lost at logout or exit.
 */
public class DefaultResourceHandle implements ResourceHandle {

	private final HashMap<String, Packet> records = new HashMap<String, Packet>();

	public DefaultResourceHandle() {
	}

	public synchronized Packet lookup(String name) {
		return records.get(name);
	}

	/** Binds the record; a name already bound keeps its record unless overwrite is set. */
	public synchronized void bind(String name, TypedRecord2 attribute, boolean overwrite) {
		if (overwrite || !records.containsKey(name)) {
			records.put(name, attribute);
		}
	}

	public String getName() {
		return "default"; //$NON-NLS-1$
	}
}
