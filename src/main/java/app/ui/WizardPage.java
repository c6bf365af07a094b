/*
 * Page that a wizard navigator moves between steps by index and commits at the end.
 */
package app.ui;

public interface WizardPage extends HeaderListener {

    public void goToStep(int stepIndex) throws ErrorEvent;

    public int getStepIndex();

    public void commit() throws InterruptedException, TaskAbortException, ErrorEvent;

}
