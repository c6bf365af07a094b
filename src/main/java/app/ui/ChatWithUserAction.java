/*
 * Serves as the base for per-user contact commands. configureChat sets the label and looks up the
 * user's contact for a type byte, caching what it finds. The name switches to an unavailable form
 * when no contact is found, while the enabled check asks the user again on every call.
 */
package app.ui;

public abstract class ChatWithUserAction extends Action2 {
    private String label;

    protected RemoteUser user;

    private byte type;

    private Contact chatHandle;

    public Action2 configureChat(MainFacade mainFacade, ViewState source, RemoteUser peer, String label, byte type) {
        super.initFacade(mainFacade, label + Messages2.getString("ToolsChatWithAction.0"), source);
        this.label = label;
        this.type = type;
        user = peer;
        getChatHandle();
        return this;
    }

    protected Contact getChatHandle() {
        // A failed lookup leaves the cache null, so a later call tries again.
        if (chatHandle == null) {
            try {
                chatHandle = user.getItem(type);
            } catch (ItemException e) {
            }
        }
        return chatHandle;
    }

    @Override
    public String getName() {
        if (getChatHandle() == null) {
            return Messages2.getString("ToolsChatWithAction.unavailable", label);
        } else
            return label;
    }

    @Override
    protected boolean checkEnabled() {
        try {
            if (user.getItem(type) != null) {
                return true;
            }
        } catch (ItemException e) {
        }
        return false;
    }
}
