/*
 * Dagger subcomponent that injects WebinarListActivity, installing WebinarListViewModelModule next
 * to inherited bindings; create binds the given activity, typed as Object, into this graph.
 */
package app.di;

import app.di.viewmodels.WebinarListViewModelModule;

import com.talveren.app.presentation.webinar.list.WebinarListActivity;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent(modules = {
        WebinarListViewModelModule.class
})
public interface WebinarListActivitySubcomponent extends AndroidInjector<WebinarListActivity> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory {
        @Override
        AndroidInjector create(@BindsInstance Object instance);
    }
}
