/*
 * Builds the command set for the command line and runs one invocation. start registers three
 * groups of commands into the shared CommandRegistry, hands the arguments to the registry, and
 * then prints usage unless Flags.restoreMode is set. The level field gates each group, so each
 * group runs at most once and only in rising order. Most commands are constructed with this
 * handler, and the helper methods below print to the same System.out stream or change stored
 * settings.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.PrintStream;

public class CommandLineHandler {
    /**
     * Registration stage: -2 before anything is registered, -1 after registerCommands, 1 after
     * registerCoreCommands and 2 after registerAccountCommands.
     */
    int level;

    private final CommandRegistry commandRegistry;
    private final PrintStream out = System.out;
    /**
     * Consulted by notifyUser for the suppressCommandlineNotifications property.
     */
    IApplicationInfo appInfo;

    public CommandLineHandler(IApplicationInfo appInfo) {
	this.appInfo = appInfo;
	this.level = -2;
	// The registry comes from CommandRegistry.getInstance rather than being created here, and
	// printStackTraces is registered at once, before start runs.
	commandRegistry = CommandRegistry.getInstance();
	commandRegistry.register("printStackTraces", new ThreadStacksCommand(this));
    }

    public void start(StateStore store, String[] args) {
	// Order matters here. registerCommands only runs while level is below -1, so if
	// registerCoreCommands ran first and set level to 1, registerCommands would skip its whole
	// group.
	registerCommands(store);
	registerCoreCommands();
	registerAccountCommands();

	// Arguments are dispatched only after all three groups are registered, so args may name a
	// command from any group.
	dispatch(args);

	// Usage is printed after dispatch, and only when Flags.restoreMode is not set.
	if (!Flags.restoreMode)
	    printUsage();
    }

    public void dispatch(String[] args) {
	// The dispatched command writes its output to System.out.
	commandRegistry.dispatch(out, args);
    }

    public void printUsage() {
	out.println("Lanladex Commandline ");
	out.println("Once Lanladex is running, you can send commands to it by calling");
	out.println("it again with the desired command as argument (e.g. './lanladex logout)'");
	out.println("The commands will be passed on to the first instance.");
	out.println("Execute './lanladex help' for a list of available commands.");
    }

    public void registerCommands(StateStore store, Command2 ... commands) {
	// This is true only at the initial -2, so the group is registered once. Commands passed in are
	// registered before the built-in ones, and start passes none.
	if (level < -1) {
	    for (Command2 command : commands)
		commandRegistry.register(command);
	    commandRegistry.register(new VersionCommand(this, "version"));
	    commandRegistry.register(new ParentScopedName(this, "getLanladexTime"));
	    commandRegistry.register(new CheckOnlineStatusCommand(this, "checkOnlineStatus"));
	    commandRegistry.register(new HelloCommand(this, "hello"));
	    commandRegistry.register(new TaggedException(this, "testTcp"));
	    commandRegistry.register("shutdown", new ShutdownCommand2(this));
	    // The status server, port, bind address and rate commands receive the StateStore that was
	    // given to start.
	    commandRegistry.register("enableStatusServer", new EnableStatusServerCommand(this,
		    store));
	    commandRegistry.register("disableStatusServer", new DisableStatusServerCommand(this,
		    store));
	    commandRegistry.register("showStatusServerPort", new PortCommand(this, store));
	    commandRegistry.register(new SetPortCommand(this, "setPort", store));
	    commandRegistry.register(new NamedOwnerString(this, "registerEventChannel"));
	    commandRegistry.register(new IssueTestEventCommand(this, "issueTestEvent"));
	    commandRegistry.register(new SetBindAddressCommand(this, "setBindAddress", store));
	    commandRegistry.register(new NamedException(this, "getStackTraces"));
	    commandRegistry.register(new OwnedException(this, "setProxy"));
	    commandRegistry.register(new NamedValue2(this, "setLowResource"));
	    commandRegistry.register(new IsLowResourceCommand(this, "isLowResource"));
	    commandRegistry.register("setOutrate", new SetOutrateCommand(this, store));
	    commandRegistry.register("setInrate", new SetInrateCommand(this, store));
	    commandRegistry.register("benchmark", new BenchmarkCommand(this));
	    level = -1;
	}
    }

    public void registerCoreCommands() {
	// Runs from level -2 or -1. Each group is constructed over the same CommandList and is then
	// handed the registry through dispatch.
	if (level < 1) {
	    CommandList list = new CommandList();
	    new AccountCommands(list).dispatch(commandRegistry);
	    new UploadCommands(list).dispatch(commandRegistry);
	    new DownloadCommands(list).dispatch(commandRegistry);
	    new BackupCommands2(list).dispatch(commandRegistry);
	    new FileCommands(list).dispatch(commandRegistry);
	    new BackupCommands(list).dispatch(commandRegistry);
	    new MiscCommands(list).dispatch(commandRegistry);
	    level = 1;
	}
    }

    public void registerAccountCommands() {
	// Runs from any level below 2, so this group still registers even if the earlier groups were
	// skipped.
	if (level < 2) {
	    commandRegistry.register(new LoadedCommand(this, "command-out"));
	    commandRegistry.register(new ShutdownCommand(this, "exit"));
	    commandRegistry.register("restart", new QuitCommand(this));
	    commandRegistry.register("list", new ListCommand(this));
	    commandRegistry.register("download", new DownloadCommand(this));
	    commandRegistry.register("upload", new UploadCommand(this));
	    commandRegistry.register("feedback", new FeedbackCommand(this));
	    commandRegistry.register("showPaths", new PathInfoCommand(this));
	    commandRegistry.register("setTempPath", new SetTempPathCommand(this));
	    commandRegistry.register("setCacheSize", new SetCacheSizeCommand(this));
	    commandRegistry.register("setDataPath", new SetDataPathCommand(this));
	    commandRegistry.register("undoSetDataPath", new UndoSetDataPathCommand(this));
	    commandRegistry.register("setRestartOnUpdate", new SetRestartOnUpdateCommand(this));
	    commandRegistry.register("ping", new PingCommand(this));
	    commandRegistry.register("login", new LoginCommand(this));
	    commandRegistry.register("logout", new LogoutCommand(this));
	    commandRegistry.register("startTrading", new HelpCommand(this));
	    commandRegistry.register("trade", new PrintCommand(this));
	    commandRegistry.register("setTradingLimit", new TradingLimitCommand(this));
	    commandRegistry.register("stopTrading", new TradeCommand(this));
	    commandRegistry.register("tradeStats", new StorageStatusCommand(this));
	    commandRegistry.register("showQuota", new ShowQuotaCommand(this));
	    commandRegistry.register("connectionInfo", new TrafficStatsCommand(this));
	    commandRegistry.register("connectionCheck", new ConnectCommand(this));
	    commandRegistry.register("showSettings", new InfoCommand(this));
	    commandRegistry.register("showStatus", new StatusCommand(this));
	    level = 2;
	}
    }

    /**
     * Prints the login notice first. It then fetches the whole network config for the current
     * root's owner key and resets the network. The success line prints only if both steps return.
     */
    void startTrading(PrintStream out) {
	try {
	    out.println("[To start or stop trading, you must be logged in. But once it is set up,");
	    out.println("you don't need to be logged in any more to earn storage.]");
	    RemoteUser root = ItemManager.getCurrentRoot();
	    ElementKey configKey = root.getOwnerKey();
	    DataApplication.currentNetwork().getConfig().fetchAll(configKey);
	    DataApplication.currentNetwork().reset();
	    out.println("Trading started. This computer is now earning storage for you.");
	} catch (ItemException problem) {
	    printProblem(out, problem);
	} catch (ChainedIOException problem) {
	    printProblem(out, problem);
	} catch (InterruptedException problem) {
	    printProblem(out, problem);
	    // Restores the interrupt flag that was cleared when InterruptedException was thrown, so
	    // callers further up still see the interrupt.
	    Thread.currentThread().interrupt();
	}
    }

    void setCacheSize(long newSize) {
	StateStore settings = Settings2.get();
	// The new limit is written into the storage quota and saved before the network is touched. The
	// network is reset only when an application is set in AppContext.
	settings.getWriter().getStorageQuota().setSizeLimit(newSize);
	settings.save();
	if (AppContext.isApplicationSet())
	    DataApplication.currentNetwork().reset();
    }

    public void printProblem(PrintStream out, Throwable problem) {
	String s = problem.getLocalizedMessage();
	// Falls back to the exception's simple class name when the message is null or empty. For
	// example, an IOException with no message prints "Problem: IOException".
	if (s == null || s.length() == 0)
	    s = problem.getClass().getSimpleName();
	out.println("Problem: " + s);
    }

    public void printInvalidInput(PrintStream out, NumberFormatException nfe, String input) {
	// Prints a fixed line, then the raw input on a line of its own.
	out.println("Problem: invalid input string.");
	out.println(input);
    }

    public void println(String msg) {
	out.println(msg);
    }

    public void notifyUser(String title, String text) {
	// Any non-null value for the property suppresses output. Only an absent property lets the
	// title and the text print on two lines.
	if (appInfo.getProperty("suppressCommandlineNotifications") == null)
	    out.println(title + "\n" + text);
    }

}
