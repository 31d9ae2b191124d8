/*
 * Pairs a decoded barcode's text with its BARCODE.TYPE in a Serializable value that has no
 * setters. The private helper builds such a value, by reflection, from a service-side barcode
 * object.
 */
package com.galvotix.bcr;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Wrap the barcode value and type.
 */

public class BarcodeValue implements Serializable {

    private static final long serialVersionUID = 1L;
    private String mValue;
    private BARCODE.TYPE mType;

    public BarcodeValue(BARCODE.TYPE barcodeType, String barcodeValue) {
        mValue = barcodeValue;
        mType = barcodeType;
    }

    public String getValue() {
        return mValue;
    }

    public BARCODE.TYPE getType() {
        return mType;
    }

    /**
     * Returns the length of the scanned barcode.
     *
     * @return int
     */
    public int length() {
        // Throws NullPointerException when the instance was constructed with a null value.
        return getValue().length();
    }
    /**
     * Loads the service class by name, calls its getValue and getType, and maps the type through
     * its enum name. A type name absent from BARCODE.TYPE makes valueOf throw
     * IllegalArgumentException. That exception and each reflection failure are printed, and the
     * method then yields null.
     */
    private BarcodeValue convertBarcodeValueTo(Object data) {
        try {
            Class bcrClass = Class.forName("com.quanotra.cell.device.bcr.McBarcodeValue");
            Method getValue = bcrClass.getDeclaredMethod("getValue");
            Method getType = bcrClass.getDeclaredMethod("getType");
            String value = (String) getValue.invoke(data);
            Object typeObj = getType.invoke(data);
            String szName = (String) typeObj.getClass().getMethod("name").invoke(typeObj);
            return  new BarcodeValue(BARCODE.TYPE.valueOf(szName), value);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }
}
