package app.ui;

/**
 * Decides whose profile data (a user's friend info) the logged-in account may read
 * (UserEntity.getPolicy).
 */
public interface ProfilePolicy {

	boolean isVisibleTo(ElementKey user);
}
