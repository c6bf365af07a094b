package app.ui;

/**
 * Inherits MediaAttachment's payload handling unchanged; only the type code differs.
 */
public class VideoAttachment extends MediaAttachment {

	@Override
	public short getType() {
		return 1834;
	}
}
