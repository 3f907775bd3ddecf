// Stand-in for the async helpers of Anko (org.jetbrains.anko: doAsync, uiThread, AnkoAsyncContext),
// which no registry here serves. A small working replacement: the task runs on a background thread
// pool and uiThread posts back to the main thread.
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** What a doAsync task runs in: a weak reference to the object doAsync was called on. */
class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private object AnkoAsync {
    val executor: ExecutorService = Executors.newCachedThreadPool { r ->
        Thread(r, "anko-async").apply { isDaemon = true }
    }
    val mainHandler = Handler(Looper.getMainLooper())
}

/**
 * Runs [task] on a background thread. An exception thrown by the task goes to [exceptionHandler]
 * when one is given, otherwise it is logged; either way it is also kept in the returned Future.
 */
fun <T> T.doAsync(
    exceptionHandler: ((Throwable) -> Unit)? = null,
    task: AnkoAsyncContext<T>.() -> Unit
): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return AnkoAsync.executor.submit<Unit> {
        try {
            context.task()
        } catch (t: Throwable) {
            if (exceptionHandler != null) exceptionHandler(t) else Log.e("Anko", "doAsync task failed", t)
            throw t
        }
    }
}

/**
 * Runs [f] on the main thread with the object doAsync was called on (at once when already on the
 * main thread). Returns false, running nothing, when that object has been garbage collected.
 */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val owner = weakRef.get() ?: return false
    if (Looper.getMainLooper() == Looper.myLooper()) {
        f(owner)
    } else {
        AnkoAsync.mainHandler.post { f(owner) }
    }
    return true
}
