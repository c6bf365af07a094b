/*
 * Lists the three account kinds: public, private and business.
 */
package app.ui;

public enum AccountType {
	PUBLIC, PRIVATE, BUSINESS;
}
