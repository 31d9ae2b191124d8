package com.zalvivo.commandapp.data.responses;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.zalvivo.commandapp.gc.xml.XMLObject;

/**
 * GetPhoto's result: the person's image file, Base64 encoded.
 */
public class PhotoResponse extends XMLObject {

    /**
     * Filled from the GetPhotoResult element; XMLObject matches field names ignoring case.
     */
    private String getPhotoResult;

    /**
     * Null when the server has no photo for the person.
     */
    public Bitmap getBitmap() {
        if (getPhotoResult == null || getPhotoResult.length() == 0) {
            return null;
        }
        byte[] data = Base64.decode(getPhotoResult, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not an image.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    @Override
    public String[] xmlStructure(String defaultResultTag) {
        // An empty path: the result element sits directly under the response element.
        return new String[0];
    }
}
