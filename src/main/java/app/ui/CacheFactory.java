/*
 * Opens one FragmentDatabase for a directory and name and hands out typed views that are all built
 * over it, so closing the factory closes the store behind every view.
 */
package app.ui;

import java.io.File;

/**
 * Manage a single quickbase cache for many caches
 */
public class CacheFactory
{
    private FragmentDatabase cache;

    public CacheFactory(ErrorHandler errors, File cacheDir, String cacheName, boolean synchronous)
    {
        cache = new FragmentDatabase(errors, cacheDir, cacheName, new RawSerializer(), new ObjectCodec(), synchronous);
    }

    public Cache createView(byte namespace, Codec keyCodec, Codec valCodec)
    {
        // Each view is built with its own namespace byte and key and value codecs, but over the
        // same store instance.
        return new TypedMap(namespace, keyCodec, valCodec, cache);
    }

    public void close()
    {
        cache.close();
    }
}
