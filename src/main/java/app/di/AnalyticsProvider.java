/*
 * Supplies an AnalyticsLogger from the held AppModule each time get() runs; no instance is cached,
 * so every call reaches the module again.
 */
package app.di;

import app.logging.AnalyticsLogger;

import javax.inject.Provider;

public final class AnalyticsProvider implements Provider<AnalyticsLogger> {
    private final AppModule component;

    public AnalyticsProvider(AppModule component) {
        this.component = component;
    }

    @Override
    public AnalyticsLogger get() {
        return provideAnalytics(component);
    }

    public static AnalyticsProvider create(AppModule component) {
        return new AnalyticsProvider(component);
    }

    public static AnalyticsLogger provideAnalytics(AppModule instance) {
        // The logger from analyticsLogger() is handed to zc.c_2.e, and that call's result is what
        // gets returned.
        return zc.c_2.e(instance.analyticsLogger());
    }
}
