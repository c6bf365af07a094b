package app.ui;

/**
 * Supplies the account id of the operation's account record.
 *
 */
class KeySource implements KeyHolder
{
    /**
     * The operation containing the account reference.
     *
     * @property operation
     *
     * @type PasswordOperation
     */
    final PasswordOperation operation;

    /**
     * Constructor.
     * @param operation The operation containing the account reference.
     */
    KeySource(PasswordOperation operation)
    {
        this.operation = operation;
    }

    /**
     * Get the account id of the operation's account record.
     *
     * @return the account id.
     */
    public ElementKey key()
    {
        // Reads account at call time, so the operation's current value is used.
        return operation.account.getAccountId();
    }
}
