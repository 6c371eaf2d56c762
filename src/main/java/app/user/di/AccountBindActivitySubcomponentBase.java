/*
 * Declares the AccountBindActivity injector interface and abstract builder, which the user
 * component implements to install a SettingsPresenter on each injection.
 */
package app.user.di;

import dagger.android.AndroidInjector;

import com.sylatec.gaia.user.biz.settings.AccountBindActivity;

public abstract class AccountBindActivitySubcomponentBase {
  public interface AccountBindActivitySubcomponent extends AndroidInjector<AccountBindActivity> {
    public abstract class AccountBindActivitySubcomponentBuilder extends AndroidInjector.Builder<AccountBindActivity> {
    }
  }
}
