/*
 * A Dagger factory that resolves both providers on every get() and constructs a new PayRepository
 * directly, so no null check applies, unlike the factories that call a module method.
 */
package payment;

import app.pay.repository.PayRepository;
import com.sylatec.lesson.pay.data.remote.PayService;
import dagger.internal.Factory;
import javax.inject.Provider;
import lesson.provider.CouponApi;

/**
 * Builds a PayRepository from the pay service and the coupon API on each get().
 */
public final class PayRepositoryFactory implements Factory<PayRepository> {
  private final Provider<PayService> payService;
  private final Provider<CouponApi> couponApi;

  private PayRepositoryFactory(Provider<PayService> payService, Provider<CouponApi> couponApi) {
    this.payService = payService;
    this.couponApi = couponApi;
  }

  @Override
  public PayRepository get() {
    // The pay service is resolved before the coupon API, in constructor argument order.
    return new PayRepository(payService.get(), couponApi.get());
  }

  public static PayRepositoryFactory create(Provider<PayService> payService, Provider<CouponApi> couponApi) {
    return new PayRepositoryFactory(payService, couponApi);
  }
}
