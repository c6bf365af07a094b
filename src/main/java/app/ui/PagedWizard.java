package app.ui;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Base class for a step-wise dialog. Individual pages are only created as they
 * are needed and are kept in a stacked page area; switching pages hides the
 * current page and shows the requested one.
 */
public abstract class PagedWizard extends AbstractDialog implements WizardPage {
	/**
	 * Indexed by step number. Entries stay null for steps not yet created, and current always
	 * indexes a created entry.
	 */
	private ArrayList pages;
	private int current;

	public PagedWizard(Shell parent, WizardFacade facade) {
		super(parent, facade);
	}

	/** Defines the window's minimum size */
	protected Shell createWindow(Shell shell, WizardFacade facade, int style) {
		Shell window = super.createShell(shell, facade, style);
		window.setMinimumSize(450, 420);
		return window;
	}

	@Override
	protected ButtonPanel createButtonPanel(Shell parent, FooterPane page) {
		WizardNavigation pane = (WizardNavigation) page;
		NavigationPane panel = new FinishingNavigationPane(this, parent, pane);
		panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		// Reads pages, so createPageArea must have run first; otherwise pages is null here.
		if (((WizardFacade) getContext()).getFooter().hasDetails()) {
			String description = ((PageHolder) pages.get(current)).getWizardModel().getDescription();
			panel.setStatusText(description);
		}
		return panel;
	}

	/** Minimum width of the page area */
	protected int getPageMinWidth() {
		return 450;
	}

	/**
	 * Minimum height of the page area
	 */
	protected int getPageMinHeight() {
		return 225;
	}

	/**
	 * Create the page controls, including the page component.
	 */
	protected Composite createPageArea(Shell parent, WizardFacade facade) {
		Composite pager = new Composite(parent, SWT.NONE);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.minimumWidth = getPageMinWidth();
		gridData.minimumHeight = getPageMinHeight();
		pager.setLayoutData(gridData);
		pager.setLayout(new StackLayout());
		pages = new ArrayList();
		current = 0;

		Composite controlBar = createButtonBar(pager);
		PageHolder view = createPageView(controlBar, ((WizardFacade) getContext()).getCurrentStep());
		pages.add(view);
		showPage(pager, view);
		return pager;
	}
	
	/** Creates the view for the given wizard step */
	protected abstract PageHolder createPageView(Composite parent, WizardStep wizardStep);
	
	/**
	 * Not expected to be called; the page area is built by createPageArea.
	 */
	protected void initPageArea(Composite parent, WizardFacade wizardFacade) {
		assert false;
	}

	/**
	 * Asking for the current index does nothing. current is updated before showPage and
	 * refreshState so both see the new step. endBusy always runs, even if page creation throws.
	 */
	public void goToStep(int page) throws ErrorEvent {
		if (current != page) {
			WidgetFactory.showBusyCursor(getShell());
			try {
				PageHolder view = getOrCreatePage(page);
				((PageHolder) pages.get(current)).getControl().setVisible(false);
				view.getControl().setVisible(true);
				current = page;
				showPage(getContentComposite(), view);
				
				getButtonPanel().refreshState();
				
				view.onChanged();
			} finally {
				WidgetFactory.hideBusyCursor(getShell());
			}
		}
	}
	
	public int getStepIndex() {
		return current;
	}

	/**
	 * Pages are created lazily and padded with nulls so set() can reach the index. Example: with
	 * size 1 and index 3, nulls go in at 1, 2 and 3, then 3 is replaced. If createPageAt throws,
	 * the list is left unchanged.
	 */
	public PageHolder getOrCreatePage(int index) throws ErrorEvent {
		PageHolder page = index < pages.size() ? (PageHolder) pages.get(index) : null;
		if (page == null) {
			Composite controlBar = createButtonBar(getContentComposite());
			PageHolder view = createPageAt((WizardFacade) getContext(), controlBar, index);
			while (index >= pages.size())
				pages.add(null);
			pages.set(index, view);
			return view;
		}
		return page;
	}

	/** Creates the view of the page at the given index */
	protected abstract PageHolder createPageAt(WizardFacade facade, Composite controlBar, int i) throws ErrorEvent;

	@Override
	protected void beforeExecute() throws InterruptedException, TaskAbortException, ErrorEvent {
		super.beforeExecute();
	}

	/** Finishing the last step applies the wizard's changes as its OK action does. */
	public void commit() throws InterruptedException, TaskAbortException, ErrorEvent {
		beforeExecute();
	}

	/** 
	 * Show the contents of the page being held by the control container
	 */
	private void showPage(Composite parent, PageHolder view) {
		((WizardFacade) getContext()).pushStep(view.getWizardModel());
		getHeaderPanel().refresh();
		if ((getButtonPanel() != null) && ((WizardFacade) getContext()).getFooter().hasDetails()) {
			String description = view.getWizardModel().getDescription();
			getButtonPanel().setStatusText(description);
		}
		((StackLayout) parent.getLayout()).topControl = view.getControl();
		parent.layout(true, true);
	}
	
	/** 
	 * Creates an empty page composite with the standard page layout.
	 */
	private Composite createButtonBar(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout(4, false);
		gridLayout.marginTop = 14;
		gridLayout.marginBottom = 10;
		gridLayout.marginWidth = 14;
		gridLayout.horizontalSpacing = 12;
		composite.setLayout(gridLayout);
		return composite;
	}

	@Override
	protected Shell createShell(Shell parent, DialogFacade facade, int style) {
		return createWindow(parent, (WizardFacade) facade, style);
	}

	@Override
	protected void createBody(Composite composite, DialogFacade facade) {
		initPageArea(composite, (WizardFacade) facade);
	}
	
	@Override
	protected Composite createContent(Shell parent, DialogFacade facade) {
		return createPageArea(parent, (WizardFacade) facade);
	}
}
