package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Handles clicks on the contact icon.
 */
class AvatarClickListener extends MouseAdapter {
    /**
     * The enclosing instance.
     */
    final ContactDialog panel;
    
    /**
     * The model.
     */
    private final ContactDialogPage model;
    
    /**
     * Constructs a new {@link AvatarClickListener}.
     * @param panel the enclosing instance.
     * @param model the model.
     */
    AvatarClickListener(final ContactDialog panel, final ContactDialogPage model) {
        super();
        this.panel = panel;
        this.model = model;
    }
    
    // javadoc inherited
    public void mouseDown(final MouseEvent event) {
        // Any mouse button opens the contact info on press; the event itself is not inspected.
        model.showContactInfo();
    }
}
