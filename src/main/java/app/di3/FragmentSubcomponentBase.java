package app.di3;

import android.support.v4.app.Fragment;

/**
 * Holder for the fragment subcomponent and builder types used by AppComponent.
 */
public abstract class FragmentSubcomponentBase {
  
    public interface FragmentSubcomponent extends dagger.android.b_2<Fragment> {

        public abstract class FragmentSubcomponentBuilder extends dagger.android.b_2.a_2<Fragment> {

        }
    }
}
