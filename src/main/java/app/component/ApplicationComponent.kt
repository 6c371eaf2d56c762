/*
 * Declares two inject entry points, one for AppInjector and one for AudioPlaybackController.
 */
package app.component

import app.audio.notification.AudioPlaybackController
import app.inject.AppInjector

interface ApplicationComponent {

    fun inject(appInjector: AppInjector)

    fun inject(audioPlaybackController: AudioPlaybackController)

}
