/*
 * Declares the StartupActivity injector interface and abstract builder; the application component
 * implements both to inject a UserRepository.
 */
package app.di3;

import com.sylatec.gaia.StartupActivity;

public abstract class StartupActivitySubcomponentBase {
  
    public interface StartupActivitySubcomponent extends dagger.android.AndroidInjector<StartupActivity> {

        public abstract class StartupActivitySubcomponentBuilder extends dagger.android.AndroidInjector.Builder<StartupActivity> {

        }
    }
}
