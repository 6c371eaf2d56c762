/*
 * Resolves a path or link to an Activity class through a table and hands back a Navigation that
 * starts it. get(), instance() and getInstance() each make a new Router, so extras set with
 * withString belong to one navigation only. The table is built on first use from the listed class
 * names; missing classes and classes without the annotation are left out. navigate only prepares
 * the intent, and the screen opens on go(), navigation() or execute().
 */
package router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log

/**
 * Opens a screen by its path ("lesson/column") or by a link to it ("dxy-gaia://lesson/column?..."):
 * the screens named below carry @com.module.common.annoation.Router(path = ...). A link's query
 * parameters listed in paramName are handed on as string extras named by paramAlias.
 */
class Router private constructor() {

    private val extras = Bundle()

    fun withString(key: String, value: String?): Router {
        extras.putString(key, value)
        return this
    }

    fun open(context: Context, link: String) = navigate(context, link)

    fun route(context: Context, path: String) = navigate(context, path)

    fun navigate(context: Context, link: String): Navigation {
        val uri = Uri.parse(link)
        // Text without a scheme is a bare path, while a link's host and path form the key, trimmed
        // of slashes at both ends. For example, a link with host lesson and path /column gives
        // lesson/column, as does the text /lesson/column/.
        val path = if (uri.scheme == null) link.trim('/') else (uri.host + (uri.path ?: "")).trim('/')
        val target = routes()[path]
        var intent: Intent? = null
        if (target != null) {
            intent = Intent(context, target).putExtras(extras)
            val annotation = target.getAnnotation(com.module.common.annoation.Router::class.java)
            // Only hierarchical URIs give query parameters. The i-th name is stored under the i-th
            // alias, or under the name itself when paramAlias is shorter, and absent parameters
            // are skipped. Because these are put last, they overwrite withString extras that have
            // the same key.
            annotation.paramName.forEachIndexed { i, name ->
                uri.takeIf { it.isHierarchical }?.getQueryParameter(name)?.let {
                    intent.putExtra(annotation.paramAlias.getOrElse(i) { name }, it)
                }
            }
            // startActivity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        } else {
            Log.w("Router", "no screen for $link")
        }
        return Navigation(context, intent)
    }

    class Navigation(private val context: Context, private val intent: Intent?) {
        fun go() = execute()

        fun navigation() = execute()

        /** Returns false when no screen has the path. */
        fun execute(): Boolean {
            intent?.let { context.startActivity(it) }
            return intent != null
        }
    }

    companion object {
        /** The screens that carry a path, as the routing library's generated table would list them. */
        private val SCREENS = arrayOf(
                "com.sylatec.gaia.user.biz.login.ShadowLoginActivity",
                "com.sylatec.lesson.detail.biz.column.ColumnActivity",
                "com.sylatec.lesson.lessons.biz.classify.ClassifyActivity",
                "com.sylatec.lesson.lessons.biz.download.CourseActivity",
                "cn.sylatec.sso.v2.activity.SSOCompleteActivity")

        private var table: Map<String, Class<*>>? = null

        private fun routes(): Map<String, Class<*>> {
            return table ?: SCREENS.mapNotNull {
                try {
                    val cls = Class.forName(it)
                    cls.getAnnotation(com.module.common.annoation.Router::class.java)?.let { r -> r.path to cls }
                } catch (e: ClassNotFoundException) {
                    null
                }
            }.toMap().also { table = it }
        }

        @JvmStatic
        fun get() = Router()

        @JvmStatic
        fun instance() = Router()

        @JvmStatic
        fun getInstance() = Router()
    }
}

typealias GaiaRouter = Router
