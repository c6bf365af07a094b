/*
 * Contract for file actions tied to an application: revealing, removing one or all, refreshing, an
 * emptiness check, and locating or installing a starter, whose methods declare
 * InterruptedException.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.IOException;

/**
 * Service to perform actions on and manage files.
 */
public interface FileActions {

    boolean canOpen();
    void revealApp(IApplicationInfo info) throws IOException;
    void refresh();
    boolean isEmpty();
    void removeApp(IApplicationInfo info) throws IOException;
    void removeAll();

    String getStarterPath(IApplicationInfo info, boolean ensureExists) throws IOException, InterruptedException;
    String installStarter(IApplicationInfo info) throws IOException, InterruptedException;

}
