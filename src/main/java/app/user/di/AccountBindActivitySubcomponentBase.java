package app.user.di;

import com.sylatec.gaia.user.biz.settings.AccountBindActivity;

/**
 * Holder for AccountBindActivity subcomponent and builder types used by UserComponent.
 */
public abstract class AccountBindActivitySubcomponentBase {
  public interface AccountBindActivitySubcomponent extends dagger.android.b_2<AccountBindActivity> {
    public abstract class AccountBindActivitySubcomponentBuilder extends dagger.android.b_2.a_2<AccountBindActivity> {
    }
  }
}
