package bindings;

import dagger.android.AndroidInjector;

import com.sylatec.lesson.lessons.biz.purchased.PurchasedSubFragment;

/**
 * Holder for the PurchasedSubFragment subcomponent and its builder, used by DaggerLessonComponent.
 */
public abstract class PurchasedSubFragmentModule {

    public interface PurchasedSubFragmentSubcomponent extends AndroidInjector<PurchasedSubFragment> {

        abstract class Factory extends AndroidInjector.Builder<PurchasedSubFragment> {
        }
    }
}
