package app.ui;

import java.util.HashMap;

/**
 * A HandlerRegistry named after its connection for logging. Callers synchronize on the
 * connection; the registry itself is not thread-safe.
 */
public class NamedHandlerRegistry implements HandlerRegistry {

	private final String name;

	private final HashMap<Short, ResponseCallback> handlers = new HashMap<Short, ResponseCallback>();

	public NamedHandlerRegistry(String name) {
		this.name = name;
	}

	public Object register(ResponseCallback callback, short requestId) {
		handlers.put(Short.valueOf(requestId), callback);
		return callback;
	}

	public ResponseCallback lookup(short requestId) {
		return handlers.remove(Short.valueOf(requestId));
	}

	public ResponseCallback[] takeAll() {
		if (handlers.isEmpty()) {
			return null;
		}
		ResponseCallback[] all = handlers.values().toArray(new ResponseCallback[handlers.size()]);
		handlers.clear();
		return all;
	}

	public boolean isEmpty() {
		return handlers.isEmpty();
	}

	public int size() {
		return handlers.size();
	}

	@Override
	public String toString() {
		return name + ": " + handlers.size() + " pending";
	}
}
