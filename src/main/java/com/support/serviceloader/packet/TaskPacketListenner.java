package com.support.serviceloader.packet;

import java.util.HashMap;
import java.util.Map;

import com.support.serviceloader.util.DataType;

/**
 * Hands results of background packets to whoever registered for them.
 */
public class TaskPacketListenner {

	public interface InitCityListenner {
		void refreshdata(DataType type, Object obj);
	}

	private volatile InitCityListenner initCityListenner;
	private final Map<DataType, Object> datas = new HashMap<DataType, Object>();

	public TaskPacketListenner() {
	}

	public void setInitCityListenner(InitCityListenner initCityListenner) {
		this.initCityListenner = initCityListenner;
	}

	public InitCityListenner getInitCityListenner() {
		return initCityListenner;
	}

	/** Keeps the latest value of each type and passes it to the registered listener. */
	public void PutData(DataType type, Object obj) {
		synchronized (datas) {
			datas.put(type, obj);
		}
		InitCityListenner l = initCityListenner;
		if (l != null) {
			l.refreshdata(type, obj);
		}
	}
}
