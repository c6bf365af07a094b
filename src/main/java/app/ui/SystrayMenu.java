/*
 * Owns the system tray entry: it creates the tray item and builds its context menu and its tooltip
 * text. handle stores the latest sync state and item sets, then schedules refresh runnables on the
 * display thread. buildProgressText reads those fields when composing the tooltip. Icon updates
 * run on a separate thread, which updateIcon starts and stopUpdateThread waits for. init must run
 * first, because it sets tray and item; the other methods use them. Disposing the tray releases
 * the icon images.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;

public class SystrayMenu implements EventHandler2, DisposeListener
{
    /**
     * Item sets from the latest STATUS_CHANGED event. Null when that event carries none, and then
     * buildProgressText adds nothing.
     */
    private ItemSets status;
    /**
     * updateIcon starts this thread only when none is running, so at most one runs at a time.
     */
    private Thread updateThread;
    private Runnable updateTask;
    ImageHandle highContrastIcon;
    Display display;
    StatusIcons statusIcons;
    SyncState syncState;
    Tray tray;
    TrayItem item;
    private Notification2 backupWindow;

    final void showContextMenu()
    {
        // items[0] is the show-window entry and items[1] the exit entry; they always open and
        // close the menu.
        Action2 items[] = createMenuItems();
        Action2 uploadItem = createUploadMenuItem();
        Action2 downloadItem = createDownloadMenuItem();
        Action2 webItem = createWebItem();
        List<Action2> list = new ArrayList<Action2>();
        list.add(items[0]);
        // With upload, download and web entries all present, the menu reads: show, separator,
        // upload, download, separator, web, separator, exit. Without a web entry it reads: show,
        // separator, upload, download, separator, exit.
        if (uploadItem != null || downloadItem != null)
        {
            list.add(new SeparatorItem().initFacadeOnly(null,null));
            if (uploadItem != null)
                list.add(uploadItem);
            if (downloadItem != null)
                list.add(downloadItem);
            // The closing separator is added only when there is no web entry, because the web
            // block adds its own leading separator; otherwise two separators would be adjacent.
            if (webItem == null)
                list.add(new SeparatorItem().initFacadeOnly(null,null));
        }
        if (webItem != null)
        {
            list.add(new SeparatorItem().initFacadeOnly(null,null));
            list.add(webItem);
            list.add(new SeparatorItem().initFacadeOnly(null,null));
        }
        list.add(items[1]);
        WidgetFactory.showPopupMenu(list.toArray(new Action2[list.size()]), 0);
    }

    void initTooltipAsync()
    {
        ServiceLocator.asyncExec( new PausedIconUpdater( this ) );
    }

    static Action2 createUploadMenuItem()
    {
        UploadManager2 uploadMgr = Services2.getHost().getDispatcher();
        return new UploadPauseItem( uploadMgr ).initFacadeOnly(null,null);
    }

    static Action2 createDownloadMenuItem()
    {
        DownloadPool downloadPool = Services2.getHost().getWorkerPool();
        return new DownloadPauseItem( downloadPool ).initFacadeOnly(null,null);
    }

    static Action2 createPlaceholderItem()
    {
        // The item named placeholder is an ExitItem and ends the context menu.
        return new ExitItem().initFacadeOnly(null,null);
    }

    public void handle(EventType2 type, Object source, Object... info)
    {
        // WINDOW_CLOSED is handled and returns at once. Download and upload changes only schedule
        // a refresh. STATUS_CHANGED updates the stored state, queues a state runnable and then a
        // refresh. All other event types are ignored.
        switch (type)
        {
        case WINDOW_CLOSED:
            onShellVisibilityChanged((Shell) info[0]);
            return;
        case DOWNLOAD_STATE_CHANGED:
        case UPLOAD_STATE_CHANGED:
            break;
        case STATUS_CHANGED:
            syncState = (SyncState) info[0];
            // The item sets are an optional second argument; any other value clears the stored
            // status.
            if (info.length >= 2 && info[1] instanceof ItemSets)
            {
                status = (ItemSets) info[1];
            } else
            {
                status = null;
            }
            updateTrayAsync();
            break;
        default:
            return;
        }
        // Display.asyncExec throws when the display is disposed, so the refresh is skipped during
        // shutdown.
        if (tray.isDisposed() || tray.getDisplay().isDisposed())
            return;
        tray.getDisplay().asyncExec(new SystrayRefreshRunnable(this));
    }

    private void updateTrayAsync()
    {
        if (display.isDisposed())
        {
            return;
        }

        display.asyncExec(new SystrayStateRunnable(this));
    }

    final void updateIcon()
    {
        // High contrast shows the static image with no update thread. Otherwise a new thread
        // starts only if the previous one has finished, so repeated calls do not stack threads.
        if (tray.getDisplay().getHighContrast())
        {
            item.setImage(highContrastIcon.getImage());
        } else
        {
            if (updateThread == null || !updateThread.isAlive())
            {
                updateThread = new Thread(updateTask);
                updateThread.start();
            }
        }
    }

    private void createTrayItem()
    {
        item = new TrayItem(tray, SWT.NONE);
        initTooltipAsync();
        WindowOpenListener openListener = new WindowOpenListener(this);
        item.addSelectionListener(openListener);
        item.addListener(SWT.MenuDetect, new TrayRefreshListener(this));
        // The first 10-second timer is scheduled only after the item and its listeners exist.
        scheduleTimer();
    }

    final void init(Display display)
    {
        tray = display.getSystemTray();
        // getSystemTray returns null on platforms without a tray. Then no item is created and no
        // dispose listener is added, so item stays null.
        if (tray == null)
            return;
        else
        {
            createTrayItem();
            tray.addDisposeListener(this);
            return;
        }
    }

    final void scheduleTimer()
    {
        tray.getDisplay().timerExec(1000 * 10, new SystrayConditionalRefreshRunnable(this));
    }

    final void refreshStateAsync()
    {
        ServiceLocator.asyncExec(new DownloadIconUpdater(this));
    }

    final void refreshTooltipAsync()
    {
        ServiceLocator.asyncExec(new UploadIconUpdater(this));
    }

    private Action2[] createMenuItems()
    {
        return new Action2[] { new ShowWindowItem( this ).initFacadeOnly(null,null), SystrayMenu.createPlaceholderItem() };
    }

    private Action2 createWebItem()
    {
        // An AccessDeniedException counts as "web reader off". The web entry appears only when the
        // feature check also passes.
        boolean webReader = false;
        try
        {
            webReader = App.getSession().getAccount().isWebReaderEnabled();
        } catch (AccessDeniedException e)
        {
            webReader = false;
        }
        if (!isFeatureEnabled() || !webReader)
            return null;
        else
            return new SystrayAction(this).initFacadeOnly(null,null);
    }

    private String buildTooltipText()
    {
        // Gives an empty tooltip when no application is set.
        if (!AppContext.isApplicationSet())
        {
            return "";
        }
        String text = "";
        StatusMonitor taskPool = App.getTaskPool();
        String uploadless = "";
        // ONLINE and SERVER_ONLY share one message, and unknown states give an empty status word.
        switch (taskPool.getStatus())
        {
        case ONLINE:
            uploadless = Messages2.getString("Systray.3");
            break;
        case SERVER_ONLY:
            uploadless = Messages2.getString("Systray.3");
            break;
        case CONNECTING:
            uploadless = Messages2.getString("Systray.1");
            break;
        case OFFLINE:
            uploadless = Messages2.getString("Systray.2");
            break;
        default:
            uploadless = "";
        }
        // The tooltip is the product prefix with the status in parentheses. Only the two connected
        // states add a second line with upload and download speeds. Progress lines follow only
        // when a user is logged in.
        if (taskPool.getStatus() == ConnectionState.ONLINE
                || taskPool.getStatus() == ConnectionState.SERVER_ONLY)
        {
            String down = App.getInstance().getDownloadSpeedText();
            String up = App.getInstance().getUploadSpeedText();
            text = (new StringBuilder("Lanladex (")).append(uploadless).append(")\n")
                    .append(Messages2.getString("Systray.upanddown", up, down)).toString();
        } else
        {
            text = (new StringBuilder("Lanladex (")).append(uploadless).append(")").toString();
        }
        if (App.getStore().isLoggedIn())
            text = (new StringBuilder(String.valueOf(text))).append(buildProgressText()).toString();
        return text;
    }

    private String buildProgressText()
    {
        String text = "";
        if (status == null)
            return text;
        // The cases fall through on purpose. WARNING lists failed folders, then the in-progress
        // folders, then the uploads. BACKUP_IN_PROGRESS lists in-progress folders and uploads.
        // UPLOAD_IN_PROGRESS lists uploads only. PAUSED lists which of the three subsystems are
        // paused.
        switch (syncState)
        {
        case WARNING:
            if (status.getThird().size() >= 1 || status.getSecond().size() >= 1)
                text = (new StringBuilder(String.valueOf(text))).append("\n")
                        .append(Messages2.getString("CheckFileHealthFacade.Failed")).append(":").toString();
            for (Iterator<BackupConfig> iterator = status.getThird().iterator(); iterator.hasNext();)
            {
                BackupConfig backupConfig = iterator.next();
                try
                {
                    // A folder whose display name throws ItemException is left out, and the loop
                    // goes on with the rest.
                    String folderName = backupConfig.getRoot().getDisplayName();
                    text = (new StringBuilder(String.valueOf(text))).append("\n ").append(folderName).toString();
                } catch (ItemException e)
                {
                }
            }

            for (Iterator<BackupConfig> iterator = status.getSecond().iterator(); iterator.hasNext();)
            {
                BackupConfig backupConfig = iterator.next();
                try
                {
                    String folderName = backupConfig.getRoot().getDisplayName();
                    text = (new StringBuilder(String.valueOf(text))).append("\n ").append(folderName).toString();
                } catch (ItemException e)
                {
                }
            }
            // falls through: failures are followed by the in-progress and upload lists

        case BACKUP_IN_PROGRESS:
            if (status.getFirst().size() >= 1)
                text = (new StringBuilder(String.valueOf(text))).append("\n")
                        .append(Messages2.getString("SyncOverview.inProgress")).toString();
            for (BackupConfig element : (Iterable<BackupConfig>) status.getFirst())
            {
                try
                {
                    String folderName = element.getRoot().getDisplayName();
                    text = (new StringBuilder(String.valueOf(text))).append("\n ").append(folderName).toString();
                } catch (ItemException e)
                {
                }
            }
            // falls through: the upload list is shown as well

        case UPLOAD_IN_PROGRESS:
            String filenames = "";
            int filenameCount = 0;
            List<FragmentTask> jobs = new ArrayList<FragmentTask>(status.getFourth());
            // Jobs are sorted by transfer priority before the first names are taken.
            Collections.sort(jobs, new TransferPriorityComparator(this));
            // max. 3
            for (FragmentTask fragmentJob : jobs)
            {
                // Stops after 3 names. Jobs without handles, or whose name fails to load, do not
                // count. For example, with five jobs where the second fails, the names come from
                // the first, third and fourth.
                if (filenameCount >= 3)
                    break;
                KeyPair pairs[] = fragmentJob.getHandles();
                if (pairs.length > 0
                        && Services2.isInitialized())
                {
                    String name;
                    try
                    {
                        name = ((ItemNode) Services2.getManager()
                                .getDispatcher().load(null, pairs[0]))
                                .schema().getName();
                        filenames = (new StringBuilder(String.valueOf(filenames)))
                                .append("\n ").append(name).append(" ").append(fragmentJob.getPercent()).toString();
                        filenameCount++;
                    } catch (ElementException e)
                    {
                    }
                }
            }

            // The uploading header is added only when at least one name was found.
            if (filenames.length() >= 1)
                text = (new StringBuilder(String.valueOf(text)))
                        .append("\n").append(Messages2.getString("MFile.Uploading"))
                        .append(":").append(filenames).toString();
            break;
            
        case PAUSED:
        {
            // Each paused subsystem adds its own line, so zero to three lines may appear.
            boolean monitorPaused = App.getInstance().getMonitor().isPaused();
            boolean downloadPaused = Services2.getHost().getWorkerPool().isPaused();
            boolean uploadPaused = Services2.getHost().getDispatcher().isPaused();
            if (monitorPaused)
            {
                text = (new StringBuilder( String.valueOf(text) )).append("\n").append(Messages2.getString("Systray.BackupSyncPaused")).toString();
            }
            if (downloadPaused)
            {
                text = (new StringBuilder( String.valueOf(text) )).append("\n").append(Messages2.getString("Systray.DownloadsPaused")).toString();
            }
            if (uploadPaused)
            {
                text = (new StringBuilder( String.valueOf(text) )).append("\n").append(Messages2.getString("Systray.UploadsPaused")).toString();
            }
            break;
        }
        default:
            break;
        }
        return text;
    }

    private void onShellVisibilityChanged(Shell shell)
    {
        // Hidden or disposed shells are ignored.
        if (shell.isDisposed() || !shell.isVisible())
        {
            return;
        }

        if (App.getStore().isLoggedIn())
        {
            // The backup notification is shown again only when the user is logged in,
            // notifications are enabled, the window exists and is visible, and no other shell is
            // visible.
            if (Notification2.isEnabled() && backupWindow != null && backupWindow.isVisible())
            {
                if (hasOtherVisibleShell(shell))
                {
                    // other shell covers backup window
                } else {
                    ServiceLocator.getUi().showNotification(backupWindow);
                }
            }
        }
    }

    private boolean hasOtherVisibleShell(Shell source)
    {
        // Must run on the UI thread, because Display.getCurrent returns null on other threads.
        Shell array[] = Display.getCurrent().getShells();
        if (array.length > 0)
        {
            Shell shells[] = array;
            int length = shells.length;
            for (int i = 0; i < length; i++)
            {
                Shell shell = shells[i];
                if (shell != source && !shell.isDisposed() && shell.isVisible())
                    return true;
            }
            return false;
        } else
        {
            return false;
        }
    }

    final void stopUpdateThread()
    {
        // Interrupts the thread and waits up to 1.75 seconds each round, repeating until the
        // thread ends. The caller blocks until then, and an interrupt of the caller is swallowed,
        // so the loop keeps going.
        while (updateThread != null && updateThread.isAlive())
        {
            updateThread.interrupt();
            try
            {
                updateThread.join(1750L);
            } catch (InterruptedException e)
            {
            }
        }
    }

    private boolean isFeatureEnabled()
    {
        return AppContext.isApplicationSet() && App.getInstance().getReader().isEmptyView();
    }

    /**
     * Returns whether the tooltip was set; a disposed item is left alone and yields false.
     */
    final boolean updateTooltip()
    {
        if (!item.isDisposed())
        {
            item.setToolTipText(buildTooltipText());
            return true;
        } else
        {
            return false;
        }
    }

    public void widgetDisposed(DisposeEvent dispose)
    {
        // statusIcons is disposed unconditionally, while highContrastIcon is checked for null
        // first.
        statusIcons.dispose();
        if (highContrastIcon != null)
            highContrastIcon.dispose();
    }
}
