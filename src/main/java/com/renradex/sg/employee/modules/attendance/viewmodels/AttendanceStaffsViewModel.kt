package com.renradex.sg.employee.modules.attendance.viewmodels

import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.modules.attendance.models.StaffAuthenticationModel
import com.renradex.sg.employee.modules.base.models.StaffModel
import com.renradex.sg.employee.modules.base.viewmodels.BaseViewModel
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.renradex.sg.employee.services.base.AppService
import com.renradex.sg.employee.services.helpers.ApiResponseHandler
import com.renradex.sg.employee.services.models.PaginatedListResponseModel
import com.orhanobut.logger.Logger
import retrofit2.Call

/**
 * Pages through the staff a time attendance manager looks after (the pattern of
 * RecentActivitiesViewModel); the screen asks for the next page after each one arrives.
 */
class AttendanceStaffsViewModel : BaseViewModel() {

    companion object {
        const val DEFAULT_PAGE_SIZE = 5
    }

    private var listener: ActionListener? = null

    val listStaffs = mutableListOf<StaffModel>()
    val filteredStaffs = mutableListOf<StaffModel>()

    var currentPage = 1
    var pageSize = DEFAULT_PAGE_SIZE
    private var hasMoreData = true

    fun setActionListener(actionListener: ActionListener?) {
        listener = actionListener
    }

    fun getData(isInit: Boolean = true) {
        if (isInit) {
            // A finished first load only replays the view state.
            if (gettingInitDataDone) {
                if (listStaffs.isEmpty()) {
                    listener?.handleAction("updateNoItemsView", mapOf("show" to true))
                } else {
                    listener?.handleAction("reset")
                }
                return
            }

            currentPage = 1
            hasMoreData = true

            listener?.handleAction("showRefresher")
        }

        Logger.d("isInit=$isInit, hasMoreData=$hasMoreData, currentPage=$currentPage")

        if (hasMoreData) {
            callAPI()
        } else {
            gotNoMoreData()
        }
    }

    private fun callAPI() {
        AppService.getBaseUrl { _ ->
            AppService.staffAPI.getList(currentPage, pageSize, null).enqueue(object :
                ApiResponseHandler<PaginatedListResponseModel<StaffModel>>(ContextUtil.instance.getString(R.string.getting_auth_data_error)) {

                override fun onFailure(call: Call<PaginatedListResponseModel<StaffModel>>, t: Throwable) {
                    super.onFailure(call, t)
                    gotNoMoreData()
                }

                override fun onResponseOK(responseModel: PaginatedListResponseModel<StaffModel>) {
                    processItems(responseModel.items, responseModel._meta?.pageCount ?: 0)
                }

                override fun onResponseNG() {
                    super.onResponseNG()
                    gotNoMoreData()
                }

                override fun common() {
                    super.common()
                    gettingInitDataDone = true
                    listener?.handleAction("hideFooterLoader")
                }

                override fun getActionListener(): ActionListener? = listener
            })
        }
    }

    private fun processItems(items: List<StaffModel>?, pageCount: Int) {
        if (items.isNullOrEmpty()) {
            gotNoMoreData()
        } else {
            if (currentPage == 1) {
                listStaffs.clear()
            }
            items.forEach { it.updateStatus() }

            val indexToAdd = listStaffs.size
            listStaffs.addAll(items)
            listener?.handleAction("updateNoItemsView", mapOf("show" to false))

            if (currentPage >= pageCount) {
                hasMoreData = false
            }
            currentPage++

            listener?.handleAction("itemsAdded", mapOf("index" to indexToAdd, "status" to hasMoreData))
        }
    }

    private fun gotNoMoreData() {
        hasMoreData = false

        listener?.handleAction("noData")

        if (currentPage == 1) {
            listStaffs.clear()
            listener?.handleAction("reset")
            listener?.handleAction("updateNoItemsView", mapOf("show" to true))
        }
    }

    fun forceReload() {
        gettingInitDataDone = false
        getData(true)
    }

    /**
     * Staff whose name contains the text (any case); kept in filteredStaffs.
     */
    fun filter(text: String): List<StaffModel> {
        filteredStaffs.clear()
        filteredStaffs.addAll(listStaffs.filter { it.name?.contains(text, true) == true })
        return filteredStaffs
    }

    fun sortByName() {
        listStaffs.sortBy { it.name?.lowercase() }
        filteredStaffs.sortBy { it.name?.lowercase() }
    }

    /**
     * By the registration status order (pending first, then approved, cancelled, rejected, not
     * registered, deleted), then by name.
     */
    fun sortByStatus() {
        val order = compareBy<StaffModel>({ it.getCurrentAuthenticationStatusOrder() }, { it.name?.lowercase() })
        listStaffs.sortWith(order)
        filteredStaffs.sortWith(order)
    }

    /**
     * Puts the registration a face registration screen returned into the staff's row.
     */
    fun updateStaffAuthModel(staffId: String, staffAuthModel: StaffAuthenticationModel?) {
        staffAuthModel ?: return
        staffAuthModel.updateStatus()
        listStaffs.filter { it.staffId == staffId }.forEach { it.setCurrentAuthentication(staffAuthModel) }
    }

    override fun reset() {
        super.reset()
        listStaffs.clear()
        filteredStaffs.clear()
    }
}
