/*
 * Lets a memory or battery overlay tell the screen that opened it what happened. The screen passes
 * a stub subclass through IMemoryWindow.registerCallBack; the overlay calls onOpen, onClose or
 * onCancel on a Proxy, each sending an argument-free transaction, and the screen's onTransact runs
 * the matching method. Flags 0 make the overlay wait until that method has returned.
 */
package com.ralrilor.app.cleanes;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of the memory / battery overlay: the overlay is open (the clean may start), closed at
 * the end, or cancelled. Same binder pattern as ICleanCacheWindow.
 */
public interface IMemoryWindowCallBack extends IInterface {

    void onOpen() throws RemoteException;
    void onClose() throws RemoteException;
    void onCancel() throws RemoteException;

    public static abstract class IMemoryWindowCallBackStub extends Binder implements IMemoryWindowCallBack {

        private static final String DESCRIPTOR = "com.ralrilor.app.cleanes.IMemoryWindowCallBack";

        /**
         * Codes are matched by number between Proxy and stub, so both sides must share this order.
         */
        static final int TRANSACTION_onOpen = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onClose = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onCancel = (IBinder.FIRST_CALL_TRANSACTION + 2);

        public IMemoryWindowCallBackStub() {
            // Lets queryLocalInterface hand back this object for callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a local one gives the stub, a remote one a Proxy.
         */
        public static IMemoryWindowCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMemoryWindowCallBack) {
                return (IMemoryWindowCallBack) iin;
            }
            return new Proxy(obj);
        }

        @Override public IBinder asBinder() {
            return this;
        }

        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onOpen:
                    // Checks the token; a mismatched descriptor throws instead of calling the
                    // method.
                    data.enforceInterface(DESCRIPTOR);
                    this.onOpen();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onClose:
                    data.enforceInterface(DESCRIPTOR);
                    this.onClose();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onCancel:
                    data.enforceInterface(DESCRIPTOR);
                    this.onCancel();
                    reply.writeNoException();
                    return true;
            }
            // Unknown codes fall to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMemoryWindowCallBack {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override public IBinder asBinder() {
                return mRemote;
            }

            @Override public void onOpen() throws RemoteException {
                call(TRANSACTION_onOpen);
            }

            @Override public void onClose() throws RemoteException {
                call(TRANSACTION_onClose);
            }

            @Override public void onCancel() throws RemoteException {
                call(TRANSACTION_onCancel);
            }

            /**
             * All three callbacks share this helper: token only, send, rethrow any reported
             * exception, and recycle both parcels even on failure.
             */
            private void call(int code) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
