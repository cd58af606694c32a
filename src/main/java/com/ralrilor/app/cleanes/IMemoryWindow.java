/*
 * Carries calls from the memory or battery screen to its overlay in another process. The screen
 * wraps the overlay's binder with asInterface and calls the Proxy, which writes the token and the
 * arguments in a fixed order under a numbered transaction; the overlay's stub subclass reads them
 * back in the same order in onTransact and runs the real method. isShowing is the one call with a
 * result, written after the no-exception marker. registerCallBack passes the screen's own binder
 * so the overlay can report open, close and cancel.
 */
package com.ralrilor.app.cleanes;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralrilor.app.cleanes.model.IMemoryInfo;

/**
 * Binder interface of the memory-boost and battery-saver overlays (own process): show the overlay
 * for a clean, add each app being stopped, stop or cancel, hide. Same binder pattern as
 * ICleanCacheWindow.
 */
public interface IMemoryWindow extends IInterface {

    /**
     * The answer crosses as an int, 1 for true and 0 for false.
     */
    boolean isShowing() throws RemoteException;
    /**
     * The info object is parceled with a presence flag ahead of it, so null may be passed.
     */
    void setMemoryInfo(IMemoryInfo info) throws RemoteException;
    /**
     * Each app is sent as package name, display name and index; the stub reads them in exactly
     * that order.
     */
    void addProcessItem(String packageName, String name, int index) throws RemoteException;
    /** The overlays tell the mode: the memory one 0 pause / 1 stop, the battery one 0 start / 1 cancel. */
    void setProgress(int mode) throws RemoteException;
    void hide() throws RemoteException;
    void registerCallBack(IMemoryWindowCallBack callBack) throws RemoteException;

    public static abstract class IMemoryWindowStub extends Binder implements IMemoryWindow {

        private static final String DESCRIPTOR = "com.ralrilor.app.cleanes.IMemoryWindow";

        /**
         * Stub and Proxy agree on these numbers only, so both processes must share the table.
         */
        static final int TRANSACTION_isShowing = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_setMemoryInfo = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_addProcessItem = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_setProgress = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_hide = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_registerCallBack = (IBinder.FIRST_CALL_TRANSACTION + 5);

        public IMemoryWindowStub() {
            // Registering under DESCRIPTOR lets queryLocalInterface return this object for
            // in-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null in, null out; an in-process binder returns the stub itself, any other a marshalling
         * Proxy.
         */
        public static IMemoryWindow asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMemoryWindow) {
                return (IMemoryWindow) iin;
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
                case TRANSACTION_isShowing: {
                    // Verifies the caller's interface token before reading anything.
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isShowing();
                    // The result follows the no-exception marker, matching the Proxy, which calls
                    // readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setMemoryInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    // A leading 0 means null was sent and no IMemoryInfo follows.
                    IMemoryInfo _arg0 = data.readInt() != 0 ? IMemoryInfo.CREATOR.createFromParcel(data) : null;
                    this.setMemoryInfo(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addProcessItem: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    this.addProcessItem(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    // The mode is passed through as a raw int.
                    this.setProgress(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_hide:
                    data.enforceInterface(DESCRIPTOR);
                    this.hide();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerCallBack: {
                    data.enforceInterface(DESCRIPTOR);
                    // The caller's binder becomes a callback interface; null stays null.
                    IMemoryWindowCallBack _arg0 = IMemoryWindowCallBack.IMemoryWindowCallBackStub.asInterface(data.readStrongBinder());
                    this.registerCallBack(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unhandled codes go to Binder's default, which reports them as not handled.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMemoryWindow {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override public IBinder asBinder() {
                return mRemote;
            }

            @Override public boolean isShowing() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isShowing, _data, _reply, 0);
                    _reply.readException();
                    // Any non-zero int reads as true.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public void setMemoryInfo(IMemoryInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Presence flag first so the overlay can tell null from a value.
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_setMemoryInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public void addProcessItem(String packageName, String name, int index) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(name);
                    _data.writeInt(index);
                    mRemote.transact(TRANSACTION_addProcessItem, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public void setProgress(int mode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(mode);
                    mRemote.transact(TRANSACTION_setProgress, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public void hide() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // hide carries no arguments, only the token.
                    mRemote.transact(TRANSACTION_hide, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public void registerCallBack(IMemoryWindowCallBack callBack) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the callback's binder is written; the overlay rebuilds the interface
                    // from it.
                    _data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    mRemote.transact(TRANSACTION_registerCallBack, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
