/*
 * Declares the UserMainFragment injector interface and abstract builder; the user component's
 * implementation adds a cached MainPresenter.
 */
package app.user.di;

import dagger.android.AndroidInjector;

import com.sylatec.gaia.user.biz.main.UserMainFragment;

public abstract class UserMainFragmentSubcomponentBase {
  public interface UserMainFragmentSubcomponent extends AndroidInjector<UserMainFragment> {
    public abstract class UserMainFragmentSubcomponentBuilder extends AndroidInjector.Builder<UserMainFragment> {
    }
  }
}
