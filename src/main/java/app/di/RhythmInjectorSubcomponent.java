/*
 * Dagger subcomponent that injects RhythmDialog with no extra modules; its factory binds the
 * supplied dialog as Object and returns the injector.
 */
package app.di;

import com.talveren.app.presentation.rhythm.RhythmDialog;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface RhythmInjectorSubcomponent extends
        AndroidInjector<RhythmDialog> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory {
        @Override
        AndroidInjector create(@BindsInstance Object instance);
    }
}
