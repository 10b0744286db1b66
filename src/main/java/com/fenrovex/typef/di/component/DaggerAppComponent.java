/*
 * Builds the app-wide object graph: the Builder collects an AppModule and a NetworkModule, build()
 * passes them to AppComponentImpl, and initialize wires one Provider per dependency, each fed by
 * the providers of what it needs. Every provider except effectRepositoryProvider is wrapped in
 * DoubleCheck, so each object is made on its first get() and the same instance is returned
 * afterwards for the life of that component. The public accessors and inject(application) read
 * those providers, so the first request for an object also builds the chain it depends on, such as
 * the database before any DAO.
 */
package com.fenrovex.typef.di.component;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrovex.typef.CanonApplication;
import com.fenrovex.typef.CanonApplication_MembersInjector;
import com.fenrovex.typef.base.constant.IConstant;
import com.fenrovex.typef.common.file.downloader.IFileDownloader;
import com.fenrovex.typef.common.file.manager.ILocalFileManager;
import com.fenrovex.typef.common.utils.ICanonLocationHelper;
import com.fenrovex.typef.db.AppDataBase;
import com.fenrovex.typef.db.dao.CameraDao;
import com.fenrovex.typef.db.dao.EffectDAO;
import com.fenrovex.typef.db.dao.NotificationDao;
import com.fenrovex.typef.db.dao.StickerCategoryDAO;
import com.fenrovex.typef.di.module.AppModule;
import com.fenrovex.typef.di.module.AppModule_ProvideAppDatabaseFactory;
import com.fenrovex.typef.di.module.AppModule_ProvideAppSettingsSharedPreferenceFactory;
import com.fenrovex.typef.di.module.AppModule_ProvideApplicationConstantFactory;
import com.fenrovex.typef.di.module.AppModule_ProvideBLEScannerFactory;
import com.fenrovex.typef.di.module.AppModule_ProvideCameraDaoFactory;
import com.fenrovex.typef.di.module.AppModule_ProvideCameraDeviceManagerFactory;
import com.fenrovex.typef.di.module.AppModule_ProvideCanonLocationHelperFactory;
import com.fenrovex.typef.di.module.AppModule_ProvideContextFactory;
import com.fenrovex.typef.di.module.AppModule_ProvideEffectDaoFactory;
import com.fenrovex.typef.di.module.AppModule_ProvideFileDownloaderFactory;
import com.fenrovex.typef.di.module.AppModule_ProvideLocalFileManagerFactory;
import com.fenrovex.typef.di.module.AppModule_ProvideNotificationDaoFactory;
import com.fenrovex.typef.di.module.AppModule_ProvideStickerCategoryDaoFactory;
import com.fenrovex.typef.di.module.AppModule_ProvideSynchronizeEffectsManagerFactory;
import com.fenrovex.typef.di.module.AppModule_ProvideUpdateExpiredEffectsUseCaseFactory;
import com.fenrovex.typef.di.module.NetworkModule;
import com.fenrovex.typef.di.module.NetworkModule_ProvideBaseURLFactory;
import com.fenrovex.typef.di.module.NetworkModule_ProvideNetworkServiceFactory;
import com.fenrovex.typef.di.module.NetworkModule_ProvideOkHttpClientFactory;
import com.fenrovex.typef.di.module.NetworkModule_ProvideRetrofitFactory;
import com.fenrovex.typef.networking.NetworkingService;
import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager;
import com.fenrovex.typef.repositories.connector.ble.usecase.BLEScanManager;
import com.fenrovex.typef.repositories.effect.EffectRepository;
import com.fenrovex.typef.repositories.effect.EffectRepository_Factory;
import com.fenrovex.typef.repositories.effect.usecase.SynchronizeEffectsManager;
import com.fenrovex.typef.repositories.effect.usecase.UpdateExpiredEffectsUseCase;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Cannot be instantiated; the only entry point is builder(), and the graph itself lives in the
 * nested AppComponentImpl.
 */
public final class DaggerAppComponent {
  private DaggerAppComponent() {
  }

  /**
   * Each call returns a new Builder with no modules set, so two builders never share state.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Holds the wired providers for one component; objects cached by DoubleCheck are shared only
   * within this instance, not across components made by separate build() calls.
   */
  private static final class AppComponentImpl implements AppComponent {
    private final AppComponentImpl appComponentImpl = this;

    /**
     * Each Provider field is assigned once in initialize and only read afterwards; a field used
     * before initialize runs would still be null.
     */
    private Provider<String> provideBaseURLProvider;

    private Provider<IConstant> provideApplicationConstantProvider;

    private Provider<OkHttpClient> provideOkHttpClientProvider;

    private Provider<Retrofit> provideRetrofitProvider;

    private Provider<NetworkingService> provideNetworkServiceProvider;

    private Provider<Context> provideContextProvider;

