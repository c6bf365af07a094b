package app.ui;

/**
 * Result of a dialog check: its severity (INFO, WARNING or ERROR) and the text to show. A failure
 * tied to an input field is recoverable while that field is still being edited (its Cancelable is
 * active), so the check can be repeated later.
 */
public class FailureInfo {
	private final MessageType type;
	private final String message;
	private final Cancelable target;

	public FailureInfo(MessageType type, String message) {
		this(type, message, null);
	}

	public FailureInfo(MessageType type, String message, Cancelable target) {
		this.type = type;
		this.message = message;
		this.target = target;
	}

	/**
	 * The severity.
	 */
	public MessageType getSource() {
		return type;
	}

	public String getMessage() {
		return message;
	}

	public boolean isRecoverable() {
		return target != null && target.isActive();
	}

	@Override
	public String toString() {
		return type + ": " + message;
	}
}
