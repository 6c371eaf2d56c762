/*
 * Declares the MainActivity injector interface and its abstract builder, both implemented inside
 * the application component.
 */
package app.di3;

import com.sylatec.gaia.MainActivity;

public abstract class MainActivitySubcomponentBase {
  
    public interface MainActivitySubcomponent extends dagger.android.AndroidInjector<MainActivity> {

        public abstract class MainActivitySubcomponentBuilder extends dagger.android.AndroidInjector.Builder<MainActivity> {

        }
    }
}
