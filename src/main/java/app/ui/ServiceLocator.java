package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

/**
 * Central access point for the UI. Holds one static instance, starts the application and runs work
 * on the SWT UI thread.
 */
public class ServiceLocator implements Session2 {

	private static final ServiceLocator INSTANCE = new ServiceLocator();
	
	private ShellDialogs ui;
	private UploadFailureHandler actionLog;
	private ProgressListener3 listener;
	private NotificationScheduler observer;
	private volatile boolean launched;
	DirectAccessManager facadeInfo;
	StartupCheck lifecycle;
    private ServiceLocator2 serviceLocator;
	private FileDownloadHandler eventListener;
	
	/**
	 * Returns null until setServiceLocator has been given a registry.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getService(Class<T> clazz) {
		if (INSTANCE.serviceLocator != null) {
			return INSTANCE.serviceLocator.getService(clazz);
		}
		
		return null;
	}
	
	public void setServiceLocator(ServiceLocator2 serviceLocator) {
		this.serviceLocator = serviceLocator;
	}
	
	public void initialize(ShellDialogs ui, IApplicationInfo info) {
		assert ui != null;
		this.ui = ui;
		// With restoreMode set, facadeInfo, lifecycle, observer and eventListener stay null, so
		// getAppInfo and getStatus return null in that mode.
		if (!Flags.restoreMode) {
			this.facadeInfo = new DirectAccessManager(info);
			this.lifecycle = new StartupCheck();
			this.observer = new NotificationScheduler();

			eventListener = new FileDownloadHandler(ui);
			App.getInstance().getMonitor().getNotifier().addListener(eventListener);
		}
		// The handler is built on the installation settings, then installed as Services2's error listener.
		actionLog = new UploadFailureHandler(Settings2.get().getWriter());
		Services2.setListener(actionLog);
		App.setListener(this);
		// LaunchTask later calls finishLaunch, which completes the startup.
		OverdueWatcher.INSTANCE.schedule(0L, 5000, new LaunchTask(this));
    }

    public static ShellDialogs getUi() {
		return getInstance().ui;
	}
	
	public SyncCallback2 getStatus() {
		return observer;
	}
	
	/**
	 * Completes the startup. Scheduled by initialize.
	 */
	final synchronized void finishLaunch() {
		App app = App.getInstance();
		app.scheduleStart();
		if (!Flags.restoreMode) {
			app.getReader().addHandler(observer);
		}
		app.getTransferManager().setListener(new TransactionNotifier());

		if (!Flags.restoreMode) {
			// Both tasks use members that are only created when restoreMode is unset, so the guard
			// must match the one in initialize.
			AppContext.getInstance().schedule(new BackgroundStartTask(this));
			AppContext.getInstance().schedule(new TradingStartTask(this));
		}
		
		// Set before notifyAll so that woken threads see the completed launch.
		launched = true;
		
		notifyAll(); // Wake threads waiting on this instance
	}
	
	/**
	 * @return true once finishLaunch has run.
	 */
	public static boolean isLaunched() {
		if (INSTANCE != null && INSTANCE.launched) {
			return true;
		}
		
		return false;
	}
	
	public static ServiceLocator getInstance() {
		return INSTANCE;
	}
	
	/**
	 * True when restoreMode is set or the launch has not finished. Otherwise it is true only when
	 * the app info is idle and there are no items.
	 */
	public boolean isReady() {
		if (!Flags.restoreMode && ServiceLocator.isLaunched()) {
			if (getAppInfo().isIdle() && App.getInstance().hasNoItems()) {
				return true;
			} else {
				return false;
			}
		}
		
		return true;		
	}

	/**
	 * Asks the user about open and incomplete files and, if confirmed, starts the shutdown.
	 * @param force passed on to the shutdown
	 * @return true if the shutdown was started
	 */
	public static boolean tryClose(boolean force) {
		if(Flags.restoreMode && AppContext.getInstance().isRunning()) {
			App.getController().saveChanges();
		}
		
		// Short-circuit evaluation: the incomplete-transfer question is asked only if the
		// open-files questions were accepted.
		if (canCloseFiles() && canCloseIncomplete()) {
			AppContext.shutdownWithError(new AbortException(force));
			return true;
		}
		
		return false;
	}

