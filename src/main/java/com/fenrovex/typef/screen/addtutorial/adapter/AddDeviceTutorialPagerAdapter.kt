/*
 * Shows a list of drawable resource IDs as image pages in a ViewPager and blinks an overlay image
 * on the page at position 2. setData replaces the IDs and refreshes the pager. setChangeImage
 * starts an Rx interval that flips the overlay's visibility on each tick, and destroyDisposable
 * stops it. The ticks only touch thirdView, so they have no visible effect until position 2 has
 * been instantiated.
 */
package com.fenrovex.typef.screen.addtutorial.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.fenrovex.typef.R
import com.galratec.mvpbase.mvp.utils.addToCompositeDisposable
import com.galratec.mvpbase.mvp.utils.applyScheduler

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

class AddDeviceTutorialPagerAdapter : PagerAdapter() {

	private val linkImages = arrayListOf<Int>()
	private var intervalDisposables = CompositeDisposable()
	private var checkVisibleBlinkImage = false
	private var thirdView: View? = null

	override fun isViewFromObject(view: View, `object`: Any): Boolean {
		return view == `object` as View
	}

	override fun instantiateItem(container: ViewGroup, position: Int): Any {
		val view = LayoutInflater.from(container.context).inflate(R.layout.add_device_tutorial_image_pager_item, container, false)
		showView(container.context, view, linkImages.getOrNull(position))
		// Keeps the page at position 2 so later interval ticks can find its overlay; pages at
		// other positions are not kept.
		if (position == 2) {
			thirdView = view
		}
		container.addView(view)
		return view
	}

	private fun showView(context: Context, view: View, linkImages: Int?) {
		// getOrNull returns null for a position past the end of linkImages, so the main image is
		// not loaded instead of an exception being thrown.
		linkImages?.let {
			Glide.with(context)
				.load(linkImages)
				.into(view.findViewById<ImageView>(R.id.ivAddDeviceTutorial))
		}

		Glide.with(context)
			.load(R.drawable.add_device_tutorial_page3)
			.into(view.findViewById<ImageView>(R.id.ivAddDeviceTutorialBlink))
	}

	override fun getCount() = linkImages.size

	override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
		container.removeView(`object` as View)
	}

	fun setData(linkImages: List<Int>) {
		this.linkImages.clear()
		this.linkImages.addAll(linkImages)
		notifyDataSetChanged()
	}

	fun setChangeImage() {
		// A disposed CompositeDisposable disposes anything added afterwards, so a new one is
		// needed after destroyDisposable before the new subscription is added.
		if (intervalDisposables.isDisposed) {
			intervalDisposables = CompositeDisposable()
		}

		Observable.interval(TIMER_CHANGE_IMAGE_TUTORIAL, TimeUnit.MILLISECONDS)
			.applyScheduler()
			.subscribe {
				switchThirdImage()
			}
			.addToCompositeDisposable(intervalDisposables)
	}

	private fun switchThirdImage() {
		if (!checkVisibleBlinkImage) {
			thirdView?.findViewById<ImageView>(R.id.ivAddDeviceTutorialBlink)?.visibility = View.VISIBLE
		} else {
			thirdView?.findViewById<ImageView>(R.id.ivAddDeviceTutorialBlink)?.visibility = View.GONE
		}
		// With a tick every 200 ms, the overlay is shown for one tick and hidden for the next,
		// which is a 400 ms cycle.
		checkVisibleBlinkImage = !checkVisibleBlinkImage
	}

	fun destroyDisposable() {
		intervalDisposables.clear()
		intervalDisposables.dispose()
	}

	companion object {
		private const val TIMER_CHANGE_IMAGE_TUTORIAL = 200L
	}
}
