package app.uri

import android.net.Uri

// Rejects http(s) URIs that point at the loopback host; otherwise accepts URIs
// without a scheme, with a local resource scheme, or without a host.
fun isAllowedUri(uri: Uri?): Boolean {
    return when {
        uri == null -> false

        uri.scheme in setOf("http", "https") &&
                uri.host in setOf("localhost", "127.0.0.1", "[::1]") -> false

        // Any other scheme is rejected when it carries a host, so http or https with a remote host
        // also fails here.
        uri.scheme != null && !(
                uri.scheme == "file" ||
                        uri.scheme == "android.resource" ||
                        uri.scheme == "content" ||
                        uri.scheme == "rawresource" ||
                        uri.scheme == "res" ||
                        uri.host == null) -> false

        else -> true
    }
}
