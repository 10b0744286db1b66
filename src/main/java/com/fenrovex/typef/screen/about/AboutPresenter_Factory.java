/*
 * Builds AboutPresenter instances for Dagger. The factory stores one Provider for each of the
 * three use cases. On every get() it pulls a value from each provider and passes them to the
 * presenter constructor through newInstance. The static create and newInstance methods let
 * generated component code either wrap providers or construct the presenter directly.
 */
package com.fenrovex.typef.screen.about;

import com.fenrovex.typef.repositories.about.usecase.ReadInformationUseCase;
import com.fenrovex.typef.repositories.about.usecase.ReadLicenseUseCase;
import com.fenrovex.typef.repositories.about.usecase.ReadPrivacyUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AboutPresenter_Factory implements Factory<AboutPresenter> {
  private final Provider<ReadInformationUseCase> readInfoProvider;

  private final Provider<ReadLicenseUseCase> readLicenseProvider;

  private final Provider<ReadPrivacyUseCase> readPrivacyProvider;

  public AboutPresenter_Factory(Provider<ReadInformationUseCase> readInfoProvider,
      Provider<ReadLicenseUseCase> readLicenseProvider,
      Provider<ReadPrivacyUseCase> readPrivacyProvider) {
    this.readInfoProvider = readInfoProvider;
    this.readLicenseProvider = readLicenseProvider;
    this.readPrivacyProvider = readPrivacyProvider;
  }

  @Override
  public AboutPresenter get() {
    // Providers are queried in constructor-argument order, and each get() asks them again. Whether
    // the use cases are shared between presenters therefore depends on how the providers are
    // scoped, not on this factory.
    return newInstance(readInfoProvider.get(), readLicenseProvider.get(), readPrivacyProvider.get());
  }

  public static AboutPresenter_Factory create(Provider<ReadInformationUseCase> readInfoProvider,
      Provider<ReadLicenseUseCase> readLicenseProvider,
      Provider<ReadPrivacyUseCase> readPrivacyProvider) {
    return new AboutPresenter_Factory(readInfoProvider, readLicenseProvider, readPrivacyProvider);
  }

  public static AboutPresenter newInstance(ReadInformationUseCase readInfo,
      ReadLicenseUseCase readLicense, ReadPrivacyUseCase readPrivacy) {
    return new AboutPresenter(readInfo, readLicense, readPrivacy);
  }
}
