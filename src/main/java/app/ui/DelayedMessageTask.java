/*
 * Calls ItemStatus.showMessage again with the stored text and timeout. showMessage posts this task
 * through ServiceLocator.asyncExec when it is called off the display thread.
 */
package app.ui;

class DelayedMessageTask implements Runnable {

    final ItemStatus model;
    
    private final String text;
    private final int timeout;
    
    DelayedMessageTask(ItemStatus model, String text, int timeout) {
        this.model = model;
        this.text = text;
        this.timeout = timeout;
    }

    @Override
    public void run() {
        model.showMessage(text, timeout);
    }

}
