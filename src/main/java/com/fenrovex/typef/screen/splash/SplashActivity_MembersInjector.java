/*
 * Fills the injected members of a SplashActivity, first the location helper handled by
 * CanonBaseActivity's injector, then the SplashPresenter through setPresenter. Each value comes
 * from its own Provider, resolved once per injectMembers call.
 */
package com.fenrovex.typef.screen.splash;

import com.fenrovex.typef.base.CanonBaseActivity_MembersInjector;
import com.fenrovex.typef.common.utils.ICanonLocationHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("deprecation")
public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<ICanonLocationHelper> locationHelperProvider;

  private final Provider<SplashPresenter> presenterProvider;

  public SplashActivity_MembersInjector(Provider<ICanonLocationHelper> locationHelperProvider,
      Provider<SplashPresenter> presenterProvider) {
    this.locationHelperProvider = locationHelperProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SplashActivity> create(
      Provider<ICanonLocationHelper> locationHelperProvider,
      Provider<SplashPresenter> presenterProvider) {
    return new SplashActivity_MembersInjector(locationHelperProvider, presenterProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    // The base-class member is injected first through the base injector's static helper, so the
    // location helper is already set when setPresenter runs.
    CanonBaseActivity_MembersInjector.injectLocationHelper(instance, locationHelperProvider.get());
    injectSetPresenter(instance, presenterProvider.get());
  }

  public static void injectSetPresenter(SplashActivity instance, SplashPresenter presenter) {
    instance.setPresenter(presenter);
  }
}
