/*
 * Transfer error raised when a file is not present locally, optionally carrying the LocalFile it
 * concerns.
 */
package app.ui;

@SuppressWarnings("serial")
public class FileNotHereException extends TransferException {
	private LocalFile externalPath;
	
	public FileNotHereException(String externalPath) {
		// The path is appended only when it is non-null and not "?"; otherwise the localized text
		// stands alone.
		super(externalPath != null && !externalPath.equals("?") ?
				Messages2.getString("Error.FileNotHereUploadException.FindFile") + " " + externalPath :
				Messages2.getString("Error.FileNotHereUploadException.FindFile"));
	}
	
	public FileNotHereException(String externalPath, LocalFile path) {
		this(externalPath);
		this.externalPath = path;
	}
	
	@Override
	public String getMessage() {
		String msg = super.getMessage();
		// When a LocalFile was given, its path, external flag, local-cache state and validity are
		// appended for diagnosis.
		if (externalPath != null) {
			msg += " (ext path: " + externalPath.getPath(null) +
					" has external: " + externalPath.isExternal() +
					" is in local cache: " + externalPath.allBlocksPresent() +
					" is valid: " + externalPath.isValid() +
					")";
		}
		return msg;
	}
	
}
