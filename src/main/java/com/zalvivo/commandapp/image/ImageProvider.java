/*
 * Static entry point that builds the provider chain cache → mux → database. It routes UI requests
 * into that chain and passes photos that arrive later to the database layer.
 */
package com.zalvivo.commandapp.image;

import android.graphics.Bitmap;

import com.zalvivo.commandapp.database.Database;

/**
 * Central location for mediating image retrieval for UI components from the database
 */
public class ImageProvider
{
    private static IImageProvider instance;
    private static DatabaseProvider dbProvider;

    /**
     * Must run before getImage or imageRetrieved, which use these static fields; the cache keeps
     * 50 bitmaps.
     */
    public static void initialize(Database database)
    {
        dbProvider = new DatabaseProvider(database);
        instance = new MuxProvider(dbProvider);
        instance = new CacheProvider(instance, 50);
    }

    public static void getImage(Long idWid, IImageCallback callback)
    {
        instance.getImage(idWid, callback);
    }

    public static void imageRetrieved(Long idWid, Bitmap bitmap)
    {
        dbProvider.imageRetrieved(idWid, bitmap);
    }
}
