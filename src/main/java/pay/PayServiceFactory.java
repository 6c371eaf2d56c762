/*
 * A Dagger factory for PayService: every get() fetches Retrofit from its provider and lets the
 * module build the service. The private constructor means instances come only from create().
 */
package pay;

import app.pay.di.PayServiceProvider;
import com.sylatec.lesson.pay.data.remote.PayService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Yields the PayService that PayServiceProvider builds from Retrofit.
 */
public final class PayServiceFactory implements Factory<PayService> {
  private final PayServiceProvider module;
  private final Provider<Retrofit> retrofit;

  private PayServiceFactory(PayServiceProvider module, Provider<Retrofit> retrofit) {
    this.module = module;
    this.retrofit = retrofit;
  }

  @Override
  public PayService get() {
    // A null result from the module throws a NullPointerException with this message, since the
    // binding is not nullable.
    return Preconditions.checkNotNull(module.createPayService(retrofit.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PayServiceFactory create(PayServiceProvider module, Provider<Retrofit> retrofit) {
    return new PayServiceFactory(module, retrofit);
  }
}
