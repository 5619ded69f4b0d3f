package com.zenvora.live

import java.io.Closeable
import java.io.File
import java.net.ServerSocket
import java.nio.ByteBuffer
import java.net.Socket
import java.nio.file.Files

/**
 * The ingest server for tests and host runs: Debian's nginx with its rtmp module on 127.0.0.1, one
 * foreground process with its config, pid and logs in a temp dir, recording every stream it
 * receives under [dir]/record.
 */
class RtmpServer : Closeable {
    val dir: File = Files.createTempDirectory("rtmp").toFile()
    val port = ServerSocket(0).use { it.localPort }
    val url = "rtmp://127.0.0.1:$port/live/studio"
    private val process: Process

    init {
        File(dir, "record").mkdir()
        File(dir, "nginx.conf").writeText("""
            load_module /usr/lib/nginx/modules/ngx_rtmp_module.so;
            daemon off;
            master_process off;
            pid ${dir}/nginx.pid;
            error_log ${dir}/error.log;
            events { worker_connections 16; }
            rtmp { server { listen 127.0.0.1:$port; application live { live on; record all; record_path ${dir}/record; } } }
        """.trimIndent())
        process = ProcessBuilder("/usr/sbin/nginx", "-p", "$dir", "-e", "$dir/error.log", "-c", "$dir/nginx.conf")
            .redirectErrorStream(true).redirectOutput(File(dir, "out.log")).start()
        val end = System.currentTimeMillis() + 5000
        while (runCatching { Socket("127.0.0.1", port).close() }.isFailure) {
            check(process.isAlive && System.currentTimeMillis() < end) { "nginx did not start: " + File(dir, "out.log").readText() }
            Thread.sleep(20)
        }
    }

    /** The recorded streams: each file's size in bytes and how many of its FLV tags are audio (type 8) and video (type 9). */
    fun recorded(): Map<String, String> = File(dir, "record").listFiles()!!.associate { file ->
        val flv = file.readBytes()
        val types = ArrayList<Int>()
        var at = ByteBuffer.wrap(flv, 5, 4).int + 4 // past the header and the first previous-tag size
        while (at + 11 <= flv.size) {
            val end = at + 11 + (ByteBuffer.wrap(flv, at, 4).int and 0xFFFFFF) + 4 // tag header, data, previous-tag size
            if (end <= flv.size) types.add(flv[at].toInt() and 0x1F)
            at = end
        }
        file.name to "${flv.size} bytes, ${types.count { it == 8 }} audio tags, ${types.count { it == 9 }} video tags"
    }

    override fun close() {
        process.destroy()
        process.waitFor()
        dir.deleteRecursively()
    }
}
