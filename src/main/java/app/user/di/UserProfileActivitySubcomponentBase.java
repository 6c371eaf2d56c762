/*
 * Declares the UserProfileActivity injector interface and abstract builder; the user component's
 * implementation installs a ProfileEditPresenter on each injection.
 */
package app.user.di;

import dagger.android.AndroidInjector;

import com.sylatec.gaia.user.biz.settings.UserProfileActivity;

public abstract class UserProfileActivitySubcomponentBase {
  public interface UserProfileActivitySubcomponent extends AndroidInjector<UserProfileActivity> {
    public abstract class UserProfileActivitySubcomponentBuilder extends AndroidInjector.Builder<UserProfileActivity> {
    }
  }
}
