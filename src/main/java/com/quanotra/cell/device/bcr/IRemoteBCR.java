package com.quanotra.cell.device.bcr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface to a barcode reader service; every call but getCurDecoder names the decoder it
 * acts on, and every call may throw RemoteException when the remote process dies.
 */
public interface IRemoteBCR extends IInterface
{

    /**
     * Server side: a service subclasses Stub, implements the methods, and hands it out as its
     * IBinder.
     */
    public static abstract class Stub extends Binder implements IRemoteBCR
    {

        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Unpacks each call in the same order the Proxy packed it; reading strings in another
         * order would silently swap arguments.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            boolean handled = true;
            switch(code)
            {
            // This code is IBinder.INTERFACE_TRANSACTION, the platform's descriptor query; it must
            // answer with the same descriptor used everywhere else here.
            case 1598968902: 
                reply.writeString("com.quanotra.cell.device.bcr.IRemoteBCR");
                handled = true;
                break;

            case 1:
                // Throws SecurityException when the caller wrote a different interface token, so a
                // mismatched client is refused before any argument is read.
                data.enforceInterface("com.quanotra.cell.device.bcr.IRemoteBCR");
                String curDecoder = getCurDecoder();
                // Written before any result so the Proxy's readException sees no exception and
                // then reads the payload that follows.
                reply.writeNoException();
                reply.writeString(curDecoder);
                handled = true;
                break;

            case 2:
                data.enforceInterface("com.quanotra.cell.device.bcr.IRemoteBCR");
                open(data.readString());
                reply.writeNoException();
                handled = true;
                break;

            case 3:
                data.enforceInterface("com.quanotra.cell.device.bcr.IRemoteBCR");
                // Decoder first, then profile name, matching Proxy.openProfile.
                String profileDecoder = data.readString();
                String profileName = data.readString();
                openProfile(profileDecoder, profileName);
                reply.writeNoException();
                handled = true;
                break;

            case 4:
                data.enforceInterface("com.quanotra.cell.device.bcr.IRemoteBCR");
                close(data.readString());
                reply.writeNoException();
                handled = true;
                break;

            case 5:
                data.enforceInterface("com.quanotra.cell.device.bcr.IRemoteBCR");
                boolean ready = isReady(data.readString());
                reply.writeNoException();
                // Booleans travel as ints: 1 for true, 0 for false; handled is always true at this
                // point, so ready maps straight to 1.
                int readyValue = 0;
                if(ready)
                    readyValue = ((handled) ? 1 : 0);
                reply.writeInt(readyValue);
                handled = true;
                break;

            case 6:
                data.enforceInterface("com.quanotra.cell.device.bcr.IRemoteBCR");
                boolean scanning = isScanning(data.readString());
                reply.writeNoException();
                // Same int encoding as isReady: 1 when scanning, else 0.
                int scanningValue = 0;
                if(scanning)
                    scanningValue = ((handled) ? 1 : 0);
                reply.writeInt(scanningValue);
                handled = true;
                break;

            case 7:
                data.enforceInterface("com.quanotra.cell.device.bcr.IRemoteBCR");
                // Decoder then key, matching Proxy.get; the returned string may be null and is
                // written as is.
                String getDecoder = data.readString();
                String uriKey = data.readString();
                String value = get(getDecoder, uriKey);
                reply.writeNoException();
                reply.writeString(value);
                handled = true;
                break;

            case 8:
                data.enforceInterface("com.quanotra.cell.device.bcr.IRemoteBCR");
                String setDecoder = data.readString();
                String uriSetting = data.readString();
                set(setDecoder, uriSetting);
                reply.writeNoException();
                handled = true;
                break;

            case 9:
                data.enforceInterface("com.quanotra.cell.device.bcr.IRemoteBCR");
                save(data.readString());
                reply.writeNoException();
                handled = true;
                break;

            case 10:
                data.enforceInterface("com.quanotra.cell.device.bcr.IRemoteBCR");
                // Decoder then command text, matching Proxy.command.
                String commandDecoder = data.readString();
                String commandText = data.readString();
                command(commandDecoder, commandText);
                reply.writeNoException();
                handled = true;
                break;

            default:
                // Unknown codes go to Binder, which returns false for them, so new client calls
                // fail instead of being misrouted.
                handled = super.onTransact(code, data, reply, flags);
                break;
            }
            return handled;
        }

