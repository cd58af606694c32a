/*
 * Defines a Binder callback, handed over through ICleanCacheWindow.registerCallback, that reports
 * when a clean starts and when it finishes. It works like ICleanCacheWindow: Stub.asInterface
 * returns the local object or wraps a remote binder in Proxy. Each Proxy call sends only the
 * interface token under its own transaction code. Stub.onTransact checks the token and calls
 * onCleanStart or onCleanFinish on the implementation. Neither call carries arguments or a result,
 * so the reply holds only a possible exception.
 */
package com.ralrilor.app.cleanes;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICleanCacheWindowCallBack extends IInterface{

    void onCleanStart() throws RemoteException;
    void onCleanFinish() throws RemoteException;
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements ICleanCacheWindowCallBack {

        /**
         * Must match the token written by every Proxy call, or enforceInterface in onTransact
         * rejects the call.
         */
        private static final String DESCRIPTOR = "com.ralrilor.app.cleanes.ICleanCacheWindowCallBack";
        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.ralrilor.app.cleanes.ICleanCacheWindowCallBack interface,
         * generating a proxy if needed.
         */
        public static ICleanCacheWindowCallBack asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A binder from this process resolves to the Stub itself and is called directly. A
            // binder from another process is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICleanCacheWindowCallBack))) {
                return ((ICleanCacheWindowCallBack)iin);
            }
            return new Proxy(obj);
        }

        @Override public IBinder asBinder() {
            return this;
        }

        /**
         * Codes 0 and 1 above FIRST_CALL_TRANSACTION. Proxy and onTransact must use the same
         * values.
         */
        static final int TRANSACTION_onCleanStart = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onCleanFinish = (IBinder.FIRST_CALL_TRANSACTION + 1);

        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code)
            {
                // Replies with the descriptor to the framework's interface query, without a token
                // check.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onCleanStart:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.onCleanStart();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCleanFinish:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.onCleanFinish();
                    reply.writeNoException();
                    return true;
                }

            }
            // Unlisted codes are left to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICleanCacheWindowCallBack
        {
            /**
             * Binder of the object that registered as callback; both calls go through it.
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
            /**
             * clean start
             */
            @Override public void onCleanStart() throws RemoteException
            {
                // Parcels are taken from the pool and recycled in finally, even if the call
                // throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags of 0 block the caller until onCleanStart has run on the other side.
                    mRemote.transact(Stub.TRANSACTION_onCleanStart, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void onCleanFinish() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onCleanFinish, _data, _reply, 0);
                    // Rethrows any exception that the remote onCleanFinish reported in the reply.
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
