/*
 * Declares the dagger-android subcomponent that injects PaidCourseActivity, adding
 * PaymentCourseViewModelModule's ViewModel to what the parent component provides.
 */
package app.di;

import com.talveren.app.presentation.courses.paid.PaidCourseActivity;

import app.di.viewmodels.PaymentCourseViewModelModule;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Injects one PaidCourseActivity with PaymentCourseViewModelModule.
 */
@Subcomponent(
    modules = {
        PaymentCourseViewModelModule.class,
    }
)
public interface PaidCourseSubcomponent extends AndroidInjector<PaidCourseActivity> {
    // Receives the activity instance when the class-keyed injector lookup reaches it.
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<PaidCourseActivity> {
    }
}
