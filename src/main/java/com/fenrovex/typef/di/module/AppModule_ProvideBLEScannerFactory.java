/*
 * Supplies BLEScanManager straight from the module's provideBLEScanner; it takes no dependencies
 * and does not cache, leaving reuse to the caller's wrapper.
 */
package com.fenrovex.typef.di.module;

import com.fenrovex.typef.repositories.connector.ble.usecase.BLEScanManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideBLEScannerFactory implements Factory<BLEScanManager> {

    private final AppModule module;

    public AppModule_ProvideBLEScannerFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public BLEScanManager get() {
        return provideBLEScanner(module);
    }

    public static AppModule_ProvideBLEScannerFactory create(AppModule module) {
        return new AppModule_ProvideBLEScannerFactory(module);
    }

    public static BLEScanManager provideBLEScanner(AppModule instance) {
        // A null from the module is rejected with a NullPointerException rather than passed on.
        return Preconditions.checkNotNullFromProvides(instance.provideBLEScanner());
    }
}
