/*
 * Turns a file into a cache key: its path, plus its last-modified time when that option is on.
 */
package app.cachekey

import java.io.File
import request.LoadContext

class FileCacheKey(private val useLastModified: Boolean) : CacheKeyFactory<File> {
    override fun generateKey(data: File, requestContext: LoadContext): String {
        return if (useLastModified) {
            "${data.path}:${data.lastModified()}"
        } else {
            data.path
        }
    }
}
