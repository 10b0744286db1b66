/*
 * Injects a PDFViewPresenter into a PDFViewScreen for Dagger. injectMembers asks the provider for
 * a presenter and passes it through the screen's setPresenter method. injectSetPresenter performs
 * that same call and can also be used directly.
 */
package com.fenrovex.typef.screen.userguide.pdfview;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PDFViewScreen_MembersInjector implements MembersInjector<PDFViewScreen> {
  private final Provider<PDFViewPresenter> presenterProvider;

  public PDFViewScreen_MembersInjector(Provider<PDFViewPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PDFViewScreen> create(
      Provider<PDFViewPresenter> presenterProvider) {
    return new PDFViewScreen_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(PDFViewScreen instance) {
    injectSetPresenter(instance, presenterProvider.get());
  }

  public static void injectSetPresenter(PDFViewScreen instance, PDFViewPresenter presenter) {
    instance.setPresenter(presenter);
  }
}
