/*
 * Reuses MediaAttachment's payload reading and writing, reporting its own type, 1834.
 */
package app.ui;

public class VideoAttachment extends MediaAttachment {
	public VideoAttachment() {
	}

	public VideoAttachment(CodeMessage code) {
		super(code);
	}


	@Override
	public short getType() {
		return 1834;
	}
}
