/*
 * Content-area pane that overlays three large labels for offline, connecting and error states and
 * shows at most one of them on each update. The labels share one enlarged font, which is freed
 * when the container is disposed. update reads the connection state from the task pool and the
 * error from the session context; an ErrorEvent instead hides every label and opens a modal popup,
 * and only one popup is kept open at a time.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Pane shown in the content area which displays the offline or connecting
 * state, or the current error associated with the model.
 */
public class ProblemsPane implements DisposeListener {

  public ProblemsPane(Composite parent, MainFacade model) {
    this.facade = model;
    container = new Composite(parent, SWT.NONE);
    Color background = parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);
    container.setBackground(background);
    container.setBackgroundMode(SWT.INHERIT_FORCE);

    // use the default font, but enlarge it a bit
    FontData[] fds = container.getFont().getFontData();
    // Only the first FontData entry is changed and used to build the font, so the platform's
    // default face is kept at height 20.
    fds[0].setHeight(20);
    font = new org.eclipse.swt.graphics.Font(container.getFont().getDevice(), fds[0]);

    // All three labels sit at the same spot, since update makes only one of them visible at a
    // time.
    offlineLabel = WidgetFactory.createLabel(container, SWT.NONE);
    offlineLabel.setText(Messages2.getString("ProblemsPane.0")); //$NON-NLS-1$
    offlineLabel.setFont(font);
    offlineLabel.setLocation(200, 200);
    offlineLabel.pack();

    connectingLabel = WidgetFactory.createLabel(container, SWT.NONE);
    connectingLabel.setText(Messages2.getString("ProblemsPane.1")); //$NON-NLS-1$
    connectingLabel.setFont(font);
    connectingLabel.setLocation(200, 200);
    connectingLabel.pack();

    errorLabel = WidgetFactory.createLabel(container, SWT.NONE);
    // The error text is captured once here, so a later error leaves this label showing the earlier
    // message.
    Exception e = facade.getSessionFacade().getContext().getError();
    // Falls back to toString when the exception has no message; with no error at all only the
    // localized heading is shown, otherwise e.g. a message "timeout" gives the heading plus a new
    // line and "(timeout)".
    String message = e == null ? null : e.getMessage() == null ?
        e.toString() : e.getMessage();
    String error = Messages2.getString("ProblemsPane.2"); //$NON-NLS-1$
    if (message != null) {
      error += "\n(" + message + ")";
    }
    errorLabel.setText(WidgetFactory.escapeMnemonics(error));
    errorLabel.setFont(font);
    errorLabel.setLocation(200, 200);
    errorLabel.pack();

    // Registering itself ties the font's lifetime to the container.
    container.addDisposeListener(this);
  }

  public Composite getContainer() {
    return container;
  }

  /**
   * Call on the UI thread whenever the connection state or the session error may have changed;
   * when connected with no error, the visibility from the last call is left as it was.
   */
  public void update() {
    if (container.isDisposed()) {
      return;
    }
    // Offline and connecting take precedence over any stored session error.
    ConnectionState state = App.getTaskPool()
        .getStatus();
    if (state == ConnectionState.OFFLINE) {
      offlineLabel.setVisible(true);
      connectingLabel.setVisible(false);
      errorLabel.setVisible(false);
    } else if (state == ConnectionState.CONNECTING) {
      offlineLabel.setVisible(false);
      connectingLabel.setVisible(true);
      errorLabel.setVisible(false);
    } else if (facade.getSessionFacade().getContext().hasError()) {
      // A ErrorEvent hides all labels and shows a popup instead.
      if (facade.getSessionFacade().getContext().getError() instanceof ErrorEvent) {
        connectingLabel.setVisible(false);
        errorLabel.setVisible(false);
        offlineLabel.setVisible(false);
        ProblemsContent problemsContent = new ProblemsContent(
            this,
            (ErrorEvent) facade.getSessionFacade().getContext()
                .getError());
        // A popup is created only when none exists or the last one was disposed, so repeated
        // updates while it is open don't stack dialogs.
        if (popup == null || popup.isDisposed()) {
          PlatformInfo service = ServiceLocator
              .getService(PlatformInfo.class);
          // Application modal where the platform service reports support, otherwise primary modal.
          int type = service.isSupported() ? SWT.APPLICATION_MODAL
              : SWT.PRIMARY_MODAL;
          popup = new ProblemsPopup(this, getContainer()
              .getShell(), problemsContent, type);
          popup.open();
        }
      } else {
        offlineLabel.setVisible(false);
        connectingLabel.setVisible(false);
        errorLabel.setVisible(true);
      }
    }
    // Checked again because opening the popup can run nested event handling in which the container
    // may be disposed.
    if (!container.isDisposed()) {
      container.layout();
    }
  }

  // dispose the enlarged font
  public void widgetDisposed(DisposeEvent e) {
    // The font was created by this pane, so it must be released here to avoid leaking the native
    // resource.
    font.dispose();
  }

  private Composite container;
  private Label offlineLabel;
  private Label connectingLabel;
  private Label errorLabel;
  private Font font;
  private MainFacade facade;
  /**
   * Kept so update can tell whether a popup is still showing.
   */
  private ErrorMessageDialog popup;
}
