/*
 * Shows a PDF named by the "url" extra. The file name is taken from the url and stored in fileName
 * before the download starts, so downloadPdfFile writes and renderFile reads the same file in the
 * Media/Docs folder. PRDownloader fetches the file with the user's access token. On completion the
 * progress bar hides and pdfView loads the file; on failure errorTxt is shown instead. Page errors
 * while rendering become a showToast action.
 */
package com.renradex.sg.employee.modules.components.internal.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.data.ProfileManager
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.helpers.utils.FileUtils
import com.renradex.sg.employee.helpers.utils.getFileNameFromPathStr
import com.renradex.sg.employee.modules.base.views.ScreenActivity
import com.renradex.sg.employee.modules.components.internal.helpers.ToastType
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_pdf_preview.*
import java.io.File

class PdfViewerActivity: ScreenActivity() {

    //
    // region "Members">
    //
    
    private var fileName = ""
    //
    // endregion
    //

    companion object {
        /**
         * Callers put the address under "url" in the bundle; a null context starts nothing.
         */
        fun start(context: Context?, bundle: Bundle) {
            val intent = Intent(context, PdfViewerActivity::class.java)
            intent.putExtras(bundle)
            context?.startActivity(intent)
        }
    }

    //
    // region "Overriden methods">
    //
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_preview)

        // A missing or empty extra skips the download, leaving the progress bar showing.
        val url = intent.getStringExtra("url")

        Logger.d("pdfUrl=$url")

        url?.let {
            if ( it != "" ) {
                // File.name keeps only the last path segment, so "docs/report.pdf" gives
                // "report.pdf".
                val name = File(it.getFileNameFromPathStr()).name
                // Empty, "." or ".." cannot name a file inside the folder, so the error text is
                // shown and nothing is downloaded.
                if ( name.isEmpty() || name == "." || name == ".." ) {
                    progressbar.visibility = View.GONE
                    errorTxt.visibility = View.VISIBLE
                } else {
                    fileName = name
                    Logger.d("File not yet downloaded...")
                    downloadPdfFile(it)
                }
            }
        }

        backBtn.setOnClickListener {
            finish()
        }
    }
    //
    // endregion
    //

    //
    // region "Private methods">
    //

    private fun downloadPdfFile(url: String) {
        // The token from ProfileManager is sent as an access_token query parameter; the log line
        // below prints the url without it.
        val downloadUrl = "$url?access_token=${ProfileManager.getInstance().accessToken}"
        Logger.d("Download Url: $url")

        // Initialised again with the application context before each download.
        PRDownloader.initialize(applicationContext)
        PRDownloader.download(downloadUrl, FileUtils.getFolderPath("Media/Docs"), fileName).build()
            .start(object: OnDownloadListener {

                override fun onDownloadComplete() {
                    progressbar.visibility = View.GONE
                    renderFile()
                }

                // Failure is final here: no retry, only the error text.
                override fun onError(error: com.downloader.Error?) {
                    progressbar.visibility = View.GONE
                    errorTxt.visibility = View.VISIBLE
                }
            })
    }

    private fun renderFile() {
        Logger.d("fileName=$fileName")
        val file = File(FileUtils.getFolderPath("Media/Docs"), fileName)
        // Opens on page 0 with vertical swiping, double-tap zoom and no password.
        pdfView.fromFile(file)
            .password(null)
            .defaultPage(0)
            .enableSwipe(true)
            .swipeHorizontal(false)
            .enableDoubletap(true)
            .onPageError { _, _ ->
                handleAction("showToast", mapOf(
                    "type" to ToastType.NORMAL,
                    "text" to ContextUtil.getInstance().getString(R.string.error_load_pdf_file)
                    ))
            }
            .load()
    }
    //
    // endregion
    //

}
