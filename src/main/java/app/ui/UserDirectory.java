/*
 * Looks up a user by name, searches users by query and reports whether the directory is online.
 */
package app.ui;

import java.util.List;

public interface UserDirectory {

    public boolean isOnline();

    public TextStore getUser(String name);

    public List searchUsers(String query) throws ItemException;

}
