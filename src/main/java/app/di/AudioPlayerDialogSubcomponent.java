/*
 * Dagger subcomponent that injects an AudioPlayerDialog; it installs no modules, and its factory
 * binds the dialog passed to create into the graph.
 */
package app.di;

import app.conversation.AudioPlayerDialog;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface AudioPlayerDialogSubcomponent extends AndroidInjector<AudioPlayerDialog> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory {
        @Override
        AndroidInjector create(@BindsInstance Object instance);
    }
}