    private Provider<SharedPreferences> provideAppSettingsSharedPreferenceProvider;

    private Provider<AppDataBase> provideAppDatabaseProvider;

    private Provider<CameraDao> provideCameraDaoProvider;

    private Provider<ICanonLocationHelper> provideCanonLocationHelperProvider;

    private Provider<CameraDevicesManager> provideCameraDeviceManagerProvider;

    private Provider<EffectDAO> provideEffectDaoProvider;

    private Provider<StickerCategoryDAO> provideStickerCategoryDaoProvider;

    private Provider<NotificationDao> provideNotificationDaoProvider;

    private Provider<BLEScanManager> provideBLEScannerProvider;

    /**
     * Not wrapped in DoubleCheck, so the component does not cache what this provider returns; it
     * is read only through the update-expired-effects provider, which is cached, so in practice it
     * is pulled once.
     */
    private Provider<EffectRepository> effectRepositoryProvider;

    private Provider<UpdateExpiredEffectsUseCase> provideUpdateExpiredEffectsUseCaseProvider;

    private Provider<IFileDownloader> provideFileDownloaderProvider;

    private Provider<ILocalFileManager> provideLocalFileManagerProvider;

    private Provider<SynchronizeEffectsManager> provideSynchronizeEffectsManagerProvider;

    /**
     * Reached only from Builder.build(), which guarantees a non-null AppModule and a
     * NetworkModule.
     */
    private AppComponentImpl(AppModule appModuleParam, NetworkModule networkModuleParam) {

      initialize(appModuleParam, networkModuleParam);

    }

    /**
     * The order of assignments matters: each create() call captures the current value of the
     * provider fields it is given, so a provider must be assigned before any line that passes it,
     * or the dependent factory would hold null and fail on its first get().
     */
    @SuppressWarnings("unchecked")
    private void initialize(final AppModule appModuleParam, final NetworkModule networkModuleParam) {
      // Assigned first because the base URL factory on the next line takes it as an input.
      this.provideApplicationConstantProvider = DoubleCheck.provider(AppModule_ProvideApplicationConstantFactory.create(appModuleParam));
      this.provideBaseURLProvider = DoubleCheck.provider(NetworkModule_ProvideBaseURLFactory.create(networkModuleParam, this.provideApplicationConstantProvider));
      this.provideOkHttpClientProvider = DoubleCheck.provider(NetworkModule_ProvideOkHttpClientFactory.create(networkModuleParam));
      // Needs both the base URL and OkHttp providers, which is why those two are assigned just
      // above it.
      this.provideRetrofitProvider = DoubleCheck.provider(NetworkModule_ProvideRetrofitFactory.create(networkModuleParam, this.provideBaseURLProvider, this.provideOkHttpClientProvider));
      this.provideNetworkServiceProvider = DoubleCheck.provider(NetworkModule_ProvideNetworkServiceFactory.create(networkModuleParam, this.provideRetrofitProvider));
      // The context provider feeds the settings preferences, the database and the camera device
      // manager, so it must precede all three.
      this.provideContextProvider = DoubleCheck.provider(AppModule_ProvideContextFactory.create(appModuleParam));
      this.provideAppSettingsSharedPreferenceProvider = DoubleCheck.provider(AppModule_ProvideAppSettingsSharedPreferenceFactory.create(appModuleParam, provideContextProvider));
      // Cached, so all four DAOs below and provideAppDataBase() share one database instance.
      this.provideAppDatabaseProvider = DoubleCheck.provider(AppModule_ProvideAppDatabaseFactory.create(appModuleParam, provideContextProvider));
      this.provideCameraDaoProvider = DoubleCheck.provider(AppModule_ProvideCameraDaoFactory.create(appModuleParam, provideAppDatabaseProvider));
      this.provideCanonLocationHelperProvider = DoubleCheck.provider(AppModule_ProvideCanonLocationHelperFactory.create(appModuleParam));
      // Its five input providers (context, camera DAO, preferences, network service, location
      // helper) are all assigned above; the first get() builds any of them not yet made.
      this.provideCameraDeviceManagerProvider = DoubleCheck.provider(AppModule_ProvideCameraDeviceManagerFactory.create(appModuleParam, provideContextProvider, provideCameraDaoProvider, provideAppSettingsSharedPreferenceProvider, provideNetworkServiceProvider, provideCanonLocationHelperProvider));
      this.provideEffectDaoProvider = DoubleCheck.provider(AppModule_ProvideEffectDaoFactory.create(appModuleParam, provideAppDatabaseProvider));
      this.provideStickerCategoryDaoProvider = DoubleCheck.provider(AppModule_ProvideStickerCategoryDaoFactory.create(appModuleParam, provideAppDatabaseProvider));
      this.provideNotificationDaoProvider = DoubleCheck.provider(AppModule_ProvideNotificationDaoFactory.create(appModuleParam, provideAppDatabaseProvider));
      this.provideBLEScannerProvider = DoubleCheck.provider(AppModule_ProvideBLEScannerFactory.create(appModuleParam));
      this.effectRepositoryProvider = EffectRepository_Factory.create(provideEffectDaoProvider);
      // Takes the uncached repository provider; because this provider is cached, the repository is
      // requested only when the use case is first built.
      this.provideUpdateExpiredEffectsUseCaseProvider = DoubleCheck.provider(AppModule_ProvideUpdateExpiredEffectsUseCaseFactory.create(appModuleParam, provideNetworkServiceProvider, effectRepositoryProvider));
      this.provideFileDownloaderProvider = DoubleCheck.provider(AppModule_ProvideFileDownloaderFactory.create(appModuleParam, provideNetworkServiceProvider, provideUpdateExpiredEffectsUseCaseProvider));
      this.provideLocalFileManagerProvider = DoubleCheck.provider(AppModule_ProvideLocalFileManagerFactory.create(appModuleParam));
      // Assigned last since it takes five earlier providers; for example, a first
      // provideSynchronizeEffectsManager() call builds the network service (base URL, OkHttp,
      // Retrofit), the local file manager, the file downloader (which builds the use case,
      // repository, effect DAO and database), and the sticker category DAO.
      this.provideSynchronizeEffectsManagerProvider = DoubleCheck.provider(AppModule_ProvideSynchronizeEffectsManagerFactory.create(appModuleParam, provideNetworkServiceProvider, provideLocalFileManagerProvider, provideFileDownloaderProvider, provideEffectDaoProvider, provideStickerCategoryDaoProvider));
    }

