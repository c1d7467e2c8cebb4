/*
 * Writes a view model straight into a language dialog's package-visible field.
 */
package app.language;


public final class FieldInjector {

	public static void injectField(LanguageDialog instance, LanguageViewModel viewModel) {
		instance.viewModel = viewModel;
	}

}
