package app.ui;

/**
 * Service locator for optional components/helpers.
 */
public interface ServiceLocator {

    /**
     * Find a component implementing a certain service.
     * @param service Service interface.
     */
    Object getService(Class service);

}
