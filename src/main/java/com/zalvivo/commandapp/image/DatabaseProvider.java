/*
 * Reads photos from the database on a background task and hands each one to its callback on the UI
 * thread. When the database has no photo yet, the callback is parked by id until imageRetrieved
 * supplies the bitmap, and then the entry is dropped.
 */
package com.zalvivo.commandapp.image;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.zalvivo.commandapp.database.Database;

import java.util.HashMap;
import java.util.Map;

/**
 * Base image provider, creates an async task to retrieve the image from database
 */
public class DatabaseProvider implements IImageProvider
{
    private final Database database;
    /**
     * Parked callbacks, one per id, so a second miss for the same id replaces the first. In the
     * chain built by ImageProvider, MuxProvider forwards only one request per id until it is
     * answered, so no callback is replaced there.
     */
    private final Map<Long, IImageCallback> callbacks;

    public DatabaseProvider(Database database)
    {
        this.database = database;
        callbacks = new HashMap<>();
    }

    @Override
    public synchronized void getImage(final Long idWid, final IImageCallback callback)
    {
        AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>()
        {
            @Override
            protected Bitmap doInBackground(Void... params)
            {
                return database.getPhoto(idWid);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap)
            {
                imageResult(idWid, bitmap, callback);
            }
        };
        task.execute();
    }

    private synchronized void imageResult(Long idWid, Bitmap bitmap, IImageCallback callback)
    {
        // A null result parks the callback instead of answering it, so callers only ever receive
        // non-null bitmaps from this provider.
        if (bitmap == null)
        {
            callbacks.put(idWid, callback);
        }
        else
        {
            callback.imageFound(idWid, bitmap);
        }
    }

    @Override
    public void clear()
    {
        callbacks.clear();
    }

    public synchronized void imageRetrieved(Long idWid, Bitmap bitmap)
    {
        if (bitmap != null)
        {
            IImageCallback callback = callbacks.get(idWid);
            if (callback != null)
            {
                callback.imageFound(idWid, bitmap);
            }
        }
        // The entry is removed even when bitmap is null, so a failed retrieval drops the parked
        // callback without calling it.
        callbacks.remove(idWid);
    }
}
