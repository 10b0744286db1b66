/*
 * Exposes tutorial state: it reads the persisted read flag, and its setters write that flag and
 * then mirror it into GlobalVariables.hasReadAllTutorial so in-memory state matches storage.
 * Tutorial content comes from the localization repository.
 */
package com.fenrovex.typef.repositories.data.usecase

import com.fenrovex.typef.GlobalVariables
import com.fenrovex.typef.di.RealRepo
import com.fenrovex.typef.repositories.data.IDataLocalRepository
import com.fenrovex.typef.repositories.localization.ILocalizationRepository
import com.fenrovex.typef.screen.tutorial.model.TutorialItemInfo

import io.reactivex.Single

import javax.inject.Inject

/**
 * Check tutorial use case
 *
 */
class CheckTutorialUseCase @Inject constructor(
    @RealRepo
    private val dataLocalRepository: IDataLocalRepository,
    @RealRepo
    private val localizationRepository: ILocalizationRepository
) {

    /**
     * Check tutorial
     *
     * @return read or not
     */
    fun checkTutorial(): Single<Boolean> = dataLocalRepository.isReadTutorial()

    /**
     * Set read tutorial
     *
     */
    fun setReadTutorial() {
        dataLocalRepository.setReadTutorial()
        // Only these two setters update the global flag; checkTutorial reads storage but leaves
        // GlobalVariables untouched.
        GlobalVariables.hasReadAllTutorial = true
    }

    /**
     * Set un read tutorial
     *
     */
    fun setUnReadTutorial() {
        // The stored flag is written before the global one is cleared.
        dataLocalRepository.setUnReadTutorial()
        GlobalVariables.hasReadAllTutorial = false
    }

    /**
     * Get data tutorial
     *
     */
    fun getDataTutorial(): Single<List<TutorialItemInfo>> =
        localizationRepository.getDataTutorial()
}
