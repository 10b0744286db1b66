/*
 * Defines the user-guide and FAQ data operations as Rx types: resolving links by key, downloading
 * and caching a guide PDF, rendering it to bitmaps, and checking for an installed package.
 */
package com.fenrovex.typef.repositories.guide

import android.graphics.Bitmap

import io.reactivex.Observable
import io.reactivex.Single

interface IUserGuideRepository {
    fun loadFAQPrinter(): Single<String>
    fun loadFAQCamera(): Single<String>
    fun loadUserGuide(pdfURL: String, saveFileName: String): Single<String>
    fun getBackUpURL(typeLink: String, fileName: String): Single<String>
    fun renderPDFFile(filePath: String): Observable<Bitmap>
    fun loadURLUserGuide(userGuideKey: String) : Single<String>
    fun isApplicationInstalled(): Single<Boolean>
}
