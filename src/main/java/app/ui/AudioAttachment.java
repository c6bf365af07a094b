/*
 * Reuses MediaAttachment's payload reading and writing, reporting its own type, 1833.
 */
package app.ui;

public class AudioAttachment extends MediaAttachment {
	public AudioAttachment() {
	}

	public AudioAttachment(CodeMessage code) {
		super(code);
	}


	@Override
	public short getType() {
		return 1833;
	}
}
