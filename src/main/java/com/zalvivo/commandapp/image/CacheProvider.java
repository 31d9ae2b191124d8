/*
 * Wraps another image provider with an in-memory LRU cache keyed by id. A hit answers the callback
 * at once on the caller's thread; a miss asks the wrapped provider and stores the bitmap before
 * passing it on.
 */
package com.zalvivo.commandapp.image;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Image provider delegate that caches images to limit Database calls as well s/ download calls
 */
public class CacheProvider implements IImageProvider
{
    private final IImageProvider provider;

    private LruCache<Long, Bitmap> cache;

    public CacheProvider(final IImageProvider provider, int maxImages)
    {
        this.provider = provider;
        // With LruCache's default size of one per entry, maxImages is the number of bitmaps kept
        // before the least recently used one is evicted.
        cache = new LruCache<>(maxImages);
    }

    @Override
    public void getImage(final Long idWid, final IImageCallback callback)
    {
        Bitmap image = cache.get(idWid);
        if (image != null)
        {
            callback.imageFound(idWid, image);
        }
        else
        {
            provider.getImage(idWid, new IImageCallback() {
                @Override
                public void imageFound(Long idWid, Bitmap bitmap) {
                    cache.put(idWid, bitmap);
                    callback.imageFound(idWid, bitmap);
                }
            });
        }
    }

    @Override
    public void clear()
    {
        provider.clear();
        cache.evictAll();
    }
}
