/*
 * Resolves FAQ and user-guide links by key through the location helper, and falls back to the
 * default key when a link is empty. It downloads a guide PDF through the networking service into
 * an app-private userGuide folder and renders saved PDFs page by page into bitmaps. After each
 * successful save, the download path records the current language code through the setting use
 * case. loadUserGuide and getBackUpURL compare that stored code with the current language before
 * reusing the cached file. getSaveFilePath builds the path for both writing and reading, so both
 * sides point at the same file for a given name.
 */
package com.fenrovex.typef.repositories.guide

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor

import com.fenrovex.typef.common.utils.ICanonLocationHelper
import com.fenrovex.typef.di.ActivityContext
import com.fenrovex.typef.networking.NetworkingService
import com.fenrovex.typef.repositories.settings.usecase.LanguageSettingUseCase
import com.galratec.file_manager.utils.FileUtils
import com.galratec.mvpbase.mvp.utils.isApplicationInstalled
import com.galratec.mvpbase.mvp.utils.onErrorSafety

import io.reactivex.Observable
import io.reactivex.Single

import java.io.File
import java.io.IOException

import javax.inject.Inject

import okhttp3.ResponseBody

import okio.buffer
import okio.sink

/**
 * The context supplies filesDir for the cache folder and the PackageManager for the install check.
 */
