/*
 * Supplies a QuestionsDataSource from ApplicationModule.provideQuestionsLocal, whatever the class
 * name suggests; get() calls provideProgress each time, so any reuse of one instance depends on
 * the module.
 */
package app.di;

import app.data.local.QuestionsDataSource;

import javax.inject.Provider;

public final class ProgressProvider implements Provider<QuestionsDataSource> {
  private final ApplicationModule component;

  public ProgressProvider(ApplicationModule component) {
    this.component = component;
  }

  @Override
  public QuestionsDataSource get() {
    return provideProgress(component);
  }

  public static ProgressProvider create(ApplicationModule component) {
    return new ProgressProvider(component);
  }

  public static QuestionsDataSource provideProgress(ApplicationModule instance) {
    // Throws instead of returning null.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideQuestionsLocal());
  }
}
