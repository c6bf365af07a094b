/*
 * Builds a white two-column dialog header: a bold title and, beneath it, a link text in the first
 * column, with an image label spanning both rows in the second. refresh copies the title, subtitle
 * and image from the FacadeHeader model into these widgets. The constructor ends by calling
 * refresh, so the header shows the model's values from the start. Disposing the panel also
 * disposes the model and the bold font the panel created.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

/**
 * The header of a dialog.
 */
public class HeaderPanel extends Composite implements DisposeListener {

  /**
   * The model of this panel.
   */
  private final FacadeHeader headerData;

  /**
   * The title of the dialog.
   */
  private final Label titleLabel;

  /**
   * The header text, which may contain links.
   */
  private final Link messageLink;

  /**
   * The title font
   */
  private final Font titleFont;

  /**
   * Creates the dialog header.
   * @param parent The parent shell.
   * @param headerData The model of the UI.
   */
  public HeaderPanel(Composite parent, FacadeHeader headerData) {
    super(parent, SWT.NONE);
    this.headerData = headerData;
    // Registered before any widget is made, so the font and the model are released whenever this
    // panel is disposed.
    addDisposeListener(this);
    GridLayout layout = new GridLayout(2, false);
    layout.marginWidth = 8;
    layout.marginHeight = 8;
    setLayout(layout);
    setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
    // INHERIT_FORCE makes every child paint on the white background.
    setBackgroundMode(SWT.INHERIT_FORCE);

    titleLabel = WidgetFactory.createLabel(this, SWT.NONE);
    // The panel owns this font and frees it in widgetDisposed.
    titleFont = WidgetFactory.createFont(titleLabel, SWT.NONE, SWT.BOLD);
    titleLabel.setFont(titleFont);
    GridData gd = new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1);
    titleLabel.setLayoutData(gd);
    titleLabel.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
    titleLabel.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLACK));

    // Vertical span 2 places the image beside both the title and the link.
    imageLabel = WidgetFactory.createLabel(this, SWT.NONE);
    imageLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 2));
    imageLabel.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
    imageLabel.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLACK));

    messageLink = WidgetFactory.createLink(this, SWT.NONE);
    GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);
    // The GC measures the link's font. The height is two text lines, and the width is style
    // average characters. For example, style -1 falls back to 65, and an average width of 7 gives
    // a widthHint of 455.
    org.eclipse.swt.graphics.GC gc = new org.eclipse.swt.graphics.GC(messageLink);
    data.heightHint = gc.getFontMetrics().getHeight() * 2;
    int style = headerData.getStyle();
    if (style == -1) {
      style = 65;
    }
    data.widthHint = gc.getFontMetrics().getAverageCharWidth() * style;
    gc.dispose();
    messageLink.setLayoutData(data);
    messageLink.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
    messageLink.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
    messageLink.addSelectionListener(new LinkOpenListener(this));
    refresh();
  }

  private final Label imageLabel;

  /**
   * Refreshes the widgets of the header.
   */
  public void refresh() {
    if (!isDisposed()) {
      titleLabel.setText(WidgetFactory.escapeMnemonics(headerData.getTitle()));
      messageLink.setText(headerData.getSubtitle());
      // A null model image keeps the previous image. A new image may change the label's size, so
      // the parent is laid out again.
      if (headerData.getImage() != null) {
        imageLabel.setImage(headerData.getImage());
        imageLabel.getParent().layout();
      }
    }
  }

  /**
   * @see org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse.swt.events.DisposeEvent)
   */
  public void widgetDisposed(DisposeEvent evt) {
    headerData.dispose();
    titleFont.dispose();
  }
}
