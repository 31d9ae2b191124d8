/*
 * Stand-in for the hardware barcode reader service, a device that can't be had here. install()
 * has the Robolectric run bind it for action com.must.service.bcr.BcrService, as the device's
 * service is bound; it keeps its decoder's settings and scanning state as the IRemoteBCR calls set
 * them, and read() sends the reader's broadcast for a scanned value, as the device does when its
 * trigger reads a barcode.
 */
package com.zalvivo.commandapp.bcr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.galvotix.bcr.BcrMessage;
import com.quanotra.cell.device.bcr.IRemoteBCR;
import com.quanotra.cell.device.bcr.McBarcodeValue;
import com.quanotra.cell.device.bcr.utility.BARCODE;

import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class BcrService extends IRemoteBCR.Stub {

    public static final String ACTION = "com.must.service.bcr.BcrService";

    private final Context context;
    private final Map<String, String> settings = new HashMap<>();
    private String decoder = "internal";
    private boolean scanning;

    private BcrService(Context context) {
        this.context = context;
    }

    /** Makes binding to the reader's action connect to a new stand-in. */
    public static BcrService install(Application application) {
        BcrService service = new BcrService(application);
        ComponentName name = new ComponentName("com.must.service.bcr", "com.must.service.bcr.BcrService");
        ShadowPackageManager packages = shadowOf(application.getPackageManager());
        packages.addServiceIfNotPresent(name);
        packages.addIntentFilterForService(name, new IntentFilter(ACTION));
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(new Intent(ACTION).setComponent(name), name, service);
        return service;
    }

    /** The reader read a barcode: broadcasts it to the listening app. */
    public void read(String value, BARCODE.TYPE type) throws ReflectiveOperationException {
        McBarcodeValue data = new McBarcodeValue();
        set(data, "mValue", value);
        set(data, "mType", type);
        Intent intent = new Intent(BcrMessage.BCR_INTENT);
        intent.putExtra(BcrMessage.Key, BcrMessage.Key_Status);
        intent.putExtra(BcrMessage.Key_Status, BcrMessage.Status_Scanned);
        intent.putExtra(BcrMessage.Key_Value, data);
        context.sendBroadcast(intent);
    }

    private static void set(Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @Override
    public void close(String decoderName) {
        scanning = false;
    }

    /** "must://bcr?scan=true" starts scanning, "...scan=false" stops it. */
    @Override
    public void command(String decoderName, String commandText) {
        String scan = Uri.parse(commandText).getQueryParameter("scan");
        if (scan != null) {
            scanning = Boolean.parseBoolean(scan);
        }
    }

    @Override
    public String get(String decoderName, String uriKey) {
        return settings.get(uriKey);
    }

    @Override
    public String getCurDecoder() {
        return decoder;
    }

    @Override
    public boolean isReady(String decoderName) {
        return decoder.equals(decoderName);
    }

    @Override
    public boolean isScanning(String decoderName) {
        return scanning;
    }

    @Override
    public void open(String decoderName) {
        decoder = decoderName;
    }

    @Override
    public void openProfile(String decoderName, String profileName) {
        decoder = decoderName;
    }

    /** Settings are kept as they are set, so there is nothing more to save. */
    @Override
    public void save(String decoderName) {
    }

    /** Keeps each query parameter of a setting such as "must://bcr/bcr?keybd_wedge=false". */
    @Override
    public void set(String decoderName, String uriSetting) {
        Uri uri = Uri.parse(uriSetting);
        for (String key : uri.getQueryParameterNames()) {
            settings.put(key, uri.getQueryParameter(key));
        }
    }
}
