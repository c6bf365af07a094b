package app.ui;

/** Property editor for the person name. */
class NameField extends TextField {
    /** Creates a new editor.
     * @param page the editor to update
     * @param label the property name 
     * @param fieldLength the display format */
    NameField(UserInfoPage page, String label, int fieldLength) {
        super(page, label, fieldLength);
    }

    @Override
    protected String readText(RemoteUser account) {
        SafeName name = account.getUserName();
        return name != null ? name.getName() : null;
    }
    
    @Override
    protected String normalizeText(String name) throws ErrorEvent {
        // The value must not be null. After trimming, a non-empty name is parsed so that bad input
        // fails at conversion, before anything is written. An empty string is accepted.
        name = name.trim();
        if (!"".equals(name)) { //$NON-NLS-1$
            // Parse.
            parseName(name);
        }
        return name;
    }
    
    @Override
    protected void writeText(String name, RemoteUser account) throws ErrorEvent {
        // The name is parsed again because conversion returns the text, not the Person. An empty
        // name passes null.
        SafeName person = null;
        if (!"".equals(name)) { //$NON-NLS-1$
            // Parse.
            person = parseName(name);
        }
        // Store, or remove name.
        account.requestFriendship(person);
    }

    /** Parses a user name.
     * @param name the name to parse
     * @return the parsed name
     * @throws ErrorEvent if the name is in an incorrect form */
    private SafeName parseName(String name) throws ErrorEvent {
        try {
            return new SafeName(name, false);
        }
        catch (InvalidFileNameException e) {
            // The message includes the rejected name, and the parse exception is kept as the
            // cause.
            throw new ErrorEvent(
                    Messages2.getString("Error.EditableNameFacade.SaveName", name),
                    e, false);
        }
    }
}
