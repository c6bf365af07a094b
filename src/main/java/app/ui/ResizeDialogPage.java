package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog that asks how large a picture is to be stored: a slider over the standard widths, width
 * and height fields that keep the picture's aspect ratio, and whether a picture may be made
 * smaller (sizeCheck) or larger (applyButton) than it is.
 */
public class ResizeDialogPage extends AbstractDialog {

    Text widthText;
    Text heightText;
    Button sizeCheck;
    Button applyButton;
    Scale scale;
    /** True when the standard widths measure the picture's width, false when its height. */
    boolean widthFirst;

    public ResizeDialogPage(Shell shell, ResizeDialogFacade context) {
        super(shell, context);
    }

    /** True for a non-empty text of decimal digits only. */
    boolean isDigits(String text) {
        if (text == null || text.length() == 0) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void createBody(Composite parent, DialogFacade context) {
        final ResizeDialogFacade model = (ResizeDialogFacade) context;
        widthFirst = model.getAspectRatio() >= 1.0;
        parent.setLayout(new GridLayout(4, false));

        scale = new Scale(parent, SWT.HORIZONTAL);
        scale.setMinimum(0);
        scale.setMaximum(ResizeDialogFacade.STANDARD_WIDTHS.length - 1);
        scale.setIncrement(1);
        scale.setPageIncrement(1);
        scale.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
        scale.addSelectionListener(new RatioSelectionListener(this));

        WidgetFactory.createLabel(parent, Messages2.getString("ResizeDialogPage.Width"));
        widthText = new Text(parent, SWT.BORDER);
        widthText.setText(model.getWidthText());
        widthText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        widthText.addModifyListener(new FirstFieldModifyListener(this));

        WidgetFactory.createLabel(parent, Messages2.getString("ResizeDialogPage.Height"));
        heightText = new Text(parent, SWT.BORDER);
        heightText.setText(model.getHeightText());
        heightText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        heightText.addModifyListener(new SecondFieldModifyListener(this));

        sizeCheck = WidgetFactory.createCheckbox(parent, model.getAllowShrink(),
                Messages2.getString("ResizeDialogPage.AllowShrink"), 4);
        sizeCheck.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                model.setAllowShrink(sizeCheck.getSelection());
            }
        });
        applyButton = WidgetFactory.createCheckbox(parent, model.getAllowEnlarge(),
                Messages2.getString("ResizeDialogPage.AllowEnlarge"), 4);
        applyButton.addSelectionListener(new SecondaryToggleListener(this));

        // The slider starts at the largest standard width that the picture reaches.
        int longer = Math.max(parseOrZero(model.getWidthText()), parseOrZero(model.getHeightText()));
        int position = 0;
        for (int i = 0; i < ResizeDialogFacade.STANDARD_WIDTHS.length; i++) {
            if (ResizeDialogFacade.STANDARD_WIDTHS[i] <= longer) {
                position = i;
            }
        }
        scale.setSelection(position);
        model.setSelectedWidth(longer);
    }

    private static int parseOrZero(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
