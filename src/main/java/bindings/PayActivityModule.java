package bindings;

import dagger.android.AndroidInjector;

import com.sylatec.lesson.pay.biz.PayActivity;

/**
 * Holder for the PayActivity subcomponent and its builder, used by DaggerLessonComponent.
 */
public abstract class PayActivityModule {

    public interface PayActivitySubcomponent extends AndroidInjector<PayActivity> {

        abstract class Factory extends AndroidInjector.Builder<PayActivity> {
        }
    }
}
