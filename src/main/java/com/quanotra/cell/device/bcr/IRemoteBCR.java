/*
 * Defines a Binder remote interface for a barcode reader service with ten operations, plus the two
 * halves that carry calls between processes. A caller gets an IRemoteBCR from Stub.asInterface. In
 * the same process that is the service object itself; otherwise it is a Proxy that writes the
 * interface token and the arguments into a Parcel and sends them with a transaction code. On the
 * service side, Stub.onTransact checks the token, reads the arguments back in the same order,
 * calls the subclass's implementation, and writes a no-exception header followed by any result.
 * Proxy and Stub share DESCRIPTOR and the TRANSACTION_ constants, so the write order in each Proxy
 * method must match the read order in the matching case.
 */
package com.quanotra.cell.device.bcr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method except getCurDecoder takes a decoder name as its first argument; a second string,
 * where present, carries a profile name, a key, a setting or a command text.
 */
public interface IRemoteBCR extends IInterface
{

    /**
     * Service-side base class: a concrete subclass implements the ten interface methods, and this
     * class turns incoming transactions into calls on them.
     */
    public static abstract class Stub extends Binder implements IRemoteBCR
    {

        /**
         * The Stub is itself the Binder, so it returns itself; Proxy instead returns the remote
         * binder it wraps.
         */
        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Each case follows the same steps: verify the token, read the arguments in the order
         * Proxy wrote them, call the implementation, then write the reply. Codes not listed here
         * go to Binder's own handler, whose return value becomes the result.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            // Starts as true and is only overwritten in the default branch, so every listed code
            // reports the transaction as handled.
            boolean handled = true;
            switch(code)
            {
            // The platform's descriptor query; it answers with the same descriptor used everywhere
            // else here.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                handled = true;
                break;

            case TRANSACTION_getCurDecoder:
                // enforceInterface reads the token written by Proxy's writeInterfaceToken and
                // throws SecurityException on a mismatch, so no argument is read for a caller
                // using another descriptor.
                data.enforceInterface(DESCRIPTOR);
                String curDecoder = getCurDecoder();
                // The no-exception header must precede the result, because Proxy calls
                // readException before it reads the value.
                reply.writeNoException();
                reply.writeString(curDecoder);
                handled = true;
                break;

            case TRANSACTION_open:
                data.enforceInterface(DESCRIPTOR);
                open(data.readString());
                reply.writeNoException();
                handled = true;
                break;

            case TRANSACTION_openProfile:
                data.enforceInterface(DESCRIPTOR);
                // Decoder name first, profile name second, the same order in which
                // Proxy.openProfile writes them.
                String profileDecoder = data.readString();
                String profileName = data.readString();
                openProfile(profileDecoder, profileName);
                reply.writeNoException();
                handled = true;
                break;

            case TRANSACTION_close:
                data.enforceInterface(DESCRIPTOR);
                close(data.readString());
                reply.writeNoException();
                handled = true;
                break;

            case TRANSACTION_isReady:
                data.enforceInterface(DESCRIPTOR);
                boolean ready = isReady(data.readString());
                reply.writeNoException();
                // Booleans travel as ints: 1 for true, 0 for false.
                reply.writeInt(ready ? 1 : 0);
                handled = true;
                break;

            case TRANSACTION_isScanning:
                data.enforceInterface(DESCRIPTOR);
                boolean scanning = isScanning(data.readString());
                reply.writeNoException();
                reply.writeInt(scanning ? 1 : 0);
                handled = true;
                break;

            case TRANSACTION_get:
                data.enforceInterface(DESCRIPTOR);
                String getDecoder = data.readString();
                String uriKey = data.readString();
                // The returned string may be null; writeString(null) travels as null, and
                // Proxy.get reads it back as null.
                String value = get(getDecoder, uriKey);
                reply.writeNoException();
                reply.writeString(value);
                handled = true;
                break;

            case TRANSACTION_set:
                data.enforceInterface(DESCRIPTOR);
                String setDecoder = data.readString();
                String uriSetting = data.readString();
                set(setDecoder, uriSetting);
                reply.writeNoException();
                handled = true;
                break;

            case TRANSACTION_save:
                data.enforceInterface(DESCRIPTOR);
                save(data.readString());
                reply.writeNoException();
                handled = true;
                break;

            case TRANSACTION_command:
                data.enforceInterface(DESCRIPTOR);
                String commandDecoder = data.readString();
                String commandText = data.readString();
                command(commandDecoder, commandText);
                reply.writeNoException();
                handled = true;
                break;

            default:
                // Unknown codes are not rejected here; Binder's implementation decides whether
                // they count as handled.
                handled = super.onTransact(code, data, reply, flags);
                break;
            }
            return handled;
        }

