/*
 * Declares the Fragment injector interface and the abstract builder that the application component
 * subclasses.
 */
package app.di3;

import android.support.v4.app.Fragment;

public abstract class FragmentSubcomponentBase {
  
    public interface FragmentSubcomponent extends dagger.android.AndroidInjector<Fragment> {

        public abstract class FragmentSubcomponentBuilder extends dagger.android.AndroidInjector.Builder<Fragment> {

        }
    }
}
