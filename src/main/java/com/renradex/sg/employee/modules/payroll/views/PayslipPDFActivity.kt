package com.renradex.sg.employee.modules.payroll.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.github.barteksc.pdfviewer.PDFView
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.data.ProfileManager
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.helpers.utils.FileUtils
import com.renradex.sg.employee.modules.base.views.ScreenActivity
import com.renradex.sg.employee.modules.components.internal.helpers.ToastType
import com.orhanobut.logger.Logger
import java.io.File

/**
 * Downloads the payslip PDF at extra "url" (with the access token) into Media/Payslips as
 * "<text>.pdf" and shows it; the error text shows when there is no url or the download fails.
 */
class PayslipPDFActivity : ScreenActivity() {

    private var fileName = ""

    companion object {
        fun start(context: Context?, bundle: Bundle) {
            context?.let {
                it.startActivity(Intent(it, PayslipPDFActivity::class.java).putExtras(bundle))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_preview)

        val url = intent.getStringExtra("url")
        fileName = "${intent.getStringExtra("text") ?: ""}.pdf"
        Logger.d("pdfUrl=$url, fileName=$fileName")

        if (url.isNullOrEmpty()) showError() else downloadPdfFile(url)

        findViewById<View>(R.id.backBtn).setOnClickListener {
            finish()
        }
    }

    private fun downloadPdfFile(url: String) {
        val downloadUrl = "$url?access_token=${ProfileManager.getInstance().accessToken}"

        PRDownloader.download(downloadUrl, FileUtils.getFolderPath("Media/Payslips"), fileName).build()
            .start(object : OnDownloadListener {
                override fun onDownloadComplete() {
                    findViewById<View>(R.id.progressbar).visibility = View.GONE
                    renderFile()
                }

                override fun onError(error: com.downloader.Error?) {
                    Logger.d("error=$error")
                    showError()
                }
            })
    }

    private fun showError() {
        findViewById<View>(R.id.progressbar).visibility = View.GONE
        findViewById<View>(R.id.errorTxt).visibility = View.VISIBLE
    }

    private fun renderFile() {
        findViewById<PDFView>(R.id.pdfView).fromFile(File(FileUtils.getFolderPath("Media/Payslips"), fileName))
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
}
