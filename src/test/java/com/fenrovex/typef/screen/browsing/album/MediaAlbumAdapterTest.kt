package com.fenrovex.typef.screen.browsing.album

import com.fenrovex.typef.screen.browsing.album.adapter.MediaAlbumAdapter
import com.fenrovex.typef.screen.browsing.models.ImageModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

/** Multi-select in the album grid: at most ten items, and only those with a thumbnail. */
@RunWith(RobolectricTestRunner::class)
class MediaAlbumAdapterTest {

    private fun image(i: Int, thumb: Boolean = true) =
        ImageModel(id = i.toLong(), name = "IMG_$i.JPG", path = "/DCIM/IMG_$i.JPG", date = Date(), local = false)
            .apply { if (thumb) pathThumb = "/cache/thumb_$i.jpg" }

    @Test
    fun selectionStopsAtTenItemsAndSkipsItemsWithoutThumbnail() {
        val items = (0 until 12).map { image(it, thumb = it != 11) }
        val adapter = MediaAlbumAdapter(null)
        adapter.setData(items, true)
        adapter.setSelectedImageMode(true)

        (0 until 12).forEach { adapter.onItemClicked(it) }
        assertEquals(10, items.count { it.isSelectImage })
        assertFalse(items[10].isSelectImage)
        assertFalse(items[11].isSelectImage)

        // Unticking one frees a place for another.
        adapter.onItemClicked(3)
        adapter.onItemClicked(10)
        assertFalse(items[3].isSelectImage)
        assertTrue(items[10].isSelectImage)
        assertEquals(10, items.count { it.isSelectImage })
    }

    @Test
    fun clicksOutsideSelectionModeOnlyReportTheItem() {
        val items = (0 until 3).map { image(it) }
        val adapter = MediaAlbumAdapter(null)
        var clicked = -1
        adapter.onAlbumItemClicked = { position, _ -> clicked = position }
        adapter.setData(items, true)

        adapter.onItemClicked(2)
        assertEquals(2, clicked)
        assertTrue(items.none { it.isSelectImage })
    }
}
