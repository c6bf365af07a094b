/*
 * Search field bound to a SearchFacade. Typing, focus changes, Enter and Escape go to the model,
 * and the model reports back through onChanged, which rewrites the text, tooltip and clear icon.
 * Platform versions 1 and 2 get a native search Text; other platforms get a bordered container
 * holding a plain Text, a search icon and a clear icon. While the field is unfocused and empty, it
 * shows the model's default query as a placeholder, so the handlers compare against
 * getDefaultQuery before passing text on.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class SearchBox extends Composite implements SearchView, Listener {

	private final SearchFacade model;
	private final ColorPalette themeSource;
	private Label searchIcon;
	private Label clearIcon;
	private Text queryText;
	/**
	 * Events are handled only while this is true. onChanged sets it false while writing to
	 * the field, so its own changes don't feed back into the model.
	 */
	private boolean ignoreEvents;
	private TrayNotifier suggestions;
	ImageHandle searchIconImage;
	ImageHandle clearIconImage;

	public SearchBox(Composite parent, ColorPalette theme, SearchFacade m) {
		super(parent, SWT.NONE);
		this.model = m;
		this.themeSource = theme;
		// The final onChanged call in this constructor leaves this true.
		ignoreEvents = true;
		addDisposeListener(new SearchBoxDisposeListener(this));

		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		setLayout(gridLayout);

		boolean isOsType1 = ServiceLocator.getService(PlatformInfo.class).getVersion() == 1;
		boolean isOsType2 = ServiceLocator.getService(PlatformInfo.class).getVersion() == 2;

		if (isOsType1 || isOsType2) {
			// these platforms get a native search field
			setBackgroundMode(SWT.INHERIT_DEFAULT);
			queryText = WidgetFactory.createText(this, SWT.SEARCH | SWT.ICON_CANCEL | SWT.ICON_SEARCH);
			queryText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			queryText.addListener(SWT.MouseDown, this);
			queryText.addListener(SWT.Modify, this);
			queryText.addListener(SWT.FocusIn, this);
			queryText.addListener(SWT.FocusOut, this);
			queryText.addListener(SWT.DefaultSelection, this);
			// No KeyDown listener is added in this layout, so Escape never reaches clearQuery
			// here.
			queryText.addSelectionListener(new SearchBoxSelectionListener(this));
		}
		else {
			Composite fadedContainer = new Composite(this, SWT.BORDER);
			fadedContainer.setBackground(themeSource.getSystemBackground());
			fadedContainer.setBackgroundMode(SWT.INHERIT_DEFAULT);
			fadedContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			GridLayout gl = new GridLayout(3, false);
			gl.marginWidth = 0;
			gl.marginHeight = 0;
			fadedContainer.setLayout(gl);

			queryText = WidgetFactory.createText(fadedContainer, SWT.NONE);
			queryText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			queryText.addListener(SWT.MouseDown, this);
			queryText.addListener(SWT.Modify, this);
			queryText.addListener(SWT.FocusIn, this);
			queryText.addListener(SWT.FocusOut, this);
			queryText.addListener(SWT.DefaultSelection, this);
			queryText.addListener(SWT.KeyDown, this);

			searchIcon = WidgetFactory.createLabel(fadedContainer, SWT.NONE);
			searchIconImage = new ImageLoader("toolbar/search_gray.png").load();
			searchIcon.setImage(searchIconImage.getImage());
			searchIcon.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
			searchIcon.addMouseListener(new SearchIconMouseListener(this));

			clearIcon = WidgetFactory.createLabel(fadedContainer, SWT.NONE);
			clearIconImage = new ImageLoader("clear.png").load();
			clearIcon.setImage(clearIconImage.getImage());
			clearIcon.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
			clearIcon.addMouseListener(new ClickHandlerAdapter(this));
		}

		// The direct onChanged call loads the model's current query, tooltip and clear-icon state
		// into the new widgets.
		model.setListener(this);
		onChanged();
	}

	final void clearQuery() {
		// This setText can fire Modify, which sends the empty text to applyQuery, unless it equals
		// the default query, before resetSearch runs.
		queryText.setText("");
		model.resetSearch(true);
	}

	/**
	 * Appends s to the field's text unless the field shows only the default query, in which case s
	 * replaces it. For example, text "ab" and s "c" give "abc", with the caret placed at its end.
	 */
	public void setQuery(String s) {
		String oldText = queryText.getText();
		if (!model.getDefaultQuery().equals(oldText)) {
			s = oldText + s;
		}
		queryText.forceFocus();
		queryText.setText(s);
		queryText.setSelection(s.length());
		model.applyQuery(s);
	}

	public void handleEvent(Event e) {
		if (ignoreEvents) {
			if (e.type == SWT.Modify) {
				// Text equal to the default query, such as the restored placeholder, is kept from
				// the model.
				if (!queryText.getText().equals(model.getDefaultQuery())) {
					model.applyQuery(queryText.getText());
				}
			} else if (e.type == SWT.FocusIn) {
				if (!queryText.isDisposed() && queryText.getText().equals(model.getDefaultQuery())) {
					queryText.setText("");
				}
			} else if (e.type == SWT.FocusOut) {
				// An empty field gets the placeholder back; the Modify this fires is filtered by
				// the check above.
				if (!queryText.isDisposed() && queryText.getText().length() == 0) {
					queryText.setText(model.getDefaultQuery());
				}
			} else if (e.type == SWT.DefaultSelection) {
				submitSearch();
			} else if (e.type == SWT.KeyDown) {
				if (e.keyCode == SWT.ESC) {
					clearQuery();
				}
			}
		}
	}

	final void submitSearch() {
		if (Flags.restoreMode) {
			// With restoreMode set, each submit is logged as a usage event before the search runs.
			CloudSyncScheduler.scheduleAll(new ActionUsageEvent(Services2.getConfig().getUserId().toLong(), "RA-Search", false));
		}
		model.applySearch(queryText.getText());
	}

	public void onChanged() {
		ignoreEvents = false;
		// text
		String s = model.getQuery();
		// The text is rewritten only when the model has a query that differs from the field
		// (ignoring case and surrounding spaces), and only if it is not the default query arriving
		// while the field has focus. For example, field " Foo " and query "foo" are left as is.
		if (s != null && !queryText.getText().trim().equalsIgnoreCase(s) && (!queryText.isFocusControl() || !s.equals(model.getDefaultQuery()))) {
			queryText.setText(s);
			queryText.setSelection(s.length());
		}

		// tooltip text
		queryText.setToolTipText(model.getToolTipText());

		// The clear icon exists only in the non-native layout, and shows only while an advanced
		// search is set.
		if (clearIcon != null) {
			clearIcon.setVisible(model.hasAdvancedSearch());
		}
		ignoreEvents = true;
	}

	private void grabFocus() {
		queryText.forceFocus();
	}

	public void setSearchResults(Notification2 c) {
		if (suggestions != null) {
			suggestions.dispose();
			suggestions = null;
		}
		suggestions = new TrayNotifier(this, c);
		suggestions.show();
		grabFocus();
		// Emptying the field can fire Modify, so the empty text reaches applyQuery unless it
		// equals the default query.
		queryText.setText("");
	}

	public void refresh() {
	}

	public Control getControl() {
		return this;
	}
}
