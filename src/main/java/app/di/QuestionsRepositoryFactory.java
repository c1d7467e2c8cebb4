/*
 * Wraps ApplicationModule.provideQuestionsRepository as a Dagger Provider. The module and two
 * providers are fixed at construction; get() resolves the questions data source and then the
 * questions API, and passes both to the static provideQuestionsRepository, which invokes the
 * module. The static method is also usable directly by callers that already hold both
 * dependencies.
 */
package app.di;

import app.data.local.QuestionsDataSource;

import com.talveren.app.data.remote.QuestionsApi;
import com.talveren.app.domain.repositories.QuestionsRepository;

import javax.inject.Provider;

import dagger.internal.Preconditions;

/**
 * Supplies QuestionsRepository from ApplicationModule; both providers are queried again on every
 * get() call.
 */
public final class QuestionsRepositoryFactory implements Provider {
    private final ApplicationModule module;

    private final Provider<QuestionsDataSource> questionsDataSourceProvider;

    private final Provider<QuestionsApi> questionsApiProvider;

    public QuestionsRepositoryFactory(ApplicationModule module,
            Provider<QuestionsDataSource> questionsDataSourceProvider,
            Provider<QuestionsApi> questionsApiProvider) {
        // The providers are only stored here; nothing is requested until get() is called.
        this.module = module;
        this.questionsDataSourceProvider = questionsDataSourceProvider;
        this.questionsApiProvider = questionsApiProvider;
    }

    @Override
    public QuestionsRepository get() {
        // Left-to-right evaluation requests the data source before the API; whether either is a
        // fresh instance depends on the scoping of its provider.
        return provideQuestionsRepository(module, questionsDataSourceProvider.get(), questionsApiProvider.get());
    }

    public static QuestionsRepositoryFactory create(ApplicationModule module,
            Provider<QuestionsDataSource> questionsDataSourceProvider,
            Provider<QuestionsApi> questionsApiProvider) {
        return new QuestionsRepositoryFactory(module, questionsDataSourceProvider, questionsApiProvider);
    }

    public static QuestionsRepository provideQuestionsRepository(ApplicationModule module,
            QuestionsDataSource questionDataSource, QuestionsApi questionsApi) {
        // A null from the module triggers NullPointerException instead of being returned.
        return Preconditions.checkNotNull(module.provideQuestionsRepository(questionDataSource, questionsApi));
    }
}
