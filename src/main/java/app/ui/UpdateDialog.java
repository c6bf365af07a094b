package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;
import com.lanladex.loader2.service.IUpdater;

public class UpdateDialog extends UpdateTask3 {

	/**
	 * Creates the dialog and initializes it.
	 *
	 * @param appInfo Application information
	 */
	public UpdateDialog(IApplicationInfo appInfo) {
		super(appInfo);
		// Runs inside the constructor after super(appInfo) returns, so overrides cannot rely on
		// subclass fields being set yet.
		initialize();
	}

	/**
	 * Starts the application if no initial updater is available, otherwise
	 * attaches to the initial updater.
	 */
	@Override
	protected void initialize() {
		IUpdater initialUpdater = getApplicationInfo().getInitialUpdater();
		if ( initialUpdater == null ) {
			// With no initial updater there is nothing to listen to, so the application is started
			// instead.
			AppContext.getInstance().start();
		} else {
			attachListener(initialUpdater);
		}
	}


	/**
	 * Creates the state holder for the given updater.
	 * @param updater The updater
	 */
	@Override
	protected StateHolder createListener(IUpdater updater) {
		return new UpdateDialogState(this);
	}
}
