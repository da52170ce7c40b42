/*
 * Shows payslips as a paginated card list with a month/year filter in the toolbar and a PDF view
 * per card. The filter path runs from the toolbar button to the picker dialog to updateFilter,
 * which empties the list and forces a reload. The PDF path runs from the card button to a storage
 * or media permission request to permissionsGranted, which opens PayslipPDFActivity. pdfUrl and
 * pdfFilename are written before the permission request and read in permissionsGranted, so they
 * carry the chosen payslip across that asynchronous step.
 */
package com.renradex.sg.employee.modules.payroll.views

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle

import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.permissions.BasicPermissionListener
import com.renradex.sg.employee.helpers.permissions.PermissionManager
import com.renradex.sg.employee.helpers.permissions.PermissionsResponseHandler
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.helpers.utils.FileUtils
import com.renradex.sg.employee.helpers.utils.toString
import com.renradex.sg.employee.modules.base.views.MainTabbedActivity
import com.renradex.sg.employee.modules.components.external.monthyearpicker.MonthYearPickerDialog
import com.renradex.sg.employee.modules.components.internal.helpers.ToastType
import com.renradex.sg.employee.modules.components.internal.views.PaginatedCardViewListActivity
import com.renradex.sg.employee.modules.payroll.models.PayslipModel
import com.renradex.sg.employee.modules.payroll.viewmodels.PayslipHistoryViewModel
import com.orhanobut.logger.Logger

import java.util.Date

class PayslipHistoryActivity : PaginatedCardViewListActivity<PayslipModel>(), PermissionsResponseHandler {

    private var payslipHistoryVM: PayslipHistoryViewModel? = null

    private var pdfUrl: String? = null
    private var permListener: BasicPermissionListener? = null
    private var pdfFilename: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        payslipHistoryVM = MainTabbedActivity.callback?.payrollDashboardVM?.payslipHistoryVM
        payslipHistoryVM?.actionListener = this
        cardViewInfoListVM = payslipHistoryVM

        initCardViewList(ContextUtil.getInstance().getString(R.string.payslip_history))

        // The button label is the view model's filterText. The picker opens only when
        // isGettingData is exactly false; while loading, or with no view model, a toast asks the
        // user to wait.
        setToolbarActionBtn(payslipHistoryVM?.filterText) {
            if (payslipHistoryVM?.isGettingData == false)
                showMonthYearPickerDlg()
            else
                handleAction("showToast", mapOf("type" to ToastType.NORMAL, "text" to ContextUtil.getInstance().getString(R.string.wait_finish_loading)))
        }

        payslipHistoryVM?.getData(true)

        // Created after the first data request; its handler is cleared in onDestroy.
        permListener = BasicPermissionListener(this)
    }

    private fun showMonthYearPickerDlg() {
        // In "all" mode the stored values are month 0 and FIRST_YEAR, so the picker is opened on
        // month index 0 of the current year instead.
        if (payslipHistoryVM?.isAllSelected == true) {
            payslipHistoryVM?.selectedMonthInd = 0
            payslipHistoryVM?.selectedYear = Date().toString("yyyy").toInt()
        }

        // The view model is non-null on this path, because the toolbar handler calls this only
        // when isGettingData is false.
        MonthYearPickerDialog(
            this,
            payslipHistoryVM?.selectedMonthInd!!,
            payslipHistoryVM?.selectedYear!!,
            payslipHistoryVM?.listMonths!!,
            object : MonthYearPickerDialog.OnDateSetListener {
                override fun onYearMonthSet(year: Int, month: Int) {
                    Logger.d("year=$year, month=$month")
                    // Picking a concrete month leaves "all" mode.
                    payslipHistoryVM?.isAllSelected = false
                    payslipHistoryVM?.selectedMonthInd = month
                    payslipHistoryVM?.selectedYear = year
                    updateFilter()
                }

                override fun onAllSelected() {
                    payslipHistoryVM?.isAllSelected = true
                    payslipHistoryVM?.selectedMonthInd = 0
                    payslipHistoryVM?.selectedYear = MonthYearPickerDialog.FIRST_YEAR
                    updateFilter()
                }

            }
        ).show()
    }

    private fun updateFilter() {
        payslipHistoryVM?.updateFilter()
        // The list is reset only when setActionBtnText returns true. Load-more is turned off
        // first, then the data and cards are emptied and redrawn before forceReload fetches the
        // filtered results.
        if (setActionBtnText(payslipHistoryVM?.filterText!!)) {
            endless.isLoadMoreAvailable = false
            payslipHistoryVM?.clearList()
            payslipHistoryVM?.clearCards()
            reloadCards()
            payslipHistoryVM?.forceReload()
        }
    }

    /**
     * The "showToast" action sent from the toolbar handler is not matched here, so it relies on
     * super.
     */
    override fun handleAction(action: String, data: Map<String, Any>?) {
        super.handleAction(action, data)

        when(action) {
            "cardButton1Clicked" -> {
                data?.let {
                    payslipHistoryVM?.let { vm ->
                        val payslip = vm.getPayslip(it["index"] as Int)
                        payslip?.let {model ->
                            pdfUrl = model.urlGeneratePdf
                            // Spaces become underscores, so "a b c" becomes "a_b_c".
                            pdfFilename = model.paymentDateStr.replace(" ", "_")
                        }
                    }
                }

                // The PDF screen opens only from permissionsGranted, after the user grants access.
                requestPermissionToCreateFolder()
            }
        }
    }

    private fun requestPermissionToCreateFolder() {
        // Android 13 and later ask for READ_MEDIA_IMAGES; earlier versions ask for
        // READ_EXTERNAL_STORAGE. Both report through permListener.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
            PermissionManager.instance().requestPermission(this, Manifest.permission.READ_MEDIA_IMAGES, permListener)
        else
            PermissionManager.instance().requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, permListener)
    }

    override fun getPermissionMessage(perms: List<String>): String {
        // The same message is used whatever permissions are listed.
        return ContextUtil.getInstance().getString(R.string.need_permission_save_pdf)
    }

    override fun permissionsGranted(perms: List<String>) {
        Logger.d("START")

        // The folder is created before the PDF screen starts. That screen receives the url under
        // "url" and the filename under "text".
        FileUtils.createDir("Media/Payslips")
        val bundle = Bundle()
        bundle.putString("url", pdfUrl)
        bundle.putString("text", pdfFilename)
        PayslipPDFActivity.start(this, bundle)
    }

    override fun onDestroy() {
        super.onDestroy()

        payslipHistoryVM?.actionListener = null
        // Both links back to this activity are cleared so neither the view model nor the
        // permission listener calls it after destruction.
        permListener?.handler = null
    }

    companion object {
        fun start(context: Context?) {
            // A null context does nothing.
            context?.let {
                it.startActivity(Intent(it, PayslipHistoryActivity::class.java))
            }
        }
    }
}
