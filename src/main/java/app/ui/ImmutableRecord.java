package app.ui;

/**
 * Its type key must report immutable. isLocked always throws, and withTarget produces a copy
 * bound to another element.
 */
public abstract class ImmutableRecord extends Element2 {

    public ImmutableRecord(Element2 target, byte type) {
        super(target, type);
        assert getKey().isImmutable();
    }

    public ImmutableRecord() {
    }

    @Override
    public boolean isLocked(Resolver go) {
        throw new StoreException2();
    }

    @Override
    public void onAttach(Resolver resolver) {

    }

    public abstract ImmutableRecord withTarget(Element2 target) throws ElementNeverExistedException, ElementDeletedException;
}
