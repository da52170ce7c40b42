/*
 * Feeds a sticky-header sectioned list in which each section is one month: a header shows the
 * month name and one row shows each event of that month. Section and row counts come straight from
 * the sizes of monthEventsList and each model's listCalendarDayEvents. The bind methods look up
 * the event by section and item index and fill the row's views from it. Tapping a row passes that
 * event's date to CalendarFragmentCallback.goToDate. No method here changes the list, so showing
 * other data means building a new adapter.
 */
package com.renradex.sg.employee.modules.calendar.views.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ColorManager
import com.renradex.sg.employee.modules.calendar.models.CalendarMonthEventsModel
import com.renradex.sg.employee.modules.calendar.views.CalendarFragmentCallback
import org.zakariya.stickyheaders.SectioningAdapter

class CalendarEventsAdapter(private val monthEventsList: List<CalendarMonthEventsModel>, private val calendarFragmentCB: CalendarFragmentCallback) : SectioningAdapter()
{

    /**
     * One section per month model, so an empty list shows nothing.
     */
    override fun getNumberOfSections() = monthEventsList.size

    override fun getNumberOfItemsInSection(sectionIndex: Int): Int
    {
        // Any section index outside the list counts as having zero items.
        return if (sectionIndex > -1 && sectionIndex < monthEventsList.size)
        {
            monthEventsList[sectionIndex].listCalendarDayEvents.size
        }
        else 0
    }

    /**
     * Every section has a month header and none has a footer.
     */
    override fun doesSectionHaveHeader(sectionIndex: Int) = true

    override fun doesSectionHaveFooter(sectionIndex: Int) = false

    override fun onCreateItemViewHolder(parent: ViewGroup?, itemType: Int): ItemViewHolder {
        // Inflating against the parent without attaching lets the row layout's params apply.
        val view = LayoutInflater.from(parent!!.context).inflate(R.layout.item_calendar_event_view, parent, false)
        return ItemViewHolder(view)
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup?, headerType: Int): HeaderViewHolder {
        val view = LayoutInflater.from(parent!!.context).inflate(R.layout.item_calendar_month_header_view, parent, false)
        return HeaderViewHolder(view)
    }

    override fun onBindItemViewHolder(viewHolder: ItemViewHolder, sectionIndex: Int, itemIndex: Int, itemType: Int) {

        // Indices past the end of either list leave the row as it was.
        if(sectionIndex >= -1 && sectionIndex < monthEventsList.size)
        {
            if(itemIndex >= -1 && itemIndex < monthEventsList[sectionIndex].listCalendarDayEvents.size)
            {
                // INVISIBLE rather than GONE keeps the date column's width, so titles line up
                // whether or not a row shows its date.
                viewHolder.itemView.findViewById<TextView>(R.id.dateTxt)?.let {
                    it.text = monthEventsList[sectionIndex].listCalendarDayEvents[itemIndex].dateNumberStr
                    if(monthEventsList[sectionIndex].listCalendarDayEvents[itemIndex].showDate)
                    {
                        it.visibility = View.VISIBLE
                        it.text = monthEventsList[sectionIndex].listCalendarDayEvents[itemIndex].dateNumberStr
                    }
                    else
                    {
                        it.visibility = View.INVISIBLE
                    }
                }

                // The short weekday follows the same showDate rule, so number and weekday appear
                // or hide together.
                viewHolder.itemView.findViewById<TextView>(R.id.dayTxt)?.let {
                    if(monthEventsList[sectionIndex].listCalendarDayEvents[itemIndex].showDate)
                    {
                        it.visibility = View.VISIBLE
                        it.text = monthEventsList[sectionIndex].listCalendarDayEvents[itemIndex].translationShortDayStr
                    }
                    else
                    {
                        it.visibility = View.INVISIBLE
                    }
                }

                viewHolder.itemView.findViewById<CardView>(R.id.eventCardView)?.let {
                    // A color that is not set or that ColorManager can't resolve gives the layout's
                    // card colour, so a recycled row drops the previous event's colour.
                    val realColor = monthEventsList[sectionIndex].listCalendarDayEvents[itemIndex].color?.let { color ->
                        ColorManager.getColor(color)
                    }
                    it.setBackgroundColor(realColor ?: it.context.getColor(R.color.colorAccent2))
                }

                viewHolder.itemView.findViewById<TextView>(R.id.titleTxt)?.let {
                    it.text = monthEventsList[sectionIndex].listCalendarDayEvents[itemIndex].title
                }

                viewHolder.itemView.findViewById<TextView>(R.id.subtitleTxt)?.let {
                    it.text = monthEventsList[sectionIndex].listCalendarDayEvents[itemIndex].subtitle
                }

                // Rebinding replaces the listener, and the lambda keeps this bind's indices, so a
                // recycled row opens the event it now shows.
                viewHolder.itemView.setOnClickListener {
                    calendarFragmentCB.goToDate(monthEventsList[sectionIndex].listCalendarDayEvents[itemIndex].date)
                }
            }
        }
    }

    override fun onBindHeaderViewHolder(viewHolder: HeaderViewHolder, sectionIndex: Int, headerType: Int) {
        // The header shows the month's translated name.
        if(sectionIndex >= -1 && sectionIndex < monthEventsList.size) {
            // Here is where you bind the data from your sections to the
            // section header view, which in this case is a simple TextView.
            viewHolder.itemView.findViewById<TextView>(R.id.monthTxt)?.let {
                it.text = monthEventsList[sectionIndex].translationMonthStr
            }

        }
    }

}
