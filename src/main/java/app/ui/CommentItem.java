/*
 * Holds one comment slot of the comments sidebar: a possibly null Comment, its author, and a
 * FileNodeItem model that shows that author. Setting a comment binds its author into the model,
 * and onResult binds it again when the same comment reports a change. The accessors fall back to
 * "" or "..." when the comment is absent or its data can't be read.
 */
package app.ui;

public class CommentItem implements ResultCallback3 {
	private FileNodeItem model;
    Comment comment;
	private RemoteUser entry;

	public CommentItem(CommentsFacade facade) {
        model = new CommentItemModel(this, facade.getFacade());
	}

    public String getDateText() {
        try {
            return comment == null ? "" : Formatter.formatTimestamp(comment.getDate());
        } catch (ItemException e) {
            return "...";
        }
    }

    public boolean isOwn() {
        try {
            if (comment != null && comment.isOwnedByUser()) return true;
        } catch (ItemException e) {
        }
        return false;
    }

    public void delete() {
        if (comment != null) comment.delete();
    }

    public FileNodeItem getModel() {
		return model;
	}

	public boolean isVisible() {
        if (comment != null) return true;
        return false;
	}

	public void setComment(Comment entry) {
		this.comment = entry;
		bindComment(comment);

	}

	private void bindComment(Comment bound) {
		// Binding happens only while a comment is set. On a read error the slot stops listening to
		// that comment and shows a "..." placeholder.
		if (isVisible()) try {
			entry = bound.getAuthor();
			model.setFile(entry); 
		} catch (ItemException e) {
			bound.getListeners().removeListener(this);
			model.init("...", null);
		}
	}

	public String getText() {
        try {
            if (comment.getContent() == null) return "";
            String comment = HtmlUtils.stripTags(this.comment.getContent());
            // Tags are stripped first, then the text is cut to its first 1000 characters.
            return comment.length() > 1000 ? comment.substring(0, 1000) : comment;
        } catch (ItemException e) {
            return "...";
        }
	}

    public String getHint() {
        return Messages2.getString("CommentFacade.1");
    }

    public Action2 getCopyAction() {
        return new CopyCommentAction(this).initFacade(null,Messages2.getString("CommentFacade.copy"), null);
    }

    public void onResult(SyncElement element, EventType change, Object requestId) {
		// This is an identity check, so only events from the comment currently held cause a
		// rebind.
		if (element == comment) {
		    bindComment(comment);
		}
	}
}
