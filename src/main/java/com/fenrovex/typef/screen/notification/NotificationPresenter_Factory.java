/*
 * Builds NotificationPresenter objects for Dagger from eight injected providers: one for each
 * argument of the presenter's constructor. The constructor and the static create method only store
 * the providers, so no dependency is looked up while the factory is being set up. Each get() call
 * reads one value from every provider and hands the values to newInstance, which builds a new
 * presenter. So every get() returns a separate NotificationPresenter, while how the dependencies
 * themselves are shared depends on each provider.
 */
package com.fenrovex.typef.screen.notification;

import com.fenrovex.typef.repositories.cameradevice.CameraDevicesManager;
import com.fenrovex.typef.repositories.connector.network.usecase.CheckNetworkConnectorUseCase;
import com.fenrovex.typef.repositories.connector.wifi.usecase.ConnectWIFICameraDeviceUseCase;
import com.fenrovex.typef.repositories.notification.usecase.DeleteNotificationLocalUseCase;
import com.fenrovex.typef.repositories.notification.usecase.GetNotificationsLocalUseCase;
import com.fenrovex.typef.repositories.notification.usecase.GetNotificationsUseCase;
import com.fenrovex.typef.repositories.notification.usecase.SynchronizeNotificationLocalUseCase;
import com.fenrovex.typef.repositories.notification.usecase.UpdateStatusNotificationLocalUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationPresenter_Factory implements Factory<NotificationPresenter> {
  /**
   * Each provider field is stored exactly as passed in and is read only inside get(). No null
   * check is made, so a null provider fails with a NullPointerException on the first get(), not
   * when the factory is built.
   */
  private final Provider<GetNotificationsUseCase> getNotificationsUseCaseProvider;

  private final Provider<CheckNetworkConnectorUseCase> checkNetworkConnectorUseCaseProvider;

  private final Provider<GetNotificationsLocalUseCase> getNotificationsLocalUseCaseProvider;

  private final Provider<SynchronizeNotificationLocalUseCase> synchronizeNotificationLocalUseCaseProvider;

  private final Provider<DeleteNotificationLocalUseCase> deleteNotificationLocalUseCaseProvider;

  private final Provider<UpdateStatusNotificationLocalUseCase> updateStatusNotificationLocalUseCaseProvider;

  private final Provider<ConnectWIFICameraDeviceUseCase> connectWIFICameraDeviceUseCaseProvider;

  private final Provider<CameraDevicesManager> cameraDevicesManagerProvider;

  /**
   * Stores the eight providers without calling any of them, so building the factory cannot fail
   * because a dependency is missing. The parameter order matches create, and its types match
   * newInstance.
   */
  public NotificationPresenter_Factory(
      Provider<GetNotificationsUseCase> getNotificationsUseCaseProvider,
      Provider<CheckNetworkConnectorUseCase> checkNetworkConnectorUseCaseProvider,
      Provider<GetNotificationsLocalUseCase> getNotificationsLocalUseCaseProvider,
      Provider<SynchronizeNotificationLocalUseCase> synchronizeNotificationLocalUseCaseProvider,
      Provider<DeleteNotificationLocalUseCase> deleteNotificationLocalUseCaseProvider,
      Provider<UpdateStatusNotificationLocalUseCase> updateStatusNotificationLocalUseCaseProvider,
      Provider<ConnectWIFICameraDeviceUseCase> connectWIFICameraDeviceUseCaseProvider,
      Provider<CameraDevicesManager> cameraDevicesManagerProvider) {
    this.getNotificationsUseCaseProvider = getNotificationsUseCaseProvider;
    this.checkNetworkConnectorUseCaseProvider = checkNetworkConnectorUseCaseProvider;
    this.getNotificationsLocalUseCaseProvider = getNotificationsLocalUseCaseProvider;
    this.synchronizeNotificationLocalUseCaseProvider = synchronizeNotificationLocalUseCaseProvider;
    this.deleteNotificationLocalUseCaseProvider = deleteNotificationLocalUseCaseProvider;
    this.updateStatusNotificationLocalUseCaseProvider = updateStatusNotificationLocalUseCaseProvider;
    this.connectWIFICameraDeviceUseCaseProvider = connectWIFICameraDeviceUseCaseProvider;
    this.cameraDevicesManagerProvider = cameraDevicesManagerProvider;
  }

  @Override
  public NotificationPresenter get() {
    // Java evaluates the arguments left to right, so the providers are read in field order. If one
    // throws, the later providers are never called and no presenter is built. Whether a dependency
    // is a new object or a shared one is decided by its provider, not here.
    return newInstance(getNotificationsUseCaseProvider.get(), checkNetworkConnectorUseCaseProvider.get(), getNotificationsLocalUseCaseProvider.get(), synchronizeNotificationLocalUseCaseProvider.get(), deleteNotificationLocalUseCaseProvider.get(), updateStatusNotificationLocalUseCaseProvider.get(), connectWIFICameraDeviceUseCaseProvider.get(), cameraDevicesManagerProvider.get());
  }

  /**
   * Static counterpart of the constructor. It returns a new factory over the same eight providers
   * and adds no checks and no caching.
   */
  public static NotificationPresenter_Factory create(
      Provider<GetNotificationsUseCase> getNotificationsUseCaseProvider,
      Provider<CheckNetworkConnectorUseCase> checkNetworkConnectorUseCaseProvider,
      Provider<GetNotificationsLocalUseCase> getNotificationsLocalUseCaseProvider,
      Provider<SynchronizeNotificationLocalUseCase> synchronizeNotificationLocalUseCaseProvider,
      Provider<DeleteNotificationLocalUseCase> deleteNotificationLocalUseCaseProvider,
      Provider<UpdateStatusNotificationLocalUseCase> updateStatusNotificationLocalUseCaseProvider,
      Provider<ConnectWIFICameraDeviceUseCase> connectWIFICameraDeviceUseCaseProvider,
      Provider<CameraDevicesManager> cameraDevicesManagerProvider) {
    return new NotificationPresenter_Factory(getNotificationsUseCaseProvider, checkNetworkConnectorUseCaseProvider, getNotificationsLocalUseCaseProvider, synchronizeNotificationLocalUseCaseProvider, deleteNotificationLocalUseCaseProvider, updateStatusNotificationLocalUseCaseProvider, connectWIFICameraDeviceUseCaseProvider, cameraDevicesManagerProvider);
  }

  /**
   * Builds a presenter from dependencies that are already resolved, without going through the
   * providers. get() delegates here, so if the presenter's constructor parameters change, this
   * signature, get() and the fields must all change with it.
   */
  public static NotificationPresenter newInstance(GetNotificationsUseCase getNotificationsUseCase,
      CheckNetworkConnectorUseCase checkNetworkConnectorUseCase,
      GetNotificationsLocalUseCase getNotificationsLocalUseCase,
      SynchronizeNotificationLocalUseCase synchronizeNotificationLocalUseCase,
      DeleteNotificationLocalUseCase deleteNotificationLocalUseCase,
      UpdateStatusNotificationLocalUseCase updateStatusNotificationLocalUseCase,
      ConnectWIFICameraDeviceUseCase connectWIFICameraDeviceUseCase,
      CameraDevicesManager cameraDevicesManager) {
    // Because of the new expression, every call returns a distinct NotificationPresenter, even
    // when the same dependency objects are passed in twice.
    return new NotificationPresenter(getNotificationsUseCase, checkNetworkConnectorUseCase, getNotificationsLocalUseCase, synchronizeNotificationLocalUseCase, deleteNotificationLocalUseCase, updateStatusNotificationLocalUseCase, connectWIFICameraDeviceUseCase, cameraDevicesManager);
  }
}
