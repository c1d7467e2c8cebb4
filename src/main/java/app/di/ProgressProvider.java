package app.di;

import app.data.local.QuestionsDataSource;

import javax.inject.Provider;

/**
 * Supplies QuestionsDataSource from provideQuestionsLocal. Each get() calls the module again, so
 * no instance is cached here.
 */
public final class ProgressProvider implements Provider<QuestionsDataSource> {
  private final RepositoryModule component;

  public ProgressProvider(RepositoryModule component) {
    this.component = component;
  }

  @Override
  public QuestionsDataSource get() {
    return provideProgress(component);
  }

  public static ProgressProvider create(RepositoryModule component) {
    return new ProgressProvider(component);
  }

  public static QuestionsDataSource provideProgress(RepositoryModule instance) {
    return zc.c_2.e(instance.provideQuestionsLocal());
  }
}
