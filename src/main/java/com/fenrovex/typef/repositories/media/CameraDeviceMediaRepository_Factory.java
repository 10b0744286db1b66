/*
 * Supplies CameraDeviceMediaRepository objects to Dagger. It pulls a CameraDevicesManager from the
 * held provider and passes it to the repository constructor.
 */
package com.fenrovex.typef.repositories.media;

import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CameraDeviceMediaRepository_Factory implements Factory<CameraDeviceMediaRepository> {
    private final Provider<CameraDevicesManager> managerProvider;

    public CameraDeviceMediaRepository_Factory(Provider<CameraDevicesManager> managerProvider) {
        this.managerProvider = managerProvider;
    }

    @Override
    public CameraDeviceMediaRepository get() {
        // The manager is resolved each time get() runs, not when the factory is built, so every
        // call sees whatever the provider yields then and builds a new repository.
        return newInstance(managerProvider.get());
    }

    public static CameraDeviceMediaRepository_Factory create(Provider<CameraDevicesManager> managerProvider) {
        return new CameraDeviceMediaRepository_Factory(managerProvider);
    }

    public static CameraDeviceMediaRepository newInstance(CameraDevicesManager manager) {
        return new CameraDeviceMediaRepository(manager);
    }
}
