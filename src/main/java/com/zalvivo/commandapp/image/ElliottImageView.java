/*
 * Image view that shows a default avatar for an id and swaps in the bitmap when the image chain
 * returns it. Each result is checked against the view's current id, so answers that arrive after
 * the view was given another id are ignored.
 */
package com.zalvivo.commandapp.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalvivo.commandapp.R;

import java.lang.ref.WeakReference;

/**
 * Custom image view which handles setting an id in the WID and retrieving images from the database
 */
public class ElliottImageView extends ImageView
{
    private Long imageId;

    public ElliottImageView(Context context) {
        super(context);
    }

    public ElliottImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElliottImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIdWid(Long idWid)
    {
        // The same id, including both null, does nothing, so repeated binds neither reset the
        // image nor send new requests.
        if (!idEquals(idWid))
        {
            imageId = idWid;
            // This must come before the request: a cache hit calls back synchronously, and showing
            // the default afterwards would overwrite that image.
            showDefault();
            if (imageId != null)
            {
                // A weak reference, so a pending request does not keep the view alive.
                final WeakReference<ElliottImageView> imageView = new WeakReference<>(this);
                ImageProvider.getImage(idWid, new IImageCallback() {
                    @Override
                    public void imageFound(Long idWid, Bitmap bitmap) {
                        ElliottImageView view = imageView.get();
                        if (view != null) {
                            // Drops the result if setIdWid has since been called with another id.
                            if (view.idEquals(idWid)) {
                                view.setImageBitmap(bitmap);
                            }
                        }
                    }
                });
            }
        }
    }

    public void showDefault()
    {
        setImageDrawable(getResources().getDrawable(R.drawable.default_avatar));
    }

    /**
     * Null-safe equality: both null gives true, and exactly one null gives false.
     */
    private boolean idEquals(Long idWid) {
        return (idWid == null && imageId == null) ? true :
               ((idWid != null && imageId != null) ? idWid.equals(imageId) : false);
    }
}
