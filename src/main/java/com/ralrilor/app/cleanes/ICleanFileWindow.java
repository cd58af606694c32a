/*
 * Carries calls from the clean screen's process to the file-clean window across a binder. A caller
 * wraps the window's IBinder with asInterface and calls the returned Proxy, which writes the
 * interface token and the arguments into a Parcel, sends them under a numbered transaction and
 * rethrows any exception found in the reply. On the window side the stub's onTransact reads the
 * arguments back in the same order, runs the real method and writes a no-exception marker. Every
 * transaction uses flags 0, so each caller waits until the window's method has returned.
 * registerCallBack hands the window a binder it can use to call back.
 */
package com.ralrilor.app.cleanes;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralrilor.app.cleanes.model.CleanType;

import java.util.List;

/**
 * Binder interface of the full-screen file-clean window (CleanFileWindowService, own process):
 * show it with the types being cleaned, move its progress, update a type, play the end animation,
 * take it down. Same binder pattern as ICleanCacheWindow.
 */
public interface ICleanFileWindow extends IInterface {

    /**
     * The list crosses as a typed list, so each CleanType is written by its own writeToParcel and
     * rebuilt with CleanType.CREATOR on the window side; a null list arrives as null.
     */
    void addCleanFiles(List<CleanType> types, int height, long selectedSize) throws RemoteException;
    /**
     * Sends the running size together with the path now being cleaned; a null path is carried as a
     * null string.
     */
    void updateProgress(long size, String path) throws RemoteException;
    void setCleanType(CleanType type) throws RemoteException;
    void start() throws RemoteException;
    void stop() throws RemoteException;
    void registerCallBack(ICleanFileWindowCallBack callBack) throws RemoteException;

    /**
     * Window-side base: the window service extends it and implements the six methods, which
     * onTransact invokes for each incoming call.
     */
    public static abstract class ICleanFileWindowStub extends Binder implements ICleanFileWindow {

        private static final String DESCRIPTOR = "com.ralrilor.app.cleanes.ICleanFileWindow";

        /**
         * Proxy and onTransact match calls by these numbers alone, so both processes must use the
         * same table; moving an entry would route a call to a different method.
         */
        static final int TRANSACTION_addCleanFiles = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_updateProgress = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_setCleanType = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_start = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_stop = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_registerCallBack = (IBinder.FIRST_CALL_TRANSACTION + 5);

        public ICleanFileWindowStub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface find this object when
            // the binder is used inside its own process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Gives null for a null binder, the stub itself when it lives in this process (calls then
         * skip parceling entirely), and otherwise a Proxy that marshals each call.
         */
        public static ICleanFileWindow asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICleanFileWindow) {
                return (ICleanFileWindow) iin;
            }
            return new Proxy(obj);
        }

        @Override public IBinder asBinder() {
            return this;
        }

        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the framework's descriptor query so a caller can check which
                    // interface the binder serves.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_addCleanFiles: {
                    // Checks the token the Proxy wrote first; a caller using a different
                    // descriptor gets a SecurityException instead of misread arguments.
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the Proxy's write order, list then int then long;
                    // reading out of order would shift every value.
                    List<CleanType> _arg0 = data.createTypedArrayList(CleanType.CREATOR);
                    int _arg1 = data.readInt();
                    long _arg2 = data.readLong();
                    this.addCleanFiles(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    String _arg1 = data.readString();
                    this.updateProgress(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setCleanType: {
                    data.enforceInterface(DESCRIPTOR);
                    // A leading 0 means the Proxy sent null, so no CleanType bytes follow.
                    CleanType _arg0 = data.readInt() != 0 ? CleanType.CREATOR.createFromParcel(data) : null;
                    this.setCleanType(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_start:
                    data.enforceInterface(DESCRIPTOR);
                    this.start();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stop:
                    data.enforceInterface(DESCRIPTOR);
                    this.stop();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerCallBack: {
                    data.enforceInterface(DESCRIPTOR);
                    // Wraps the sender's binder so the window can call back into the clean screen;
                    // a null binder yields a null callback.
                    ICleanFileWindowCallBack _arg0 = ICleanFileWindowCallBack.ICleanFileWindowCallBackStub.asInterface(data.readStrongBinder());
                    this.registerCallBack(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder's own handling, which reports them as not handled.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Caller side: each method becomes one transaction on mRemote.
         */
        private static class Proxy implements ICleanFileWindow {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override public IBinder asBinder() {
                return mRemote;
            }

            @Override public void addCleanFiles(List<CleanType> types, int height, long selectedSize) throws RemoteException {
                // Both parcels come from the shared pool and are recycled in finally, also when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(types);
                    _data.writeInt(height);
                    _data.writeLong(selectedSize);
                    mRemote.transact(TRANSACTION_addCleanFiles, _data, _reply, 0);
                    // Rethrows any exception recorded in the reply; flags 0 makes transact wait
                    // for that reply before this line runs.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public void updateProgress(long size, String path) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(size);
                    _data.writeString(path);
                    mRemote.transact(TRANSACTION_updateProgress, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public void setCleanType(CleanType type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes a presence flag before the object so the stub can tell null from a
                    // value.
                    if (type != null) {
                        _data.writeInt(1);
                        type.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_setCleanType, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public void start() throws RemoteException {
                call(TRANSACTION_start);
            }

            @Override public void stop() throws RemoteException {
                call(TRANSACTION_stop);
            }

            @Override public void registerCallBack(ICleanFileWindowCallBack callBack) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the callback's binder crosses; the window rebuilds an interface on it
                    // with asInterface.
                    _data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    mRemote.transact(TRANSACTION_registerCallBack, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Shared by the argument-free start and stop: the parcel carries just the interface
             * token.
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
