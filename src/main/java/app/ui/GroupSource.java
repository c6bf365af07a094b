/*
 * Supplies a group's key, its name and its members; reading the members can fail with checked
 * errors.
 */
package app.ui;

import java.util.Collection;

public interface GroupSource {
   ElementKey key();

   String getGroupName();

   Collection getMembers() throws DefaultError, ElementSecurityException, NotLoggedInException;
}
