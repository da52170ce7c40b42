/*
 * Screen that lists staff with paging, pull-to-refresh, text search and sorting, all driven by
 * AttendanceStaffsViewModel. The view model reports progress through handleAction by action name,
 * and the activity updates the list, footer loader, refresher and empty-state text to match. Two
 * adapters share the RecyclerView: one over the full list and one over the filtered list.
 * Switching between them is done by swapping the adapter and calling reload. Tapping a row opens
 * face registration for that staff member, and its result is written back into the view model.
 */
package com.renradex.sg.employee.modules.attendance.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.ybq.endless.Endless
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.modules.attendance.viewmodels.AttendanceStaffsViewModel
import com.renradex.sg.employee.modules.attendance.views.adapters.AttendanceStaffListAdapter
import com.renradex.sg.employee.modules.base.models.StaffModel
import com.renradex.sg.employee.modules.base.views.ScreenActivity
import com.renradex.sg.employee.modules.components.internal.views.dialogs.SingleChoiceListEditTextDialog
import com.renradex.sg.employee.modules.components.internal.views.dialogs.SingleChoiceListEditTextDialogListener
import com.renradex.sg.employee.services.helpers.ModelJsonAdapter
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_attendance_staffs.*

class AttendanceStaffsActivity :
    ScreenActivity() {

    companion object {
        /**
         * A null context launches nothing.
         */
        fun start(context: Context?) {
            context?.let {
                val starter = Intent(it, AttendanceStaffsActivity::class.java)
                it.startActivity(starter)
            }
        }
    }

    private var staffsVM = AttendanceStaffsViewModel()
    private var staffsAdapter: AttendanceStaffListAdapter? = null
    // Its list is replaced on every non-empty search text, not filtered in place.
    private var filteredStaffsAdapter: AttendanceStaffListAdapter? = null
    // Lazy so that Endless is attached only on first use in initViews, after setContentView has
    // inflated staffsRecyclerView.
    private val endless by lazy {
        val footerView = View.inflate(this@AttendanceStaffsActivity, R.layout.view_recyclerview_loader_footer, null).apply {
            layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        Endless.applyTo(staffsRecyclerView, footerView)
    }

    private var sortDlg: SingleChoiceListEditTextDialog? = null
    private val sortByLabels = listOf(
        ContextUtil.instance.getString(R.string.name),
        ContextUtil.instance.getString(R.string.status)
    )

    // -1 means no sort chosen; 0 and 1 follow the sortByLabels order (name, status).
    private var sortIndex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendance_staffs)
        initToolbar(ContextUtil.instance.getString(R.string.staffs))

        // The adapters are built before the listener is set and data is requested, so early
        // actions from the view model already find them.
        staffsAdapter = AttendanceStaffListAdapter(staffsVM.listStaffs, this)
        filteredStaffsAdapter = AttendanceStaffListAdapter(staffsVM.filteredStaffs, this)

        staffsVM.setActionListener(this)
        initViews()
        staffsVM.getData()
    }

    private fun initViews() {
        staffsRecyclerView.layoutManager = LinearLayoutManager(this)
        staffsRecyclerView.adapter = staffsAdapter

        refresher?.setColorSchemeColors(ContextUtil.instance.getColor(R.color.colorAccent1))
        refresher?.setOnRefreshListener {
            staffsVM.forceReload()
        }
        // Load-more is tied to the full-list adapter only; each trigger asks the view model for
        // the next data.
        endless.adapter = staffsAdapter
        endless.setLoadMoreListener {
            staffsVM.getData()
        }

        searchEditText.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Empty or null text restores the full list; otherwise the filter result is recomputed
            // on each change.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                Logger.d("s=${s?.toString()}")

                if (s == null || s.toString() == "") {
                    staffsRecyclerView.adapter = staffsAdapter
                }
                else {
                    filteredStaffsAdapter?.listStaffs = staffsVM.filter(s.toString())
                    staffsRecyclerView.adapter = filteredStaffsAdapter
                }

                reload()
            }
        })
    }

    // Notifies whichever adapter is attached at the moment, full or filtered.
    fun reload() = staffsRecyclerView.adapter?.let {
        it.notifyDataSetChanged()
    }

    override fun handleAction(action: String, data: Map<String, Any>?) {
        super.handleAction(action, data)

        Logger.d("action=${action}")

        when (action) {
            "reset" -> {
                reload()
            }

            "rowClicked" -> {
                // The staffId is taken only when the payload is a StaffModel; otherwise the intent
                // goes out without employeeId but still with status true.
                val staffModel = data?.let {
                    it.get("data")
                }
                val employeeId = (staffModel as? StaffModel)?.let {
                    it.staffId
                } ?: run {
                    null
                }

                val intent = FaceRegistrationActivity.getIntent(this)
                employeeId?.let {
                    intent.putExtra("employeeId", it)
                }
                intent.putExtra("status", true)
                // Request code 55 is the one onActivityResult checks for.
                startActivityForResult(intent, 55)
            }

            "updateNoItemsView" -> {
                data?.let {
                    // The cast throws if "show" is missing or not a Boolean.
                    val show = it.get("show") as Boolean
                    if (show) {
                        errorTxt.visibility = View.VISIBLE
                    }
                    else {
                        errorTxt.visibility = View.GONE
                    }
                }
            }

            "itemsAdded" -> {
                // For example, a list grown from 20 to 30 with index 20 notifies an insert of 10
                // rows at 20. Index 0 or no data triggers a full reload, and sortIndex returns to
                // -1, so picking the same sort option again re-sorts instead of being ignored.
                endless.setLoadMoreAvailable(true)
                // Only a positive insert index can be applied incrementally; otherwise refresh the whole list
                val reloadAll = if (data != null) {
                    // The cast throws if "index" is missing or not an Int.
                    val index = data.get("index") as Int
                    if (index > 0) {
                        staffsAdapter?.notifyItemRangeInserted(index, staffsVM.listStaffs.size - index)
                        false
                    }
                    else
                        true
                } else {
                    true
                }

                Logger.d("reloadAll=$reloadAll")
                if (reloadAll) {
                    reload()
                    sortIndex = -1
                }

                staffsVM.getData(false)
            }

            "noData" -> {
                this.endless.loadMoreComplete()
                // Load-more stays off until a later itemsAdded turns it back on.
                endless.setLoadMoreAvailable(false)
            }

            "hideFooterLoader" -> {
                this.endless.loadMoreComplete()
            }

            "showRefresher" -> {
                this.showRefresher()
            }

            "hideRefresher" -> {
                this.showRefresher(false)
            }
        }
    }

    private fun showRefresher(refresh: Boolean=true) {
        refresher.isRefreshing = refresh
    }

    fun searchBtnClicked(view: View) {
        Logger.d("START")
        searchLayout.visibility = View.VISIBLE
        searchBtn.visibility = View.INVISIBLE
        sortBtn.visibility = View.INVISIBLE
        titleTxt.visibility = View.INVISIBLE

        searchEditText.requestFocus()
        val mgr = baseContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is hidden first and then shown for the focused search field.
        mgr.hideSoftInputFromWindow(searchEditText.applicationWindowToken, 0)
        mgr.showSoftInput(searchEditText, 0)
    }

    fun sortBtnClicked(view: View) {
        Logger.d("sortIndex=$sortIndex")
        // The dialog and its listener are built once; the listener reads sortIndex when a choice
        // is made, not when it is created.
        if (sortDlg == null) {
            sortDlg = SingleChoiceListEditTextDialog.instance(this,
                ContextUtil.instance.getString(R.string.sort_by), sortByLabels, "")
            sortDlg?.let {
                it.setListener(object : SingleChoiceListEditTextDialogListener {
                    override fun onChoiceSelected(index: Int, text: String) {
                        Logger.d("sortIndex=${sortIndex}, position=$index")
                        // Choosing the option that is already active does nothing; any other
                        // choice sorts the view model's data and reloads.
                        if (sortIndex != index) {
                            sortIndex = index

                            if (sortIndex == 0) {
                                staffsVM.sortByName()
                            }
                            else if (sortIndex == 1) {
                                staffsVM.sortByStatus()
                            }

                            reload()
                        }
                    }
                })
            }
        }

        // The current sortIndex, -1 when none is chosen, is passed on every show.
        sortDlg?.show("", sortIndex, false)
    }

    fun closeBtnClicked(view: View) {
        Logger.d("START")
        searchLayout.visibility = View.GONE
        searchBtn.visibility = View.VISIBLE
        sortBtn.visibility = View.VISIBLE
        titleTxt.visibility = View.VISIBLE

        searchEditText.clearFocus()
        // Setting empty text fires onTextChanged, which already switches back to the full adapter;
        // the next line sets it explicitly anyway.
        searchEditText.setText("")
        staffsRecyclerView.adapter = staffsAdapter

        reload()

        val mgr = baseContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        mgr.hideSoftInputFromWindow(searchEditText.applicationWindowToken, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.d("requestCode=$requestCode, resultCode=$resultCode")

        // The result is applied only for request 55 with RESULT_OK and both employeeId and
        // jsonString extras present.
        if (requestCode == 55 && resultCode == Activity.RESULT_OK && data != null) {
            val employeeId = data.extras?.getString("employeeId")
            val jsonString = data.extras?.getString("jsonString")
            if (employeeId != null && jsonString != null) {
                val staffAuthModel = ModelJsonAdapter.staffAuthenticationModelJsonAdapter.fromJson(jsonString)
                staffsVM.updateStaffAuthModel(employeeId, staffAuthModel)
                reload()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Detaches the activity so the view model no longer calls handleAction on a destroyed
        // screen.
        staffsVM.setActionListener(null)
    }
}
