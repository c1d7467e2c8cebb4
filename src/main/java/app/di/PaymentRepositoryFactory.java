/*
 * Exposes ApplicationModule.providePaymentRepository as a Dagger Provider: get() resolves the
 * PaymentApi from its provider on every call and forwards it to the static
 * providePaymentRepository.
 */
package app.di;

import com.talveren.app.data.remote.PaymentApi;
import com.talveren.app.domain.repositories.PaymentRepository;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class PaymentRepositoryFactory implements Provider {
    private final ApplicationModule module;

    private final Provider<PaymentApi> paymentApiProvider;

    public PaymentRepositoryFactory(ApplicationModule module,
            Provider<PaymentApi> paymentApiProvider) {
        this.module = module;
        this.paymentApiProvider = paymentApiProvider;
    }

    @Override
    public PaymentRepository get() {
        return providePaymentRepository(module, paymentApiProvider.get());
    }

    /**
     * Static equivalent of the constructor; the PaymentApi provider is stored, not resolved.
     */
    public static PaymentRepositoryFactory create(ApplicationModule module,
            Provider<PaymentApi> paymentApiProvider) {
        return new PaymentRepositoryFactory(module, paymentApiProvider);
    }

    public static PaymentRepository providePaymentRepository(ApplicationModule module,
            PaymentApi paymentApi) {
        // Throws NullPointerException if the module yields null, so dependents always receive a
        // repository.
        return Preconditions.checkNotNull(module.providePaymentRepository(paymentApi));
    }
}
