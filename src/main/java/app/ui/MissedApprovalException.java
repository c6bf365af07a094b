package app.ui;

/**
 * A record was to be locked at a version whose approval was missed. getEntries gives the stamps
 * to hint to the owner so the approval is asked for again.
 */
public class MissedApprovalException extends Exception {

    private final StampEntry[] entries;

    public MissedApprovalException(ElementKey key, int version) {
        super("Missed approval for " + key + " at version " + version);
        this.entries = new StampEntry[] { new StampEntry(key, version) };
    }

    public StampEntry[] getEntries() {
        return entries;
    }
}
