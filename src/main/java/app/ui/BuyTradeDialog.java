package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog telling the user that the storage is full and how to get more room; its text may hold
 * links, which open in the browser. With its own event loop, open() returns once it is closed.
 */
public class BuyTradeDialog extends AbstractDialog {

    private final boolean ownLoop;

    public BuyTradeDialog(Shell shell, BuyTradeFacade model, boolean ownLoop) {
        super(shell, model);
        this.ownLoop = ownLoop;
    }

    @Override
    protected void createBody(Composite parent, DialogFacade context) {
        BuyTradeFacade model = (BuyTradeFacade) context;
        parent.setLayout(new GridLayout(2, false));
        Label icon = new Label(parent, SWT.NONE);
        icon.setImage(model.getDriveIcon());
        icon.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false));
        Link info = new Link(parent, SWT.WRAP);
        info.setText(Messages2.markExternalLinks(model.getInfo()));
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);
        data.widthHint = 400;
        info.setLayoutData(data);
        info.addListener(SWT.Selection, e -> {
            if (e.text != null && e.text.length() > 0) {
                ServiceLocator.getService(ExternalBrowser.class).openUrl(parent.getDisplay(), e.text);
            }
        });
    }

    @Override
    public void open() {
        super.open();
        if (ownLoop) {
            runEventLoop();
        }
    }
}
