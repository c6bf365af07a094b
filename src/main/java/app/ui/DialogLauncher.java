package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows feedback errors in an error dialog on the display of the parent shell.
 * While a dialog is open, a new error replaces the error shown in it.
 */
public class DialogLauncher implements FailureReporter {
  /**
   * Parent shell to which the dialog is associated.
   */
  private Shell parent = null;
  /**
   * SWT display to run the dialogs on.
   */
  private Display display = null;
  /**
   * Last dialog started by the launcher.
   */
  private ErrorMessageDialog dialog = null;
  /**
   * Style bits for the error dialog.
   */
  private int style = 0;

  /**
   * Creates an error launcher for the given parent shell.
   * @param parent The parent shell for new error dialogs, or null to use the current display.
   */
  public DialogLauncher(Shell parent) {
    super();
    
    this.parent = parent;
    // Without a parent the display comes from the calling thread, so construct on the UI thread in
    // that case.
    this.display = parent == null ? Display.getCurrent() : parent.getDisplay();
  }

  /**
   * Creates an error launcher for the given parent shell.
   * @param parent The parent shell for new error dialogs.
   * @param style Style bits for the error dialog.
   */
  public DialogLauncher(Shell parent, int style) {
    this(parent);
    
    // Style bits are only stored here and applied to dialogs opened later.
    this.style = style;
  }

  @Override
  public void report(ErrorEvent error) {
    if (error != null) {
      try {
        // The dialog is shown later on the display thread, never inside report itself.
        ServiceLocator.runAsyncSafe(display, new DialogShowTask(this, error));
      }
      catch (SWTException e) {
        // a disposed display or widget is ignored
        if (e.code != SWT.ERROR_DEVICE_DISPOSED && e.code != SWT.ERROR_WIDGET_DISPOSED) {
          // Only disposal errors are dropped, since then no dialog can be shown; other SWT errors
          // propagate.
          throw e;
        }
      }
    }
  }
  
  /**
   * Shows the error in the open dialog, or opens a new dialog for it.
   * @param error A feedback exception for the user.
   */
  final void showDialog(ErrorEvent error) {
    // While a dialog is open, a new error replaces the one it shows, so at most one dialog is
    // open.
    if (dialog != null && ! dialog.isDisposed()) {
      dialog.getContext().replaceError(error);
    }
    else if (parent == null || ! parent.isDisposed()) {
      dialog = new ErrorMessageDialog(parent, new InfoErrorDialog(error), style);
      dialog.open();
    }
  }
  
  /**
   * Closes the dialog and returns its error.
   * @return The error of the dialog, or null if the dialog is not shown.
   */
  public ErrorEvent closeAndGetResult() {
    if (dialog != null && ! dialog.isDisposed()) {
      // The error is read after the shell closes; the context object still holds it.
      dialog.getControl().getShell().close();
      return dialog.getContext().getError();
    }
    return null;
  }
  
  /**
   * Returns the open dialog.
   * @return The started dialog instance, or null if the dialog is closed or
   * not started.
   */
  public ErrorMessageDialog getDialog() {
    // A disposed dialog counts as not shown, so callers never get a closed dialog.
    return dialog != null && ! dialog.isDisposed() ? dialog : null;
  }
}