        /**
         * Must equal the token written by the Proxy and checked by enforceInterface, or every call
         * is rejected.
         */
        private static final String DESCRIPTOR = "com.quanotra.cell.device.bcr.IRemoteBCR";
        /**
         * Transaction codes: each must match the literal passed to transact in the Proxy and the
         * case label in onTransact; changing one side alone sends calls to the wrong method.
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
         * Client side used when the service lives in another process; each method marshals its
         * arguments, blocks on transact, then rethrows any remote exception.
         */
        private static class Proxy implements IRemoteBCR
        {

            public void close(String decoderName)
                throws RemoteException
            {
                // Both parcels come from the shared pool and are recycled in finally, so they are
                // returned even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.quanotra.cell.device.bcr.IRemoteBCR");
                    data.writeString(decoderName);
                    // Flags 0 means a synchronous call: the caller waits for the service to finish
                    // close.
                    mRemote.transact(4, data, reply, 0);
                    // Rethrows an exception the service wrote into the reply, so remote failures
                    // surface in the caller.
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
                    data.writeInterfaceToken("com.quanotra.cell.device.bcr.IRemoteBCR");
                    data.writeString(decoderName);
                    data.writeString(commandText);
                    mRemote.transact(10, data, reply, 0);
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
                    data.writeInterfaceToken("com.quanotra.cell.device.bcr.IRemoteBCR");
                    data.writeString(decoderName);
                    data.writeString(uriKey);
                    mRemote.transact(7, data, reply, 0);
                    reply.readException();
                    // Read only after readException, since the payload follows the exception
                    // header.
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
                    data.writeInterfaceToken("com.quanotra.cell.device.bcr.IRemoteBCR");
                    mRemote.transact(1, data, reply, 0);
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
                return "com.quanotra.cell.device.bcr.IRemoteBCR";
            }

            public boolean isReady(String decoderName)
                throws RemoteException
            {
                boolean ready = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.quanotra.cell.device.bcr.IRemoteBCR");
                    data.writeString(decoderName);
                    mRemote.transact(5, data, reply, 0);
                    reply.readException();
                    // Any non-zero value counts as true, mirroring the 1/0 written by the Stub.
                    int readInt = reply.readInt();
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
                    data.writeInterfaceToken("com.quanotra.cell.device.bcr.IRemoteBCR");
                    data.writeString(decoderName);
                    mRemote.transact(6, data, reply, 0);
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
                    data.writeInterfaceToken("com.quanotra.cell.device.bcr.IRemoteBCR");
                    data.writeString(decoderName);
                    mRemote.transact(2, data, reply, 0);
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
                    data.writeInterfaceToken("com.quanotra.cell.device.bcr.IRemoteBCR");
                    data.writeString(decoderName);
                    data.writeString(profileName);
                    mRemote.transact(3, data, reply, 0);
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
                    data.writeInterfaceToken("com.quanotra.cell.device.bcr.IRemoteBCR");
                    data.writeString(decoderName);
                    mRemote.transact(9, data, reply, 0);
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
                    data.writeInterfaceToken("com.quanotra.cell.device.bcr.IRemoteBCR");
                    data.writeString(decoderName);
                    data.writeString(uriSetting);
                    mRemote.transact(8, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Binder of the remote Stub; all calls go through it.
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
            // Registers this object under the descriptor so queryLocalInterface finds it for
            // in-process callers.
            attachInterface(this, "com.quanotra.cell.device.bcr.IRemoteBCR");
        }

        /**
         * Returns null for a null binder, the Stub itself when the service is in the same process,
         * and otherwise a Proxy around the binder.
         */
        public static IRemoteBCR asInterface(IBinder binder)
        {
            IRemoteBCR bcr;
            if(binder == null)
            {
                bcr = null;
            } else
            {
                IInterface localInterface = binder.queryLocalInterface("com.quanotra.cell.device.bcr.IRemoteBCR");
                // The instanceof check guards against another object registered under the same
                // descriptor.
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
