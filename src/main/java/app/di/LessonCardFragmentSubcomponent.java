/*
 * Dagger subcomponent that injects LessonCardFragment with no modules; create binds the given
 * fragment and returns a raw injector.
 */
package app.di;

import app.conversation.LessonCardFragment;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface LessonCardFragmentSubcomponent extends AndroidInjector<LessonCardFragment> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory {
        @Override
        AndroidInjector create(@BindsInstance Object instance);
    }
}
