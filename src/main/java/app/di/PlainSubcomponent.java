/*
 * Dagger subcomponent that injects a NextButtonFragment; the factory binds the fragment given to
 * create and returns its injector.
 */
package app.di;

import app.conversation.NextButtonFragment;

import dagger.BindsInstance;
import dagger.Subcomponent;

@Subcomponent
public interface PlainSubcomponent
    extends dagger.android.AndroidInjector<NextButtonFragment> {

  @Subcomponent.Factory
  interface PlainSubcomponentFactory
      extends dagger.android.AndroidInjector.Factory {
    @Override
    dagger.android.AndroidInjector create(@BindsInstance Object instance);
  }
}
