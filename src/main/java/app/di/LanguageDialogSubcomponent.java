package app.di;

import app.language.LanguageDialog;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Injects LanguageDialog with parent bindings only (its LanguageViewModel has an @Inject
 * constructor); this subcomponent installs no modules.
 */
@Subcomponent
public interface LanguageDialogSubcomponent extends AndroidInjector<LanguageDialog> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory {
        @Override
        AndroidInjector create(@BindsInstance Object instance);
    }
}
