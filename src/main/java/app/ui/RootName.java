/*
 * A Name whose whole text counts as the base, with no extension, kept in a cache separate from
 * Name's. of validates the text, wraps invalid input in StoreException2 and returns one shared
 * instance per string, and readCached does the same for decoded names. Copy names add the counter
 * at the very end.
 */
package app.ui;

import java.nio.ByteBuffer;

public class RootName extends Name {
    /**
     * Declared before root and notFound because static initialisers run in order and of needs the
     * cache to exist.
     */
    private static final LruCache2 cache = new LruCache2(100);
    public static final RootName root = new RootName();
    public static final RootName notFound = of("Name not found");

    protected RootName() {
        super();
    }

    public RootName(String name) throws InvalidFileNameException {
        super(name);
    }

    protected RootName(ByteBuffer bb) {
        super(bb);
    }

    @Override
    public String getBaseName() {
        return getName();
    }

    @Override
    public String getExtensionWithDot() {
        return "";
    }

    /**
     * Because getExtensionWithDot is empty here, "v1.2" becomes "v1.2(1)" rather than "v1(1).2".
     */
    public RootName nextRootNameCopy() {
        return of(nextCopyName());
    }

    /**
     * Null stays null, and a plain Name is re-created through of, so it lands in this cache.
     */
    public static RootName wrap(Name name) {
        if (name == null) {
            return null;
        }

        if (name instanceof RootName) {
            return (RootName) name;
        } else {
            return of(name.getName());
        }
    }

    public static RootName of(final String name) {
        try {
            RootName wrapper = new RootName(name);

            synchronized (cache) {
                RootName item = (RootName) cache.get(wrapper.getName());
                if (item == null) {
                    cache.put(wrapper.getName(), wrapper);
                } else {
                    wrapper = item;
                }

                return wrapper;
            }
        } catch (InvalidFileNameException e) {
            throw new StoreException2(e);
        }
    }

    public static RootName readCached(final ByteBuffer bb) {
        RootName wrapper = new RootName(bb);

        synchronized (cache) {
            RootName item = (RootName) cache.get(wrapper.getName());
            if (item == null) {
                cache.put(wrapper.getName(), wrapper);
                return wrapper;
            } else {
                return item;
            }
        }
    }

    @Override
    public Name nextCopy() {
        return nextRootNameCopy();
    }
}
