package com.altero.pugpigbolt.net

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.nio.channels.FileChannel
import java.util.Date
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.asResponseBody
import okhttp3.internal.closeQuietly
import okhttp3.internal.http.StatusLine
import okio.ByteString.Companion.encodeUtf8
import okio.buffer
import okio.source

/**
 * The on-disk HTTP cache behind NewDownloader. Each URL has two files named after the MD5 of the
 * URL: "<key>.1" holds the body exactly as received, so other code can read it as a plain file
 * (see [cacheFileFor]), and "<key>.0" holds the status line, the timestamps and the headers.
 *
 * Entries carry their own bookkeeping headers (see Response.kt): the time they were written, read
 * back as [lastModified] when working out their age, and whether that write came from a 304.
 *
 * Files are written under a new name and renamed into place, so a reader that already has a body
 * open keeps reading the old copy. A striped lock keeps the two files of one entry in step.
 */
class Cache(private val directory: File) {

    /**
     * Entries whose keys fall on the same stripe wait for each other. That is harmless, since the
     * lock only keeps one entry's two files in step.
     */
    private val locks = Array(32) { Any() }

    init {
        directory.mkdirs()
    }

    /**
     * The full URL, query included, is hashed, so URLs that differ only in their query are
     * separate entries. The key is 32 hex characters.
     */
    private fun keyFor(url: HttpUrl): String = url.toString().encodeUtf8().md5().hex()

    /**
     * Masking the sign bit keeps the index non-negative. For example, hashCode -5 becomes
     * 2147483643, which maps to stripe 27.
     */
    private fun lockFor(key: String): Any = locks[(key.hashCode() and Int.MAX_VALUE) % locks.size]

    private fun metadataFileFor(key: String) = File(directory, "$key.0")

    private fun bodyFileFor(key: String) = File(directory, "$key.1")

    /**
     * The file holding the cached body for [url]. It may not exist.
     */
    fun cacheFileFor(url: HttpUrl): File = bodyFileFor(keyFor(url))

    fun isInCache(url: HttpUrl): Boolean {
        val key = keyFor(url)
        // One file without the other counts as no entry.
        return metadataFileFor(key).exists() && bodyFileFor(key).exists()
    }

    /**
     * Looks up the entry for the request's URL. The returned channel reads the same open body
     * file as the response, from position 0, so the body can be copied without consuming the
     * response; both are closed when the response is closed.
     */
    fun fetch(request: Request): Pair<Response, FileChannel?>? {
        val key = keyFor(request.url)
        synchronized(lockFor(key)) {
            val metadataFile = metadataFileFor(key)
            val bodyFile = bodyFileFor(key)
            if (!metadataFile.exists() || !bodyFile.exists()) {
                return null
            }
            return try {
                val metadata = Metadata.read(metadataFile)
                // The body is opened inside the lock, so it matches the metadata just read even if
                // a commit follows.
                val input = FileInputStream(bodyFile)
                // The length is taken from the file, not from any Content-Length header.
                val response = metadata.toResponse(request, input, bodyFile.length())
                Pair(response, input.channel)
            } catch (e: IOException) {
                // An unreadable entry is treated as absent; the next store replaces it.
                null
            }
        }
    }

    /**
     * Writes a network response to the cache, reading its body to the end and closing it. The
     * result is the same response served from the new entry.
     */
    fun store(networkResponse: Response, request: Request): Result<Response> = try {
        val key = keyFor(request.url)
        // The temp file is in the cache directory so that renameTo moves it within one filesystem.
        val newBody = File.createTempFile(key, ".tmp", directory)
        try {
            // A response with no body is stored as an empty file with length 0.
            networkResponse.body?.byteStream()?.use { input -> newBody.outputStream().use { input.copyTo(it) } }
            val statusLine = StatusLine.get(networkResponse)
            val headers = stamped(statusLine, networkResponse.headers, false, request)
            Result.success(commit(key, Metadata(statusLine, headers, networkResponse.sentRequestAtMillis,
                networkResponse.receivedResponseAtMillis), newBody, request))
        } finally {
            // After a successful commit the temp file has already been renamed, so this only
            // removes a partial copy left by a failure.
            newBody.delete()
        }
    } catch (e: IOException) {
        Result.failure(e)
    }

    /**
     * Rewrites an entry after a 304: the stale status line and body are kept, and the headers of
     * the 304 replace the stale ones of the same name, except those that describe the body. The
     * result is served from the rewritten entry and reports [is304].
     */
    fun update(staleStatusLine: StatusLine, staleHeaders: Headers, staleBody: InputStream,
               networkResponse: Response, request: Request): Result<Response> = try {
        // The 304's own body is not kept. It is closed here so its connection is released.
        networkResponse.body?.closeQuietly()
        val key = keyFor(request.url)
        val newBody = File.createTempFile(key, ".tmp", directory)
        try {
            newBody.outputStream().use { staleBody.copyTo(it) }
            val merged = staleHeaders.newBuilder()
            for (name in networkResponse.headers.names()) {
                // Headers describing the stored body stay as they were. For example, a 304
                // carrying Content-Length: 0 would otherwise mark the kept body as empty.
                if (!name.equals("Content-Length", true) && !name.equals("Content-Encoding", true) &&
                        !name.equals("Content-Type", true)) {
                    // Every value of the name is replaced together, so a header with several
                    // values is swapped as a set.
                    merged.removeAll(name)
                    networkResponse.headers.values(name).forEach { merged.add(name, it) }
                }
            }
            val headers = stamped(staleStatusLine, merged.build(), true, request)
            Result.success(commit(key, Metadata(staleStatusLine, headers, networkResponse.sentRequestAtMillis,
                networkResponse.receivedResponseAtMillis), newBody, request))
        } finally {
            newBody.delete()
        }
    } catch (e: IOException) {
        Result.failure(e)
    }

