/*
 * Gives a VideoEditingScreen its presenter for Dagger. Each injectMembers call takes one presenter
 * from the provider and passes it to the screen's setPresenter method. The static
 * injectSetPresenter does the same with a presenter the caller supplies.
 */
package com.fenrovex.typef.screen.editing.videoediting;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoEditingScreen_MembersInjector implements MembersInjector<VideoEditingScreen> {
  private final Provider<VideoEditingPresenter> presenterProvider;

  public VideoEditingScreen_MembersInjector(Provider<VideoEditingPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<VideoEditingScreen> create(
      Provider<VideoEditingPresenter> presenterProvider) {
    return new VideoEditingScreen_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(VideoEditingScreen instance) {
    injectSetPresenter(instance, presenterProvider.get());
  }

  public static void injectSetPresenter(VideoEditingScreen instance,
      VideoEditingPresenter presenter) {
    instance.setPresenter(presenter);
  }
}
