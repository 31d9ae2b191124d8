/*
 * Asynchronous image lookup by id; clear drops cached or pending state.
 */
package com.zalvivo.commandapp.image;

public interface IImageProvider
{
    public void getImage(Long idWid, IImageCallback callback);

    public void clear();
}
