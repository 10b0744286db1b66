package com.fenrovex.typef.screen.browsing.viewer

import com.fenrovex.typef.screen.browsing.models.MediaModel

import io.reactivex.Single
import io.reactivex.SingleSource

import kotlin.Pair

/**
 * A class to do job depending connection with network when checking connection finish
 * @param media current clicking [MediaModel]
 * @param presenter current [ViewerPresenter]
 */
class GetLocationConnectionHandler(private val media: MediaModel, private val presenter: ViewerPresenter):
    (Boolean) -> SingleSource<out Pair<String, String>>{
    override fun invoke(isConnected: Boolean): SingleSource<out Pair<String, String>> {
        return if (isConnected){
            // Local media are looked up by path, remote media by their origin path.
            val pair = if (media.local){
                // blockingGet blocks the calling thread until the coordinates arrive and throws if
                // that lookup fails.
                presenter.getLatLonUC.request(media.path).blockingGet()
            } else presenter.getLatLonUC.request(media.pathOrigin).blockingGet()

            presenter.getLocationOfImageUseCase.request(media.path, pair.first.toDouble(), pair.second.toDouble())
        } else Single.just(Pair(media.path,""))
    }
}
