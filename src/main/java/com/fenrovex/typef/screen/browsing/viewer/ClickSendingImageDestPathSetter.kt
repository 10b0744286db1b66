package com.fenrovex.typef.screen.browsing.viewer

import java.io.File

import kotlin.Pair
import kotlin.jvm.internal.Ref

/**
 * A class to set destination path of for sending image to printer
 */
class ClickSendingImageDestPathSetter(private val destPath: Ref.ObjectRef<String>)
    : (Pair<Int, File>) -> Unit {

    /**
     * Only the first emitted file sets the destination; later pairs are ignored once the reference
     * is non-empty.
     */
    override fun invoke(pair: Pair<Int, File>) {
        // An empty string marks "not yet set", so the ref must start as "" for anything to be
        // recorded.
        if (destPath.element == ""){
            destPath.element = pair.second.absolutePath
        }
    }
}
