package app.ui;

/** Runnable that notifies the prompt of completion. */
class RefreshTask10 implements Runnable {
    /** The prompt to notify. */
    final StartupPrompt owner;
    
    /** Creates a new runnable.
     * @param owner the prompt to notify */
    RefreshTask10(StartupPrompt owner) {
        this.owner = owner;
    }
    
    /**
     * Calls onComplete on the thread that runs this task.
     */
    public void run() {
        owner.onComplete();
    }
}
