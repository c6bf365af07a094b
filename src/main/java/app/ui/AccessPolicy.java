package app.ui;

/**
 * Decides whether a user who is not a member may see an owner's element.
 */
public interface AccessPolicy {

	boolean check(ElementKey owner, ElementKey member);
}
