/*
 * Notification bar that lays out an optional program icon, a message link and an optional close
 * label in one centred row inside a borderless grid. Column count grows with each optional part,
 * and flags on the notice pick a larger font and a context menu. Mouse buttons on the bar open the
 * parent menu or navigate history, clicking a forced icon clears the message, and link selections
 * are applied asynchronously through SelectionRunnable2. The icon image and the close icon are
 * freed by dispose listeners on this bar.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;

/**
 * Horizontal notification bar over the contents area, possibly with a close
 * (X) on the right hand side.
 */
public class ThumbnailCell extends Composite implements DisposeListener, MouseListener,
    SelectionListener {

  /**
   * Package-visible so SelectionRunnable2 can pass link text to it.
   */
  ActionItem notice;
  private Label iconLabel;
  private ImageHandle iconImage;
  private Action2 backAction;
  private Action2 forwardAction;
  final MainFacade mainFacade;

  /**
   * The link alone takes one column; with both an icon and help text the inner grid ends with
   * three columns.
   */
  public ThumbnailCell(Composite parent, ActionItem msg,
      final MainFacade contentsPane) {
    super(parent, SWT.NONE);
    this.notice = msg;
    this.mainFacade = contentsPane;
    // Both actions are fetched once, and mouseDown checks whether each is enabled at the time of
    // the click.
    backAction = contentsPane.getActionLibrary().getNavigationBackwardAction(null);
    forwardAction = contentsPane.getActionLibrary().getNavigationForwardAction(null);

    // set a 1 column layout
    GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    setLayout(layout);

    // inner composite holding the icon, the message and the close button
    Composite content = new Composite(this, SWT.NONE);

    // Grabbing horizontal space with centre alignment keeps the row centred in the bar.
    GridLayout contentLayout = new GridLayout(1, false);
    contentLayout.marginWidth = 0;
    contentLayout.marginHeight = 3;
    content.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
    content.setLayout(contentLayout);

    if (msg.hasProgramPath()) {
      // application icon goes on the left
      contentLayout.numColumns++;
      // Released in widgetDisposed; it is loaded only when there is a program path.
      iconImage = new ImageLoader(msg.getProgramPath()).load();
      iconLabel = WidgetFactory.createImageLabel(content, iconImage.getImage());
      // Only a forced notice makes the icon clickable; mouseDown then clears the notice's message
      // when the icon is pressed.
      if (msg.isForced()) {
        iconLabel.setCursor(getDisplay().getSystemCursor(SWT.CURSOR_HAND));
        iconLabel.addMouseListener(this);
      }
    }

    Link label = WidgetFactory.createLink(content, msg.getMessage());
    label.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
    if (msg.getHelpText() != null) {
      // one more column if a close button is required
      contentLayout.numColumns++;
      // Loaded only when help text exists and freed by MessageBarDisposeListener when this bar is
      // disposed.
      ImageHandle closeIcon = new ImageLoader("close.png").load();
      // The listener sits on this bar, so the close icon is released when the bar is disposed.
      addDisposeListener(new MessageBarDisposeListener(this, closeIcon));
      Label close = WidgetFactory.createLabel(content, SWT.FLAT);
      close.setImage(closeIcon.getImage());
      close.setToolTipText(msg.getHelpText());
      GridData closeLayout = new GridData(SWT.LEFT, SWT.TOP, false, false);
      closeLayout.horizontalIndent = 10;
      close.setLayoutData(closeLayout);
      // The help text serves as the close label's tooltip, and a completed click on it shows the
      // notice's dialog.
      close.addMouseListener(new CloseLabelListener(this, close, msg));
    }
    // The large font and extra bottom margin apply to the message link only.
    if (msg.isFlagged()) {
      label.setFont(FontCache.getInstance().getLargeFont());
      contentLayout.marginBottom = 5;
    }
    label.addSelectionListener(this);
    // Skipped notices get a context menu holding the notice's action.
    if (msg.isSkipped()) {
      Menu menu = new Menu(this);
      ActionMenuItem.createItem(menu, msg.getAction(), SWT.NONE);
      label.setMenu(menu);
    }
    addDisposeListener(this);
    // add accelerators to navigate the history
    addMouseListener(this);
    // add drop targets to the notice bar
    addDropTarget(this);
    // Both the bar and its message link accept drops, which go into the current content model.
    addDropTarget(label);
  }

  private void addDropTarget(Control target) {
    PlatformInfo platform = ServiceLocator
        .getService(PlatformInfo.class);
    // Drop support is added only when the platform reports version 1.
    if (platform.getVersion() == 1) {
      new ControlDropTarget(this, target);
    }
  }

  public void widgetDisposed(DisposeEvent e) {
    if (iconImage != null) {
      iconImage.dispose();
    }
  }

  public void widgetDefaultSelected(SelectionEvent e) {
  }

  /**
   * The event's text is read later on the UI queue, and the runnable skips the notice update if
   * the bar is gone by then.
   */
  public void widgetSelected(SelectionEvent e) {
    // handle the activated link asynchronously
    e.display.asyncExec(new SelectionRunnable2(this, e));
  }

  public void mouseDoubleClick(MouseEvent e) {
  }

  public void mouseDown(MouseEvent e) {
    // Button 3 shows the parent's menu and is checked before the icon test, so a right click on
    // the icon opens the menu rather than clearing the message; the parent must have a menu set.
    if (e.button == 3) {
      getParent().getMenu().setVisible(true);
    } else if (e.widget == iconLabel) {
      notice.setMessage(null);
    } else if (e.button == 4) {
      // backward
      if (backAction.isEnabled()) {
        // Buttons 4 and 5 map to history back and forward, passing the modifier state on to the
        // action.
        backAction.performAction(e.stateMask);
      }
    } else if (e.button == 5) {
      if (forwardAction.isEnabled()) {
        forwardAction.performAction(e.stateMask);
      }
    }
  }

  public void mouseUp(MouseEvent e) {
  }
}
