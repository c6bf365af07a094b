/*
 * Builds one summary balloon from pending friend requests and notifications. Either constructor
 * collects friend-request summaries, sorts unconsumed notifications into comment counts and
 * per-owner counts, then joins the summary, the new-user text and the comment text into a message
 * that is fixed from then on. activate opens the notifications page and resets the scheduler's
 * backoff.
 */
package app.ui;

import gnu.trove.TObjectIntHashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class NotificationBalloon extends Notification2 {

	private NotificationScheduler scheduler;
	private int newUserCount = 0, commentCount = 0;
	/**
	 * This field shadows the parent's message, which stays empty; getMessage is overridden to
	 * return this one.
	 */
	final private String message;
	private String summary;
	private AbstractItemNode lastComment;
	/**
	 * Holds the number of non-comment notifications for each owner key.
	 */
	private TObjectIntHashMap userCounts;

	public NotificationBalloon(NotificationScheduler scheduler)
			throws AccessDeniedException {
		super(Messages2.getString("NotificationListener.34"), "");
		this.scheduler = scheduler;
		userCounts = new TObjectIntHashMap();
		RelationHandler relationHandler = new RelationHandler();

		for (Relation pending : relationHandler.getPendingSources()) {
			ElementKey peer = relationHandler.getOwner(pending);
			// Relations that have no resolvable owner add no entry.
			if (peer != null) {
				appendEntry(new FriendRequest(peer, pending));
			}
		}
		App session = App.getInstance();
		FolderView reader = session.getReader();
		NotificationQueue notifier = reader.createPanel();

		for (Notification n : notifier.getNotifications()) {
			addNotification(n);
		}

		// Parts that are null or empty are skipped along with their separator; for example, a null
		// summary, user text "A" and empty comment text give just "A".
		message = join(summary,
				join(buildNewUsersText(), buildCommentsText(), "\n"), "\n");
	}

	public NotificationBalloon(NotificationScheduler scheduler,
			ArrayList batch, Collection requests) throws InterruptedException {
		super(Messages2.getString("NotificationListener.34"), "");
		this.scheduler = scheduler;
		userCounts = new TObjectIntHashMap();

		// Both collections are read without raw-type checks, so they must hold only FriendRequest
		// and Notification objects, or a ClassCastException is thrown.
		for (Iterator it = requests.iterator(); it.hasNext();) {
			appendEntry((FriendRequest) it.next());
		}
		for (Iterator iterator = batch.iterator(); iterator.hasNext();) {
			Notification notification = (Notification) iterator.next();
			addNotification(notification);
		}

		message = join(summary,
				join(buildNewUsersText(), buildCommentsText(), "\n"), "\n");
	}

	/**
	 * Summaries are joined with newlines; a request whose summary throws ItemException is left
	 * out.
	 */
	private void appendEntry(FriendRequest friendRequest) {
		try {
			if (summary == null) {
				summary = friendRequest.getSummary();
			} else {
				summary = new StringBuilder(summary).append("\n").append(
						friendRequest.getSummary()).toString();
			}
		} catch (ItemException e) {
			// ignore
		}
	}

	/**
	 * Consumed notifications are ignored. For comments only the last target is kept, for the
	 * single-comment text. adjustOrPutValue stores 1 for a new owner and adds 1 for an owner it
	 * already has.
	 */
	private void addNotification(Notification notification) {
		if (!notification.isConsumed()) {
			if (notification.isCommentAction()) {
				commentCount++;
				lastComment = (AbstractItemNode) ItemManager.getInstance()
						.getItemRefForParent(notification.getOwner(),
								notification.getTarget());
			} else {
				newUserCount++;
				ElementKey peer = notification.getOwner();
				userCounts.adjustOrPutValue(peer, 1, 1);
			}
		}
	}

	@Override
	public String getMessage() {
		return message;
	}

	private String buildCommentsText() {
		if (commentCount == 0) {
			return ""; // nothing new here
		}

		// Exactly one comment names its item and falls back to a generic message if the name
		// cannot be read; two or more show only the count.
		if (commentCount == 1) {
			try {
				return Messages2.getString(
						"NotificationBalloonFacade.comments.to",
						lastComment.getNameObject().getName());
			} catch (ItemException e) {
				return Messages2.getString("NotificationBalloonFacade.3");
			}
		}

		return Messages2.getString("NotificationBalloonFacade.numcomments",
				commentCount);
	}

	private String buildNewUsersText() {
		if (userCounts.isEmpty()) {
			return "";
		}
		// Past five distinct owners, the message uses the total count and not the number of
		// owners; for example, nine notifications from seven owners report 9.
		if (userCounts.size() > 5) {
			return Messages2.getString("NotificationBalloonFacade.new.many",
					newUserCount);
		}

		// UserCountProcedure fills these two slots in place, and they are then joined with a blank
		// line between them.
		String[] parts = new String[] { "", "" };
		userCounts.forEachEntry(new UserCountProcedure(this, parts));
		return join(parts[0], parts[1], "\n\n");
	}

	/**
	 * Either side that is null or empty drops out together with the separator; when both are
	 * empty, e2 is returned as it is.
	 */
	final String join(String e1, String e2, String sep) {
		if (e1 == null || e1.length() == 0) {
			return e2;
		} else if (e2 == null || e2.length() == 0) {
			return e1;
		} else {
			return new StringBuilder(e1).append(sep).append(e2).toString();
		}
	}

	final String getUserName(ElementKey user) throws InterruptedException {
		try {
			SecuredEntry se = (SecuredEntry) ItemManager.getInstance()
					.getItemRefForParent(user, user);
			se.getChildAt(3000);
			return se.getNameString();
		} catch (ItemException e) {
			// An ItemException while looking up the entry or its name gives "...".
			return "...";
		}
	}

	@Override
	public void activate() {
		try {
			new BrowserOpener(new NotificationsPage()).open();
			// A balloon built without a scheduler still opens the page; only the backoff reset is
			// skipped.
			if (scheduler != null) {
				scheduler.resetBackoff();
			}
		} catch (AccessDeniedException e) {
			e.printStackTrace();
		}
	}
}