	/**
	 * Asks up to two confirmations. Refusing either one returns false. With restoreMode set, nothing
	 * is asked and the result is always true.
	 */
	public static boolean canCloseFiles() {
		boolean result = true;
		if(!Flags.restoreMode) {
			int openCount = getAppInfo().getErrorCount();
			ShellDialogs dialogs = getUi();
			if (openCount > 0 && !dialogs.confirm(null, Messages2.getString("FacadeApplication.filesopen", openCount), //$NON-NLS-1$
					Messages2.getString("FacadeApplication.external", openCount))) //$NON-NLS-1$
				return false;

			// Do we have pending work?
			SharingManager sharing = Services2.isInitialized() ? Services2.getManager() : null;
			if (sharing != null) {
				TransactionMonitor assertions = sharing.getScheduler();
				if (assertions != null) {
					int pending = assertions.pendingCount();
					if (pending > 0 && !dialogs.confirm(null,
							Messages2.getString("FacadeApplication.pendingtitle", pending), //$NON-NLS-1$
							Messages2.getString("FacadeApplication.pendingtext", pending))) {//$NON-NLS-1$
						return false;
					}		
				}
			}
		}
		return result;
	}

	private static boolean canCloseIncomplete() {
		HandleManager handles = Services2.getHost().getQueue();
		// With no handle manager there is nothing to ask about, so closing is allowed.
		ArrayList<ReadStream> incompleteInputs = handles == null ? null : handles.findVisibleTransfers(false);
		if (incompleteInputs != null && !incompleteInputs.isEmpty()) {
			String filenames = "\n"; //$NON-NLS-1$
			int i = 0;
			for (ReadStream input : incompleteInputs) {
				filenames += "\n" + input.toString(); //$NON-NLS-1$
				// The check first succeeds on the fifth name, so at most five names are listed
				// before "...".
				if (i++ > 3) {
					filenames += "\n..."; //$NON-NLS-1$
					break;
				}
			}
			return ServiceLocator.getUi().confirm(null, 
					Messages2.getString("FacadeApplication.incomplete.title", incompleteInputs.size()), //$NON-NLS-1$
					Messages2.getString("FacadeApplication.S1") + filenames + Messages2.getString("FacadeApplication.S2")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		return true;
	}

	public void notifyMessage(final String title, final String message) {
		if (listener != null) {
			listener.update(title, message);
		}
	}

	/**
	 * actionLog is only set by initialize, so that must run first.
	 */
	public void shutdown() {
		getUi().closeAll();
		actionLog.clear();
	}
	
	public void register(Project project) {
		actionLog.clear();
		DownloadsManager.closeInstance();
		StorageRequirementsFacade.openStorageRequirements();

		// Refresh all open main facades, on the UI thread (a typed login comes from its own).
		if (!ServiceLocator.getUi().getFacades().isEmpty())
			ServiceLocator.asyncExec(new RefreshAllRunnable(null));
	}

    public static DirectAccessManager getAppInfo() {
		return getInstance().facadeInfo;
	}

	/**
     * Runs the given runnable on the event dispatch thread at some point in the future.
     */    
    public static void asyncExec(final Runnable runnable) {
    	runAsyncSafe(ServiceLocator.getDisplay(), runnable);
    }
    
    /**
     * Runs the given runnable on the event dispatch thread at some point in the future. Will not run the operation
     * if the display has already been disposed.
     */    
    public static void runAsyncSafe(Display display, Runnable runnable) {
    	// The display can be disposed between the check and asyncExec. The disposed error codes
    	// cover that case and any other SWT error is rethrown.
    	try {
    		if (display != null && !display.isDisposed()) {
    			display.asyncExec(runnable);
    		}
    	} catch (SWTException e) {
    		if (e.code == SWT.ERROR_WIDGET_DISPOSED || e.code == SWT.ERROR_DEVICE_DISPOSED) {
    			// Widget or display already disposed; ignored.
    		} else {
    			throw e;
    		}
    	}
	}
    
    /**
     * Runs the runnable on the event dispatch thread at some point in the future, if and only if the given widget
     * is still alive.
     */    
    public static void runAsyncIfAlive(final Widget widget, final Runnable runnable) {
    	try {
    		if (widget != null && !widget.isDisposed()) {
    			Display display = widget.getDisplay();
    			if (!display.isDisposed()) {
    				display.asyncExec(
    						new DisposableGuardRunnable(widget, runnable));
    			}
    		}
    	} catch (SWTException e) {
    		if (e.code == SWT.ERROR_WIDGET_DISPOSED || e.code == SWT.ERROR_DEVICE_DISPOSED) {
    			// Widget or display already disposed; ignored.
    		} else {
    			throw e;
    		}
    	}
    }
    
    /**
     * SWT timers can only be started on the UI thread. From any other thread, a RetryTimerRunnable
     * is posted that comes back here on the UI thread. The interval is in milliseconds and counts
     * from that point.
     */
    public static void runTimerIfAlive(Widget widget, Runnable runnable, int interval) {
    	try {
    		if (widget != null) {
    			if (Thread.currentThread() == widget.getDisplay().getThread())
    				widget.getDisplay().timerExec(interval, new TimerGuardRunnable(widget, runnable));
    			else
    				runAsyncIfAlive(widget, new RetryTimerRunnable(widget, runnable, interval));
    		}
    	} catch (SWTException e) {
    		if (e.code == SWT.ERROR_WIDGET_DISPOSED || e.code == SWT.ERROR_DEVICE_DISPOSED) {
    			// Widget or display already disposed; ignored.
    		} else {
    			throw e;
    		}
    	}
    }

    /**
     * Runs the given runnable on the event dispatch thread and waits for the run to finish.
     */
    public static void syncExec(Runnable runnable) {
    	try {
    		Display display = getDisplay();
    		// On the UI thread the runnable runs inline, because there is no other thread to wait
    		// for.
    		if (display.getThread() == Thread.currentThread()) {
    			runnable.run();
    		} else {
    			BlockingRunnable blocking = new BlockingRunnable(runnable);
    			display.syncExec(blocking);
    			blocking.awaitCompletion();
    		}
    	} catch (SWTException e) {
    		// Display.syncExec wraps exceptions from the runnable in an SWTException. A
    		// RuntimeException cause is rethrown unwrapped so callers see the original.
    		if (e.code == SWT.ERROR_DEVICE_DISPOSED) {
    			// Display already disposed; ignored.
    		} else if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
    		} else {
    			throw e;
    		}
    	}
    }
    
    /**
     * Does nothing for a null widget. Otherwise it behaves like syncExec, but on the widget's
     * display.
     */
    public static void runOnUiSyncSafe(Widget widget, final Runnable runnable) {
    	try {
    		if (widget != null) {
    			if (widget.getDisplay().getThread() == Thread.currentThread()) {
    				runnable.run();
    			} else {
    				BlockingRunnable blocking = new BlockingRunnable(runnable);
    				widget.getDisplay().syncExec(blocking);
    				blocking.awaitCompletion();
    			}
    		}
    	} catch (SWTException e) {
    		if (e.code == SWT.ERROR_WIDGET_DISPOSED || e.code == SWT.ERROR_DEVICE_DISPOSED) {
    			// Widget or display already disposed; ignored.
    		} else {
    			throw e;
    		}
    	}
    }

    public void requireAccess(Control ui) throws AccessDeniedException {
        UserServices store = App.getStore();
    
        if (!store.isOnline()) {
            // requireLogin may return without a login, so the online state is checked a second
            // time.
            this.ui.requireLogin(ui);
    
            if (!store.isOnline()) {
                // Thrown only when the user is still offline after the login prompt.
                throw new AccessDeniedException();
            }
        }
    }

    public AbstractItemNode openChannel(PasswordItemResolver request) throws TaskAbortException {
        LoginPasswordDialog dialog = new LoginPasswordDialog(request);
        // onFinish runs after showLoginDialog returns and before the result is read.
        ui.showLoginDialog(dialog);
        ((HeaderListener) dialog.getListener()).onFinish();
        return dialog.requireItem();
    }

    public static Display getDisplay() {
    	ShellDialogs ui = getUi();
		return ui == null ? null : ui.getDisplay();
	}
    
    public static boolean isUiThread() {
    	try {
    		return getDisplay().getThread() == Thread.currentThread();
    	} catch (SWTException e) {
    		return false;
    	}
    }

    public void onError(RemovableSyncFolder folder, Exception e) {
        // A null exception gives a null status message.
        final String error = e == null ? null : Messages2.getString("FacadeApplication.Backup.SynchronizationFailed", folder.getNameText(), e.getMessage()); //$NON-NLS-1$ 
    	
        for (MainFacade facade : (ArrayList<MainFacade>) ServiceLocator.getUi().getFacades()) {
        	if (!Flags.restoreMode) {
        		facade.getStatusFacade().setStatusMessage(folder.getKey(), error);
        	}
        }
    }

	public ServiceLocator2 getConfig() {		
		return serviceLocator;
	}
}
