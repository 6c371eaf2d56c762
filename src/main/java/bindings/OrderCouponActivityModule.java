package bindings;

import dagger.android.AndroidInjector;

import com.sylatec.lesson.pay.biz.coupon.OrderCouponActivity;

/**
 * Holder for the OrderCouponActivity subcomponent and its builder, used by DaggerLessonComponent.
 */
public abstract class OrderCouponActivityModule {

    public interface OrderCouponActivitySubcomponent extends AndroidInjector<OrderCouponActivity> {

        abstract class Factory extends AndroidInjector.Builder<OrderCouponActivity> {
        }
    }
}
