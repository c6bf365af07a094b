package app.ui;

/**
 * Provides access to global application services.
 */
public class Services2 {
    /**
     * Both start as no-op objects, so the getters return non-null unless a setter stores null.
     */
    private static ErrorListener listener = new NoOpListener2();

    private static EventSink2 sink = new NoOpListener();

    /**
     * @return <code>true</code> if app initialized.
     */
    public static boolean isInitialized() {
        // True only when an application is set and it is an AppDomain.
        return AppContext.isApplicationSet() && AppContext.getApplication() instanceof AppDomain;
    }

    /**
     * @return Application-wide sharing manager.
     */
    public static SharingManager getManager() {
        assert isInitialized();
        // Checked only with assertions enabled; otherwise the static manager is returned
        // regardless.
        return AppDomain.getStaticTransferManager();
    }

    /**
     * @return Application-wide user manager.
     */
    public static UserManager getConfig() {
        return AppDomain.getStaticUserInfo();
    }

    /**
     * @return Holder of the global service objects.
     */
    public static ServiceHost getHost() {
        return AppDomain.getStaticSessionHolder();
    }

    /**
     * Sets the object notified of errors.
     *
     * @param listener Object to notify of error events.
     */
    public static void setListener(final ErrorListener listener) {
        Services2.listener = listener;
    }

    /**
     * @return Object notified of errors.
     */
    public static ErrorListener getListener() {
        return listener;
    }

    /**
     * @return Current event sink.
     */
    public static EventSink2 getSink() {
        return sink;
    }

    /**
     * Sets the event sink.
     *
     * @param sink New event sink.
     */
    public static void setSink(final EventSink2 sink) {
        Services2.sink = sink;
    }

    /**
     * @return Current user of the manager, or a default one if the application is not initialized.
     */
    public static ElementKey getLevel() {
        // Returns ElementKey.ONE_KEY before initialization, so it is safe to call early in startup.
        return isInitialized() ? getManager().getCurrentUser() : ElementKey.ONE_KEY;
    }
}
