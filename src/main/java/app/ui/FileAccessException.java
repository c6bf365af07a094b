/*
 * ErrorEvent that passes all its details to the superclass unchanged and always reports the fixed
 * subject "File Access Problem".
 */
package app.ui;

class FileAccessException extends ErrorEvent {
	final AppLauncher owner;
	FileAccessException(AppLauncher owner,
									String target,
									String msg,
									Throwable cause,
									boolean preserve,
									String plainErrorDescription) {
		super(target,msg,cause,preserve,plainErrorDescription);
		this.owner = owner;
	}
	@Override
	protected String getSubject() {
		return "File Access Problem";
	}
}
