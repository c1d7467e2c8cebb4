/*
 * Dagger subcomponent that injects CallerProfileActivity using only parent bindings; the nested
 * factory binds the supplied instance as Object before returning a raw injector.
 */
package app.di;

import com.talveren.app.presentation.instantvideo.caller.CallerProfileActivity;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface CallerProfileActivitySubcomponent extends
        AndroidInjector<CallerProfileActivity> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory {
        @Override
        AndroidInjector create(@BindsInstance Object instance);
    }
}
