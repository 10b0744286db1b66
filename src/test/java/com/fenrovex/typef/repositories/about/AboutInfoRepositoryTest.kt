package com.fenrovex.typef.repositories.about

import com.fenrovex.typef.common.utils.ICanonLocationHelper
import com.fenrovex.typef.repositories.about.usecase.ReadInformationUseCase
import com.fenrovex.typef.repositories.about.usecase.ReadLicenseUseCase
import com.fenrovex.typef.repositories.about.usecase.ReadPrivacyUseCase
import org.junit.Assert.assertEquals
import org.junit.Test

/** The About links come from the URL list; a missing link is an error the screen reports. */
class AboutInfoRepositoryTest {

    private fun helper(urls: Map<String, String>): ICanonLocationHelper =
        java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ICanonLocationHelper::class.java)) { _, m, a ->
            if (m.name == "getResourceURL") urls[a[0]] ?: "" else null
        } as ICanonLocationHelper

    @Test
    fun linksAreReadFromTheUrlList() {
        val repo = AboutInfoRepository(helper(mapOf(
            "More Information" to "https://host/info",
            "License Agreement" to "https://host/license",
            "Privacy Statement" to "https://host/privacy")))
        assertEquals("https://host/info", ReadInformationUseCase(repo).request().blockingGet())
        assertEquals("https://host/license", ReadLicenseUseCase(repo).request().blockingGet())
        assertEquals("https://host/privacy", ReadPrivacyUseCase(repo).request().blockingGet())
    }

    @Test
    fun aMissingLinkFails() {
        val observer = ReadPrivacyUseCase(AboutInfoRepository(helper(emptyMap()))).request().test()
        observer.assertNoValues()
        assertEquals(1, observer.errorCount())
    }
}
