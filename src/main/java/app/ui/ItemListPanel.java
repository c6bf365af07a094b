package app.ui;

import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dialog listing the pictures the user can choose as an icon. OK (or a double click) chooses the
 * selected picture; the delete button removes a picture stored on this computer.
 */
public class ItemListPanel extends AbstractDialog {

    private static final Logger log = LoggerFactory.getLogger(ItemListPanel.class);

    /** Pictures are shown at this size. */
    private static final int ICON_SIZE = 48;

    Table itemTable;
    Button fileButton;

    public ItemListPanel(Shell shell, ChooseIconFacade model) {
        super(shell, model);
    }

    private ChooseIconFacade getModel() {
        return (ChooseIconFacade) getContext();
    }

    @Override
    protected void createBody(Composite parent, DialogFacade context) {
        parent.setLayout(new GridLayout(1, false));
        itemTable = new Table(parent, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.heightHint = 5 * (ICON_SIZE + 4);
        data.widthHint = 300;
        itemTable.setLayoutData(data);
        for (Iterator i = ((ChooseIconFacade) context).listIcons().iterator(); i.hasNext();) {
            addRow((Thumbnail2) i.next());
        }
        itemTable.addSelectionListener(new ItemSelectionListener2(this));
        itemTable.addMouseListener(new ItemMouseListener(this));

        fileButton = WidgetFactory.createButton(parent, Messages2.getString("ItemListPanel.Delete"), SWT.PUSH);
        ((GridData) fileButton.getLayoutData()).horizontalAlignment = SWT.END;
        fileButton.setEnabled(false);
        fileButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                deleteSelected();
            }
        });
    }

    private void addRow(Thumbnail2 thumbnail) {
        TableItem item = new TableItem(itemTable, SWT.NONE);
        item.setData(thumbnail);
        item.setText(thumbnail.getName());
        Image image;
        try {
            Image full = thumbnail.createImage(itemTable.getDisplay());
            ImageData scaled = full.getImageData().scaledTo(ICON_SIZE, ICON_SIZE);
            full.dispose();
            image = new Image(itemTable.getDisplay(), scaled);
        } catch (Exception e) {
            log.warn("Icon {} could not be read", thumbnail.getName(), e);
            image = new Image(itemTable.getDisplay(), ICON_SIZE, ICON_SIZE);
        }
        item.setImage(image);
        item.addDisposeListener(new ItemImageDisposer(this, item));
    }

    private void deleteSelected() {
        TableItem[] selection = itemTable.getSelection();
        if (selection.length == 0) {
            return;
        }
        Thumbnail2 thumbnail = (Thumbnail2) selection[0].getData();
        if (thumbnail != null && thumbnail.isFileBacked() && getModel().deleteIconFiles(thumbnail.getName())) {
            selection[0].dispose();
            fileButton.setEnabled(false);
        }
    }

    /** OK chooses the selected picture. */
    @Override
    protected void beforeExecute() throws InterruptedException, TaskAbortException, ErrorEvent {
        TableItem[] selection = itemTable.getSelection();
        getModel().setSelectedIcon(selection.length == 0 ? null : (Thumbnail2) selection[0].getData());
    }
}
