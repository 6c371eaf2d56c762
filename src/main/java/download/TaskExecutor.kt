/*
 * Runs submitted tasks on a fixed pool with one thread per available processor, while extra tasks
 * wait in an unbounded first-in first-out queue; subclasses add work through submit.
 */
package download

import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

open class TaskExecutor<T : Runnable> {
    private val coreCount = Runtime.getRuntime().availableProcessors()
    private val queue = LinkedBlockingQueue<T>()
    private val executor = ThreadPoolExecutor(coreCount, coreCount,
            100, TimeUnit.MINUTES, queue as BlockingQueue<Runnable>)

    protected fun submit(task: T) {
        executor.execute(task)
    }
}
