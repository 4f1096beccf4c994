package com.briletix.teacher.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Interface of the upload service's binder, in the form an AIDL file with these two methods
 * generates; only the in-process binder is used, so asInterface returns the local object.
 */
public interface IMyService extends IInterface {

	String getValue() throws RemoteException;

	void delete() throws RemoteException;

	abstract class Stub extends Binder implements IMyService {
		private static final String DESCRIPTOR = "com.briletix.teacher.service.IMyService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IMyService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IMyService) {
				return (IMyService) local;
			}
			return null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
