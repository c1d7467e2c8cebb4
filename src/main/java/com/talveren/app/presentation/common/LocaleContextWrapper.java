/*
 * Returns a context wrapper whose resources resolve for a requested language. The locale API used
 * depends on the platform level.
 */
package com.talveren.app.presentation.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

public class LocaleContextWrapper extends ContextWrapper {

	@TargetApi(Build.VERSION_CODES.N)
	public static void applyLocale(Configuration config, Locale locale) {
		config.setLocale(locale);
	}

	public LocaleContextWrapper(Context base) {
		super(base);
	}

	// An empty language leaves the context's configuration unchanged.
	public static ContextWrapper wrap(Context context, String language) {
		// Copying the current configuration lets the locale change apply only to the copy and
		// leaves the base context's configuration as it was.
		Configuration config = new Configuration(context.getResources().getConfiguration());
		// A null language throws NullPointerException at this check.
		if(!language.equals("")) {
			Locale locale = new Locale(language);
			// This also changes the process-wide default locale, so every later Locale.getDefault
			// call is affected, not only this context.
			Locale.setDefault(locale);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				applyLocale(config, locale);
			} else {
				applyLegacyLocale(config, locale);
			}
			// For language "fr", the returned context resolves its resources for French.
			context = context.createConfigurationContext(config);
		}

		return new LocaleContextWrapper(context);
	}

	@SuppressWarnings("deprecation")
	public static void applyLegacyLocale(Configuration config, Locale locale) {
		config.locale = locale;
	}
}
