/*
 * Keeps a static pool of running services under the class lock, so stopAll can ask every
 * registered service to stop itself.
 */
package org.evrinia.common.manager;

import android.app.Service;

import java.util.ArrayList;
import java.util.List;

/**
 * Service管理池
 * CommonService在onCreate时加入，onDestroy时移除
 */
public class ServiceManager {

	private static final List<Service> services = new ArrayList<Service>();

	public static synchronized void add(Service service) {
		services.add(service);
	}

	public static synchronized void remove(Service service) {
		services.remove(service);
	}

	/**
	 * 停止所有正在运行的Service
	 */
	public static synchronized void stopAll() {
		// A copy is walked, since a stopped service removes itself in onDestroy.
		for (Service service : new ArrayList<Service>(services)) {
			// stopSelf only asks for the stop; the service leaves the pool later, in its own
			// onDestroy.
			service.stopSelf();
		}
	}
}
