package com.fenrovex.typef.networking

import com.fenrovex.typef.base.constant.GlobalConstant
import com.fenrovex.typef.di.module.NetworkModule
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Collections

/**
 * NetworkingService as NetworkModule builds it, against a plain HTTP server on 127.0.0.1 that
 * records each request (method, path, query, form body) and answers from a table.
 */
class NetworkingServiceTest {
    private val requests: MutableList<Triple<String, String, Map<String, String>>> = Collections.synchronizedList(mutableListOf())
    private val answers = mapOf(
        "/notifications" to """{"data":[{"id":3,"sent_at":"2024-01-02 03:04:05","language_topic":"language-en","region_topic":"region-us","country_topic":"country-us","os_topic":"os-android","thumbnail_url":"","image_url":"","notifi_messages":[{"notification_id":3,"title":"Hello","description":"Text","option_link":"","language_code":"en"}]}],"total":1}""",
        "/devices" to """{"region":"us_canada","device_token":"token","topic":["region-us_canada","os-android"],"languageCode":"en","simple_ap":true}""",
        "/regions" to """{"version":"2","region":[]}""",
        "/localization/strings" to """{"status":1,"url":"http://127.0.0.1/files/localize.json","version":"3"}""",
        "/localization/urls" to """{"status":0,"url":"","version":"1"}""",
        "/eula" to """{"status":"1","url":"http://127.0.0.1/eula.html","version":"1","ap":"1"}""",
        "/files/localize.json" to """{"version":3,"languages":{"ok":"OK"}}""",
        "/hardware-tracking" to """{"topic":"hw-fv100"}""",
        "/firmware/latest" to """{"firmware":{"status":1,"firmware_version":"1.1.0","description":"new","download_url":"http://127.0.0.1/fw.bin","product_code":"FV-100","product_name":"Frame"}}""",
        "/effects/42" to """{"id":42,"name":"frame","effect_type_id":4,"download_url":"http://127.0.0.1/new.zip","version":2,"category":7}""",
        "/effects" to """[{"id":1,"name":"tone","effect_type_id":1,"version":1,"priority":2}]""",
        "/stickers/categories" to """[{"id":5,"name":"animals","priority":1,"version":1,"stickers":[]}]"""
    )
    private lateinit var server: HttpServer
    private lateinit var service: NetworkingService

    private fun params(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val (k, v) = (it.split('=', limit = 2) + "").take(2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }

    @Before
    fun setUp() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            requests.add(Triple(exchange.requestMethod, exchange.requestURI.path, params(exchange.requestURI.rawQuery) + params(body)))
            val answer = answers[exchange.requestURI.path]?.toByteArray()
            exchange.sendResponseHeaders(if (answer != null) 200 else 404, answer?.size?.toLong() ?: -1)
            answer?.let { exchange.responseBody.use { out -> out.write(it) } }
            exchange.close()
        }
        server.start()
        System.setProperty(NetworkModule.BASE_URL_PROPERTY, "http://127.0.0.1:${server.address.port}/")
        val module = NetworkModule()
        service = module.provideNetworkService(module.provideRetrofit(module.provideBaseURL(GlobalConstant()), module.provideOkHttpClient()))
    }

    @After
    fun tearDown() {
        System.clearProperty(NetworkModule.BASE_URL_PROPERTY)
        server.stop(0)
    }

    private fun last() = requests.last()

    @Test
    fun baseUrl_setting_elseTheCodesUrl() {
        assertEquals("http://127.0.0.1:${server.address.port}/", NetworkModule().provideBaseURL(GlobalConstant()))
        System.clearProperty(NetworkModule.BASE_URL_PROPERTY)
        assertEquals(GlobalConstant().getDevelopmentURL(), NetworkModule().provideBaseURL(GlobalConstant()))
    }

    @Test
    fun notifications() {
        val group = service.getNotifications("region-us", "2", 20, "", 1).blockingGet()
        assertEquals(1, group.total)
        assertEquals(3, group.data.single().id)
        assertEquals("Hello", group.data.single().notifyMessageEntities.single().title)
        assertEquals(Triple("GET", "/notifications", mapOf("topic" to "region-us", "page" to "2", "per_page" to "20", "time" to "", "app_type" to "1")), last())
    }

    @Test
    fun deviceInfo_postsItsFields() {
        val info = service.requestDeviceInfoToServer("Android", "14", "us", "en", "", "1.2.1", 1).blockingGet()
        assertEquals(listOf("region-us_canada", "os-android"), info.topic)
        assertTrue(info.simpleAP)
        val (method, path, fields) = last()
        assertEquals("POST" to "/devices", method to path)
        assertEquals(mapOf("os" to "Android", "os_version" to "14", "country" to "us", "language" to "en", "device_token" to "", "app_version" to "1.2.1", "app_type" to "1"), fields)
    }

    @Test
    fun localisation_eula_andDownload() {
        assertEquals("2", service.requestRegionMetaData("1").blockingGet().version)
        assertEquals(mapOf("version" to "1"), last().third)

        val strings = service.checkingStringLocalizeFile("us_canada", "en", 2).blockingGet()
        assertTrue(strings.isUpdateAvailable)
        assertEquals(mapOf("region" to "us_canada", "language" to "en", "version" to "2"), last().third)
        assertEquals(false, service.checkingStringURLFile("us_canada", 1, 1).blockingGet().isUpdateAvailable)
        assertEquals("http://127.0.0.1/eula.html", service.getEULAResource("us_canada", "en").blockingGet().url)

        val absolute = "http://127.0.0.1:${server.address.port}/files/localize.json"
        assertEquals(answers["/files/localize.json"], service.downloadFile(absolute).blockingGet().string())
        assertEquals("/files/localize.json", last().second)
    }

    @Test
    fun hardwareTracking_firmware_effects_stickers() {
        assertEquals("hw-fv100", service.requestHardwareTrackingInfoToServer("S1", "AA", "1.0.0", "us", "FV-100", 1).blockingGet().topic)
        assertEquals(mapOf("serial" to "S1", "mac" to "AA", "firmware" to "1.0.0", "country" to "us", "product_code" to "FV-100", "app_type" to "1"), last().third)

        assertEquals("1.1.0", service.getLastestFirmwareVersion("1.0.0", "FV-100").blockingGet().firmwareInfo.firmwareVersion)
        assertEquals(mapOf("current_version" to "1.0.0", "product_code" to "FV-100"), last().third)

        assertEquals("http://127.0.0.1/new.zip", service.getEffectDetail(42).blockingGet().downloadUrl)
        assertEquals(listOf(1), service.getListEffects(1, 0, "us_canada").blockingGet().map { it.effectID })
        assertEquals(mapOf("type" to "1", "uat" to "0", "region" to "us_canada"), last().third)
        assertEquals("animals", service.getListStickerCategories(0, "us_canada").blockingGet().single().name)
        assertEquals("/stickers/categories", last().second)
    }
}
