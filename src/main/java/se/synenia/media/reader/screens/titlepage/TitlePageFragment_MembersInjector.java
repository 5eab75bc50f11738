/*
 * Fills the adapter field of a TitlePageFragment. injectMembers takes a value from the provider on
 * each call and hands it to the static injectAdapter. injectAdapter can also be called directly
 * with an adapter already in hand.
 */
package se.synenia.media.reader.screens.titlepage;

import javax.inject.Provider;

import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter;

import dagger.MembersInjector;

@SuppressWarnings({
    "unchecked",
    "cast"
})
public final class TitlePageFragment_MembersInjector implements MembersInjector<TitlePageFragment> {
  private final Provider<PublicationPreviewAdapter> adapterProvider;

  public TitlePageFragment_MembersInjector(Provider<PublicationPreviewAdapter> adapterProvider) {
    this.adapterProvider = adapterProvider;
  }

  public static MembersInjector<TitlePageFragment> create(
      Provider<PublicationPreviewAdapter> adapterProvider) {
    return new TitlePageFragment_MembersInjector(adapterProvider);
  }

  @Override
  public void injectMembers(TitlePageFragment instance) {
    injectAdapter(instance, adapterProvider.get());
  }

  public static void injectAdapter(TitlePageFragment instance, PublicationPreviewAdapter adapter) {
    // Writes the field directly, so the fragment's adapter field must be visible to this class
    // rather than private.
    instance.adapter = adapter;
  }
}
