package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

/**
 * Shows an icon and a message when a posted group folder is selected.
 */
public class PostedGroupMessage extends Composite
        implements ControlListener2, DisposeListener {

    /**
     * Second column of the two-column grid; it grabs spare width so long messages have room.
     */
    private Link messageLink;
    private Label messageIcon;
    private ImageHandle currentIcon;
    private final MainFacade context;

    public PostedGroupMessage(Composite parent, MainFacade context) {
        super(parent, SWT.NONE);
        this.context = context;
        this.setLayout(new GridLayout(2, false));

        messageIcon = WidgetFactory.createLabel(this, SWT.NONE);
        messageLink = WidgetFactory.createLink(this, SWT.NONE);
        messageLink.setLayoutData(new GridData(
            SWT.FILL, SWT.FILL, true, false
        ));
    }

    public Control getControl() {
        return this;
    }

    /**
     * Returns null when nothing is selected or the selection is neither posted-group type; null
     * means "no message".
     */
    public String getMessage() {
        Folder2 selected = context.getSessionFacade().getContext().getShortcutTarget();

        if (selected != null && selected.getContainerType() == HomeContainerType.POSTED_GROUP_ROOT) {
            return Messages2.getString("ViewMessage.POSTED_GROUP_ROOT");
        }
        else if (selected != null && selected.getContainerType() == HomeContainerType.POSTED_GROUP_ITEMS) {
            return Messages2.getString(
                "ViewMessage.POSTED_GROUP_ITEMS",
                context.getContentFacade().getGroup().getName()
            );
        }

        return null;
    }

    /**
     * True exactly when getMessage yields text.
     */
    public boolean hasMessage() {
        if (getMessage() != null) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Same two container types as getMessage get the shared group icon; every other case returns
     * null.
     */
    public ImageLoader createIconDescriptor() {
        Folder2 selected = context.getSessionFacade().getContext().getShortcutTarget();
        HomeContainerType type;

        if (selected != null) {
            type = selected.getContainerType();

            if (type == HomeContainerType.POSTED_GROUP_ROOT ||
                type == HomeContainerType.POSTED_GROUP_ITEMS) {
                return new ImageLoader("perspective/mygroups_small.png");
            }
        }

        return null;
    }

    /**
     * The old image is released before a new one is built, so repeated refreshes never hold more
     * than one.
     */
    public void onChanged() {
        if (currentIcon != null) {
            currentIcon.dispose();
            currentIcon = null;
        }

        ImageLoader icon = createIconDescriptor();

        if (icon != null) {
            currentIcon = icon.load();
            messageIcon.setImage(currentIcon.getImage());
        }
        else {
            messageIcon.setImage(null);
        }

        messageLink.setText(getMessage());
    }

    /**
     * Frees the image held for the icon label.
     */
    public void widgetDisposed(DisposeEvent e) {
        if (currentIcon != null) {
            currentIcon.dispose();
            // Cleared so a later dispose call does not free it twice.
            currentIcon = null;
        }
    }
}
