/*
 * Declares the MyPurchasedActivity injector interface and abstract builder; the user component's
 * implementation passes in the shared PurchasedRoutes.
 */
package app.user.di;

import dagger.android.AndroidInjector;

import com.sylatec.gaia.user.biz.settings.MyPurchasedActivity;

public abstract class MyPurchasedActivitySubcomponentBase {
  public interface MyPurchasedActivitySubcomponent extends AndroidInjector<MyPurchasedActivity> {
    public abstract class MyPurchasedActivitySubcomponentBuilder extends AndroidInjector.Builder<MyPurchasedActivity> {
    }
  }
}
