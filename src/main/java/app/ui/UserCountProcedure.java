/*
 * Trove procedure that turns the balloon's per-owner counts into text. Each entry gives a
 * localized line with the user's name and count; keys that match type byte 11 are appended to
 * parts[0] and all others to parts[1]. A count of 1 picks the singular message for the first
 * group.
 */
package app.ui;

import gnu.trove.TObjectIntProcedure;

class UserCountProcedure implements TObjectIntProcedure {
    final NotificationBalloon balloon;
	private final String[] parts;

	UserCountProcedure(NotificationBalloon balloon, String[] parts) {
		super();
    	this.balloon = balloon;
		this.parts = parts;
	}

	public boolean process(ElementKey elementKey, int count) {
		try {
			if (elementKey.matchesType((byte) 11)) {
				String key = count == 1 ? "NotificationBalloonFacade.new.user.one" : "NotificationBalloonFacade.new.user";
				parts[0] = balloon.join(parts[0], Messages2.getString(key, balloon.getUserName(elementKey), count), "\n");
			} else {
				parts[1] = balloon.join(parts[1], Messages2.getString("NotificationBalloonFacade.new.other", balloon.getUserName(elementKey), count), "\n");
			}
			return true;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			// Returning false ends forEachEntry early, after the interrupt flag is restored, so
			// the parts keep only the lines added so far.
			return false;
		}
	}

	/**
	 * Trove passes keys as Object; the cast requires every key in the map to be an ElementKey.
	 */
	public boolean execute(Object key, int count) {
		return process((ElementKey) key, count);
	}
}
