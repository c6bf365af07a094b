package app.ui;

/**
 * Service locator for optional components/helpers.
 */
public interface ServiceLocator2 {

    /**
     * Find a component implementing a certain service.
     * @param service Service interface.
     */
    <T> T getService(Class<T> service);

}
