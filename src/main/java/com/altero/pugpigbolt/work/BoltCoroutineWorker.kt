package com.altero.pugpigbolt.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

/**
 * Base of the app's coroutine workers. Their log lines share the "BoltWorker" prefix used by every
 * background job, followed by the worker's own class name.
 */
abstract class BoltCoroutineWorker(
    open val context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    /**
     * javaClass is the runtime subclass, so each worker's tag carries its own name after
     * "BoltWorker".
     */
    protected val LOG_TAG = "BoltWorker ${javaClass.simpleName}"
}
