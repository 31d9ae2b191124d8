/*
 * Binds to the barcode scanner service and wraps its remote interface, so callers can read and
 * write settings, run commands and start or stop scanning on the service's current decoder.
 * Construction resolves the service, starts it and schedules the bind one second later on the
 * Handler. Once onServiceConnected stores the remote interface, a broadcast receiver is registered
 * and listening is switched on. From then on, service broadcasts reach the BcrListener as status
 * codes or scanned values. Each service call made before connection, or after a disconnect, does
 * nothing and returns false or null.
 */
package com.galvotix.bcr;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.quanotra.cell.device.bcr.IRemoteBCR;
import com.quanotra.cell.device.bcr.McBarcodeValue;

/**
 * This class is main class for barcode application. You must bind this connection to scanner service in your application.<br>
 * After the service is connected, it can use following methods. <br>
 * isReady() - determine if scanner can scan.<br>
 * get() - get a uri setting.<br>
 * set() - set a uri setting.<br>
 * save() - save the setting.\n
 * startScan() - start the scan.<br>
 * stopScan() - stop the scan.<br>
 * command() - invoke a command.<br>
 * startListening() - start receiving the barcode message.<br>
 * stopListening() - stop receiving the barcode message.<br>
 * close() - unbind from the scanner service.<br>
 * <br>
 */

public class BcrConnection implements ServiceConnection {
    /**
     * Names the action used to find the service; bind() resolves it to an explicit package and
     * class before binding.
     */
    private static final String APPSOLUT_INTENT_ACTION_BIND_SERVICE = "com.must.service.bcr.BcrService";
    private Context mContext;
    private IRemoteBCR mRemoteBcr;
    private BcrListener mBcrListener;
    private boolean bListening = false;
    private boolean bBound = false;
    private boolean bRegistered = false;
    /**
     * Created without a Looper argument, so it posts to the constructing thread's Looper. The
     * object must therefore be built on a thread that has one, such as the main thread.
     */
    private final Handler mHandler = new Handler();


    public BcrConnection(Context context) {
        mContext = context;
        // Binding starts at once, but the remote interface arrives asynchronously, about a second
        // later at the earliest. Check isBinded() or wait for Status_ServiceConnected before
        // calling service methods, and set the listener before then to receive that status.
        bind();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        mRemoteBcr = IRemoteBCR.Stub.asInterface(service);
        // Registering also sets bListening, so the connected status below is delivered whenever a
        // listener is set, even if stopListening was called earlier.
        registBroadcastReceiver();
        if (mBcrListener!=null && bListening)
            mBcrListener.onStatusChanged(BcrMessage.Status_ServiceConnected);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.e("BcrConnection","Service Disconnected");
        // Clears the old binding and any pending bind before the rebind below; the receiver stays
        // registered.
        unbind();
        mRemoteBcr = null;
        if (mBcrListener!=null && bListening) {
            mBcrListener.onStatusChanged(BcrMessage.Status_ServiceDisconnected);
        }
        // The new bind waits one second again. If the service no longer resolves, bind returns
        // false and nothing retries.
        bind();
    }

