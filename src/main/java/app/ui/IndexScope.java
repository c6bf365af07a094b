/*
 * Two search index scopes with fixed timeout, flag and priority values: GLOBAL (60000 ms, true,
 * -1) and LOCAL (0, false, 1000).
 */
package app.ui;

public enum IndexScope {
    GLOBAL(60000, true, -1),
    LOCAL(0, false, 1000);

    private int timeoutMs;
    private int priority;
    private Boolean flag;

    /**
     * Note the argument order: timeout, then flag, then priority.
     */
    private IndexScope(int timeoutMs, Boolean flag, int priority) {
        this.timeoutMs = timeoutMs;
        this.flag = flag;
        this.priority = priority;
    }

    public Boolean isFlagged() {
        return this.flag;
    }

    public int getPriority() {
        return this.priority;
    }
}
