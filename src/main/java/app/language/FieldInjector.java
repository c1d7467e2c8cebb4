package app.language;

import dagger.MembersInjector;

public final class FieldInjector implements MembersInjector<LanguageDialog> {

	/**
	 * Sets the field directly, so viewModel must stay non-private within this package.
	 */
	public static void injectField(LanguageDialog instance, LanguageViewModel viewModel) {
		instance.viewModel = viewModel;
	}

}
