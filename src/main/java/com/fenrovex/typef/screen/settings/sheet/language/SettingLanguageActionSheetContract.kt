/*
 * Pairs the language sheet's view and presenter. The presenter exposes three entry points driven
 * by the user, and the view offers four results: a language list, a dismissal, a failure dialog or
 * an app restart.
 */
package com.fenrovex.typef.screen.settings.sheet.language

import com.fenrovex.typef.repositories.entities.region.LanguageEntity
import com.galratec.mvpbase.mvp.BasePresenter
import com.galratec.mvpbase.mvp.BaseView

class SettingLanguageActionSheetContract {

    interface View : BaseView {
        fun dismissActionSheet()

        fun showDownloadLanguageFailDialog()

        fun showLanguagesSupport(currentLanguageCode: String, languages: MutableList<LanguageEntity>)

        fun restartApplication()
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun loadInitData()

        abstract fun selectLanguage(language: LanguageEntity)

        abstract fun clickCloseActionSheet()
    }
}
