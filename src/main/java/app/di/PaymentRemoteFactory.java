/*
 * Produces the PaymentApi. get() resolves an Api and a DataMapper from the two stored providers,
 * in that order. provideInstance then hands both to ApplicationModule.providePaymentRemote and
 * throws if it returns null. Both providers are called again on every get(), and no result is kept
 * here.
 */
package app.di;

import com.talveren.app.data.remote.Api;
import com.talveren.app.data.remote.PaymentApi;

import mapper.DataMapper;

import javax.inject.Provider;

public final class PaymentRemoteFactory implements Provider {
    private final ApplicationModule module;

    private final Provider<Api> apiProvider;

    /**
     * Supplies the DataMapper that becomes the mapper argument of providePaymentRemote.
     */
    private final Provider<DataMapper> sessionProvider;

    public PaymentRemoteFactory(ApplicationModule module, Provider<Api> apiProvider,
                                Provider<DataMapper> sessionProvider) {
        this.module = module;
        this.apiProvider = apiProvider;
        this.sessionProvider = sessionProvider;
    }

    public static PaymentRemoteFactory create(ApplicationModule module, Provider<Api> apiProvider,
                                              Provider<DataMapper> sessionProvider) {
        return new PaymentRemoteFactory(module, apiProvider, sessionProvider);
    }

    public static PaymentApi provideInstance(ApplicationModule module, Api remote,
                                             DataMapper mapper) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(module.providePaymentRemote(remote, mapper));
    }

    @Override
    public PaymentApi get() {
        return provideInstance(module, apiProvider.get(), sessionProvider.get());
    }
}
