/*
 * Keeps the signed-in user's backup and sync folders as immutable lists and publishes changes to
 * them. Login schedules a LoginRefreshTask after 2 s, which registers missing handlers and then
 * rebuilds the lists. GENERAL events from watched items queue a DeferredRefresh. A changed backup
 * list goes to notifier subscribers at once, while a sync change schedules one ResetScheduledTask
 * 10 s later. Logout empties the lists. The class also sets up size-based rolling log files per
 * logger key.
 */
package app.ui;
import java.io.IOException;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.core.rolling.FixedWindowRollingPolicy;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackupSyncManager  implements ResultCallback3, SessionListener2 {

	private static final Logger log = LoggerFactory.getLogger(BackupSyncManager.class);
	private final MediatorManager account;
	/**
	 * Replaced wholesale, never mutated in place; volatile so getters on other threads see the
	 * newest list.
	 */
	volatile List syncs = Collections.emptyList();
	private volatile Set syncRoots = Collections.emptySet();
	volatile List backups = Collections.emptyList();
	/**
	 * Passed to initSync of every sync folder in refreshSyncs, so they all share this one pool.
	 */
	private final ConnectionPool throttle = new ConnectionPool(1,10000L);
	private boolean paused = false;
	final EventNotifier notifier = new EventNotifier();
	private final BackupSyncListener backupSyncListener;
	/**
	 * Non-null while a delayed sync notification is pending; refreshSyncs sets it only when null
	 * and ResetScheduledTask clears it after firing, so at most one is queued.
	 */
	Runnable scheduledTask;


	public BackupSyncManager(MediatorManager account) {
		this.account = account;
		// The listener reads getBackups, getSyncs and getNotifier, which are already set because
		// field initialisers run before the constructor body.
		this.backupSyncListener = new BackupSyncListener( this );
	}
	/**
	 * Sets the flag, then calls save on every backup and sync entry.
	 */
	public synchronized void pause()
	{
		paused=true;
		pauseEach( backups );
		pauseEach( syncs );
	}
	public synchronized void resume()
	{
		paused=false;
		resumeEach( backups );
		resumeEach( syncs );
	}
	private void pauseEach(List b)
	{
		// A null list is skipped.
		if (b==null) return;
		for (Iterator iterator = b.iterator(); iterator.hasNext();) {
			BackupConfig p = (BackupConfig) iterator.next();
			p.save( );
		}
	}
	private void resumeEach(List b)
	{
		if (b==null) return;
		for (Iterator iterator = b.iterator(); iterator.hasNext();) {
			BackupConfig p = (BackupConfig) iterator.next();
			p.resume( );
		}
	}


	public boolean isPaused() {
		return paused;
	}

	/**
	 * Rebuilds both lists from the current root's keys and the root store's keys. Listeners fire
	 * only when a list changed, with List.equals comparing elements in order. A refresh that comes
	 * due after logout does nothing: the root would be the signed-out placeholder user's.
	 */
	final synchronized void refreshSyncs()
	{
		if (!App.getStore().isLoggedIn()) return;
		try {
			ElementKey[] keys = ItemManager.getCurrentRoot().getMemberKeys();
			ElementKey owner = ItemManager.getCurrentRoot().getOwnerKey();
			List bcs = new ArrayList();
			for (ElementKey key : keys) {
				bcs.add( (BackupConfig) ItemManager.getInstance().getItemRefForParent( owner, key ) );
			}


			List<ElementKey> keyset = ItemManager.getRootStore().getKeys();
			List sync = new ArrayList();
			Set roots = new HashSet();
			for (ElementKey eid : keyset) {
				try {
					// An ItemException skips only this folder. The listeners are attached only
					// around the checks and initSync and are removed in finally.
					SyncFolder sf = (SyncFolder) ItemManager.getInstance().getItemRefForParent( owner, eid );
					try {
					sf.getListeners().addListener( this );
					sf.getRoot().getListeners().addListener( this );
					// Folders whose root is deleted go into neither list but still get initSync;
					// active ones count as backups, the rest as syncs whose roots are collected.
					if (!sf.getRoot().isDeletedNow()) {
						if (sf.isActive()) {
							bcs.add( sf );        
						} else {
							sync.add( sf );
							roots.add( sf.getRoot() );
						}
					}
					sf.initSync( throttle );
					} finally {
					sf.getListeners().removeListener( this );
					sf.getRoot().getListeners().removeListener( this );
					}
				} catch (ItemException ignored) {
				}
			}
			if (bcs.equals(backups)==false) {
				backups = Collections.unmodifiableList( bcs );
				notifier.fire( new BackupsChangedCallback( this ) );
			}
			if (sync.equals( syncs) == false) {
				syncs = Collections.unmodifiableList( sync );
				syncRoots= Collections.unmodifiableSet(roots); 
				// E.g. sync changes at 0 s and 4 s: the first schedules the task for 10 s, the
				// second only swaps the list, so one notification covers both.
				if (scheduledTask == null)
				{
					// throttle a bit the callbacks
					scheduledTask = new ResetScheduledTask( this );
					OverdueWatcher.INSTANCE.scheduleDelayed(10000, scheduledTask);
				}
			}
		} catch (ItemException ignored) {
		}
	}

	/**
	 * For each removable folder under the current root, a ready one missing from the handler list
	 * is registered. A removed or unpermitted folder triggers a permission check, as does a
	 * recoverable lookup error. Nothing is checked while nobody is logged in.
	 */
	final synchronized void checkRunningBackups() {
		try {
			BackupListAttribute blo = account.getHandlerList(); // see if it's running
			// Returns before touching the root when there is no handler list or nobody is logged
			// in.
			if (blo == null || !App.getStore().isLoggedIn()) return;
			RemoteUser owner = ItemManager.getCurrentRoot();
			ElementKey[] keys = owner.getMemberKeys();
			for (ElementKey eid : keys) {
				try {
					SyncElement ite = ItemManager.getInstance().getItemRefForParent( ItemManager.getCurrentRoot().getOwnerKey(), eid);
					if (ite instanceof RemovableSyncFolder) {
						RemovableSyncFolder rsf = (RemovableSyncFolder) ite;
						// An InterruptedException here aborts the remaining keys; the outer catch
						// sets the thread's interrupt flag again.
						rsf.waitForLoad( 10000 );
						if (rsf.isReady() && !ArrayUtils.contains( blo.getBackups(), rsf.getBackupId() )) {
							account.addHandler( rsf.getBackupId() );
						}
						if (rsf.isRemoved() || !rsf.hasPermission(Permission.WRITE)) {
							(new PermissionCheckMessage( owner.getOwnerKey(), eid )).watch();
						}
					}
				}
				catch (ItemException ite) {
					if (ite.isRecoverable()) {
						(new PermissionCheckMessage( owner.getOwnerKey(), eid )).watch();
					} else {
						log.info( "", ite );
					}
				}
			}
		}
		catch (ItemException e) {
			log.info( "", e );
		} catch (InterruptedException ignore ) {
			Thread.currentThread().interrupt();
		}    
	}

	public void notifyLoggedIn(Project project, ChatRoom chat) {

		// The check is deferred 2 s; the subscriptions below make later GENERAL events from the
		// root store and current root trigger refreshes.
		OverdueWatcher.INSTANCE.scheduleDelayed(2000, new LoginRefreshTask(this));
		try {
			ItemManager.getRootStore().getListeners().addListener( this );
			ItemManager.getCurrentRoot().getListeners().addListener( this );
		} catch (ItemException ignored) {
		}
	}

	public void notifyLoggedOut(Project project) {
		// Only the root store subscription is dropped here; onResult drops others when their
		// source sends DELETED or LOGOUT.
		ItemManager.getRootStore().getListeners().removeListener( this );
		backups = Collections.emptyList();
		syncs = Collections.emptyList();
		syncRoots = Collections.emptySet();
	}    


public void onResult(SyncElement source, EventType t, Object data) {
    // A GENERAL event from a UserRoot also subscribes to the current root; any GENERAL event then
    // queues a DeferredRefresh.
    if (t == EventType.GENERAL) 
    {
		try {
			if (source instanceof UserRoot) {
				ItemManager.getCurrentRoot().getListeners().addListener( this );
			}
		} catch (ItemException ignored) {
		}
    	
        OverdueWatcher.INSTANCE.scheduleDefault(new DeferredRefresh( this ));
    } else if (t == EventType.DELETED)
	{
		source.getListeners().removeListener( this );
	} else if (t == EventType.LOGOUT) 
	{
		source.getListeners().removeListener( this );
	}
}


/**
 * Makes the sync-log logger non-additive once per process, so its records stay out of parent
 * appenders.
 */
private static volatile boolean logConfigured=false;

/**
 * Adds an appender named key to logger key, writing to file and rolling to file.1.zip through
 * file.5.zip once it passes 4MB. A second call with the same key finds the appender by name and
 * adds nothing.
 */
public static void attachRollingLogger(String key , String file) throws IOException
{
	if (!logConfigured)
	{
		{
	        ch.qos.logback.classic.Logger uploadlog = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger("com.lanladex.service.user.sync.log");
	        uploadlog.setAdditive( false );
            logConfigured = true;
		}
	}
        ch.qos.logback.classic.Logger logger = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(key);
        
        
        if (logger==null)
        {
            log.error("Could not initialize backup/sync logger "+key);
        }
        else if (logger.getAppender(key)==null)
        {
        	LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
            
    		FixedWindowRollingPolicy rollingPolicy = new FixedWindowRollingPolicy();
    		rollingPolicy.setMinIndex(1);
    		rollingPolicy.setMaxIndex(5);
    		rollingPolicy.setContext(loggerContext);
    		// Percent signs are stripped so the only conversion token in the pattern is %i; e.g.
    		// logs/a.log rolls to logs/a.log.1.zip.
    		rollingPolicy.setFileNamePattern(file.replace("%", "") + ".%i.zip");
    	
    		SizeBasedTriggeringPolicy triggeringPolicy = new SizeBasedTriggeringPolicy();
    		triggeringPolicy.setContext(loggerContext);
    		triggeringPolicy.setMaxFileSize("4MB");
    		
    		logger.getLevel();
    		PatternLayoutEncoder encoder = new PatternLayoutEncoder();
    		encoder.setContext( loggerContext );
          // At INFO, WARN or ERROR effective level, %nopex leaves stack traces out.
          if (logger.getEffectiveLevel().isGreaterOrEqual( Level.INFO )) {
             encoder.setPattern("%d{yyyy-MM-dd HH:mm:ss} %message%n%nopex");
          } else {
           encoder.setPattern("%d{yyyy-MM-dd HH:mm:ss} %message%n");
          }
    		
    		RollingFileAppender rfa= new RollingFileAppender();
    		rfa.setName(key);
    		rfa.setContext(loggerContext);
    		rfa.setAppend(true);
    		rfa.setFile(file);
    				
    		rfa.setRollingPolicy(rollingPolicy);
    		rollingPolicy.setParent(rfa);
    		rfa.setTriggeringPolicy(triggeringPolicy);
    		rfa.setEncoder( encoder );

    		// Logback components must be started before use, and the appender after its policies
    		// and encoder, before it is attached.
    		rollingPolicy.start();

    		triggeringPolicy.start();

    		encoder.start();

    		rfa.start();

    		logger.addAppender(rfa);
        }
}

public EventNotifier getNotifier() {
	return notifier;
}
public List getSyncs() {
	return syncs;
}
public List getBackups() {
	return backups;
}
public Set getSyncRoots() {
	return syncRoots;
}

}
