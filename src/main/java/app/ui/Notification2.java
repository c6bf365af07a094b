package app.ui;

/** A notification to show to the user */
public class Notification2 {

	private String message;
	private String title;

	private final boolean sticky;

	public Notification2(String title, String message) {
		this(title, message, false);
	}

	public Notification2(String title, String message, boolean sticky) {
		super();
		this.title = title;
		this.message = message;
		this.sticky = sticky;
	}

	public String getMessage() {
		return message;
	}

	public String getTitle() {
		return title;
	}

	public void activate() {/* noop, override to provide specific functionality */
	}

	/**
	 * restoreMode turns all notifications off. With no logged-in session they count as enabled.
	 */
	public static boolean isEnabled() {
		if (Flags.restoreMode) {
			return false;
		}

		try {
			return Services2.getConfig().getSession().getSession().getNotificationSettings()
					.isNotificationsEnabled();
		} catch (NotLoggedInException e) {
			// No session preference can be read here, so notifications are treated as enabled.
			return true;
		}
	}

	/**
	 * New notifications start visible.
	 */
	protected boolean visible = true;

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isSticky() {
		return sticky;
	}
}