    public boolean bind() {
        final Intent intent = new Intent(APPSOLUT_INTENT_ACTION_BIND_SERVICE);
        intent.addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
        // Android 5 and later refuse implicit service intents (from apps that target it, and always
        // under Robolectric): name the service that answers the action, and bind nothing where no
        // reader service is installed.
        ResolveInfo service = mContext.getPackageManager().resolveService(intent, 0);
        if (service == null) {
            return false;
        }
        intent.setClassName(service.serviceInfo.packageName, service.serviceInfo.name);

        // The service is started only while not connected; a started service keeps running apart
        // from the binding.
        if (mRemoteBcr==null) {
            mContext.startService(intent);
        }

        // The bind runs on the Handler one second later, so returning true only means the bind was
        // scheduled. bBound is set when the delayed call runs, and unbind() cancels the call if it
        // has not run yet.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bBound = mContext.bindService(intent, BcrConnection.this, Context.BIND_AUTO_CREATE);
            }
        }, 1000);
        return true;
    }

    public void unbind() {
        // A bind still waiting to run is dropped, and a bind that has not connected yet is undone.
        mHandler.removeCallbacksAndMessages(null);
        // unbindService is called only after a successful bindService, because unbinding a
        // connection that is not bound throws IllegalArgumentException.
        if (bBound) {
            if (mContext != null) {
                mContext.unbindService(this);
            }
            bBound = false;
        }
        mRemoteBcr = null;
    }

    /**
     * Returns true only after onServiceConnected, not merely after bind() has returned.
     */
    public boolean isBinded() {
        return mRemoteBcr != null;
    }

    public void close() {
        unbind();
        // unregisterReceiver runs only when the receiver is registered, so a close before
        // connection, or a second close, skips it.
        unregistBroadcastReceiver();
    }

    /**
     * Replaces any earlier listener. Passing null stops all callbacks, because each delivery
     * checks for a listener.
     */
    public void setListener(BcrListener listener) {
        mBcrListener  = listener;
    }

    public boolean isReady() {
        if (mRemoteBcr!=null) {
            try {
                // Each overload without a decoder argument first asks the service for its current
                // decoder name, then delegates to the overload that takes it. A RemoteException is
                // printed and the default result is returned.
                return isReady(mRemoteBcr.getCurDecoder());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean isReady(String symbology) {
        if (mRemoteBcr!=null) {
            try {
                return mRemoteBcr.isReady(symbology);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public String get(String uriSetting) {
        if (mRemoteBcr!=null) {
            try {
                return get(mRemoteBcr.getCurDecoder(),uriSetting);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String get(String decoder, String uriSetting) {
        // A null or empty decoder returns null without calling the service.
        if (mRemoteBcr!=null && decoder!=null && !decoder.isEmpty()) {
            try {
                return mRemoteBcr.get(decoder, uriSetting);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void set(String uriSetting) {
        if (mRemoteBcr!=null) {
            try {
                set(mRemoteBcr.getCurDecoder(), uriSetting);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike get, this passes the decoder to the service without checking it, even when it is
     * null.
     */
    private void set(String decoder, String uriSetting) {
        if (mRemoteBcr!=null) {
            try {
                mRemoteBcr.set(decoder, uriSetting);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void save() {
        if (mRemoteBcr!=null) {
            try {
                save(mRemoteBcr.getCurDecoder());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void save(String symbology) {
        if (mRemoteBcr!=null) {
            try {
                mRemoteBcr.save(symbology);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void startScan() {
        scan(true);
    }

    public void stopScan() {
        scan(false);
    }

    public void scan(boolean enable) {
        // String.format writes the boolean as true or false into the scan parameter, so startScan
        // sends scan=true to the current decoder.
        command(String.format("must://bcr?scan=%s", enable));
    }

    public boolean isScanning() {
        if (mRemoteBcr!=null) {
            try {
                return isScanning(mRemoteBcr.getCurDecoder());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean isScanning(String symbology) {
        if (mRemoteBcr!=null) {
            try {
                return mRemoteBcr.isScanning(symbology);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void command(String cmd) {
        if (mRemoteBcr!=null) {
            try {
                command(mRemoteBcr.getCurDecoder(), cmd);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes the command text to the service unchanged; scan() reaches this method through
     * command(String).
     */
    public void command(String symbology, String cmd) {
        if (mRemoteBcr!=null) {
            try {
                mRemoteBcr.command(symbology, cmd);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void startListening() {
        // Only gates delivery in the receiver and registers nothing. The next connection sets the
        // flag to true again.
        bListening = true;
    }

    public void stopListening() {
        bListening = false;
    }

    /**
     * Runs on each connection: it registers the receiver for BCR_INTENT broadcasts and turns
     * delivery on.
     */
    private void registBroadcastReceiver() {
        IntentFilter inf = new IntentFilter();
        inf.addAction(BcrMessage.BCR_INTENT);
        mContext.registerReceiver(broadcastReceiver, inf);
        bRegistered = true;
        startListening();
    }

    private void unregistBroadcastReceiver() {
        if (bRegistered) {
            mContext.unregisterReceiver(broadcastReceiver);
            bRegistered = false;
        }
        stopListening();
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Drops broadcasts unless listening is on and a listener is set.
            if (bListening && mBcrListener != null) {
                if (intent.getAction().equals(BcrMessage.BCR_INTENT)) {
                    Bundle bundle = intent.getExtras();
                    // Messages whose key extra marks them as commands are not passed to the
                    // listener.
                    if (BcrMessage.Key_Command.equals((String)bundle.get(BcrMessage.Key)))
                        return;
                    // A broadcast without a Status extra counts as Status_Ready and is forwarded
                    // as a status change.
                    int status = intent.getIntExtra(BcrMessage.Key_Status, BcrMessage.Status_Ready);
                    if (status==BcrMessage.Status_Scanned) {
                        // Only a barcode value is read back; a value of any other class is not deserialized.
                        McBarcodeValue data = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? intent.getSerializableExtra(BcrMessage.Key_Value, McBarcodeValue.class)
                                : (McBarcodeValue)intent.getSerializableExtra(BcrMessage.Key_Value);
                        if (data!=null) {
                            // Maps the type by its enum name, so a name missing from BARCODE.TYPE
                            // becomes UNKNOWN. The length is taken from the received value.
                            mBcrListener.onScanned(data.getValue(), BARCODE.TYPE.get(data.getType().name()), data.length());
                        }
                    }else {
                        // Every status other than Status_Scanned, such as Status_Reading (3),
                        // reaches onStatusChanged unchanged.
                        mBcrListener.onStatusChanged(status);
                    }
                }
            }
        }
    };


}
