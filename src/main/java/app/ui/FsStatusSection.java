/*
 * Diagnostic section for the file system integration, created and registered by
 * DirectAccessManager; its text comes from the manager's readiness and status text.
 */
package app.ui;

public class FsStatusSection extends AbstractSection {

    private final DirectAccessManager manager;

    public FsStatusSection(DirectAccessManager manager) {
        super("Filesystem Integration");
        this.manager = manager;
    }

    @Override
    public String getContent() {
        // Uses the short status layout; getDetailedStatus uses the detailed one.
        if (manager.isReady())
            return "Integration is ready.";
        else
            return "Integration is not ready: " + manager.getStatusText(Boolean.FALSE);
    }

    public String getDetailedStatus() {
        return manager.getStatusText(Boolean.TRUE);
    }

}
