package app.di;

import app.di.viewmodels.GrammarViewModelModule;

import com.talveren.app.presentation.grammar.GrammarActivity;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Subcomponent for the GrammarActivity. In this Subcomponent Dagger can inject values to the
 * GrammarActivity.
 */
@Subcomponent(modules = {
  GrammarViewModelModule.class })
public interface GrammarSubcomponent
    extends AndroidInjector<GrammarActivity> {

  // Raw Factory type: create takes Object, so an argument that is not a GrammarActivity still
  // compiles.
  @Subcomponent.Factory
  interface GrammarSubcomponentFactory
      extends AndroidInjector.Factory {
    @Override
    AndroidInjector create(@BindsInstance Object instance);
  }
}