    @Override
    public void inject(Object activity) {
    }

    @Override
    public void inject(CanonApplication application) {
      // Delegates to the member injector so the application gets the same cached camera device
      // manager that provideCameraDeviceManager() returns.
      injectCanonApplication(application);
    }

    /**
     * Sets the camera device manager on the given instance and returns it; calling it again
     * assigns the same cached manager rather than a new one.
     */
    private CanonApplication injectCanonApplication(CanonApplication instance) {
      CanonApplication_MembersInjector.injectCameraDevicesManager(instance, provideCameraDeviceManagerProvider.get());
      return instance;
    }

    /**
     * This and the accessors below only call get() on the matching cached provider, so repeated
     * calls return the same object and the first call builds its dependencies.
     */
    @Override
    public NetworkingService provideNetworkingService() {
      return provideNetworkServiceProvider.get();
    }

    @Override
    public SharedPreferences provideSettingsSharedPreference() {
      return provideAppSettingsSharedPreferenceProvider.get();
    }

    @Override
    public Context provideApplicationContext() {
      return provideContextProvider.get();
    }

    @Override
    public CameraDevicesManager provideCameraDeviceManager() {
      return provideCameraDeviceManagerProvider.get();
    }

    @Override
    public AppDataBase provideAppDataBase() {
      // Returns the same database instance the camera, effect, sticker category and notification
      // DAOs were made from.
      return provideAppDatabaseProvider.get();
    }

    @Override
    public CameraDao provideCameraDao() {
      return provideCameraDaoProvider.get();
    }

    @Override
    public EffectDAO provideEffectDao() {
      return provideEffectDaoProvider.get();
    }

    @Override
    public StickerCategoryDAO provideStickerCategoryDao() {
      return provideStickerCategoryDaoProvider.get();
    }

    @Override
    public NotificationDao provideNotificationDao() {
      return provideNotificationDaoProvider.get();
    }

    @Override
    public ICanonLocationHelper provideCanonLocationHelper() {
      return provideCanonLocationHelperProvider.get();
    }

    @Override
    public BLEScanManager provideBLEScanner() {
      return provideBLEScannerProvider.get();
    }

    @Override
    public IFileDownloader provideFileDownloader() {
      return provideFileDownloaderProvider.get();
    }

    @Override
    public ILocalFileManager provideLocalFileManager() {
      return provideLocalFileManagerProvider.get();
    }

    @Override
    public SynchronizeEffectsManager provideSynchronizeEffectsManager() {
      return provideSynchronizeEffectsManagerProvider.get();
    }
  }

  /**
   * Collects the modules for one component; AppModule must be set, NetworkModule is optional.
   */
  public static final class Builder {
    private AppModule appModule;

    private NetworkModule networkModule;

    private Builder() {
    }

    /**
     * A null module is rejected at once with a NullPointerException rather than at build time.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    /**
     * Fails with an IllegalStateException when appModule was never set; the fields are not reset,
     * so calling build() again yields a second component with its own caches but the same module
     * instances.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      // Falls back to a new NetworkModule when none was supplied.
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      return new AppComponentImpl(appModule, networkModule);
    }
  }
}
