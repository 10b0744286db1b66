/*
 * Supplies CameraDevicesManager by gathering five dependencies (a Context, a CameraDao,
 * SharedPreferences, a NetworkingService and a location helper) from their providers and handing
 * them to the module's provideCameraDeviceManager. The factory keeps only the providers, so
 * nothing is fetched until get() runs.
 */
package com.fenrovex.typef.di.module;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrovex.typef.common.utils.ICanonLocationHelper;
import com.fenrovex.typef.db.dao.CameraDao;
import com.fenrovex.typef.networking.NetworkingService;
import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideCameraDeviceManagerFactory implements Factory<CameraDevicesManager> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<CameraDao> cameraDaoProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<NetworkingService> networkingServiceProvider;

  private final Provider<ICanonLocationHelper> locationHelperProvider;

  /**
   * Stores the providers without calling them, so building this factory never triggers
   * construction of its dependencies.
   */
  public AppModule_ProvideCameraDeviceManagerFactory(AppModule module,
      Provider<Context> contextProvider, Provider<CameraDao> cameraDaoProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<NetworkingService> networkingServiceProvider,
      Provider<ICanonLocationHelper> locationHelperProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.cameraDaoProvider = cameraDaoProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.networkingServiceProvider = networkingServiceProvider;
    this.locationHelperProvider = locationHelperProvider;
  }

  @Override
  public CameraDevicesManager get() {
    // Pulls the five dependencies in argument order on every call; the first call in the component
    // may build the database for the DAO and the Retrofit chain for the network service, and later
    // calls reuse their cached instances.
    return provideCameraDeviceManager(module, contextProvider.get(), cameraDaoProvider.get(), sharedPreferencesProvider.get(), networkingServiceProvider.get(), locationHelperProvider.get());
  }

  public static AppModule_ProvideCameraDeviceManagerFactory create(AppModule module,
      Provider<Context> contextProvider, Provider<CameraDao> cameraDaoProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<NetworkingService> networkingServiceProvider,
      Provider<ICanonLocationHelper> locationHelperProvider) {
    // Same as the constructor; the component uses this form when wiring.
    return new AppModule_ProvideCameraDeviceManagerFactory(module, contextProvider, cameraDaoProvider, sharedPreferencesProvider, networkingServiceProvider, locationHelperProvider);
  }

  public static CameraDevicesManager provideCameraDeviceManager(AppModule instance, Context context,
      CameraDao cameraDao, SharedPreferences sharedPreferences, NetworkingService networkingService,
      ICanonLocationHelper locationHelper) {
    // A null manager from the module raises a NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.provideCameraDeviceManager(context, cameraDao, sharedPreferences, networkingService, locationHelper));
  }
}
