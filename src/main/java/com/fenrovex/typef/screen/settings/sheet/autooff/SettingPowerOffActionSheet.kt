/*
 * Builds a bottom sheet that lists three options, "3", "5" and "10", each paired with a localized
 * title, in a RecyclerView backed by SettingPowerOffAdapter. The row whose value matches
 * currentSelectedValue is marked. Tapping a row passes its pair to onItemSelected and closes the
 * sheet directly. The bottom button goes through the presenter, which calls back into
 * dismissActionSheet. Callers set onItemSelected and currentSelectedValue before the views are
 * initialised, because initViews hands the selection to the adapter only once.
 */
package com.fenrovex.typef.screen.settings.sheet.autooff

import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenrovex.typef.R
import com.fenrovex.typef.common.utils.StringFormat
import com.fenrovex.typef.common.view.BaseActionSheet
import com.fenrovex.typef.di.component.ScreenComponent
import com.fenrovex.typef.screen.settings.sheet.autooff.adapter.SettingPowerOffAdapter

import javax.inject.Inject

class SettingPowerOffActionSheet : BaseActionSheet<PowerOffActionSheetContract.View, PowerOffActionSheetPresenter>(),
        PowerOffActionSheetContract.View{

    /**
     * Each pair is a raw value string and the title shown for it. setUpData fills it, and
     * initViews hands it to the adapter.
     */
    private val elements: ArrayList<Pair<String, String>> = arrayListOf()
    private var onItemSelected: ((Pair<String, String>) -> Unit)? = null
    /**
     * Only its first element counts, because the adapter matches rows by value and ignores the
     * title.
     */
    private var currentSelectedValue: Pair<String, String>? = null
    private var presenter: PowerOffActionSheetPresenter? = null

    /**
     * Lazy, so initViews and initActions both get the same instance, whichever of them runs first.
     */
    private val powerOffAdapter: SettingPowerOffAdapter by lazy {
        SettingPowerOffAdapter()
    }

    fun getOnItemSelected(): ((Pair<String, String>) -> Unit)? {
        return onItemSelected
    }

    fun setOnItemSelected(onItemSelected: ((Pair<String, String>) -> Unit)?) {
        this.onItemSelected = onItemSelected
    }

    fun getCurrentSelectedValue(): Pair<String, String>? {
        return currentSelectedValue
    }

    fun setCurrentSelectedValue(currentSelectedValue: Pair<String, String>?) {
        this.currentSelectedValue = currentSelectedValue
    }

    override fun getContentLayoutId(): Int {
        return R.layout.power_off_setting_action_sheet
    }

    override fun isShowStatusBar(): Boolean {
        return true
    }

    override fun getPresenter(): PowerOffActionSheetPresenter? {
        return presenter
    }

    /**
     * Injection calls this setter when injecting passes the sheet to screenComponent.
     */
    @Inject
    override fun setPresenter(presenter: PowerOffActionSheetPresenter?) {
        this.presenter = presenter
    }

    override fun injecting(screenComponent: ScreenComponent?) {
        screenComponent?.inject(this)
    }

    override fun initData(arguments: Bundle?) {
    }

    override fun initViews() {
        cancelableClickOutside = true
        // Must run before setData below, or the adapter would receive an empty list and show no
        // rows.
        setUpData()
        bottomFirstButtonText = getTranslatedString(R.string.actionSheetAutoPowerOffCloseButton)
        context?.let {
            bottomFirstButtonTextColor = ContextCompat.getColor(it, R.color.action_sheet_auto_power_off_setting_button_cancel_text_color)
        }
        bottomFirstButtonBackground = R.drawable.action_power_off_setting_cancel_bottom
        view!!.findViewById<RecyclerView>(R.id.rvPowerOff).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.rvPowerOff).adapter = powerOffAdapter
        // The adapter copies the entries into its own list, so later additions to elements are not
        // shown unless setData is called again.
        powerOffAdapter.setData(elements, currentSelectedValue)
    }

    override fun initActions() {
        // A row tap does not go through the presenter: the caller's callback runs first, then the
        // sheet closes.
        powerOffAdapter.onItemListClicked = {
            onItemSelected?.invoke(it)
            close()
        }
        // The presenter answers by calling dismissActionSheet, which closes the sheet without
        // reporting any selection.
        onClickBottomFirstButton = {
            presenter?.clickBottomButton()
        }
    }

    override fun setUpData() {
        // For example, the first row has "3" as its value, and its title is the translated option
        // template filled with the same "3".
        elements.add(Pair("3", StringFormat.formatSafety(getTranslatedString(R.string.actionSheetAutoPowerOffOptionItem), "3")))
        elements.add(Pair("5", StringFormat.formatSafety(getTranslatedString(R.string.actionSheetAutoPowerOffOptionItem), "5")))
        elements.add(Pair("10", StringFormat.formatSafety(getTranslatedString(R.string.actionSheetAutoPowerOffOptionItem), "10")))
    }

    fun showActionSheet(activity: FragmentActivity) {
      show(activity)
    }

    override fun dismissActionSheet() {
        close()
    }
}
