/*
 * Binds LessonViewModel as the unqualified ViewModel of the installing component.
 */
package app.di.viewmodels

import androidx.lifecycle.ViewModel
import com.talveren.app.presentation.lesson.LessonViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides LessonViewModel.
 */
@Module
abstract class LessonModule {

    /**
     * Unkeyed, so only one such binding per component.
     */
    @Binds
    abstract fun bindViewModel(viewModel: LessonViewModel): ViewModel
}
