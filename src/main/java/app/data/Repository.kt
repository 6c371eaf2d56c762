package app.data

import app.api.UrlPath
import app.service.ApiValidator
import app.service.ProviderRegistry
import communicate.action.ActionHandler
import communicate.message.ActionRequest
import java.lang.reflect.Proxy

/**
 * Turns an interface whose methods carry @UrlPath("provider/action") into calls of the actions
 * that the modules registered with ProviderRegistry; a method's first argument is the request.
 */
class Repository {

    private val cache = HashMap<String, Any?>()

    @Suppress("UNCHECKED_CAST")
    fun <T> create(service: Class<T>): T {
        ApiValidator.validate(service)
        return Proxy.newProxyInstance(service.classLoader, arrayOf<Class<*>>(service)) { proxy, method, args ->
            if (method.declaringClass == Any::class.java) {
                return@newProxyInstance method.invoke(this, *(args ?: arrayOf()))
            }
            val path = method.getAnnotation(UrlPath::class.java)?.value
                    ?: throw IllegalArgumentException("${method.name} has no @UrlPath")
            val provider = ProviderRegistry.lookup(path.substringBefore('/'))
                    ?: throw IllegalStateException("no provider for $path")
            val action = provider.findAction(path.substringAfter('/')) as ActionHandler<Any?>?
                    ?: throw IllegalStateException("no action for $path")
            val request = ActionRequest(args?.firstOrNull())
            if (cache.containsKey(path)) {
                cache[path]
            } else {
                action.handle(request)?.data.also {
                    if (action.isCacheable(request)) cache[path] = it
                }
            }
        } as T
    }
}
