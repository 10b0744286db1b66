/*
 * Shows one tutorial page. The fragment's arguments carry a TutorialItemInfo, which picks both the
 * page layout and the image loaded into imageTutorial. newInstance stores the info in the
 * arguments bundle, and onCreateView reads it back and inflates the layout. onViewCreated then
 * starts a Glide load that skips both caches. If that load fails, a posted task clears the request
 * and sets the bundled default image instead.
 */
package com.fenrovex.typef.screen.tutorial

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fenrovex.typef.R
import com.fenrovex.typef.screen.tutorial.model.TutorialItemInfo
import com.galratec.mvpbase.mvp.utils.DebugLog

class TutorialItem : Fragment() {
    private var itemTutorial: TutorialItemInfo? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        itemTutorial = arguments?.getParcelable(TUTORIAL_ITEM)
        // Falls back to R.layout.tutorial_page when no info was passed, and in that case
        // onViewCreated loads no image.
        return inflater.inflate(itemTutorial?.layout ?: R.layout.tutorial_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (itemTutorial)?.let {
            // Neither the disk cache nor the memory cache is used, so every time a page view is
            // created the image is fetched again.
            Glide.with(this)
                    .load(it.tutorialImagePath)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            // Fall back to the bundled default image on the main thread
                            val handler = Handler()
                            // The work runs as a later message rather than inside Glide's
                            // callback. Any exception, such as requireView throwing because the
                            // view is already gone, is only logged.
                            handler.post {
                                try {
                                    Glide.with(this@TutorialItem).clear(target)
                                    requireView().findViewById<ImageView>(R.id.imageTutorial).setImageResource(it.tutorialDefaultImage)
                                } catch (e: Exception) {
                                    DebugLog.e("Can't clear when load fail Glide")
                                }
                            }
                            // Returning true tells Glide the failure is handled, so the target's
                            // own failure handling is not called.
                            return true
                        }

                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            // Returning false lets Glide set the loaded drawable on the ImageView
                            // as usual.
                            return false
                        }
                    })
                    .fitCenter()
                    .into(requireView().findViewById<View>(R.id.imageTutorial) as ImageView)
        }
    }

    companion object {
        private const val TUTORIAL_ITEM = "TUTORIAL_ITEM"
        /**
         * Puts the info in the arguments bundle, which the fragment framework restores when it
         * recreates the fragment, unlike constructor parameters.
         */
        fun newInstance(itemTutorial: TutorialItemInfo): TutorialItem {
            val tutorialItem = TutorialItem()
            val bundle = Bundle()
            bundle.putParcelable(TUTORIAL_ITEM, itemTutorial)
            tutorialItem.arguments = bundle
            return tutorialItem
        }
    }

}
