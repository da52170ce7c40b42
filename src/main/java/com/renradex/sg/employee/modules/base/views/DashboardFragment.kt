/*
 * Builds a dashboard screen with a pull-to-refresh wrapper, two chart cards and a two-column grid
 * of menu items taken from dashboardFragmentVM. The view model must be assigned before
 * onCreateView, because only then is the menu adapter created; without it the grid stays empty and
 * the reload and update actions do nothing. Chart visibility and the refresh switch are kept in
 * fields, so a showCharts call is reapplied when the view is rebuilt, while Thailand companies get
 * both charts hidden on each view creation. Actions arriving through handleAction drive the
 * refresher spinner, single-cell updates, full reloads and a reset that scrolls back to the top.
 */
package com.renradex.sg.employee.modules.base.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.data.CompanyCountry
import com.renradex.sg.employee.helpers.data.ProfileManager
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.modules.base.viewmodels.DashboardFragmentViewModel
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.DashboardMenuItemInterface
import com.renradex.sg.employee.modules.base.views.adapters.DashboardMenusAdapter
import com.renradex.sg.employee.modules.components.internal.helpers.ToastType
import com.orhanobut.logger.Logger

abstract class DashboardFragment : TabFragment(), DashboardMenuItemInterface, ActionListener {

    /**
     * The lookup depends on rootView, so it throws if used before onCreateView inflates the
     * layout; it is looked up again on each view the fragment creates.
     */
    private val menusRecyclerView get() = rootView!!.findViewById<RecyclerView>(R.id.menusRecyclerView)
    /**
     * Null until onCreateView; every use is null-safe, so calls made before the view exists are
     * ignored.
     */
    private var refresher: SwipeRefreshLayout? = null
    var dashboardFragmentVM: DashboardFragmentViewModel? = null
    var rootView: View? = null
    /**
     * Read only in onCreateView; showCharts keeps it in step with the refresher, so the setting
     * holds after the view is rebuilt.
     */
    var canRefresh = true

    private var dashboardMenusAdapter: DashboardMenusAdapter? = null

    //show charts by default except Thailand
    var showChart1 = true
    var showChart2 = true

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        Logger.d("START")

        rootView = inflater.inflate(R.layout.fragment_dashboard, container, false)
        refresher = rootView!!.findViewById(R.id.refresher)

        refresher?.setColorSchemeColors(ContextUtil.getInstance().getColor(R.color.colorAccent1))
        // A pull runs reset() and then initData(); the spinner is not stopped here, so it keeps
        // spinning until showRefresher(false) or the "hideRefresher" action.
        refresher?.setOnRefreshListener {
            reset()
            initData()
        }

        refresher?.isEnabled = canRefresh

        val gridLayoutManager = GridLayoutManager(context, MENU_GRID_COUNT)
        // The last item takes the full row when it would otherwise sit alone in the left column:
        // with 5 items the last index 4 is even, so it spans 2; with 4 items index 3 gets 1; with
        // zero or one item every cell spans 1.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (dashboardFragmentVM == null || dashboardFragmentVM!!.menuItems.size <= 1)
                    1
                else
                    if (position == dashboardFragmentVM!!.menuItems.size - 1 && position % MENU_GRID_COUNT == 0)
                        MENU_GRID_COUNT
                    else
                        1
            }
        }

        Logger.d("country=${ProfileManager.getInstance().getCurrentCompany()?.countryCode}")

        // Thailand forces both flags off on every view creation, overriding earlier showCharts
        // calls; other countries keep the stored flags.
        if (ProfileManager.getInstance().isCompanyCountry(CompanyCountry.THAILAND)) {
            showChart1 = false
            showChart2 = false
        }
        showChart1Card(showChart1)
        showChart2Card(showChart2)

        if (dashboardFragmentVM != null) {
            // The adapter gets the view model's menuItems list and this fragment as the click
            // callback.
            dashboardMenusAdapter = DashboardMenusAdapter(dashboardFragmentVM!!.menuItems, this)
            menusRecyclerView.layoutManager = gridLayoutManager
            menusRecyclerView.adapter = dashboardMenusAdapter
            menusRecyclerView.setHasFixedSize(true)
        }

        return rootView!!
    }

    /**
     * Toggles both chart cards and pull-to-refresh together, so hiding the charts also disables
     * refreshing; the values are stored for the next onCreateView.
     */
    fun showCharts(show: Boolean = true) {
        Logger.d("show=$show")

        showChart1Card(show)
        showChart2Card(show)

        canRefresh = show
        refresher?.isEnabled = show
    }

    /**
     * The flag is stored before the view is touched, so a call made while rootView is null still
     * takes effect at the next onCreateView.
     */
    private fun showChart1Card(show: Boolean = true) {
        showChart1 = show
        if (show)
            rootView?.findViewById<CardView>(R.id.chart1CardView)?.visibility = View.VISIBLE
        else
            rootView?.findViewById<CardView>(R.id.chart1CardView)?.visibility = View.GONE
    }

    private fun showChart2Card(show: Boolean = true) {
        showChart2 = show
        if (show)
            rootView?.findViewById<CardView>(R.id.chart2CardView)?.visibility = View.VISIBLE
        else
            rootView?.findViewById<CardView>(R.id.chart2CardView)?.visibility = View.GONE
    }

    /**
     * Rebinds every cell; does nothing if no adapter was built.
     */
    fun reload() {
        dashboardMenusAdapter?.notifyDataSetChanged()
    }

    fun showRefresher(refresh: Boolean = true) {
        refresher?.isRefreshing = refresh
    }

    override fun handleAction(action: String, data: Map<String, Any>?) {
        // The superclass handler runs first, then the action name picks a local reaction; unknown
        // names have no further effect.
        super.handleAction(action, data)
        when (action) {
            "showToast" -> {
                data?.also {
                    when (data["type"] as ToastType) {
                        ToastType.NORMAL -> {

                        }
                    }
                }
            }
            "showRefresher" -> showRefresher()
            "hideRefresher" -> showRefresher(false)
            "update" -> {
                data?.also {
                    // A missing or non-Int index is ignored; otherwise only that cell is rebound.
                    val position = data["index"] as? Int
                    position?.also {
                        dashboardMenusAdapter?.notifyItemChanged(it)
                    }
                }
            }
            "reset" -> {
                reset()
                // After reset(), the nested scroll view is moved back to its top-left corner.
                view!!.findViewById<NestedScrollView>(R.id.nestedScrollView)?.scrollTo(0, 0)
            }
            "reload" -> reload()
        }
    }

    companion object {
        /**
         * Column count of the menu grid, and also the span given to a full-width last item.
         */
        const val MENU_GRID_COUNT = 2
    }
}