        /**
         * Used in three ways: Proxy writes it as the token, Stub checks it with enforceInterface,
         * and the constructor attaches the Stub under it. All three must hold the same text or
         * calls fail.
         */
        private static final String DESCRIPTOR = "com.quanotra.cell.device.bcr.IRemoteBCR";
        /**
         * Transaction codes, shared by the Proxy's transact calls and the case labels in
         * onTransact.
         */
        static final int TRANSACTION_close = 4;
        static final int TRANSACTION_command = 10;
        static final int TRANSACTION_get = 7;
        static final int TRANSACTION_getCurDecoder = 1;
        static final int TRANSACTION_isReady = 5;
        static final int TRANSACTION_isScanning = 6;
        static final int TRANSACTION_open = 2;
        static final int TRANSACTION_openProfile = 3;
        static final int TRANSACTION_save = 9;
        static final int TRANSACTION_set = 8;

        /**
         * Caller-side implementation. Each method obtains a request and a reply Parcel, writes the
         * token and arguments, sends them with the matching code, rethrows any exception reported
         * by the service, reads the result if there is one, and recycles both parcels.
         */
        private static class Proxy implements IRemoteBCR
        {

            public void close(String decoderName)
                throws RemoteException
            {
                // Parcels come from a pool; the finally block recycles both even when transact or
                // readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(decoderName);
                    // Flag 0 makes this a two-way call, so transact blocks until the service has
                    // written its reply.
                    mRemote.transact(Stub.TRANSACTION_close, data, reply, 0);
                    // Rethrows an exception that the service wrote into the reply; when the
                    // service wrote the no-exception header, it just consumes that header.
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void command(String decoderName, String commandText)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(decoderName);
                    data.writeString(commandText);
                    mRemote.transact(Stub.TRANSACTION_command, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String get(String decoderName, String uriKey)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String value;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(decoderName);
                    data.writeString(uriKey);
                    mRemote.transact(Stub.TRANSACTION_get, data, reply, 0);
                    reply.readException();
                    value = reply.readString();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return value;
            }

            public String getCurDecoder()
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String decoder;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent, because the matching case reads nothing after
                    // enforceInterface.
                    mRemote.transact(Stub.TRANSACTION_getCurDecoder, data, reply, 0);
                    reply.readException();
                    decoder = reply.readString();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return decoder;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            public boolean isReady(String decoderName)
                throws RemoteException
            {
                boolean ready = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(decoderName);
                    mRemote.transact(Stub.TRANSACTION_isReady, data, reply, 0);
                    reply.readException();
                    int readInt = reply.readInt();
                    // Any nonzero int counts as true, so the 1 the Stub writes for true gives true
                    // here.
                    if(readInt != 0)
                        ready = true;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return ready;
            }

            public boolean isScanning(String decoderName)
                throws RemoteException
            {
                boolean scanning = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(decoderName);
                    mRemote.transact(Stub.TRANSACTION_isScanning, data, reply, 0);
                    reply.readException();
                    int readInt = reply.readInt();
                    if(readInt != 0)
                        scanning = true;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return scanning;
            }

            public void open(String decoderName)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(decoderName);
                    mRemote.transact(Stub.TRANSACTION_open, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void openProfile(String decoderName, String profileName)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(decoderName);
                    data.writeString(profileName);
                    mRemote.transact(Stub.TRANSACTION_openProfile, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void save(String decoderName)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(decoderName);
                    mRemote.transact(Stub.TRANSACTION_save, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void set(String decoderName, String uriSetting)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(decoderName);
                    data.writeString(uriSetting);
                    mRemote.transact(Stub.TRANSACTION_set, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Binder of the remote service, set once by the constructor; every transaction of this
             * Proxy goes through it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            public IBinder asBinder()
            {
                return mRemote;
            }
        }


        public Stub()
        {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface finds
            // it when the caller is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. Otherwise the local object is returned when the binder lives
         * in this process, which skips parceling; any other binder is wrapped in a new Proxy.
         */
        public static IRemoteBCR asInterface(IBinder binder)
        {
            IRemoteBCR bcr;
            if(binder == null)
            {
                bcr = null;
            } else
            {
                IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
                // The instanceof check makes sure that a local interface registered under this
                // descriptor is an IRemoteBCR before the cast; if it is not, the binder is treated
                // as remote.
                if(localInterface != null && (localInterface instanceof IRemoteBCR))
                    bcr = (IRemoteBCR)localInterface;
                else
                    bcr = new Proxy(binder);
            }
            return bcr;
        }
    }


    public abstract void close(String decoderName)
        throws RemoteException;

    public abstract void command(String decoderName, String commandText)
        throws RemoteException;

    public abstract String get(String decoderName, String uriKey)
        throws RemoteException;

    public abstract String getCurDecoder()
        throws RemoteException;

    public abstract boolean isReady(String decoderName)
        throws RemoteException;

    public abstract boolean isScanning(String decoderName)
        throws RemoteException;

    public abstract void open(String decoderName)
        throws RemoteException;

    public abstract void openProfile(String decoderName, String profileName)
        throws RemoteException;

    public abstract void save(String decoderName)
        throws RemoteException;

    public abstract void set(String decoderName, String uriSetting)
        throws RemoteException;
}
