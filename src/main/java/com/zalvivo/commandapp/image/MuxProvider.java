/*
 * Merges concurrent requests for the same id into one request to the wrapped provider. For
 * example, if A and then B ask for id 7 before it arrives, the list becomes [A, B], only A's
 * arrival triggers a fetch, and the single answer is handed to both.
 */
package com.zalvivo.commandapp.image;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MuxProvider implements IImageProvider
{
    private final IImageProvider provider;
    private Map<Long, List<IImageCallback>> callbacks = new HashMap<>();

    public MuxProvider(IImageProvider provider)
    {
        this.provider = provider;
    }

    @Override
    public synchronized void getImage(final Long idWid, IImageCallback callback)
    {
        List<IImageCallback> callbacks = callbacksForId(idWid);
        callbacks.add(callback);
        // Only the first waiter starts a fetch; later ones wait for its answer.
        if (callbacks.size() == 1)
        {
            provider.getImage(idWid, new IImageCallback() {
                @Override
                public void imageFound(Long idWid, Bitmap bitmap) {
                    performCallbacks(idWid, bitmap);
                }
            });
        }
    }

    @Override
    public void clear()
    {
        provider.clear();
        callbacks.clear();
    }

    private synchronized void performCallbacks(Long idWid, Bitmap bitmap)
    {
        List<IImageCallback> callbacks = callbacksForId(idWid);
        for (IImageCallback callback: callbacks)
        {
            callback.imageFound(idWid, bitmap);
        }
        // The emptied list stays in the map, so the next request for this id makes its size one
        // again and fetches anew.
        callbacks.clear();
    }

    private List<IImageCallback> callbacksForId(Long idWid)
    {
        if (callbacks.get(idWid) == null)
        {
            callbacks.put(idWid, new ArrayList<IImageCallback>());
        }

        return callbacks.get(idWid);
    }
}
