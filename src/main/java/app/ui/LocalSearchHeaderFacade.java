/*
 * Header model for a local search page. It reads the session's current context as a
 * LocalSearchContext and turns it into title, icon, comment and result-summary text, and it offers
 * file-type and scope choice lists. Changing the scope opens a new LocalSearchContext with the
 * same query and search type.
 */
package app.ui;

import java.io.IOException;

public class LocalSearchHeaderFacade extends BrowserPanelBase {
	/**
	 * Order of the entries in the scope choice list.
	 */
	static final Perspective[] scopes =
				new Perspective[] { Perspective.MY_FILES, Perspective.FRIENDS, Perspective.GROUPS };

	private ChoiceList scopeChoices;
	private ChoiceList typeChoices;

	public LocalSearchHeaderFacade(MainFacade mainFacade) {
		super(mainFacade);

		final String[] types;
		String[] ts = FileTypes.types;
		types = new String[ts.length - 1];
		// The list is a localized first entry followed by all FileTypes entries except the last
		// two. With 6 types, the result is the label followed by types 0 to 3. FileTypes needs at
		// least two entries.
		System.arraycopy(ts, 0, types, 1, ts.length - 2);
		types[0] = Messages2.getString("LocalSearchHeaderFacade.0");
		typeChoices = new ChoiceList(mainFacade,
		                             types,
		                             new IndexSelectionAdapter(this));
		scopeChoices = new ChoiceList(mainFacade,
		                              scopes,
		                              new EnumSelectionAdapter(this));
	}

	final LocalSearchContext getSearchItem() {
		FolderSource context = getBrowserFacade().getSessionFacade().getContext();
		// Null whenever the current context is not a local search.
		return context instanceof LocalSearchContext ? (LocalSearchContext)context : null;
	}

	public CellValue getIcon() {
		// Precondition: a local search context is open, since the result is used without a null
		// check.
		if (getSearchItem().hasSearchError())
		    return new ImageLoader("misc/error.png");
		else
			return FileIcons.getPerspectiveIcon(getBrowserFacade().getSessionFacade().getContextType());
	}

	public ChoiceList getTypeChoices() {
		return typeChoices;
	}

	@Override
    public String getTitle() {
		LocalSearchContext is = getSearchItem();
		if (is != null) {
		    String query = is.getQuery(); 
			String scope = is.getScopeName();
			// A null query gives the scope-only title.
			if (query == null)
				return Messages2.getString("LocalSearchHeaderFacade.in", scope); 
			else
				return Messages2.getString("LocalSearchHeaderFacade.infor", scope, query); 
		}
		return "";
	}

	public String getComment() {
        try {
            LocalSearchContext is = getSearchItem();
            // Order of checks: no search or no query gives empty text; next, a search error is
            // mapped by its type to a parse, I/O or generic message; otherwise the result summary
            // is shown. Only the parse-error message links to the search help URL.
            if (is == null || is.getQuery() == null) return "";
            else if (is.hasSearchError()) {
                Throwable t = is.getSearchError();
                if (t instanceof IndexException)
                    return Messages2.markExternalLinks(Messages2.getString("LocalSearchHeaderFacade.parseError", 
                                                      Messages2.createLink(LinkType.EXTERNAL, AppUrls.searchHowToUrl()) ) ); 
                else if (t instanceof IOException)
                    return Messages2.markExternalLinks(Messages2.getString("LocalSearchHeaderFacade.IOException")); 
                else return Messages2.markExternalLinks(Messages2.getString("LocalSearchHeaderFacade.internalSearchError")); 
            } else return getResultSummary();
        } catch (ItemException e) {
            return "...";
        }

	}

	public String getResultSummary() throws ItemException {
		LocalSearchContext is = getSearchItem();
		if (is != null) {
			// An aborted search takes precedence. A refreshable search reports its item count, and
			// any other reports its indexing progress with an internal cancel link.
			if (is.isAborted()) return Messages2.getString("LocalSearchHeaderFacade.aborted"); 
			else if (is.isRefreshable()) 
                return Messages2.getString("LocalSearchHeaderFacade.numresults", Integer.valueOf(is.getSource().getItemCount())); 
            else return Messages2.getString("LocalSearchHeaderFacade.indexing", Integer.valueOf(is.getProgress()), Messages2.createLink(LinkType.INTERNAL, "cancel")); 
		}
		return "";
	}

	public void setScope(String scope) {
		try {
			// The label is mapped back to a Perspective. Nothing happens when no local search is
			// open, and an AccessDeniedException from this block is swallowed.
			Perspective type = Perspective.fromLabel(scope);
			LocalSearchContext is = getSearchItem();
			if (is != null) {
			    String query = is.getQuery();
			    byte searchType = is.getType();
				getBrowserFacade().getSessionFacade().openContext(new LocalSearchContext(query, type, searchType));
            }
		} catch (AccessDeniedException e) {
		}
	}
}
