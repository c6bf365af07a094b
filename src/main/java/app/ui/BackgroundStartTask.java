package app.ui;

/**
 * Starts facadeInfo. Scheduled only when restoreMode is unset, so facadeInfo is not null here.
 */
class BackgroundStartTask implements Runnable {
	final ServiceLocator owner;
    BackgroundStartTask(ServiceLocator owner) { 
    	this.owner = owner;
    }

    public void run() {
        try {
        	owner.facadeInfo.start(true);
        } catch (InstallerException e) {
            // ignored
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the executing thread still sees it.
            Thread.currentThread().interrupt();
        } catch (ErrorEvent e) {
            ServiceLocator.getUi().showError(e);
        }
        
    }
}
