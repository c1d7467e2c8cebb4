/*
 * Dagger subcomponent that injects ChatActivity with ChatModule bindings added to those inherited
 * from the parent graph; create binds the given activity instance through @BindsInstance.
 */
package app.di;

import app.di.viewmodels.ChatModule;

import com.talveren.app.presentation.chat.ChatActivity;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent(modules = {
        ChatModule.class
})
public interface ChatActivitySubcomponent extends AndroidInjector<ChatActivity> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory {
        @Override
        AndroidInjector create(@BindsInstance Object instance);
    }
}
