/*
 * Gives a BasicEffectView its presenter after construction by taking one from the provider and
 * assigning it straight to the view's mPresenter field.
 */
package com.fenrovex.typef.common.effect;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BasicEffectView_MembersInjector implements MembersInjector<BasicEffectView> {
  private final Provider<BasicEffectPresenter> mPresenterProvider;

  public BasicEffectView_MembersInjector(
      Provider<BasicEffectPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<BasicEffectView> create(
      Provider<BasicEffectPresenter> mPresenterProvider) {
    return new BasicEffectView_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(BasicEffectView instance) {
    // Each injection asks the provider again, so injecting twice may put a different presenter
    // object in place.
    injectMPresenter(instance, mPresenterProvider.get());
  }

  public static void injectMPresenter(BasicEffectView instance,
      BasicEffectPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
