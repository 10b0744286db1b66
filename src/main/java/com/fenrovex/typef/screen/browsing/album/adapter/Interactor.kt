/*
 * Callback an adapter uses to pass a bound item's download key and media.
 */
package com.fenrovex.typef.screen.browsing.album.adapter

import com.fenrovex.typef.common.utils.StackDownload
import com.fenrovex.typef.screen.browsing.models.MediaModel

interface Interactor {
    fun onBindMediaData(itemKey: StackDownload.ItemKey, media: MediaModel)
}
