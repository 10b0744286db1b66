/*
 * Gives a TutorialScreen its presenter by calling the screen's setPresenter. The constructor and
 * create only keep the provider; injectMembers asks it for a presenter on each call.
 */
package com.fenrovex.typef.screen.tutorial;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the tutorial presenter through setPresenter.
 */
public final class TutorialScreen_MembersInjector implements MembersInjector<TutorialScreen> {
  private final Provider<TutorialPresenter> presenterProvider;

  public TutorialScreen_MembersInjector(Provider<TutorialPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<TutorialScreen> create(
      Provider<TutorialPresenter> presenterProvider) {
    return new TutorialScreen_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(TutorialScreen instance) {
    injectSetPresenter(instance, presenterProvider.get());
  }

  /**
   * Static, so a presenter obtained elsewhere can be set without a provider.
   */
  public static void injectSetPresenter(TutorialScreen instance, TutorialPresenter presenter) {
    instance.setPresenter(presenter);
  }
}
