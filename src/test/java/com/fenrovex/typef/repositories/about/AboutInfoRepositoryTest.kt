/*
 * Checks that the privacy-link request fails when the link helper has nothing to give: the use
 * case's stream must end in exactly one error and deliver no value.
 */
package com.fenrovex.typef.repositories.about

import com.fenrovex.typef.common.utils.ICanonLocationHelper
import com.fenrovex.typef.repositories.about.usecase.ReadPrivacyUseCase
import org.junit.Assert.assertEquals
import org.junit.Test
import java.lang.reflect.Proxy

/** A link missing from the URL list is an error, which the About screen reports (the links: AboutAndUserGuideTest). */
class AboutInfoRepositoryTest {

    @Test
    fun aMissingLinkFails() {
        // A URL list without the link: the helper answers "".
        val noLinks = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ICanonLocationHelper::class.java)) { _, m, _ ->
            if (m.returnType == String::class.java) "" else null
        } as ICanonLocationHelper
        val observer = ReadPrivacyUseCase(AboutInfoRepository(noLinks)).request().test()
        observer.assertNoValues()
        assertEquals(1, observer.errorCount())
    }
}
