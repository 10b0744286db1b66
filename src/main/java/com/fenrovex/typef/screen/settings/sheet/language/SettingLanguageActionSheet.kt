/*
 * Bottom action sheet that lists the supported languages and passes every user action to its
 * injected presenter. Dagger supplies the presenter through the injected setter, initData asks it
 * to load the list, and the presenter answers through showLanguagesSupport, which fills the
 * adapter. Tapping a row calls selectLanguage and the bottom button calls clickCloseActionSheet.
 * The presenter then replies with dismissActionSheet, the download failure dialog or
 * restartApplication.
 */
package com.fenrovex.typef.screen.settings.sheet.language

import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenrovex.typef.R
import com.fenrovex.typef.common.view.BaseActionSheet
import com.fenrovex.typef.di.component.ScreenComponent
import com.fenrovex.typef.repositories.entities.region.LanguageEntity
import com.fenrovex.typef.screen.HomeActivity
import com.fenrovex.typef.screen.settings.sheet.language.adapter.SettingLanguageAdapter
import kotlinx.android.synthetic.main.language_setting_action_sheet.view.*
import javax.inject.Inject

class SettingLanguageActionSheet :
    BaseActionSheet<SettingLanguageActionSheetContract.View, SettingLanguageActionSheetPresenter>(),
    SettingLanguageActionSheetContract.View {

    private var presenter: SettingLanguageActionSheetPresenter? = null

    /**
     * Created on first use, so initActions and initViews work on the same adapter instance
     * whichever of them touches it first.
     */
    private val languageAdapter by lazy { SettingLanguageAdapter() }

    override fun getPresenter() = presenter

    @Inject
    override fun setPresenter(presenter: SettingLanguageActionSheetPresenter?) {
        this.presenter = presenter
    }

    override fun injecting(component: ScreenComponent?) {
        component?.inject(this)
    }

    override fun getContentLayoutId() = R.layout.language_setting_action_sheet

    override fun initData(argument: Bundle?) {
        presenter?.loadInitData()
    }

    override fun initActions() {
        languageAdapter.onItemListClicked = { presenter?.selectLanguage(it) }
        onClickBottomFirstButton = { presenter?.clickCloseActionSheet() }
    }

    override fun dismissActionSheet() {
        close()
    }

    override fun initViews() {
        cancelableClickOutside = true
        keepMaxHeight()
        bottomFirstButtonText = getTranslatedString(R.string.popupLanguageSettingCloseButton)
        context?.let {
            bottomFirstButtonTextColor =
                ContextCompat.getColor(
                    it,
                    R.color.action_sheet_language_setting_button_cancel_text_color
                )
        }
        bottomFirstButtonBackground = R.drawable.action_language_setting_cancel_bottom
        requireView().rvLanguage.layoutManager = LinearLayoutManager(context)
        requireView().rvLanguage.adapter = languageAdapter
    }

    // Limits the language list to half of the screen height
    private fun keepMaxHeight() {
        // Null when there is no homeActivity, and then the list keeps its layout height. Example:
        // a display 1920 px tall gives 1920 × 0.5 = 960 px as the maximum.
        val maxHeight = homeActivity?.run {
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            (displayMetrics.heightPixels * MAX_HEIGHT_RELATIVE_SCREEN_RATIO).toInt()
        }
        maxHeight?.let {
            requireView().rvLanguage?.maxHeight = it
        }
    }

    override fun showDownloadLanguageFailDialog() {
        showAlertDialog(
            title = getTranslatedString(R.string.settingShowALertDownloadLanguageFailedTitle),
            message = getTranslatedString(R.string.settingShowALertDownloadLanguageFailedMessage),
            buttonName = getTranslatedString(R.string.settingShowALertDownloadLanguageFailedBottomButton)
        )
    }

    override fun showLanguagesSupport(
        currentLanguageCode: String,
        languages: MutableList<LanguageEntity>
    ) {
        // Receives the presenter's own list instance together with the active language code.
        languageAdapter.setData(languages, currentLanguageCode)
    }

    override fun isShowStatusBar(): Boolean {
        return true
    }

    override fun restartApplication() {
        homeActivity?.let {
            // The flag is set on the activity before finish(), and a new HomeActivity is then
            // started from the finishing one; nothing happens when homeActivity is null.
            it.preventDisconnectWithActivityIsDestroyed = true
            it.finish()
            it.startActivity(Intent(it, HomeActivity::class.java))
        }
    }

    companion object {
        private const val MAX_HEIGHT_RELATIVE_SCREEN_RATIO = 0.5f
    }

}
