/*
 * Hands out one lazily created implementation per supported interface, looked up by its exact
 * Class object. Each implementation is built on its first request and cached in its own field, so
 * later requests get the same instance. getService is synchronized, so two threads asking at once
 * never create two instances. Any other type, including subtypes or supertypes of the listed
 * interfaces, yields null.
 */
package app.ui;

import com.lanladex.platform.MacPlatform;

public class ServiceRegistry implements ServiceLocator2 {
    /**
     * Each field caches one service and stays null until that service is first requested.
     */
    private FileActions installer;
    private PlatformInfo helper;
    private UserDirectory launcher;
    private ShortcutKeys updater;
    private ProgressListener3 tracker;
    private ApplicationInfoProvider monitor;
    private ExternalBrowser registry;
    private TrayHost platform;
    private FileSystemAccess cleaner;
    private SyncFileHandler reporter;

    @Override
    public synchronized Object getService(Class type) {
        // The identity test matches only this exact Class object, and type.cast then checks the
        // cached instance against the requested type.
        if (type == FileActions.class) {
            if (installer == null) {
                installer = new MacAppInstaller();
            }
            return type.cast(installer);
        }
        if (type == PlatformInfo.class) {
            if (helper == null) {
                helper = new ReadOnlyPolicy();
            }
            return type.cast(helper);
        }
        if (type == UserDirectory.class) {
            if (launcher == null) {
                launcher = new SyncRestrictions();
            }
            return type.cast(launcher);
        }
        if (type == ShortcutKeys.class) {
            if (updater == null) {
                updater = new MacShortcutKeys();
            }
            return type.cast(updater);
        }
        if (type == ProgressListener3.class) {
            if (tracker == null) {
                tracker = new UpdateCheckerImpl();
            }
            return type.cast(tracker);
        }
        if (type == ApplicationInfoProvider.class) {
            if (monitor == null) {
                monitor = new ApplicationInfoProviderImpl();
            }
            return type.cast(monitor);
        }
        if (type == ExternalBrowser.class) {
            if (registry == null) {
                registry = new MacUrlOpener();
            }
            return type.cast(registry);
        }
        if (type == TrayHost.class) {
            if (platform == null) {
                platform = new MacPlatform();
            }
            return type.cast(platform);
        }
        if (type == FileSystemAccess.class) {
            if (cleaner == null) {
                cleaner = new FileNameValidator();
            }
            return type.cast(cleaner);
        }
        if (type == SyncFileHandler.class) {
            if (reporter == null) {
                reporter = new TrackerImpl();
            }
            return type.cast(reporter);
        }
        // Unknown types return null rather than throwing.
        return null;
    }
}
