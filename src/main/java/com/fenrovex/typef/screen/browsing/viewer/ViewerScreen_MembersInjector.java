/*
 * Dagger members injector for ViewerScreen. On each injectMembers call it takes one
 * ViewerPresenter from its provider and hands it to the screen through setPresenter. The static
 * helper does the same with a presenter that has already been resolved.
 */
package com.fenrovex.typef.screen.browsing.viewer;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ViewerScreen_MembersInjector implements MembersInjector<ViewerScreen> {
  private final Provider<ViewerPresenter> presenterProvider;

  public ViewerScreen_MembersInjector(Provider<ViewerPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ViewerScreen> create(Provider<ViewerPresenter> presenterProvider) {
    return new ViewerScreen_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ViewerScreen instance) {
    // The provider is asked again on each injection, so whether screens share a presenter depends
    // on how that binding is scoped.
    injectSetPresenter(instance, presenterProvider.get());
  }

  public static void injectSetPresenter(ViewerScreen instance, ViewerPresenter presenter) {
    instance.setPresenter(presenter);
  }
}
