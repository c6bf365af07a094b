package app.ui;

public class StartupCheck {

	private boolean started = false;

	/**
	 * Runs at most once per instance. started is set even when the check is skipped or finds
	 * nothing.
	 */
	public synchronized void runOnce(boolean noDLLRegistrationError) {
		if (!started) {
			if (noDLLRegistrationError) {
				final Provider provider = ServiceLocator.getService(Provider.class);
				if (provider != null) {
					final AbstractFileTask target = provider.getTask();
					if (target != null) {
						final UserPrefs config = Settings2.get().getWriter().getConfig();
						// Prompts when the task is mandatory or the description differs from the last one
						// stored.
						if (target.isMandatory()
								|| !target.getDescription().equals(config.getLastDescription())) {
							new StartupPrompt(target).start();
						}
					}
				}
			}
			started = true;
		}
	}

}
