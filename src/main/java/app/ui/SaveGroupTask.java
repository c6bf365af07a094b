/*
 * Submits the new group's settings through the dialog's facade, then on the UI thread either
 * closes progress and dialog or shows an error. Each failure type becomes an ErrorEvent with its
 * own localized message, with the exception attached and false as the third argument; an
 * ErrorEvent thrown by submit passes through unchanged. All UI work goes through asyncExec and is
 * skipped once the dialog shell is disposed.
 */
package app.ui;

class SaveGroupTask implements Runnable {
  final CreateGroupDialog panel;
  private final boolean permitJoin;
  private final boolean requireAdmin;
  private final boolean showPublic;
  private final ProgressShell dialog;

  SaveGroupTask(CreateGroupDialog panel, boolean permitJoin, boolean requireAdmin,
      boolean showPublic, ProgressShell dialog) {
    this.panel = panel;
    this.permitJoin = permitJoin;
    this.requireAdmin = requireAdmin;
    this.showPublic = showPublic;
    this.dialog = dialog;
  }

  public void run() {
    try {
      ((CreateGroupDialogFacade) panel.getContext()).submit(permitJoin, requireAdmin, showPublic);
      if (!panel.getShell().isDisposed()) {
        panel.getDisplay().asyncExec(new CloseDialogRunnable(this, dialog));
      }
    } catch (NamedTextMessage e) {
      String name = e.getText();

      // With a name, the message variant naming it is used; without one, the generic name-taken
      // text.
      if (name != null) {
        showError(new ErrorEvent(Messages2.getString("Error.Acceptor.group.nametaken.2",
            name), e, false));
      } else {
        showError(new ErrorEvent(Messages2.getString("Error.Acceptor.group.nametaken"), e,
            false));
      }
    } catch (AcceptorLettersMessage e) {
      showError(new ErrorEvent(Messages2.getString("Error.Acceptor.0"), e, false));
    } catch (TextMessage e) {
      showError(new ErrorEvent(Messages2.getString("Error.Acceptor.group.illegal",
          e.getText()), e, false));
    } catch (ErrorEvent e) {
      showError(e);
    } catch (StoreRequestException | StoreResponseException | StoreStateException e) {
      showError(new ErrorEvent(e, false));
    } catch (InterruptedException e) {
      // Restores the interrupt flag before the error is shown, so the interruption is not lost.
      Thread.currentThread().interrupt();
      showError(new ErrorEvent(e, false));
    }
  }

  private void showError(ErrorEvent error) {
    // Errors arriving after the dialog shell is disposed are dropped.
    if (!panel.getShell().isDisposed()) {
      panel.getDisplay().asyncExec(new ErrorCloseRunnable(this, dialog, error));
    }
  }
}
