/*
 * Distinguishes listings of files from listings of requests.
 */
package app.ui;

public enum ListingKind {
  FILES, REQUESTS
}
