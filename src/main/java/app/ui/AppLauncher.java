/*
 * Starts and stops the desktop application, either with an SWT window or headless, and keeps one
 * shared launcher instance that the helper classes in this package call back into. The constructor
 * registers the codecs and services. launch then handles an uninstall request, takes a lock file
 * and runs doLaunch. doLaunch sets up settings, the data folder and the session, then runs either
 * the SWT event loop or a wait on the lifecycle. The state field moves from STARTING through READY
 * to SHUTDOWN and gates openPage; accept, registered as shutdown hook, wakes the headless wait and
 * disposes the display. After the normal and error paths, launch's finally hands ShutdownManager
 * an ExitAction2.
 */
package app.ui;
import java.io.FileNotFoundException;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppLauncher implements Callback4 {
	private static final Logger log = LoggerFactory.getLogger(AppLauncher.class);
	/**
	 * Set by the constructor and read through getInstance; the assert in the constructor expects
	 * only one launcher to be built per process.
	 */
	private static AppLauncher instance;
	/**
	 * Created only in runGui, so it stays null on the headless path; openPage, accept and
	 * doLaunch's cleanup check it for null, and PageOpener uses its lock.
	 */
	DialogManager window;
	final IApplicationInfo appInfo;
	/**
	 * STARTING until runGui or waitUntilShutdown sets READY, and SHUTDOWN once doLaunch finishes;
	 * openPage acts only in READY.
	 */
	private LifecycleState state;
	private final ServiceLocator2 services;
	private final String appName;
	/** Set while doLaunch disposes the display itself (see DisposeTask2). */
	volatile boolean disposing;

	/**
	 * Must run before launch: it publishes the instance, fills the type, packet, message, codec
	 * and request/response registries, switches HashProvider off its native path and installs the
	 * given service locator.
	 */
	public AppLauncher(IApplicationInfo appInfo, ServiceLocator2 services) {
		this.services = services;
		// restoreMode picks one of two fixed names; appName feeds the titles and texts shown by
		// launch, showError and showLaunchError.
		appName = Flags.restoreMode ? "CloudBox Online Restore" : "Lanladex";
		assert instance == null;
		assert appInfo.isBeta();
		Thread.currentThread().setPriority(9);
		this.appInfo = appInfo;
		this.state = LifecycleState.STARTING;
		instance = this;
		StandardTypeRegistry.register();
		PacketRegistry2.register();
		PacketFactoryRegistry.register();
		MessageRegistry.register();
		MessageRegistry2.register();
		PacketFactory5.register();
		CodecRegistry.register();
		RequestTypeRegistry.register();
		ResponseTypeRegistry.register();
		PacketRegistry.register();
		HashProvider.useNative = false;
		ServiceLocator.getInstance().setServiceLocator(services);
		if (!Flags.restoreMode) {
			HttpFrontend.register(new LaunchRequestHandler());
		}
	}

	/**
	 * Uninstall runs instead of a normal start when args ask for it; otherwise the lock file
	 * guards the run of doLaunch. Checked failures are shown as messages, Errors and
	 * RuntimeExceptions are logged and rethrown, and an interrupt is dropped silently.
	 */
	public void launch(String[] args) {
		try {
			AppPaths paths = AppPaths.forInfo(appInfo);
			TrayHost trayHost = services.getService(TrayHost.class);
			if (!handleUninstall(trayHost, args, paths)) {
				// A FileStorageException escaping from here is reported below as the
				// already-running message.
				LockFile lockFile = new LockFile(appInfo.getBasePath(), "lock");
				try {
					doLaunch(trayHost, paths, args);
					log.info("Normal shutdown");
				} finally {
					// Release happens in finally, before the restart check, so the lock is freed
					// whatever doLaunch threw; a failed release is ignored.
					try {
						lockFile.release();
					} catch (FileStorageException e) {
						// ignore
					}
					// Restarts only when the recorded shutdown error asks for it (see isRestart),
					// passing the original args on.
					if (isRestart()) {
						try {
							Restarter.restartApplication(appInfo, args);
						} catch (IOException e) {
							log.error("", e);
						}
					}
				}
			}
		} catch (FileStorageException e) {
			// Some exceptions carry no message, so toString stands in; for a Throwable with a null
			// message it yields the class name.
			String msg = e.getMessage() != null ? e.getMessage() : e.toString();
			showMessage(appName + " already running", "Could not start " + appName + " since it already seems to be running.\n\n(System message: " + msg + ")", SWT.ICON_INFORMATION);
		} catch (PayloadException e) {
			showMessage("Error while running " + appName, appName + " must shut down due to a file access problem:\n" + e.getMessage(), SWT.ICON_WARNING);
		} catch (IOException e) {
			log.error("IOException during launch", e);
			showLaunchError(e);
		} catch (Error e) {
			log.error("Error during launch", e);
			throw e;
		} catch (RuntimeException e) {
			log.error("RuntimeException during launch", e);
			throw e;
		} catch (InterruptedException e) {
			// ignore
		} finally {
			// Runs after every return or throw of the try, including rethrown Errors; the listed
			// thread names and ExitAction2 go to ShutdownManager, and that action calls
			// System.exit(1).
			new ShutdownManager(new String[] {"main", "DiscoveryListener daemon",
					"DeviceWatcher"}).shutdown(new ExitAction2(this));
		}
	}

	/**
	 * Migrates the paths of an installed application if needed and stores the starter property.
	 */
	private void checkInstallation(IApplicationInfo appInfo)
			throws InterruptedException {
		// Does nothing for an application that is not installed.
		if (appInfo.isInstalled()) {
			PathMigrater migrater = new PathMigrater(appInfo);
			if (migrater.needsMigration()) {
				ProgressTask task = new ProgressTask(migrater.getTitle(), migrater.getMovingMessage(), "");
				ProgressDialog2 dialog = new ProgressDialog2(null, task);
				// Migration starts on the task before the progress dialog is opened and centered.
				migrater.start(task);
				dialog.open();
				dialog.center();
			}
			try {
				// The starter property is written only when missing; an IOException is logged and
				// startup continues.
				if (appInfo.getProperty("starter") == null) {
					appInfo.saveProperty("starter", getStarter(false));
				}
			} catch (IOException e) {
				log.error("checkInstallation", e);
			}
		}
	}

	/**
	 * The GUI path runs runGui and then disposes the display; the headless path starts the command
	 * line handler and blocks in waitUntilShutdown. Any Throwable goes to
	 * AppContext.shutdownWithError, and the finally shows the recorded shutdown error, unless its
	 * isAbortChained is true, as a dialog or a plain message depending on hasGui.
	 */
	private void doLaunch(TrayHost trayHost, AppPaths paths, String[] args) throws InterruptedException {
		boolean hasGui = hasGui();
		// Registers this launcher as shutdown hook; accept is the method that ends
		// waitUntilShutdown and disposes the display.
		AppContext.getInstance().addShutdownHook(this);
		try {
			if (hasGui) {
				trayHost.ensureLanguageSet();
				if (ServiceLocator.getService(PlatformInfo.class).getVersion() == 0) {
					Display.setAppName(null);
				} else {
					Display.setAppName(appName);
				}
				Display display = Display.getDefault();
				// With assertions on, launch must run on the thread that owns the default Display,
				// and that display must still be alive.
				assert display.getThread() == Thread.currentThread();
				assert !display.isDisposed();
				try {
					checkInstallation(appInfo);
					// Settings must exist before selectDataFolder, configureDisplay and runGui,
					// which read them through this StateStore or Settings2.get.
					StateStore stateStore = Settings2.init(AppContext.getInstance(), appInfo, paths, null);
					if (Flags.restoreMode) {
						stateStore.getWriter().getRestoreSettings().setEnabled(true);
					}
					// Blocks in a dialog until the data folder is ready, or aborts the launch.
					selectDataFolder(stateStore);
					if (Flags.restoreMode) {
						new UpdateDialog(appInfo);
					} else {
						new AppUpdateManager(display, appInfo);
					}
					configureDisplay(appInfo, display);
					if (Flags.restoreMode) {
						stateStore.getWriter().getServerConfig().setPort(33335);
					}
					stateStore.getWriter().getServerConfig().setEnabled(true);
					runGui(trayHost, stateStore, display, args);
				} catch (Throwable e) {
					// The shutting-down flag is set before the rethrow, so it is already set while
					// the finally below runs.
					AppContext.setShuttingDown(true);
					throw e;
				} finally {
					Caches.clearCache();
					// The window lock is taken before disposal whenever runGui got as far as
					// creating the window.
					if (this.window != null) {
						this.window.acquireLock();
					}
					try {
						// Called with true here and with false in checkInstallation; the returned
						// path is dropped and only an IOException is logged.
						getStarter(true);
					} catch (IOException e) {
						log.error("doLaunch", e);
					}
					disposing = true;
					// dispose is retried until the display reports itself disposed; each failure
					// is logged and the loop tries again.
					while (!display.isDisposed()) {
						try {
							display.dispose();
						} catch (SWTException e) {
							log.warn("display.dispose()", e);
						} catch (Throwable e) {
							log.error("doLaunch", e);
						}
					}
				}
			} else {
				// Headless path: with no dialogs, a data folder that is not ready aborts at once
				// instead of prompting as selectDataFolder does.
				StateStore stateStore = Settings2.init(AppContext.getInstance(), appInfo, paths, null);
				new AppUpdateFacade(appInfo);
				FreeSpaceStartupCheck2 freeSpaceCheck = new FreeSpaceStartupCheck2();
				if (services.getService(PlatformInfo.class).isHidden()) {
					freeSpaceCheck.fixDataPath(Settings2.get(), appInfo);
				}
				if (!stateStore.getIndex().isDataReady()) {
					throw new AbortException(false);
				}
				freeSpaceCheck.checkFreeSpace(stateStore.getIndex());
				freeSpaceCheck.startIfNeeded(stateStore.getIndex());
				ServiceLocator serviceLocator = ServiceLocator.getInstance();
				CommandLineHandler cli = new CommandLineHandler(appInfo);
				// Opened with false and without a mediator, where runGui uses App.create with true
				// and a session.
				App.open(Settings2.get(), appInfo, false);
				setupPlatform(stateStore);
				serviceLocator.initialize(new MessageUiAdapter(cli), appInfo);
				// signs in with a kept key (login ... enableAutoLogin), as the windowed start does
				openDefaultPage();
				cli.start(Settings2.get(), args);
				// Blocks until the lifecycle stops running; accept's notifyAll wakes the wait.
				waitUntilShutdown();
			}
			// Ends the lifecycle normally if runGui or the headless wait returned while it was
			// still running.
			if (AppContext.getInstance().isRunning()) {
				AppContext.shutdown();
			}
		} catch (Throwable e) {
			// Any Throwable, including the AbortException from the data folder or proxy dialogs,
			// is recorded as the shutdown error rather than propagated.
			AppContext.shutdownWithError(e);
		} finally {
			// Runs on every exit of the try: state becomes SHUTDOWN, the tray menu entries are
			// disabled, and a recorded error is shown unless its isAbortChained is true.
			state = LifecycleState.SHUTDOWN;
			services.getService(TrayHost.class).disableSystemMenuEntries();
			StoreException2 error = AppContext.getInstance().getShutdownError();
			if (error != null && !error.isAbortChained()) {
				if (hasGui) {
					showError(error);
				} else {
					showLaunchError(error);
				}
			}
		}
	}

    private void setupPlatform(StateStore stateStore) {
        Journal.configure(stateStore.getIndex());
    }
    
	/**
	 * On hidden platforms the data path is fixed first. The dialog comes back as long as the index
	 * is not ready; an uncompleted dialog aborts, with true when a new path was chosen and saved,
	 * otherwise false.
	 */
	private void selectDataFolder(StateStore stateStore) {
		if (services.getService(PlatformInfo.class).isHidden()) {
			new FreeSpaceStartupCheck2().fixDataPath(Settings2.get(), appInfo);
		}
		while (!stateStore.getIndex().isDataReady()) {
			DataPathNotExistingFacade facade = new DataPathNotExistingFacade(stateStore.getIndex());
			DataPathDialog dialog = new DataPathDialog(null, facade);
			dialog.open();
			dialog.runEventLoop();
			if (!dialog.isCompleted()) {
				if (facade.isPathChanged()) {
					String selectedPath = facade.getDataPath().getAbsolutePath();
					stateStore.getWriter().getSettings().setBasePath(selectedPath);
					// The new base path is saved before the abort, so it stays in the settings.
					stateStore.save();
					throw new AbortException(true);
				} else {
					throw new AbortException(false);
				}
			}
		}
	}

	private String getStarter(boolean isShutdown) throws IOException, InterruptedException {
		return services.getService(FileActions.class).getStarterPath(appInfo, isShutdown);
	}

	/**
	 * Synchronized on this launcher to pair with the block in accept; wait releases the monitor,
	 * and the loop rechecks isRunning after each wake-up, so an early or spurious notify just
	 * waits again.
	 */
	private synchronized void waitUntilShutdown() throws InterruptedException {
		this.state = LifecycleState.READY;
		AppContext lifecycle = AppContext.getInstance();
		while (lifecycle.isRunning()) {
			wait();
		}
	}

	/**
	 * Builds the session, platform, App, window and tray, schedules StartupTask and the page
	 * opening, then runs the SWT event loop on this thread until the display is disposed.
	 */
	private void runGui(TrayHost trayHost, StateStore stateStore, Display display, String[] args) throws InterruptedException, ChainedIOException, SerializableException, FileNotFoundException {
		ServiceLocator serviceLocator = ServiceLocator.getInstance();
		// The session must exist before the platform setup and before App.create, which
		// takes the mediator.
		MediatorManager mediator = createSession(stateStore);		
		setupPlatform(stateStore);
		App.create(stateStore, appInfo, mediator, true);
		CloudSyncScheduler.scheduleAll(new MetadataMessage(LoaderVersion.getLoaderVersion(appInfo), mediator.getEndpoint().getId(), Clock2.getSyncedTime()));
		CommandLineHandler cli = new CommandLineHandler(appInfo);
		this.window = new DialogManager(display, appInfo, trayHost);
		serviceLocator.initialize(this.window, appInfo);
		App.getInstance().createStatsTracker();
		if (App.getInstance().getStatsTracker() != null) {
			App.getInstance().getStatsTracker().addListener(new FileSystemStatusUpdater());
		}
		// The free space check starts only on the first start of a non-silent launch, outside
		// restoreMode mode.
		if (!Flags.restoreMode && appInfo.getProperty("silent") == null && App.getController().getDialogSettings().isFirstStart()) {
			new FreeSpaceStartupCheck2().startIfNeeded(Settings2.get().getIndex());
		}
		if (Flags.restoreMode) {
			// restoreMode caps the worker pool at Flags.retryLimit; KeyShortcutListener's prompt
			// changes the same setting.
			Services2.getHost().getWorkerPool().setMaxWorkers(Flags.retryLimit);
		}
		// StartupTask later calls cli.start with the current settings and these args.
		AppContext.getInstance().schedule(new StartupTask(this, cli, args));
		trayHost.notifyInitializedGui(display);
		if (!Flags.restoreMode && appInfo.isInstalled()) {
			trayHost.initTray(display);
			trayHost.initBarIcon(display);
		}
		// READY is set before any page is opened, since openPage does nothing in any other state.
		this.state = LifecycleState.READY;
		if (Flags.restoreMode) {
			BrowserOpener opener = new BrowserOpener(new LoginContext());
			opener.open();			
		} else {
			if (appInfo.getProperty("silent") == null) {
				// The window lock taken here is released by PageOpener after it runs; the watcher
				// gets it with the arguments 0 and 2000.
				this.window.acquireLock();
				PageOpener task = new PageOpener(this);
				OverdueWatcher.INSTANCE.schedule(0L, 2000, task);
			} else {
				openDefaultPage();
				log.info(describeLaunch(appInfo.getProperty("page")));
			}
		}
		// Skipped entirely if the lifecycle already stopped during setup. Each pass dispatches one
		// event or sleeps until the next; SWTException code 44 is logged and the loop goes on, any
		// other code is rethrown.
		if (AppContext.getInstance().isRunning()) {
			while (!display.isDisposed()) {
				try {
					if (!display.readAndDispatch()) {
						display.sleep();
					}
				} catch (SWTException e) {
					if (e.code != 44) {
						throw e;
					}
					log.error("", e);
				}
			}
		}
	}

	/**
	 * Retries MediatorManager construction for as long as it throws RetryableIOException, showing
	 * the proxy settings dialog between tries; an uncompleted dialog aborts with false, and other
	 * exceptions pass through.
	 */
	private MediatorManager createSession(StateStore stateStore) throws InterruptedException, ChainedIOException, SerializableException {
		while (true) {
			try {
				return new MediatorManager(stateStore, appInfo);
			} catch (RetryableIOException e) {
				FirstStartupProxyDialog dialog = new FirstStartupProxyDialog(null, new FirstStartupProxySettingsPage());
				dialog.open();
				dialog.runEventLoop();
				if (!dialog.isCompleted()) {
					throw new AbortException(false);
				}
			}
		}
	}

	/**
	 * Runs the startup diagnostics and installs the key shortcut filter on the display.
	 */
	private void configureDisplay(IApplicationInfo appInfo, Display display) throws InterruptedException {
		try {
			FreeSpaceStartupCheck2 freeSpace = new FreeSpaceStartupCheck2();
			freeSpace.checkErrorFiles(new File("."));
			freeSpace.checkErrorFiles(appInfo.getBasePath());
			freeSpace.startIfNeeded(Settings2.get().getIndex());
			freeSpace.dumpDiagnostics(System.out);
			display.addFilter(SWT.KeyDown, new KeyShortcutListener(this));
		} catch (SWTException e) {
			// Logs the display thread's stack next to the current thread before rethrowing, so the
			// log shows where the UI thread stood when the call failed.
			Thread dispatchThread = Display.getDefault().getThread();
			StackTraceElement[] trace = dispatchThread.getStackTrace();
			String msg = dispatchThread + "\n";
			for (StackTraceElement stackTraceElement : trace) {
				msg = msg + stackTraceElement + "\n";
			}
			log.error(Thread.currentThread() + "\t" + msg);
			throw e;
		}
	}

	/**
	 * Shows the shutdown error on the UI thread in one of three forms: a warning box for a
	 * PayloadException cause, the file access feedback dialog for an abort cause, or the general
	 * error dialog. A failure while showing it is reported through showFallbackError, and the
	 * transport gets up to 1000 ms before it is shut down.
	 */
	private void showError(StoreException2 error) {
		Caches.clearCache();

		Display display = Display.getDefault();
		error.printStackTrace(System.out);
		assert display.getThread() == Thread.currentThread();
		// One transport serves the font error report, the dialogs and the fallback report, and is
		// shut down in the finally.
		Transport messageContext = new Session(new ProxyHostProvider(this.appInfo), "Error");
		try {
			// A font cache failure is only reported, so the dialog is still attempted.
			FontCache.getInstance().onDisplayChanged(display);
		} catch (Throwable e) {
			new ErrorReporter2(messageContext).report(new ErrorModel(e,
					(byte) 50));
		}
		try {
			if (error.getCause() instanceof PayloadException) {
				MessageBoxWrapper dialog = new MessageBoxWrapper(SWT.ICON_WARNING);
				dialog.setText("Disk access problem");
				dialog.setMessage(error.getMessage() + "\n" + appName + " needs to shut down.");
				dialog.open();
			} else if (error.hasAbortCause()) {
				CacheMissException pe = error.findAbortCause();
				String msg = buildFeedbackText(pe); 
				FileAccessException ex = new FileAccessException(this, Messages2.getString("IOFeedbackFacade.Header.Problem"), msg, pe, true, null);
                ErrorPresentation presentation = new ErrorPresentation(this, ex, msg, messageContext);
                ErrorMessageDialog dialog = new ErrorMessageDialog(Display
                        .getDefault().getActiveShell(), presentation);
                dialog.open();
                dialog.runEventLoop();
			} else {
				ErrorDialog errorFacade = new ErrorDialog(new ErrorEvent(error), messageContext);
				ErrorDialog3 dialog = new ErrorDialog3(Display.getDefault()
						.getActiveShell(), errorFacade);
				dialog.open();
				dialog.runEventLoop();
			}
		} catch (Error e) {
			showFallbackError(messageContext, error, e);
			return;
		} catch (RuntimeException e) {
			showFallbackError(messageContext, error, e);
			return;
		} finally {
			try {
				// An interrupt during the wait restores the flag, and shutdown still runs.
				messageContext.await(1000L);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			messageContext.shutdown();
		}
	}

	/**
	 * Text order: subtitle, blank line, root cause message, file line, blank line, tips; a null
	 * file gives an empty path in the file line.
	 */
	private String buildFeedbackText(CacheMissException pe) {
		StringBuilder sb = new StringBuilder();
		sb.append(Messages2.getString("IOFeedbackFacade.Header.Subtitle"));
		sb.append("\n");
		sb.append("\n");
		
		// getRootCause can return null, in which case the exception's own message is used.
		Throwable rootCause = ThrowableUtil.getRootCause(pe);
		if (rootCause == null) {
			rootCause = pe;
		}
		sb.append(Messages2.getString("IOFeedbackFacade.Header.Message", rootCause.getMessage()));
		sb.append("\n");
		
		String filePath = "";
		File file = pe.getFile();
		if (file != null) {
			filePath = file.getAbsolutePath();
		}
		sb.append(Messages2.getString("IOFeedbackFacade.Header.File", filePath));
		sb.append("\n");
		
		sb.append("\n");
		sb.append(Messages2.getString("IOFeedbackDialog.Tips"));
		return sb.toString();
	}
	
	/**
	 * Reports the original error with the display failure appended: its model message, a separator
	 * line, a header and then the formatted Throwable e.
	 */
	private void showFallbackError(Transport messageContext, StoreException2 error, Throwable e) {
		ErrorModel model = new ErrorModel(error, (byte) 50);
		String modelMessage = model.getMessage();
		String message = modelMessage + "\r\n\r\n" +
				"XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX" + 
				"\r\n\r\n" +
				"Additional problem showing ErrorDialog:" + "\r\n\r\n";
		model.setMessage(message + ThrowableFormatter.format(e));
		new ErrorReporter2(messageContext).report(model);
	}

	/**
	 * Signs in with a stored account key when one exists and ignores a failed login; it opens no
	 * page itself.
	 */
	final void openDefaultPage() throws InterruptedException {
		LoginService loginService = new LoginService();
		LoginRequest credentials = loginService.getAccountKey();
		if (credentials != null) {
			try {
				loginService.loginWithKey(credentials);
			} catch (ErrorEvent e) {
				// ignore
			}
		}
	}

	/**
	 * Does nothing before READY or when no window exists, so it is a no-op on the headless path.
	 */
	public void openPage(String page) {
		if (this.state == LifecycleState.READY && this.window != null) {
			BrowserOpener opener = new BrowserOpener(page);
			opener.open();
		}
	}

	/**
	 * Treats the main facade's listener as the browser window and, when present, runs
	 * ActivateTask2 asynchronously on its control while that control is alive.
	 */
	public void bindControlListener() {
		MainFacade activeWindow = ServiceLocator.getUi().getMainFacade();
		if (activeWindow != null) {
			BrowserWindow browserControl = (BrowserWindow) activeWindow.getListener();
			if (browserControl != null) {
				ServiceLocator.runAsyncIfAlive(browserControl.getControl(), new ActivateTask2(this, browserControl));
			}
		}
	}

	/**
	 * notifyAll wakes waitUntilShutdown; disposal of a live display is queued with asyncExec so it
	 * runs on the UI thread, not the caller's.
	 */
	public void accept(StoreException2 error) {
		synchronized (this) {
			assert error != null;
			notifyAll();
		}
		if (this.window != null) {
			Display display = this.window.getDisplay();
			if (display != null && !display.isDisposed()) {
				display.asyncExec(new DisposeTask2(this, display));
			}
		}
	}

	public static AppLauncher getInstance() {
		return instance;
	}

	/**
	 * True only when a shutdown error exists and requests a restart.
	 */
	private boolean isRestart() {
		StoreException2 lifecycleError = AppContext.getInstance().getShutdownError();
		if (lifecycleError != null && lifecycleError.isRestartRequested()) {
			return true;
		}
		return false;
	}

	public boolean hasGui() {
		// The nogui property is ignored in restoreMode mode.
		if (!Flags.restoreMode && this.appInfo.getProperty("nogui") != null) {
			return false;
		}
		return true;
	}

	/**
	 * The localized title takes appName as argument, and the text is the localized reason label
	 * followed by the throwable's description.
	 */
	private void showLaunchError(Throwable t) {
		String detail = ThrowableFormatter.describe(t);
		showMessage(Messages2.getString("lanladex.launch.error", this.appName),
				(Messages2.getString("dialog.reason") + ": ") + detail, SWT.ICON_ERROR);
	}

	private void showMessage(String title, String detail, int flags) {
		// Checks nogui directly rather than hasGui, so in restoreMode mode with nogui set, messages
		// go to the console.
		if (this.appInfo.getProperty("nogui") == null) {
			MessageBoxWrapper dialog = new MessageBoxWrapper(flags);
			dialog.setText(title);
			dialog.setMessage(detail);
			dialog.open();
		} else {
			System.out.println(title);
			System.out.println(detail);
			log.info("{}\n{}", title, detail);
		}
	}

	/**
	 * Null gives the fixed loaded message; otherwise that message followed by ", page=" and the
	 * page.
	 */
	public static String describeLaunch(String page) {
		if (page == null) {
			return "Lanladex Loaded";
		}
		return describeLaunch(null) + ", page=" + page;
	}

	/**
	 * Returns false unless args contain "uninstall"; in that case the uninstaller dialog runs and
	 * the process exits inside this method.
	 */
	private boolean handleUninstall(TrayHost trayHost, String[] args,
			AppPaths paths) {
		if (ArrayHelper.contains(args, "uninstall")) {
			trayHost.ensureLanguageSet();
			UninstallerFacade facade = new UninstallerFacade(appInfo, paths);
			UninstallerDialog un = new UninstallerDialog(null, facade);
			Display display = un.getDisplay();
			un.open();
			un.runEventLoop();
			Caches.clearCache();
			display.dispose();
			// Exit status is 0 when the uninstall finished, -1 when it was cancelled, 1 otherwise.
			int status = 0;
			if (!facade.isFinished()) {
				if (facade.isCancelled()) {
					status = -1;
				} else {
					status = 1;
				}
			}
			System.exit(status);
			return true;
		}
		return false;
	}
}
