/*
 * Supplies an AnalyticsTracker, whatever the class name suggests, by passing a Context and a
 * PreferenceRepository to AppModule.analyticsTracker. get() resolves the Context provider first,
 * then the preference provider, and calls provideSharedPreferences, which throws on a null
 * tracker. No instance is kept, so every get() gathers the arguments again.
 */
package app.di;

import android.content.Context;

import analytics.AnalyticsTracker;

import com.talveren.app.domain.repositories.PreferenceRepository;

import javax.inject.Provider;

public final class SharedPreferencesProvider implements Provider<AnalyticsTracker> {
  private final AppModule component;

  private final Provider<Context> contextProvider;

  /**
   * Supplies the PreferenceRepository that provideSharedPreferences receives under the parameter
   * name sharedPreferences.
   */
  private final Provider<PreferenceRepository> preferenceProvider;

  public SharedPreferencesProvider(AppModule component, Provider<Context> contextProvider,
      Provider<PreferenceRepository> preferenceProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
    this.preferenceProvider = preferenceProvider;
  }

  @Override
  public AnalyticsTracker get() {
    return provideSharedPreferences(component, contextProvider.get(), preferenceProvider.get());
  }

  public static SharedPreferencesProvider create(AppModule component,
      Provider<Context> contextProvider, Provider<PreferenceRepository> preferenceProvider) {
    return new SharedPreferencesProvider(component, contextProvider, preferenceProvider);
  }

  public static AnalyticsTracker provideSharedPreferences(AppModule instance, Context context,
      PreferenceRepository sharedPreferences) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.analyticsTracker(context, sharedPreferences));
  }
}
