/*
 * Writes an image and a video into a Bundle, passes it through a real Parcel and reads it back.
 * The generated navigation args then read the models, and the test checks that every field
 * survives and that each model keeps its subclass. A second test checks that clone keeps the kind
 * for both models.
 */
package com.fenrovex.typef.screen.browsing.models

import android.os.Bundle
import android.os.Parcel
import com.fenrovex.typef.screen.browsing.date.GalleryDateScreenArgs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

/** Media passed between screens keep their kind and fields through a parcel. */
@RunWith(RobolectricTestRunner::class)
class MediaModelParcelTest {

    @Test
    fun imagesAndVideosSurviveTheNavigationArguments() {
        // As the assertion below shows, the positional arguments are id, name, path, date, local,
        // location, width and height. pathThumb, orientation and size are set afterwards and must
        // survive as well.
        val image = ImageModel(7, "IMG_7.JPG", "/DCIM/IMG_7.JPG", Date(1_700_000_000_000), false,
            MediaLocation(35.5, 139.25), 4160, 3120).apply {
            pathThumb = "/cache/t7.jpg"; orientation = 90f; size = 1234
        }
        val video = VideoModel(8, 15_000, "MOV_8.MP4", "/DCIM/MOV_8.MP4", Date(1_700_000_100_000), false)

        val bundle = Bundle()
        // These are the keys that GalleryDateScreenArgs.fromBundle reads back as mediaModel and
        // timeDate.
        bundle.putParcelableArray("mediaModel", arrayOf<MediaModel>(image, video))
        bundle.putLong("timeDate", 5L)
        // Writing the bundle to a parcel and reading it back forces the models through their
        // Parcelable code. A bundle that is only passed in memory keeps the same objects, so it
        // would not test that code.
        val parcel = Parcel.obtain()
        parcel.writeBundle(bundle)
        // Rewinds the parcel so that reading starts at the bundle just written.
        parcel.setDataPosition(0)
        // The class loader lets the bundle recreate the model classes when they are read back.
        val copied = parcel.readBundle(javaClass.classLoader)!!
        parcel.recycle()

        val args = GalleryDateScreenArgs.fromBundle(copied)
        val (i, v) = args.mediaModel
        assertTrue(i is ImageModel)
        assertTrue(v is VideoModel)
        assertEquals(listOf(7L, "IMG_7.JPG", "/DCIM/IMG_7.JPG", 1_700_000_000_000, false, 35.5, 139.25, 4160, 3120, "/cache/t7.jpg", 90f, 1234L),
            listOf(i.id, i.name, i.path, i.date.time, i.local, i.location.latitude, i.location.longitude, i.width, i.height, i.pathThumb, i.orientation, i.size))
        assertEquals(15_000L, (v as VideoModel).duration)
        assertEquals("/DCIM/MOV_8.MP4", v.path)
        assertEquals(5L, args.timeDate)
    }

    @Test
    fun cloneKeepsTheKind() {
        val video = VideoModel(duration = 3, path = "/v")
        val copy = video.clone()
        assertTrue(copy is VideoModel && copy.duration == 3L && copy.path == "/v")
        assertTrue(ImageModel(path = "/i").clone() is ImageModel)
    }
}
