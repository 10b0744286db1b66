/*
 * Type names that DistortionFilterManager.createFilter matches by case-sensitive string equality.
 */
package com.fenrovex.typef.common.effect.distortion

enum class DistortionType (val distortName: String){
    PUG("pug"),
    ANGRY("angry"),
    ALIEN("alien"),
    SMALL("small"),
    NOSE_OUT("noseOut"),
    MOUTH_EYE_IN("mouthEyeIn");
}
