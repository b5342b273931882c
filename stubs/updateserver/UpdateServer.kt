// Stand-in for the app's update server: publishes the newest version as "versionCode versionName".
package updateserver

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

/** Serves the newest version at PATH on the loopback address, on a free port. */
class UpdateServer(@Volatile var versionCode: Int = 1, @Volatile var versionName: String = "1.0") {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    init {
        server.createContext(PATH) { ex ->
            val body = "$versionCode $versionName".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
    }

    /** the full address to store under "update_url" */
    val url: String
        get() = "http://${server.address.hostString}:${server.address.port}$PATH"

    fun start() = server.start()

    fun stop() = server.stop(0)

    companion object {
        const val PATH = "/app/version"
    }
}
