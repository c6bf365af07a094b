/*
 * Backs the comment input of a CommentsFacade. It decides when the editor is shown, and it
 * validates, checks access for, and saves a new comment on the facade's current item. Errors go to
 * the main facade's reportError instead of being thrown, and execute returns false.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommentEditor  {
	private static Logger log = LoggerFactory.getLogger(CommentEditor.class);
	private CommentsFacade facade;
	private boolean visible;

	public CommentEditor(CommentsFacade facade) {
		this.facade = facade;
		visible = true;
	}
	
	public String getTitle() {
		return Messages2.getString("CommentsEditFacade.0");
	}

	public boolean isVisible() {
		// The editor is visible only when its own flag is set, an item is selected, and the facade
		// is on its first page, because the facade's isEnabled is true only past page 0.
		if (visible && !facade.isEnabled() && facade.getItem() != null) return true;
		return false;
	}

	public boolean execute(String text) {
		try {
            // Blank or whitespace-only text and any text with a tag-like run are rejected before
            // access is checked.
            if (text == null || text.trim().length() == 0) throw new ErrorEvent(Messages2.getString("Error.CommentsEditFacade.1"),false);
			if (HtmlUtils.containsHtml(text)) throw new ErrorEvent(Messages2.getString("Error.CommentsEditFacade.error.html"), false);
			// check support for comments
			BrowserWindow browserWindow = (BrowserWindow)facade.getFacade().getMainFacade().getListener();
			ServiceLocator.getInstance().requireAccess(browserWindow.getControl());

			// save comment
			AbstractItemNode item = facade.getItem();
			if (item == null) {
			    log.error("@JORDAN trying to add comment to invalid item");
			    throw new ErrorEvent("Internal error - try again later", true);
			}
			// The trimmed text is stored, so leading and trailing whitespace is dropped.
			item.addComment(text.trim());
			return true;
		} catch (ItemException e) {
			facade.getFacade().getMainFacade().reportError(new ErrorEvent(e));
		} catch (ErrorEvent e) {
			facade.getFacade().getMainFacade().reportError(e);
		} catch (AccessDeniedException e) {}
		// This line is reached only after an exception. True is returned only when the comment was
		// added.
		return false;
	}
	
	public String getText() {
        return Messages2.getString("CommentsEditFacade.2");
    }

	public void setVisible(boolean b) {
	    this.visible = b;	
	}
}
