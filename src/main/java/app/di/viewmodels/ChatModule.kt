/*
 * Binds ChatViewModel as the plain ViewModel type.
 */
package app.di.viewmodels

import androidx.lifecycle.ViewModel
import com.talveren.app.presentation.chat.ChatViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides ChatViewModel.
 */
@Module
abstract class ChatModule {

    /**
     * Not a map entry, so a component holds only one such binding.
     */
    @Binds
    abstract fun bindViewModel(viewModel: ChatViewModel): ViewModel
}
