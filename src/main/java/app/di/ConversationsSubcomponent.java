/*
 * Dagger subcomponent that injects a ConversationsActivity, adding ConversationsViewModelModule's
 * bindings to the parent graph; its Factory builds one injector per activity instance.
 */
package app.di;

import com.talveren.app.presentation.conversations.ConversationsActivity;

import app.di.viewmodels.ConversationsViewModelModule;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent(
    modules = {
        ConversationsViewModelModule.class,
    }
)
public interface ConversationsSubcomponent extends AndroidInjector<ConversationsActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ConversationsActivity> {

    }
}
