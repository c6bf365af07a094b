package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks what to do with an incoming entry whose name is taken: replace, insert beside or skip, with
 * an optional checkbox to keep the answer. Its context is a ReplaceDecisionFacade; the answer is
 * handed to it on OK. open() returns once the dialog is closed.
 */
public class ConfirmDialog2 extends AbstractDialog<ReplaceDecisionFacade> {

    private Button replaceButton;
    private Button insertButton;
    private Button skipButton;
    private Button rememberButton;

    public ConfirmDialog2(Shell parent, ReplaceDecisionFacade context) {
        super(parent, context);
    }

    @Override
    protected void createBody(Composite parent, ReplaceDecisionFacade choice) {
        GridLayout gl = new GridLayout(2, false);
        gl.horizontalSpacing = 15;
        gl.verticalSpacing = 8;
        parent.setLayout(gl);
        Label l = WidgetFactory.createImageLabel(parent, getDisplay().getSystemImage(SWT.ICON_QUESTION));
        l.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false, 1, 5));
        l = WidgetFactory.createLabel(parent, SWT.WRAP);
        l.setText(WidgetFactory.escapeMnemonics(choice.getMessage()));
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
        GC gc = new GC(l);
        gd.widthHint = gc.getFontMetrics().getAverageCharWidth() * 60;
        gc.dispose();
        l.setLayoutData(gd);

        // Replacing is offered only when the incoming entry may replace the existing one; then it
        // is the default, otherwise inserting beside it is.
        replaceButton = WidgetFactory.createButton(parent, choice.getReplaceOption(), SWT.RADIO);
        replaceButton.setEnabled(choice.getNewer());
        replaceButton.setSelection(choice.getNewer());
        insertButton = WidgetFactory.createButton(parent, choice.getInsertOption(), SWT.RADIO);
        insertButton.setSelection(!choice.getNewer());
        skipButton = WidgetFactory.createButton(parent, choice.getSkipOption(), SWT.RADIO);
        if (choice.getRememberable()) {
            rememberButton = WidgetFactory.createButton(parent, choice.getRememberLabel(), SWT.CHECK);
        }
    }

    @Override
    protected void beforeExecute() throws InterruptedException, TaskAbortException, ErrorEvent {
        super.beforeExecute();
        getContext().choose(replaceButton.getSelection(), insertButton.getSelection(),
                skipButton.getSelection(), rememberButton != null && rememberButton.getSelection());
    }

    /**
     * Opens the dialog centred and waits until it is closed, so the decision can be read next.
     */
    @Override
    public void open() {
        super.open();
        WidgetFactory.centerShell(getShell());
        runEventLoop();
    }
}
