package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The page footer under the file list: the page links of the browser's navigation footer. It is
 * shown only while the footer is visible (a paged view is open) and takes no room otherwise.
 */
public class CollapsiblePanel extends Composite implements ControlListener2 {

	private final NavigationFooterFacade footer;

	private final PageNavigator navigator;

	private final GridData layoutData;

	public CollapsiblePanel(Composite parent, MainFacade model, ColorPalette theme) {
		super(parent, SWT.NONE);
		this.footer = model.getViewFacade();
		layoutData = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
		setLayoutData(layoutData);
		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		setLayout(layout);
		navigator = new PageNavigator(this, footer, theme.getGradientPainter(), SWT.NONE);
		footer.setListener(this);
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				footer.clearListener();
			}
		});
		update(false);
	}

	/** Shows or collapses the panel and refreshes the links; relayouts the parent when asked. */
	private void update(boolean relayout) {
		if (isDisposed()) {
			return;
		}
		boolean visible = footer.isVisible();
		setVisible(visible);
		layoutData.exclude = !visible;
		if (visible) {
			navigator.refresh();
		}
		if (relayout) {
			getParent().layout(true);
		}
	}

	public void onChanged() {
		ServiceLocator.runAsyncIfAlive(this, new Runnable() {
			public void run() {
				update(true);
			}
		});
	}

	public Control getControl() {
		return this;
	}
}
