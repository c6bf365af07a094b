package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * The line above the folder shown that tells how it is shared: an icon, "Shared: " and the
 * share's name, and links to change the sharing and to copy the folder's link. It is hidden for
 * folders that are not shared.
 */
public class PageHeader extends Composite implements ControlListener2 {

    private final SharingStatusFacade facade;
    private final ColorPalette theme;
    private Label iconLabel;
    private Label textLabel;
    private CommandLink shareLink;
    private CommandLink copyLink;
    private ImageHandle icon;

    public PageHeader(Composite parent, ColorPalette theme, SharingStatusFacade facade) {
        super(parent, SWT.NONE);
        this.facade = facade;
        this.theme = theme;
        addDisposeListener(e -> {
            if (icon != null) {
                icon.dispose();
                icon = null;
            }
            facade.clearListener();
        });
    }

    /** Builds the line and starts following the sharing state. */
    public void populate() {
        GridLayout layout = new GridLayout(4, false);
        layout.marginHeight = 2;
        setLayout(layout);
        iconLabel = new Label(this, SWT.NONE);
        textLabel = new Label(this, SWT.NONE);
        textLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        shareLink = new CommandLink(this, theme.getPrimaryPainter());
        shareLink.bindCommand(facade.createSharingAction());
        copyLink = new CommandLink(this, theme.getPrimaryPainter());
        copyLink.bindCommand(facade.createCopyLinkAction(this));
        facade.setListener(this);
        onChanged();
    }

    public void onChanged() {
        if (isDisposed() || textLabel == null) {
            return;
        }
        boolean shown = facade.isVisible();
        setVisible(shown);
        if (getLayoutData() instanceof GridData) {
            ((GridData) getLayoutData()).exclude = !shown;
        }
        if (shown) {
            ImageHandle old = icon;
            ImageLoader source = facade.getStatusIcon();
            icon = source == null ? null : source.load();
            iconLabel.setImage(icon == null ? null : icon.getImage());
            if (old != null) {
                old.dispose();
            }
            // a public or password share's text holds a link (SharingStatusFacade.getText); a label
            // shows no markup, so the link shows as its words
            String text = facade.getText().replaceAll("<a [^>]*>(.*?)</a>", "$1");
            textLabel.setText(WidgetFactory.escapeMnemonics(facade.getLabelPrefix() + text));
            textLabel.setToolTipText(facade.getToolTipText());
        }
        getParent().layout(true, true);
    }

    public Control getControl() {
        return this;
    }
}
