package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

/**
 * The panel above search results: an icon, the title (where was searched for what), a line with
 * the number of results or the search's state, and a choice of where to search.
 */
public class NewsHeader extends Composite implements ControlListener2 {

    private final LocalSearchHeaderFacade facade;
    private final Label iconLabel;
    private final Label titleLabel;
    private final Link commentLink;
    private final Combo scopeCombo;
    private ImageHandle icon;

    public NewsHeader(Composite parent, ColorPalette theme, LocalSearchHeaderFacade facade) {
        super(parent, SWT.NONE);
        this.facade = facade;
        setLayout(new GridLayout(3, false));
        setBackground(theme.getGrayBackgroundLight());
        setBackgroundMode(SWT.INHERIT_DEFAULT);

        iconLabel = new Label(this, SWT.NONE);
        iconLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 2));
        titleLabel = new Label(this, SWT.NONE);
        titleLabel.setFont(FontCache.getInstance().getBoldFont());
        titleLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        scopeCombo = new Combo(this, SWT.READ_ONLY);
        scopeCombo.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false, 1, 2));
        Object[] choices = facade.getTypeChoices().getChoices();
        for (Object choice : choices) {
            scopeCombo.add(String.valueOf(choice));
        }
        scopeCombo.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                int index = scopeCombo.getSelectionIndex();
                if (index >= 0) {
                    NewsHeader.this.facade.getTypeChoices().setSelection(index);
                    NewsHeader.this.facade.setScope(scopeCombo.getItem(index));
                }
            }
        });

        commentLink = new Link(this, SWT.WRAP);
        commentLink.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        commentLink.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                if (e.text != null && e.text.startsWith("http")) {
                    ServiceLocator.getService(ExternalBrowser.class).openUrl(getDisplay(), e.text);
                }
            }
        });

        addDisposeListener(e -> {
            if (icon != null) {
                icon.dispose();
                icon = null;
            }
        });
        facade.setListener(this);
        onChanged();
    }

    public void onChanged() {
        if (isDisposed()) {
            return;
        }
        ImageHandle old = icon;
        icon = facade.getIcon() == null ? null : facade.getIcon().load();
        iconLabel.setImage(icon == null ? null : icon.getImage());
        if (old != null) {
            old.dispose();
        }
        titleLabel.setText(WidgetFactory.escapeMnemonics(facade.getTitle()));
        commentLink.setText(facade.getComment());
        int selected = facade.getTypeChoices().getSelection();
        if (selected >= 0 && selected < scopeCombo.getItemCount()) {
            scopeCombo.select(selected);
        }
        layout(true);
    }

    public Control getControl() {
        return this;
    }
}
