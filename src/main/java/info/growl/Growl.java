package info.growl;

import java.awt.image.RenderedImage;

/**
 * Sends one notification with a name, a title, some text and an icon.
 */
public interface Growl {
	public void sendNotification(String name, String title, String text, RenderedImage icon);
}
