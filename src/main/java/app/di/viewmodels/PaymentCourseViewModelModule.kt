/*
 * Dagger module that aliases ViewModel to PaymentCourseViewModel; the module creates no instance
 * and only forwards to that class's own binding.
 */
package app.di.viewmodels

import androidx.lifecycle.ViewModel
import app.veltavex.PaymentCourseViewModel
import dagger.Binds
import dagger.Module

/**
 * Module provides PaymentCourseViewModel.
 *
 */
@Module
internal abstract class PaymentCourseViewModelModule {

    @Binds
    abstract fun bindViewModel(viewModel: PaymentCourseViewModel): ViewModel
}
