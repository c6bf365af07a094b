/*
 * Base for UI commands, built around a name spec of the form "text@accelerator". setName splits
 * that spec into menu text, a plain label and a key code. performAction refreshes the selection,
 * checks checkEnabled, logs usage and calls the subclass's doAction. Failures become an
 * ErrorEvent, which showError sends to the facade or, without one, to the global UI.
 * executeInBackground hands the action to ActionThread instead, and that thread reads the shared
 * selection field. The init methods set the facade and selection source that these paths read.
 */
package app.ui;

import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Action2 implements Comparable, Command
{
    /**
     * Package-visible so ActionThread logs through the same logger.
     */
    static final Logger log = LoggerFactory.getLogger(Action2.class);

    /**
     * Menu text: the part before '@', plus a tab and the formatted accelerator when one is given.
     */
    private String name;

    /**
     * Name without its first '&' and without the accelerator; getLabel falls back to getName while
     * this is null.
     */
    private String label;

    /**
     * Key code from AcceleratorParser, or 0 when the name carries no accelerator.
     */
    private int accelerator;

    /**
     * May be null; getWindowShell fills it in lazily from the global UI.
     */
    private MainFacade mainFacade;

    /**
     * Package-private so ActionThread can copy it; updateSelection rewrites it before each enabled
     * check and run.
     */
    Selection selection;

    private ViewState selectionSource;


    public Action2()
    {
    }

    /**
     * Sets the facade and source before parsing the name, and returns this so a factory can create
     * and configure an action in one expression.
     */
    public Action2 initFacade(MainFacade mainFacade, String name, ViewState selectionSource)
    {
        this.mainFacade = mainFacade;
        this.selectionSource = selectionSource;
        setName(name);
        return this;
    }

    /**
     * Only sets the facade and the selection source. The facade may be null.
     */
    public Action2 initFacadeOnly(MainFacade mainFacade, ViewState selectionSource)
    {
        this.mainFacade = mainFacade;
        this.selectionSource = selectionSource;
        return this;
    }

    /**
     * Returns the shell of the window behind the facade's listener, or null when neither this
     * action nor the global UI has a facade. A facade found this way is kept for later calls. The
     * listener is cast to BrowserWindow.
     */
    public Shell getWindowShell() {
        if (mainFacade == null){
            ShellDialogs shellDialogs = ServiceLocator.getUi();
            if (shellDialogs!=null && shellDialogs.getMainFacade()!=null)
                mainFacade = shellDialogs.getMainFacade().getContentFacade().getMainFacade();
            else
                return null;
        }
        Control control = ((BrowserWindow) mainFacade.getListener()).getControl();
        // The control may be the shell itself or a widget inside it.
        return control instanceof Shell ? (Shell) control : control.getShell();
    }

    protected ViewState getSelectionSource()
    {
        return selectionSource;
    }

    /**
     * Unlike getWindowShell, this does no lazy lookup, so it stays null until a facade has been set.
     */
    protected Display getDisplay()
    {
        if (mainFacade == null)
            return null;
        return ((BrowserWindow) mainFacade.getListener()).getControl().getDisplay();
    }

    /**
     * A ErrorEvent passes through unchanged, so wrapping twice adds nothing. The selection
     * at the time of failure is kept only in the cause chain.
     */
    protected ErrorEvent wrapException(Throwable e)
    {
        if (e instanceof ErrorEvent)
            return (ErrorEvent) e;
        // The feedback message is built from the label and the exception's localized message.
        return new ErrorEvent(Messages2.getString("Error.ActionFacade.FeedbackMessage", getLabel(), e.getLocalizedMessage()), new Exception("Selection was: " + selection, e));
    }

    public void setName(String name)
    {
        // Example: "&Save@Ctrl+S" has '@' at index 5, giving name "&Save", label "Save", menu text
        // "&Save", a tab and the formatted keys, plus a parsed key code. No '@', or a trailing one
        // as in "Open@", keeps the whole string with accelerator 0. The name must not be null.
        int pos = name.indexOf("@");
        if (pos == -1 || pos == name.length() - 1)
        {
            this.name = name;
            // Only the first '&' is removed, so "A&&B" becomes "A&B".
            this.label = name.replaceFirst("&", "");
            this.accelerator = 0;
        }
        else
        {
            String accelName = name.substring(pos + 1);
            name = name.substring(0, pos);
            label = name.replaceFirst("&", "");
            this.name = name + "\t" + formatAccelerator(accelName);
            accelerator = AcceleratorParser.parseKeyStroke(accelName);
        }
    }

    /**
     * Formats an accelerator specification such as "Ctrl+S" for display,
     * translating each key.
     */
    protected String formatAccelerator(String label)
    {
        // Trailing empty strings are dropped, so a spec of just "+" yields no keys and an empty
        // result.
        String[] keys = label.split("\\+");
        String s = "";
        for (String key : keys)
        {
            s += "+" + translateKey(key);
        }
        if (keys.length > 0)
            s = s.substring(1);
        return s;
    }

    /**
     * Gives the user one chance to log in through the global UI, then checks again and throws an
     * ErrorEvent naming the action if still logged out.
     */
    protected void ensureLoggedIn() throws ErrorEvent
    {
        if (!App.getStore().isLoggedIn())
            ServiceLocator.getUi().requireLogin((Control) getWindowShell());
        if (!App.getStore().isLoggedIn())
            throw new ErrorEvent(Messages2.getString("Error.ActionFacade.Login", getName()));
    }

    private String translateKey(String key)
    {
        // Single characters, and any key starting with 'F' such as F5, are shown as written.
        if (key.length() <=1)
            return key;
        if (key.charAt(0)=='F')
            return key;
        if (key.compareTo("Command")==0)
            return "\u2318";
        if (key.compareTo("Command+N")==0)
            return "\u2318N";
        if (key.compareTo("Backspace")==0)
            return "\u2328";
        if (key.compareTo("Enter")==0)
            return "\u23ce";
        // Other names become message keys, e.g. "Ctrl" looks up "Accel.ctrl".
        return Messages2.getString("Accel."+key.toLowerCase(LocaleConstants.ROOT));
    }

    /**
     * Starts the action on a background thread when called from the display thread.
     * @param argument
     * @return false if the action was started in the background, true otherwise
     */
    public boolean executeInBackground(int argument)
    {
        // With no facade, this counts as the display thread if it owns any Display; otherwise it
        // must be that display's thread. The selection is not refreshed here: the thread copies
        // whatever the last updateSelection left. Off the display thread nothing starts and true
        // is returned.
        Display display = getDisplay();
        if (display == null ? Display.getCurrent() != null : Thread.currentThread() == display.getThread()){
            Thread thread = new ActionThread(this, argument);
            // Daemon, so a running action does not keep the JVM alive.
            thread.setDaemon(true);
            thread.start();
            return false;
        }
        return true;
    }

    public String getCommandName()
    {
        String label = getLabel();
        // "Open..." gives "Open"; other labels come back unchanged.
        if (label.endsWith("..."))
            return label.substring(0, label.length() - 3);
        return label;
    }

    private void updateSelection()
    {
        // An explicit source wins, then the facade's table model; with neither, the selection is
        // Selection.NONE.
        ViewState ss = this.selectionSource;
        if (ss == null && mainFacade != null){
            ss = mainFacade.getSessionFacade().getTableModel();
        }
        selection = ss==null?Selection.NONE:ss.getCommentsState();
    }

    /**
     * Refreshes the shared selection as a side effect. An ItemException or a disposed widget or
     * device reads as disabled; any other SWTException propagates.
     */
    public final boolean isEnabled()
    {
        try
        {
            updateSelection();
            return checkEnabled();
        }
        catch (ItemException e)
        {
        }
        // Widget or device already disposed
        catch (SWTException e)
        {
            if (e.code != SWT.ERROR_WIDGET_DISPOSED)
                if (e.code != SWT.ERROR_DEVICE_DISPOSED)
                    throw e;
        }
        return false;
    }

    /**
     * Default: enabled; subclasses override this to inspect the selection.
     */
    protected boolean checkEnabled() throws ItemException
    {
        return true;
    }

    /**
     * Same steps as isEnabled, but not final, so subclasses may override it.
     */
    public boolean isEnabledQuiet()
    {
        try
        {
            updateSelection();
            return checkEnabled();
        }
        catch (ItemException e)
        {
        }
        // Widget or device already disposed
        catch (SWTException e)
        {
            if (e.code != SWT.ERROR_WIDGET_DISPOSED)
                if (e.code != SWT.ERROR_DEVICE_DISPOSED)
                    throw e;
        }
        return false;
    }

    public CellValue getHelpContext()
    {
        return null;
    }

    protected Selection getSelection()
    {
        // Computed only on first use; after that, within this class, only isEnabled,
        // isEnabledQuiet and performAction refresh it.
        if (selection == null)
            updateSelection();
        return selection;
    }

    protected ShellDialogs getContext()
    {
        return ServiceLocator.getUi();
    }

    public boolean isToggleable()
    {
        return false;
    }

    public int getAccelerator()
    {
        return accelerator;
    }

    public final void execute()
    {
        performAction(0);
    }

    protected void logActionUsage()
    {
        // Usage is recorded only once services are initialized and only when the current locale's
        // language is English.
        if (Services2.isInitialized() && Messages2.getCurrentLocale().getLanguage().equals(Locale.ENGLISH.getLanguage()))
        {
            // The root item's key serves as the user id; isTopMenu is true when an explicit
            // selection source was given.
            long userId = ItemManager.getRootStore().getRootItem().getKey().toLong();
            boolean isTopMenu = getSelectionSource() != null;
            ActionUsageEvent event = new ActionUsageEvent(userId, getLabel(), isTopMenu);
            CloudSyncScheduler.scheduleAll(event);
        }
    }

    public final void performAction(final int arg)
    {
        // The inner try turns failures into ErrorEvents and the outer catch shows them.
        // TaskAbortException is dropped. StoreException2, alone or as the cause of an
        // SWTException, is rethrown unwrapped and leaves this method.
        try
        {
            try
            {
                updateSelection();
                if (checkEnabled())
                {
                    logActionUsage();
                    doAction(selection, arg);
                }
                else
                    log.error("Action not enabled/visible: " + getName(), new Exception());
            }
            catch (NotFoundException e)
            {
                throw wrapException(e);
            }
            catch (ItemException e)
            {
                throw wrapException(e);
            }
            catch (TaskAbortException e)
            {
                // Silently ignore
            }
            catch (ErrorEvent e)
            {
                // Rethrown so the outer catch shows it without wrapping it again.
                throw e;
            }
            catch (SWTException e)
            {
                // Other SWT errors are logged and shown to the user.
                if (!(e.getCause() instanceof StoreException2))
                {
                    log.error("", e);
                    throw wrapException(e);
                }
                throw e;
            }
            catch (StoreException2 e)
            {
                throw e;
            }
            catch (Throwable e)
            {
                log.error("", e);
                throw wrapException(e);
            }
        }
        catch (ErrorEvent e)
        {
            showError(e);
        }
    }

    protected void showError(ErrorEvent e)
    {
        // Without a facade the error goes to the global UI.
        if (mainFacade == null)
            ServiceLocator.getUi().showError(e);
        else
            mainFacade.reportError(e);
    }

    protected MainFacade getMainFacade()
    {
        return mainFacade;
    }

    public String getName()
    {
        return name;
    }

    public String getLabel()
    {
        return label == null ? getName() : label;
    }

    /**
     * The int is the argument given to performAction or executeInBackground, and 0 when called
     * through execute.
     */
    protected abstract void doAction(Selection selection, int accelerator) throws InterruptedException, PurchaseException, ItemException, AccessDeniedException, TaskAbortException, ErrorEvent, NoMatchException, CacheException, ElementException;

    public int compareByName(Action2 other)
    {
        // Case-insensitive; both names must be non-null.
        return getName().compareToIgnoreCase(other.getName());
    }

    public boolean isVisible2()
    {
        return true;
    }

    protected void showMessage(Display display, String message, boolean error)
    {
        // Delegates to the ExternalBrowser service.
        ServiceLocator.getService(ExternalBrowser.class).show(display, message, error);
    }

    public int compareTo(Object o)
    {
        // Throws ClassCastException for anything that is not an Action2.
        return compareByName((Action2) o);
    }
}