    /**
     * Removes entries, oldest written first, until the cache holds at most maxSizeBytes. Entries
     * for URLs in keepList are never removed, even if the cache stays larger.
     */
    fun reduceCacheSizeByRemovingOldestItems(maxSizeBytes: Long, keepList: Set<HttpUrl>) {
        // Entries are matched by key, so each URL to keep is hashed the same way as on store.
        val keep = keepList.map { keyFor(it) }.toSet()
        val entries = (directory.listFiles() ?: arrayOf())
            .filter { it.name.endsWith(".1") }
            .sortedBy { it.lastModified() }
        // Only body files count toward the size. For example, bodies of 40, 30 and 50 bytes with a
        // maximum of 60 lose the 40 and the 30, stopping at 50.
        var size = entries.sumOf { it.length() }
        for (bodyFile in entries) {
            if (size <= maxSizeBytes) {
                break
            }
            val key = bodyFile.name.removeSuffix(".1")
            if (keep.contains(key)) {
                continue
            }
            synchronized(lockFor(key)) {
                // The length is read again under the lock, in case the entry was rewritten after
                // listing.
                size -= bodyFile.length()
                bodyFile.delete()
                metadataFileFor(key).delete()
            }
        }
    }

    /**
     * Adds the bookkeeping headers: whether this write answers a 304, and the time of writing.
     */
    private fun stamped(statusLine: StatusLine, headers: Headers, is304: Boolean, request: Request): Headers =
        Response.Builder()
            .request(request)
            .protocol(statusLine.protocol).code(statusLine.code).message(statusLine.message)
            .headers(headers)
            .setIs304(is304)
            .setLastModified(Date())
            .build()
            .headers

    private fun commit(key: String, metadata: Metadata, newBody: File, request: Request): Response {
        val newMetadata = File.createTempFile(key, ".tmp", directory)
        try {
            metadata.write(newMetadata)
            synchronized(lockFor(key)) {
                val bodyFile = bodyFileFor(key)
                // Both renames happen under the entry's lock, the same lock fetch takes. After a
                // successful commit, a reader sees either the old pair of files or the new pair.
                if (!newBody.renameTo(bodyFile) || !newMetadata.renameTo(metadataFileFor(key))) {
                    throw IOException("Could not write cache entry for ${request.url}")
                }
                // The body is opened inside the lock, so the response reads this write and not a
                // later one.
                return metadata.toResponse(request, FileInputStream(bodyFile), bodyFile.length())
            }
        } finally {
            newMetadata.delete()
        }
    }

    /**
     * What the "<key>.0" file holds: the status line, the request and response times, then one
     * header a line.
     */
    private class Metadata(val statusLine: StatusLine, val headers: Headers, val sentRequestAtMillis: Long,
                           val receivedResponseAtMillis: Long) {

        fun write(file: File) {
            file.bufferedWriter(Charsets.UTF_8).use { out ->
                out.write("$statusLine\n$sentRequestAtMillis\n$receivedResponseAtMillis\n")
                for (i in 0 until headers.size) {
                    out.write("${headers.name(i)}: ${headers.value(i)}\n")
                }
            }
        }

        fun toResponse(request: Request, body: FileInputStream, length: Long): Response {
            // A missing or unparsable Content-Type gives a body with no media type.
            val contentType = headers["Content-Type"]?.toMediaTypeOrNull()
            return Response.Builder()
                .request(request)
                .protocol(statusLine.protocol)
                .code(statusLine.code)
                .message(statusLine.message)
                .headers(headers)
                .body(body.source().buffer().asResponseBody(contentType, length))
                .sentRequestAtMillis(sentRequestAtMillis)
                .receivedResponseAtMillis(receivedResponseAtMillis)
                .build()
        }

        companion object {
            fun read(file: File): Metadata {
                val lines = file.readLines(Charsets.UTF_8)
                // Fewer than three lines means the file is truncated. Times that cannot be parsed
                // read as 0.
                if (lines.size < 3) {
                    throw IOException("Truncated cache entry ${file.name}")
                }
                val headers = Headers.Builder()
                // Stored values may hold non-ASCII text, which the checked add would reject. Only
                // the first ": " separates a header's name from its value.
                lines.drop(3).filter { it.isNotEmpty() }.forEach { headers.addUnsafeNonAscii(it.substringBefore(": "), it.substringAfter(": ")) }
                return Metadata(StatusLine.parse(lines[0]), headers.build(),
                    lines[1].toLongOrNull() ?: 0L, lines[2].toLongOrNull() ?: 0L)
            }
        }
    }
}
