package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

/**
 * A row of page links under a paged list: "previous" (the source's status text, shown while
 * isEnabled), the page numbers (the source's name, whose links carry one-based page numbers) and
 * "next" (the source's detail, shown while isActive). A click on previous calls reset, on next
 * clearDetail, and on a page number setLevel with the zero-based page.
 */
public class PageNavigator extends Composite {

	private final StatusSource source;

	private final Link previousLink;

	private final Link pagesLink;

	private final Link nextLink;

	public PageNavigator(Composite parent, StatusSource source, ColorTheme theme, int style) {
		super(parent, style);
		this.source = source;
		setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false));
		GridLayout layout = new GridLayout(3, false);
		layout.marginHeight = 0;
		setLayout(layout);
		previousLink = WidgetFactory.createLink(this, SWT.NONE);
		previousLink.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				PageNavigator.this.source.reset();
			}
		});
		pagesLink = WidgetFactory.createLink(this, SWT.NONE);
		pagesLink.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					PageNavigator.this.source.setLevel(Integer.parseInt(e.text) - 1);
				} catch (NumberFormatException ex) {
					// Only page numbers are links here.
				}
			}
		});
		nextLink = WidgetFactory.createLink(this, SWT.NONE);
		nextLink.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				PageNavigator.this.source.clearDetail();
			}
		});
		for (Link link : new Link[] { previousLink, pagesLink, nextLink }) {
			link.setForeground(theme.getLinkColor());
		}
		// filled by refresh once the source has a paged view (CollapsiblePanel)
	}

	/** Shows the source's current page links. */
	public void refresh() {
		if (isDisposed()) {
			return;
		}
		previousLink.setText("<a>" + source.getStatusText() + "</a>");
		previousLink.setVisible(source.isEnabled());
		pagesLink.setText(source.getName());
		nextLink.setText("<a>" + source.getDetail() + "</a>");
		nextLink.setVisible(source.isActive());
		layout(true);
	}
}
