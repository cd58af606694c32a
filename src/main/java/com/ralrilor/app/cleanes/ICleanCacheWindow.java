/*
 * Defines a Binder interface through which one side pushes cache and package sizes to a cleaning
 * window, dismisses it, and hands it a callback for start and finish events. Callers obtain an
 * instance from Stub.asInterface, which returns the local object when it lives in the same process
 * or otherwise wraps the remote IBinder in Proxy. Each Proxy method writes the interface token and
 * its arguments into a Parcel, sends it under a fixed transaction code, and rethrows any remote
 * exception found in the reply. Stub.onTransact reads the same fields back in the same order and
 * calls the concrete implementation, so both sides must agree on argument order and transaction
 * numbers.
 */
package com.ralrilor.app.cleanes;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICleanCacheWindow extends IInterface {
    void updateCacheSize(long size) throws RemoteException;
    void updatePackageSize(long appsize, String path) throws RemoteException;
    void dismiss() throws RemoteException;
    /**
     * The callback crosses the process boundary as a binder, so the implementation receives either
     * the caller's own object or a proxy to it. A null callback arrives as null.
     */
    void registerCallback(ICleanCacheWindowCallBack callBack) throws RemoteException;
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements ICleanCacheWindow {

        /**
         * Written as the interface token by every Proxy call and checked by enforceInterface in
         * onTransact. Both ends must use the same string, or enforceInterface rejects the call
         * with an exception.
         */
        private static final String DESCRIPTOR = "com.ralrilor.app.cleanes.ICleanCacheWindow";
        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.ralrilor.app.cleanes.ICleanCacheWindow interface,
         * generating a proxy if needed.
         */
        public static ICleanCacheWindow asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns the Stub itself when the binder lives in this process,
            // so calls go straight to the implementation without parceling. Any other binder is
            // wrapped in a new Proxy on each call.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICleanCacheWindow))) {
                return ((ICleanCacheWindow)iin);
            }
            return new Proxy(obj);
        }

        @Override public IBinder asBinder() {
            return this;
        }

        /**
         * The codes are offsets 0 to 3 from FIRST_CALL_TRANSACTION and are shared by Proxy and
         * onTransact. Renumbering only one side would dispatch calls to the wrong method.
         */
        static final int TRANSACTION_updateCacheSize = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_updatePackageSize = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_dismiss = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 3);

        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code)
            {
                // Answers the framework's descriptor query and skips the interface check that the
                // other cases perform.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_updateCacheSize:
                {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    _arg0 = data.readLong();
                    this.updateCacheSize(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updatePackageSize:
                {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    _arg0 = data.readLong();
                    String _arg1;
                    // Arguments are read in the order Proxy wrote them: the long size first, then
                    // the path string.
                    _arg1 = data.readString();
                    this.updatePackageSize(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_dismiss:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.dismiss();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCallback:
                {
                    data.enforceInterface(DESCRIPTOR);
                    ICleanCacheWindowCallBack _arg0;
                    // readStrongBinder yields null when Proxy sent a null callback, and
                    // asInterface then passes null on to registerCallback.
                    _arg0 = ICleanCacheWindowCallBack.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above fall through to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICleanCacheWindow
        {
            /**
             * Binder of the remote implementation; every interface call is forwarded through it.
             */
            private IBinder mRemote;
            Proxy(IBinder remote)
            {
                mRemote = remote;
            }
            @Override public IBinder asBinder()
            {
                return mRemote;
            }
            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }
            @Override public void updateCacheSize(long size) throws RemoteException
            {
                // Both parcels come from the pool and are recycled in the finally block, so they
                // are returned even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(size);
                    // Flags of 0 make this a blocking two-way call, so the caller waits until the
                    // remote updateCacheSize has returned.
                    mRemote.transact(Stub.TRANSACTION_updateCacheSize, _data, _reply, 0);
                    // Rethrows an exception that the remote side wrote into the reply. A normal
                    // return leaves only the marker from writeNoException.
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void updatePackageSize(long appsize, String path) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(appsize);
                    _data.writeString(path);
                    mRemote.transact(Stub.TRANSACTION_updatePackageSize, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void dismiss() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_dismiss, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerCallback(ICleanCacheWindowCallBack callBack) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the callback's binder, or null when no callback is given, so the other
                    // side can call back into this process.
                    _data.writeStrongBinder((callBack != null) ? callBack.asBinder():null);
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
