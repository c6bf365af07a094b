/*
 * Footer for the icon dialog that allows closing only while the owner holds an image reader.
 */
package app.ui;

class ImageLoadedCondition extends FooterPane {

    private final CreateIconFacade owner;

    ImageLoadedCondition(CreateIconFacade owner) {
        this.owner = owner;
    }

    @Override
    public boolean isCloseable() {
        if (owner.resizer != null)
            return true;

        return false;
    }

}
