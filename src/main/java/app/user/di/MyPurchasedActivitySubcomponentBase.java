package app.user.di;

import com.sylatec.gaia.user.biz.settings.MyPurchasedActivity;

/**
 * Holder for MyPurchasedActivity subcomponent and builder types used by UserComponent.
 */
public abstract class MyPurchasedActivitySubcomponentBase {
  public interface MyPurchasedActivitySubcomponent extends dagger.android.b_2<MyPurchasedActivity> {
    public abstract class MyPurchasedActivitySubcomponentBuilder extends dagger.android.b_2.a_2<MyPurchasedActivity> {
    }
  }
}
