/*
 * Supplies the location helper to any CanonBaseActivity, whatever its view and presenter types, by
 * writing the field directly. The constructor and create only store the provider; the helper is
 * fetched from it on each injectMembers call.
 */
package com.fenrovex.typef.base;

import com.fenrovex.typef.common.utils.ICanonLocationHelper;
import com.galratec.mvpbase.mvp.BasePresenter;
import com.galratec.mvpbase.mvp.BaseView;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CanonBaseActivity_MembersInjector<V extends BaseView, P extends BasePresenter<V>> implements MembersInjector<CanonBaseActivity<V, P>> {
  private final Provider<ICanonLocationHelper> locationHelperProvider;

  public CanonBaseActivity_MembersInjector(Provider<ICanonLocationHelper> locationHelperProvider) {
    this.locationHelperProvider = locationHelperProvider;
  }

  public static <V extends BaseView, P extends BasePresenter<V>> MembersInjector<CanonBaseActivity<V, P>> create(
      Provider<ICanonLocationHelper> locationHelperProvider) {
    // The type arguments only carry the activity's generics through; the injector itself does not
    // depend on V or P.
    return new CanonBaseActivity_MembersInjector<V, P>(locationHelperProvider);
  }

  @Override
  public void injectMembers(CanonBaseActivity<V, P> instance) {
    injectLocationHelper(instance, locationHelperProvider.get());
  }

  public static <V extends BaseView, P extends BasePresenter<V>> void injectLocationHelper(
      CanonBaseActivity<V, P> instance, ICanonLocationHelper locationHelper) {
    instance.locationHelper = locationHelper;
  }
}
