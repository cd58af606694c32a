/*
 * Lets the file-clean window report back to the clean screen through the binder the screen passed
 * in registerCallBack. The window calls onStart or onFinish on a Proxy, which sends an
 * argument-free transaction, and the screen's stub subclass receives it in onTransact and runs the
 * matching method. Both calls use flags 0, so the window waits until the screen's method returns.
 */
package com.ralrilor.app.cleanes;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback the file-clean window uses to tell the clean screen that the user left the overlay
 * (onStart) or that it finished; it follows the binder pattern of ICleanCacheWindow.
 */
public interface ICleanFileWindowCallBack extends IInterface {

    void onStart() throws RemoteException;
    void onFinish() throws RemoteException;

    public static abstract class ICleanFileWindowCallBackStub extends Binder implements ICleanFileWindowCallBack {

        private static final String DESCRIPTOR = "com.ralrilor.app.cleanes.ICleanFileWindowCallBack";

        /**
         * Matched by number with the Proxy, so both sides must share this table.
         */
        static final int TRANSACTION_onStart = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onFinish = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public ICleanFileWindowCallBackStub() {
            // Lets queryLocalInterface return this object to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null for a null binder, the stub itself inside the same process, otherwise a Proxy.
         */
        public static ICleanFileWindowCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICleanFileWindowCallBack) {
                return (ICleanFileWindowCallBack) iin;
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
                case TRANSACTION_onStart:
                    // Rejects a transaction whose token was written under a different descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    this.onStart();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFinish:
                    data.enforceInterface(DESCRIPTOR);
                    this.onFinish();
                    reply.writeNoException();
                    return true;
            }
            // Other codes fall to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICleanFileWindowCallBack {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override public IBinder asBinder() {
                return mRemote;
            }

            @Override public void onStart() throws RemoteException {
                call(TRANSACTION_onStart);
            }

            @Override public void onFinish() throws RemoteException {
                call(TRANSACTION_onFinish);
            }

            /**
             * Both callbacks carry no arguments, so one helper writes the token, sends the code
             * and rethrows any exception from the reply, recycling both parcels in finally even
             * when the call fails.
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
