package com.fenrovex.typef.screen.splash

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Collections

/**
 * A small backend on 127.0.0.1 answering the splash steps: region data, string and URL file
 * checks, the EULA URL and device info. Any other path gets 404.
 */
class StartBackend(regionCode: String) {
    val requests: MutableList<String> = Collections.synchronizedList(mutableListOf())
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    private val answers = mapOf(
        "/regions" to """{"version":"2","region":[{"id":1,"code":"$regionCode","name":"Test region",
            "default_language":"en","countries":[{"code":"us","name":"United States","code_value":"us"}],
            "languages":[{"code":"en","name":"English","language_display_name":"English","code_value":"en"}]}]}""",
        "/localization/strings" to """{"status":0,"url":"","version":"1"}""",
        "/localization/urls" to """{"status":0,"url":"","version":"1"}""",
        "/eula" to """{"status":"1","url":"","version":"1","ap":"1"}""",
        "/devices" to """{"region":"$regionCode","device_token":"","topic":["$regionCode"],"languageCode":"en"}""",
        "/effects" to "[]",
        "/stickers/categories" to "[]"
    )

    init {
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            requests.add(path)
            val body = answers[path]
            val bytes = (body ?: "").toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(if (body != null) 200 else 404, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
            exchange.close()
        }
        server.start()
    }

    fun stop() = server.stop(0)
}
