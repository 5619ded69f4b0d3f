/*
 * Keys a Uri by its string form, and adds a configuration hash for android.resource Uris.
 */
package app.cachekey

import android.net.Uri
import request.LoadContext
import util.ConfigHasher

class UriCacheKey : CacheKeyFactory<Uri> {
    override fun generateKey(data: Uri, requestContext: LoadContext): String {
        return when (data.scheme) {
            "android.resource" -> {
                // Keeps keys for the same resource apart when the device configuration differs.
                val configHashValue = ConfigHasher.hash(requestContext.context.resources.configuration)
                "${data}-$configHashValue"
            }
            else -> {
                "$data"
            }
        }
    }
}
