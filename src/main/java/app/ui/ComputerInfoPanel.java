package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * The InfoPanel displays a message text on a panel with a computer logo.
 */
public class ComputerInfoPanel extends AbstractDialog {

    /**
     * Creates the panel.
     */
    public ComputerInfoPanel(final Shell parent, final CacheFullFeedbackDialog context) {
        super(parent, context);
    }

    /**
     * Creates the controls (visual elements) of the dialog and considers the settings of the context (dialog).
     * 
     * @param parent   parent composite for the visual elements
     * @param context  context settings (behavior) for the dialog
     */
    protected void createControls(final Composite parent, final CacheFullFeedbackDialog context) {

        // 2 columns with spacing
        GridLayout gl = new GridLayout(2, false);
        gl.horizontalSpacing = 10;
        parent.setLayout(gl);
        parent.setLayoutData(new GridData());
        ((GridData) parent.getLayoutData()).heightHint = 100;

        // image
        ImageHandle img = new ImageLoader("preferences/computer.png").load();
        parent.addDisposeListener(new ImageDisposeListener2(this, img));

        // image area
        Label imageLabel = WidgetFactory.createLabel(parent, SWT.NONE);
        imageLabel.setImage(img.getImage());
        imageLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));

        // message
        Label text = WidgetFactory.createLabel(parent, SWT.WRAP);
        text.setText(((CacheFullFeedbackDialog) getContext()).getText());
        GridData textGd = new GridData(SWT.FILL, SWT.FILL, true, false);

        GC gc = new GC(text);
        // Choose a preferred width of 60 chars
        textGd.widthHint = 60 * gc.getFontMetrics().getAverageCharWidth();
        gc.dispose();

        text.setLayoutData(textGd);
    }

    @Override
    @SuppressWarnings("nls")
    protected void beforeExecute() {
        try {
            Shell parentShell = null;

            if (getShell().getParent() instanceof Shell) {
                parentShell = (Shell) getShell().getParent();
            }

            // open the preferences
            PreferencesFacade.show(parentShell, 2);
        } catch (AccessDeniedException e1) {
            // ignore
        }
    }

    @Override
    protected void createBody(Composite parent, DialogFacade f) {
        createControls(parent, (CacheFullFeedbackDialog) f);
    }
}