class UserGuideRepository @Inject constructor(
        @ActivityContext private val context: Context,
        private val networkingService: NetworkingService,
        private val locationHelper : ICanonLocationHelper,
        private val settingUseCase: LanguageSettingUseCase
): IUserGuideRepository {

    /**
     * These keys are passed to locationHelper.getResourceURL; DEFAULT_KEY is the fallback when a
     * specific key resolves to an empty string.
     */
    companion object {
        private const val DEFAULT_KEY = "default"
        private const val FAQ_CAMERA = "FAQ Camera"
        private const val FAQ_PRINTER = "FAQ Printer"
    }
    /**FAQ PRINT*/
    override fun loadFAQPrinter(): Single<String> {
        // Deferring moves the URL lookup to subscription time, because getURLLink reads the
        // location helper as soon as it is called.
        return Single.defer {
            getURLLink(FAQ_PRINTER)
        }
    }

    /**FAQ Camera*/
    override fun loadFAQCamera(): Single<String> {
        // Both URLs are resolved now, when the method is called; only the choice between them
        // waits for subscription.
        val single = getURLLink(FAQ_CAMERA)
        val singleDefault = getURLLink(DEFAULT_KEY)
        return Single.defer {
            // blockingGet returns at once because the Single already holds a value; an empty FAQ
            // Camera link makes the default link the result.
            if (single.blockingGet().isNotEmpty()) {
                    single
            } else {
                singleDefault
            }
        }
    }

    /**Get URL UserGuide */
    override fun loadURLUserGuide(userGuideKey: String): Single<String> {
        // The same pattern as loadFAQCamera: a key whose URL is empty, for example an unknown key,
        // yields the default link instead.
        val singleURL = getURLLink(userGuideKey)
        val singleDefault= getURLLink(DEFAULT_KEY)
        return Single.defer {
            if (singleURL.blockingGet().isNotEmpty()) {
                singleURL
            } else {
                singleDefault
            }
        }
    }

    /**UserGuide */
    override fun loadUserGuide(
        pdfURL: String,
        saveFileName: String,
    ): Single<String> {
        // The language and path are captured when the method is called, so the fallback compares
        // against the language current at that moment.
        val languageCurrent = locationHelper.getCurrentLanguageCode()
        val saveFilePath = this.getSaveFilePath(saveFileName)
        return Single.defer {
            downloadPDFFile(pdfURL, saveFileName, languageCurrent)
                .onErrorResumeNext { error ->
                    // A failed download falls back to the cached file of the same language.
                    if (settingUseCase.getLanguageOfUserGuideFile().blockingGet() == languageCurrent
                        && FileUtils.fileExist(saveFilePath)) {
                        Single.just(saveFilePath)
                    } else {
                        // Any other case, such as a stored language of another locale or a missing
                        // file, passes the original download error on unchanged.
                        Single.error(error)
                    }
                }
        }
    }

    /** Download PDF */
    private fun downloadPDFFile(pdfURL: String, saveFileName: String, languageCode: String): Single<String> {
        // The steps run in order: download, write the body to disk, then record the language. A
        // failed download or write therefore leaves the previous language record in place.
        return this.networkingService
            .downloadFile(pdfURL)
            .flatMap { response -> saveResponse(response, saveFileName) }
            .map { file ->
                Single.just(pdfURL)
                settingUseCase.saveLanguageOfUserGuideFile(languageCode)
                file.path
            }
    }

    /**Get file by backup */
    override fun getBackUpURL(typeLink: String, fileName: String): Single<String> {
        // The cached path is returned only when the stored language equals the current one and the
        // file exists; both failure cases give the same message.
        val languageCurrent = locationHelper.getCurrentLanguageCode()
        val saveFilePath = this.getSaveFilePath(fileName)
        return Single.defer {
            if (settingUseCase.getLanguageOfUserGuideFile().blockingGet() != languageCurrent) {
                Single.error(Throwable( "File UserGuide not exist"))
            } else {
                if (FileUtils.fileExist(saveFilePath)) {
                    Single.just(saveFilePath)
                } else {
                    Single.error(Throwable("File UserGuide not exist"))
                }
            }
        }
    }

    /**Render PDF */
    override fun renderPDFFile(filePath: String): Observable<Bitmap> {
        // Emits one ARGB_8888 bitmap per page in page order, sized to the page's width and height,
        // then completes; the work runs on the subscribing thread.
        return Observable.create { emitter ->
            val mFileDescriptor = ParcelFileDescriptor.open(File(filePath), ParcelFileDescriptor.MODE_READ_ONLY)
            val pdfRenderer = PdfRenderer(mFileDescriptor)
            for (index in 0 until pdfRenderer.pageCount) {
                // Each page is closed before the next is opened, because PdfRenderer allows only
                // one open page at a time.
                pdfRenderer.openPage(index).also { pdfPage ->
                    pdfPage?.apply {
                        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                        render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                        emitter.onNext(bitmap)
                    }
                }.close()
            }
            mFileDescriptor.close()
            pdfRenderer.close()
            emitter.onComplete()
        }
    }

    /**Get link URL */
    private fun getURLLink(typeLink: String): Single<String> {
        // getResourceURL runs as soon as this method is called, not when the Single is subscribed.
        return Single.just(locationHelper.getResourceURL(typeLink))
    }

    /**Save file */
    private fun saveResponse(response: ResponseBody, fileName: String): Single<File> {
        // Writes the whole response body to the file, replacing any earlier file with the same
        // name; an IOException becomes an error on the Single.
        return Single.create { emitter ->
            try {
                val pdfPath = getSaveFilePath(fileName)
                val file = File(pdfPath)
                // Closing the buffered sink flushes its remaining bytes to the file before success
                // is signalled.
                file.sink().buffer().apply {
                    writeAll(response.source())
                    close()
                }
                emitter.onSuccess(file)
            } catch (e: IOException) {
                e.printStackTrace()
                emitter.onErrorSafety(Throwable())
            }
        }
    }

    /**Path of the saved UserGuide PDF, creating its folder if needed */
    private fun getSaveFilePath(fileName: String): String {
        // For example, "guide.pdf" maps to "<filesDir>/userGuide/guide.pdf". The folder is created
        // even when a caller only reads, such as getBackUpURL.
        val mainFileSave = context.filesDir.absolutePath + "/userGuide"
        val dir = File(mainFileSave)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return "$mainFileSave/$fileName"
    }

    /**Check PDF */
    private fun isPDFLink(url: String?): Boolean {
        return url != null && url.endsWith("pdf")
    }

    /**Check Drive */
    override fun isApplicationInstalled(): Single<Boolean> {
        // The result is true only when the package is installed and an Intent limited to that
        // package resolves to an activity.
        return Single.defer {
            val pm: PackageManager = context.packageManager
            val isApplicationInstallFromCHPlay = pm.isApplicationInstalled("com.google.android.apps.docs")
            val i = Intent()
            i.setPackage("com.google.android.apps.docs")
            val isHavePDFViewer: ComponentName? = i.resolveActivity(context.packageManager)
            Single.just(isApplicationInstallFromCHPlay && (isHavePDFViewer) != null)
        }
    }
}
