package com.renradex.sg.employee.modules.home.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.ybq.endless.Endless
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.modules.base.views.MainTabbedActivity
import com.renradex.sg.employee.modules.base.views.ScreenActivity
import com.renradex.sg.employee.modules.home.viewmodels.RecentActivitiesViewModel
import com.renradex.sg.employee.modules.home.views.adapter.RecentActivitiesAdapter
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_recent_activities.*

/**
 * Shows the list of recent activities with pull to refresh and load more.
 */
class RecentActivitiesActivity : ScreenActivity() {
    private var recentActivitiesVM: RecentActivitiesViewModel? = null

    // This is lazy so Endless wraps activitiesRecyclerView only on first use, in initViews, after
    // setContentView has inflated the list. The footer is inflated with no parent, so it is given
    // full width and wrap height here.
    private val endless: Endless by lazy {
        val loadingView = View.inflate(this, R.layout.view_recyclerview_loader_footer, null)
        loadingView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return@lazy Endless.applyTo(activitiesRecyclerView, loadingView)
    }

    private var recentActivitiesAdapter: RecentActivitiesAdapter? = null

    /**
     * Called when the activity is created. This is where you should do all of your normal static set up: create views, bind data to lists, and so on
     * @param savedInstanceState   If the activity is being re-initialized after previously being shut down then this Bundle contains the data it most
     * recently supplied in onSaveInstanceState. Note: Otherwise it is null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recent_activities)
        initToolbar(ContextUtil.getInstance().getString(R.string.recent_activities))

        // Reuses the view model held by MainTabbedActivity. Both `!!` throw if that callback or
        // its reference is not set when this screen opens.
        this.recentActivitiesVM = MainTabbedActivity.callback!!.recentActivitiesVMRef!!

        // Init adapter
        recentActivitiesAdapter = RecentActivitiesAdapter(recentActivitiesVM!!.listActivities)
        recentActivitiesAdapter?.listActivities = recentActivitiesVM!!.listActivities
        // The listener is set before getData(true) so actions from the first load reach this
        // screen. It is cleared in onDestroy so the view model stops calling into a destroyed
        // activity.
        recentActivitiesVM?.actionListener = this
        initViews()

        recentActivitiesVM?.getData(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        recentActivitiesVM?.actionListener = null
    }

    private fun initViews() {
        activitiesRecyclerView.layoutManager = LinearLayoutManager(this)
        this.activitiesRecyclerView.adapter = recentActivitiesAdapter

        this.refresher?.setColorSchemeColors(ContextUtil.getInstance().getColor(R.color.colorAccent1))
        this.refresher?.setOnRefreshListener {
            this@RecentActivitiesActivity.recentActivitiesVM?.forceReload()
        }

        this.endless.setAdapter(recentActivitiesAdapter)
        // Paging asks getData(false), while onCreate asks getData(true). The view model ends each
        // load with itemsAdded, noData or hideFooterLoader.
        this.endless.setLoadMoreListener { recentActivitiesVM?.getData(false) }
    }

    /**
     * Update UI with latest data
     */
    fun reload() = recentActivitiesAdapter?.notifyDataSetChanged()

    /**
     * Handle action/callback which are asked by the viewmodel.
     */
    override fun handleAction(action: String, data: Map<String, Any>?) {
        super.handleAction(action, data)

        Logger.d("action=$action")

        when (action) {
            "reset" -> reload()
            "itemsAdded" -> {
                // Turns paging back on, since noData turns it off.
                endless.setLoadMoreAvailable(true)

                var reloadAll = true
                if (data != null) {
                    // "index" must be an Int; any other value throws. A positive index inserts the
                    // rows from index on. With index 0 or no data, the whole list is redrawn.
                    val index = data["index"] as Int
                    if (index > 0) {
                        recentActivitiesAdapter?.notifyItemRangeInserted(index, recentActivitiesVM!!.listActivities.size - index)
                        reloadAll = false
                    }
                }

                Logger.d("reloadAll=$reloadAll")
                if (reloadAll) {
                    recentActivitiesAdapter?.notifyDataSetChanged()
                }
            }
            "showRefresher" -> showRefresher()
            "hideRefresher" -> showRefresher(false)
            "updateNoItemsView" -> {
                if (data != null) {
                    // "show" must be a Boolean; a missing value throws.
                    if (data["show"] as Boolean) this.errorTxt.visibility = View.VISIBLE
                    else this.errorTxt.visibility = View.GONE
                }
            }
            "noData" -> {
                // Stops the footer spinner and blocks further paging until the next itemsAdded.
                this.endless.loadMoreComplete()
                this.endless.setLoadMoreAvailable(false)
            }
            "hideFooterLoader" -> {
                this.endless.loadMoreComplete()
            }
        }
    }

    /**
     * @param refresh true if showing
     */
    private fun showRefresher(refresh: Boolean = true) {
        this.refresher.isRefreshing = refresh
    }

    companion object {
        /**
         * Static method to start the Activity; does nothing when context is null
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, RecentActivitiesActivity::class.java))
        }
    }
}
