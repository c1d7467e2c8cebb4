package app.di.viewmodels

import androidx.lifecycle.ViewModel
import com.talveren.app.presentation.chat.ChatViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.Multibinds

/**
 * Module provides ChatViewModel, and the (empty) view-model map of the ViewModelFactory that the
 * chat fragment is handed.
 */
@Module
abstract class ChatModule {

    @Binds
    abstract fun bindViewModel(viewModel: ChatViewModel): ViewModel

    @Multibinds
    abstract fun viewModels(): Map<Class<out ViewModel>, ViewModel>
}
