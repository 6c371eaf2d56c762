/*
 * Registers a provider named "lesson" that adds nothing to ProviderBase.
 */
package lesson.provider

import com.communicate.module.annotation.Provider
import communicate.provider.ProviderBase

@Provider(name = "lesson")
class LessonProvider : ProviderBase()
