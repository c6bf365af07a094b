/*
 * Status bar showing the sharing state of a model: a status icon, a bold title, body text split
 * around one embedded anchor, two alternative link widgets of which at most one is visible, and a
 * sharing action link. The model calls onChanged, which re-parses the text, picks the visible link
 * and repaints a gradient background in a colour theme chosen by availability. The clipboard and
 * copy icon are shared with the context menus built by ShareMenuDetectListener and, like the
 * status and background images, released when the bar is disposed.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Implements ControlListener2 so the model can notify it, and DisposeListener to free its own
 * native resources.
 */
public class SharingStatusBar extends Composite implements
    ControlListener2, DisposeListener {
  final SharingStatusFacade model;

  public SharingStatusBar(Composite parent, ColorPalette paints,
      SharingStatusFacade model) {
    super(parent, SWT.NONE);
    this.model = model;
    this.shareOptions = paints;
    clipboard = new Clipboard(parent.getDisplay());
    copyIcon = new ImageLoader("actions/copy.gif").load(); //$NON-NLS-1$
    setBackgroundMode(SWT.INHERIT_FORCE);
    // A single row without wrapping and with no spacing; the explicit spaces added to the trailing
    // text provide the gap before the status link.
    RowLayout containerLayout = new RowLayout();
    containerLayout.wrap = false;
    containerLayout.marginLeft = 10;
    containerLayout.marginTop = 6;
    containerLayout.marginBottom = 6;
    containerLayout.spacing = 0;
    setLayout(containerLayout);

    iconLabel = WidgetFactory.createLabel(this, SWT.NONE);
    // Fixed 22x16 slot so the row keeps its width whether or not a status icon is set.
    iconLabel.setLayoutData(new RowData(22, 16));

    titleLabel = WidgetFactory.createLabel(this, SWT.NONE);
    titleLabel.setFont(FontCache.getInstance().getBoldFont());

    linkTextLabel = WidgetFactory.createLabel(this, SWT.NONE);
    // Both links run the same copy-link command and differ only in painter; onChanged shows at
    // most one of them.
    primaryLink = new CommandLink(this, paints.getDarkPainter());
    primaryLink.bindCommand(model.createCopyLinkAction((Control) this));
    primaryLink.setLayoutData(new RowData());
    attachMenu(primaryLink);

    secondaryLink = new CommandLink(this, paints.getAlternatePainter());
    secondaryLink.bindCommand(model.createCopyLinkAction((Control) this));
    secondaryLink.setLayoutData(new RowData());
    attachMenu(secondaryLink);

    trailingLabel = WidgetFactory.createLabel(this, SWT.NONE);

    statusLink = new CommandLink(this, paints.getDarkPainter());
    statusLink.bindCommand(model.createSharingAction());
    statusLink.setText(Messages2.getString("SharingStatusFacade.0")); //$NON-NLS-1$

    // The listener is set after every child exists, since onChanged touches all of them.
    pack();
    model.setListener(this);
    addDisposeListener(this);
  }

  private void attachMenu(CommandLink link) {
    link.addMenuDetectListener(new ShareMenuDetectListener(this, link));
  }

  /**
   * Rebuilds the bar from the model; when the model is not visible the children keep their old
   * state and only the bar itself is hidden and excluded from the parent's layout.
   */
  public void onChanged() {
    if (model.isVisible()) {
      // The previous status icon is released before a new one is loaded, so at most one is held.
      if (actionIcon != null) {
        actionIcon.dispose();
        actionIcon = null;
      }
      ImageLoader iconFile = model.getStatusIcon();
      if (iconFile != null) {
        actionIcon = iconFile.load();
        iconLabel.setImage(actionIcon.getImage());
      } else {
        iconLabel.setImage(null);
      }
      titleLabel.setText(model.getLabelPrefix());
      String body = model.getText();
      // The body may hold one anchor; for "Shared as <a href=x>link</a> now" the text before it is
      // "Shared as ", the trailing text becomes " now" plus two spaces and the link name becomes
      // "link".
      String[] parts = body.split("<a"); //$NON-NLS-1$
      linkTextLabel.setText(WidgetFactory.escapeMnemonics(parts[0]));
      String linkName = "";
      String toolTipText = null;
      // With no anchor the link name stays empty, the tooltip null and the trailing text is just
      // two spaces.
      if (parts.length > 1) {
        parts = parts[1].split("</a>"); //$NON-NLS-1$
        if (parts.length > 1) {
          trailingLabel.setText(
              WidgetFactory.escapeMnemonics(parts[1])
                  + " " + " "); //$NON-NLS-1$ //$NON-NLS-2$
        } else {
          trailingLabel.setText("  "); //$NON-NLS-1$
        }
        // Takes the text after the first ">" of the opening tag as the link's visible name.
        linkName = parts[0].split(">")[1];
        toolTipText = model.getToolTipText();
      } else {
        trailingLabel.setText("  "); //$NON-NLS-1$
      }
      primaryLink.setText(linkName);
      primaryLink.setToolTipText(toolTipText);
      secondaryLink.setText(linkName);
      secondaryLink.setToolTipText(toolTipText);
      // only show one of the those links
      boolean usePrimary = model.isPubliclyShared() && model.isAvailable();
      // Excluding the hidden link from the RowLayout frees its space, so the shown link sits
      // directly after the body text; when the model is not publicly shared both links are
      // excluded.
      RowData layoutData = (RowData) primaryLink.getLabel().getLayoutData();
      layoutData.exclude = !usePrimary;
      primaryLink.getLabel().setVisible(usePrimary);
      boolean useSecondary = model.isPubliclyShared() && !model.isAvailable();
      layoutData = (RowData) secondaryLink.getLabel().getLayoutData();
      layoutData.exclude = !useSecondary;
      secondaryLink.getLabel().setVisible(useSecondary);
      // the status link keeps its text, only its visibility follows the model
      statusLink.getLabel().setVisible(model.isAvailableForDisplay());
      // choose our color scheme
      ColorTheme painter = model.isAvailable() ? shareOptions
          .getDarkPainter() : shareOptions.getAlternatePainter();
      // The dark theme is used when the model is available, otherwise the alternate one.
      applyColors(painter);
    }
    setVisible(model.isVisible());
    // Needs the parent to give this bar GridData, or the cast fails; excluding it lets the parent
    // collapse the row when hidden.
    GridData layoutData = (GridData) getLayoutData();
    layoutData.exclude = !model.isVisible();
    layout();
    getParent().layout();
  }

  /**
   * Colours the three text labels with the theme's link colour, then repaints the background from
   * the same theme.
   */
  private void applyColors(ColorTheme painter) {
    // propagate colors to children as needed
    Color color = painter.getLinkColor();
    titleLabel.setForeground(color);
    linkTextLabel.setForeground(color);
    trailingLabel.setForeground(color);
    paintBackground(painter);
  }

  /** Paints the background with the given color gradient. */
  private void paintBackground(ColorTheme paintColors) {
    // A 1-pixel-wide image as tall as the client area holds a vertical gradient from the fill
    // colour to the border colour, which SWT tiles across the width.
    Rectangle area = getClientArea();
    Image image = new Image(getDisplay(), 1, area.height);
    GC gc = new GC(image);
    try {
      gc.setForeground(paintColors.getFillColor());
      gc.setBackground(paintColors.getBorderColor());
      gc.fillGradientRectangle(0, 0, 1, area.height, true);
    } finally {
      gc.dispose();
    }
    // The new image is installed before the old one is disposed, so the bar never refers to a
    // released image.
    setBackgroundImage(image);
    if (backgroundImage != null) {
      backgroundImage.dispose();
    }
    backgroundImage = image;
  }

  /**
   * Frees the background image, clipboard, copy icon and status icon, all of which this bar
   * created.
   */
  public void widgetDisposed(DisposeEvent e) {
    if (backgroundImage != null) {
      backgroundImage.dispose();
      backgroundImage = null;
    }
    clipboard.dispose();
    copyIcon.dispose();
    if (actionIcon != null) {
      actionIcon.dispose();
      actionIcon = null;
    }
  }

  /**
   * Exposes the bar itself as the control behind ControlListener2.
   */
  public Control getControl() {
    return this;
  }

  private final Label iconLabel;
  private final Label titleLabel;
  private final Label linkTextLabel;
  private final Label trailingLabel;
  private final CommandLink statusLink;
  private final CommandLink primaryLink;
  private final CommandLink secondaryLink;

  private Image backgroundImage;
  private final ColorPalette shareOptions;
  /**
   * Package-visible so CopyToClipboardListener can write to it.
   */
  final Clipboard clipboard;
  /**
   * Package-visible so the share menus can show it; owned and disposed by this bar.
   */
  ImageHandle copyIcon;
  private ImageHandle actionIcon;
}
