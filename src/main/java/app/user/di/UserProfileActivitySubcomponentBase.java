package app.user.di;

import com.sylatec.gaia.user.biz.settings.UserProfileActivity;

/**
 * Holder for UserProfileActivity subcomponent and builder types used by UserComponent.
 */
public abstract class UserProfileActivitySubcomponentBase {
  public interface UserProfileActivitySubcomponent extends dagger.android.b_2<UserProfileActivity> {
    public abstract class UserProfileActivitySubcomponentBuilder extends dagger.android.b_2.a_2<UserProfileActivity> {
    }
  }
}
