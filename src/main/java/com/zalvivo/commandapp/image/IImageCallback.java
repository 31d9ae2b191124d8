/*
 * Receives the image for the given id once a provider has it.
 */
package com.zalvivo.commandapp.image;

import android.graphics.Bitmap;

public interface IImageCallback
{
    public void imageFound(Long idWid, Bitmap bitmap);
}
