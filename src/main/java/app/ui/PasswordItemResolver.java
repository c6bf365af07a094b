/*
 * Holds a protected path and its password hint, and retries the fetch with a given password or
 * after a login. ItemManager uses hasPassword to decide whether to open a session channel with
 * this resolver.
 */
package app.ui;

public class PasswordItemResolver {

  private FolderAccess passwordHint;
  private Path item;
  public PasswordItemResolver(FolderAccess passwordHint, Path item) {
    super();
    this.passwordHint = passwordHint;
    this.item = item;
  }

  public boolean hasPassword() {
    if (passwordHint == null)
      return false;
    // Delegates to the hint's tryAdd for this path; no hint means no password.
    return passwordHint.tryAdd(item);
  }

  public AbstractItemNode fetchRetryingCase(Password password, boolean addToFolders) throws ItemException, ItemConflictException, ServiceException {
    try {
      return ItemManager.getInstance().fetchWithPassword(item, password, false, addToFolders);
    } catch (ItemException e) {
      // On failure the password is retried once in lower case, using the root locale; a password
      // already in lower case rethrows. Example: "Secret" fails, "secret" is tried next, and if
      // that fails the error is rethrown.
      if (password.getPassword().equals(password.getPassword().toLowerCase(LocaleConstants.ROOT)))
        throw e;
      return fetchRetryingCase(new Password(password.getPassword().toLowerCase(LocaleConstants.ROOT), false), addToFolders);
    } catch(ItemConflictException e){
      if (password.getPassword().equals(password.getPassword().toLowerCase(LocaleConstants.ROOT)))
        throw e;
      return fetchRetryingCase(new Password(password.getPassword().toLowerCase(LocaleConstants.ROOT), false), addToFolders);
    }
  }

  public AbstractItemNode loginAndFetch(String username, String password) throws ErrorEvent, InterruptedException {
    try {
      App.getStore().login(username, password);
      // Logs in before fetching, so the fetch runs under the new account. Both no-match and item
      // errors become the invalid-password message.
      return ItemManager.getInstance().fetch(item, false);
    } catch (NoMatchException e) {
      throw new ErrorEvent(Messages2.getString("Error.Password.invalid.msg"), e);
    } catch (ItemException e) {
      throw new ErrorEvent(Messages2.getString("Error.Password.invalid.msg"), e);
    }
  }
  public Path getItem() {
    return item;
  }
}
