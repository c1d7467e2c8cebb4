/*
 * Dagger subcomponent that injects ChatFragment and installs the same ChatModule as the chat
 * activity injector, so both draw their bindings from one module definition.
 */
package app.di;

import app.di.viewmodels.ChatModule;

import com.talveren.app.presentation.chat.ChatFragment;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent(modules = {
        ChatModule.class
})
public interface ChatFragmentSubcomponent extends AndroidInjector<ChatFragment> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory {
        @Override
        AndroidInjector create(@BindsInstance Object instance);
    }
}
