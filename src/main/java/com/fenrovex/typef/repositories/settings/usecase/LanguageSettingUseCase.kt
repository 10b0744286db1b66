/*
 * Passes language settings through to the repository. The app language and the user guide file
 * language are kept as separate codes; setters return nothing, and getters emit through Single.
 */
package com.fenrovex.typef.repositories.settings.usecase

import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.settings.ISettingRepository
import io.reactivex.Single
import javax.inject.Inject

class LanguageSettingUseCase @Inject constructor(
    @RealRepo private val repos: ISettingRepository
) {
    fun setLanguageCode(languageCode: String) {
        repos.setLanguageCode(languageCode)
    }

    fun getLanguageCode(): Single<String> {
        return repos.getLanguageCode()
    }

    fun saveLanguageOfUserGuideFile(languageCode: String) {
        repos.saveLanguageOfUserGuideFile(languageCode)
    }

    fun getLanguageOfUserGuideFile(): Single<String> {
        return repos.getLanguageOfUserGuideFile()
    }
}
