/*
 * Declares injection hooks for the Gaia application and for its lifecycle callbacks.
 */
package app.di3

import com.sylatec.gaia.AppLifecycleCallbacks
import com.sylatec.gaia.GaiaApplication

interface AppInjector {

    fun injectApplication(application: GaiaApplication)

    fun injectLifecycleCallbacks(callbacks: AppLifecycleCallbacks)
}
