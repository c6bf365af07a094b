package app.ui;

/** Callback that refreshes the profile page when the account changes. */
class ProfileChangeListener implements ResultCallback3 {
    /** The page to refresh. */
    final ProfilePicturePage page;
    
    /** Creates a new listener.
     * @param page the page to refresh */
    ProfileChangeListener(ProfilePicturePage page) {
        this.page = page;
    }

    /**
     * item, type and arg are ignored; every event only requests a refresh.
     */
    public void onResult(SyncElement item, EventType type, Object arg) {
        // Update screen
        page.requestRefresh();
    }
}
