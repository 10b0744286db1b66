/*
 * Builds face distortion filters from a type name and offers a shared instance plus a midpoint
 * helper. createFilter compares the name against DistortionType names, constructs a new filter on
 * every call and records it in a map keyed by that name.
 */
package com.fenrovex.typef.common.effect.distortion

import com.fenrovex.typef.common.effect.distortion.customfilter.AlienDistortionFilter
import com.fenrovex.typef.common.effect.distortion.customfilter.AngryDistortionFilter
import com.fenrovex.typef.common.effect.distortion.customfilter.MouthEyeInDistortionFilter
import com.fenrovex.typef.common.effect.distortion.customfilter.NoseOutDistortionFilter
import com.fenrovex.typef.common.effect.distortion.customfilter.SmallDistortionFilter

class DistortionFilterManager : IDistortionFilterManager {
    /**
     * Holds the last filter created for each type name; a later call with the same name replaces
     * the entry.
     */
    private val mCacheDistortion = HashMap<String, IDistortionFilter>()
    override fun createFilter(type: String): IDistortionFilter {
        // Any name with no branch here, including PUG's name, gets a SmallDistortionFilter.
        val filter: IDistortionFilter = if (type.equals(DistortionType.ANGRY.distortName)) {
            AngryDistortionFilter()
        } else if (type.equals(DistortionType.ALIEN.distortName)) {
            AlienDistortionFilter()
        } else if (type.equals(DistortionType.SMALL.distortName)) {
            SmallDistortionFilter()
        } else if (type.equals(DistortionType.NOSE_OUT.distortName)){
            NoseOutDistortionFilter()
        } else if (type.equals(DistortionType.MOUTH_EYE_IN.distortName)){
            MouthEyeInDistortionFilter()
        } else {
            SmallDistortionFilter()
        }
        mCacheDistortion[type] = filter
        return filter
    }

    companion object {

        val shared: DistortionFilterManager = DistortionFilterManager()

        /**
         * Takes the per-axis min and max, then adds half the span to the min, which is the plain
         * midpoint; e.g. (0.2, 0.8) and (0.6, 0.4) give (0.4, 0.6). Both arrays need at least two
         * entries.
         */
        fun getCenterPointOfTwoPoint(point1: FloatArray, point2: FloatArray): FloatArray {
            val x1 = if (point1[0] < point2[0]) point1[0] else point2[0]
            val y1 = if (point1[1] < point2[1]) point1[1] else point2[1]
            val x2 = if (point1[0] > point2[0]) point1[0] else point2[0]
            val y2 = if (point1[1] > point2[1]) point1[1] else point2[1]
            val x = x1 + (x2 - x1) / 2
            val y = y1 + (y2 - y1) / 2
            return floatArrayOf(x, y)

        }
    }
}
