package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

/**
 * Base of the application object that AppContext registers: the stored state it runs on and the
 * loader's information about the installed program.
 */
public abstract class CommonApplication {

	private final StateStore store;

	private final IApplicationInfo info;

	protected CommonApplication(StateStore store, IApplicationInfo info) {
		this.store = store;
		this.info = info;
	}

	public IApplicationInfo getInfo() {
		return info;
	}

	public StateStore getStateStore() {
		return store;
	}
}
