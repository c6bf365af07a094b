/*
 * Response handler whose beginJoin callback receives an ElementKey and a Country.
 */
package app.ui;

public interface GroupJoinListener extends ResponseHandler {
	void beginJoin(ElementKey userId, Country userName);
}
