package app.user.di;

import com.sylatec.gaia.user.biz.main.UserMainFragment;

/**
 * Holder for UserMainFragment subcomponent and builder types used by UserComponent.
 */
public abstract class UserMainFragmentSubcomponentBase {
  public interface UserMainFragmentSubcomponent extends dagger.android.b_2<UserMainFragment> {
    public abstract class UserMainFragmentSubcomponentBuilder extends dagger.android.b_2.a_2<UserMainFragment> {
    }
  }
}
