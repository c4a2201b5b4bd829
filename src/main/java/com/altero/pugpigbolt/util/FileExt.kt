package com.altero.pugpigbolt.util

import android.util.AtomicFile
import com.altero.pugpigbolt.App
import java.io.File
import java.io.IOException

/**
 * Replaces the file's contents all at once: the data goes to a side file that is renamed over the
 * original only when complete, so a crash or full disk mid-write leaves the previous contents
 * rather than a truncated file. A failed write is logged and the old contents stay.
 */
@JvmName("writeFileAtomically")
fun File.writeAtomically(data: ByteArray) {
    val atomicFile = AtomicFile(this)
    // When startWrite fails nothing has been written yet, so the original is untouched and there
    // is nothing to roll back.
    val stream = try {
        atomicFile.startWrite()
    } catch (e: IOException) {
        App.getLog().w("Failed to write %s: %s", path, e.toString())
        return
    }
    try {
        stream.write(data)
        atomicFile.finishWrite(stream)
    } catch (e: IOException) {
        // failWrite drops the side file, so the previous contents stay in place.
        atomicFile.failWrite(stream)
        App.getLog().w("Failed to write %s: %s", path, e.toString())
    }
}

/**
 * The same, for callers that hold the file as a plain argument.
 */
fun writeAtomically(file: File, data: ByteArray) = file.writeAtomically(data)
