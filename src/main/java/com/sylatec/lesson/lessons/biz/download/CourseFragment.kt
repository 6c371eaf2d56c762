/*
 * Shows one page of the course list, whose page type, 0 or 1, comes from its arguments. It uses
 * the presenter of the hosting CourseActivity, so both pages share that presenter's editMode,
 * filterCached and selectAll flags. The recycler adapter is built in onActivityCreated from
 * filterCourses(type); later refreshes call filterCourses again and redraw the list. Menu items
 * and the delete button change the presenter's flags or ask it to start, pause or delete courses.
 * They then call invalidateOptionsMenu so that onPrepareOptionsMenu picks the menu that matches
 * the new state.
 */
package com.sylatec.lesson.lessons.biz.download

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.sylatec.gaia.R

class CourseFragment : Fragment(), View.OnClickListener {

    private var presenter: CourseDownloadPresenter? = null
    private lateinit var adapter: CourseDownloadAdapter
    private var type: Int = 0

    companion object {
        /**
         * Stores the type under key_type, and onActivityCreated reads it back; fragment arguments
         * survive when the fragment is re-created.
         */
        fun newInstance(type: Int): CourseFragment {
            val fragment = CourseFragment()
            val bundle = Bundle()
            bundle.putInt("key_type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, this fragment would not get the onPrepareOptionsMenu and
        // onOptionsItemSelected calls.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.lessons_downloaed_course, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.downloaded_recycle).layoutManager =
            LinearLayoutManager(activity)
        view.findViewById<SwipeRefreshLayout>(R.id.downloaded_refresh)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                // type and presenter are read when the user swipes, after onActivityCreated has
                // set them; the spinner stops at once because the refresh runs synchronously.
                override fun onRefresh() {
                    presenter?.let {
                        it.filterCourses(type)
                        adapter.notifyDataSetChanged()
                    }

                    view.findViewById<SwipeRefreshLayout>(R.id.downloaded_refresh).isRefreshing = false
                }
            })

        view.findViewById<TextView>(R.id.downloaded_delete).setOnClickListener(this)
        // The cover uses the same listener, but onClick acts only on downloaded_delete, so a tap
        // on the cover does nothing further.
        view.findViewById<View>(R.id.downloaded_cover).setOnClickListener(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        arguments?.let {
            // If there are no arguments, type stays 0.
            type = it.getInt("key_type")
        }

        // The cast expects the host to be CourseActivity, so both pages get the same presenter
        // instance.
        presenter = (activity as CourseActivity).presenter
        presenter?.let {
            // The adapter keeps the list returned here; refreshList and onRefresh later call
            // filterCourses without using its result and only notify the adapter.
            adapter = CourseDownloadAdapter(it.filterCourses(type), type, it)
            view!!.findViewById<RecyclerView>(R.id.downloaded_recycle).adapter = adapter
        }

    }

    /**
     * Runs after each invalidateOptionsMenu. Type 1 always shows the downloading actions. Type 0
     * chooses by state: for example, editMode true with filterCached false gives the select-all
     * menu, and editMode false gives the manage menu with multiple_select. If presenter is null,
     * type 0 adds no menu.
     */
    override fun onPrepareOptionsMenu(menu: Menu?) {
        super.onPrepareOptionsMenu(menu)
        if(type == 1){
            activity?.menuInflater?.inflate(R.menu.lessons_downloading_manage, menu)
        }else{
            presenter?.let {
                if (it.editMode) {
                    if (it.filterCached) {
                        activity?.menuInflater?.inflate(R.menu.lessons_cancel_slelect_all, menu)
                    } else {
                        activity?.menuInflater?.inflate(R.menu.lessons_slelect_all, menu)

                    }
                } else {
                    activity?.menuInflater?.inflate(R.menu.lessons_downloaded_manage, menu)
                }
            }
        }
    }


    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // Enters edit mode: redraws the rows, switches the menu to select-all and shows the
            // bottom bar with the delete button.
            R.id.multiple_select -> {
                presenter?.editMode = true
                adapter.notifyDataSetChanged()
                activity?.invalidateOptionsMenu()
                view!!.findViewById<FrameLayout>(R.id.downloaded_bottom).visibility = View.VISIBLE
            }
            R.id.select_all -> {
                // Trace: select true sets filterCached true and selectAll false, so the next menu
                // built is cancel-select-all.
                setSelectionMode(true)
                view!!.findViewById<View>(R.id.downloaded_cover).visibility = View.GONE
            }
            R.id.cancel_select_all -> {
                // select false sets filterCached false and selectAll true and clears the picks, so
                // the select-all menu comes back and the cover is shown again.
                setSelectionMode(false)
                view!!.findViewById<View>(R.id.downloaded_cover).visibility = View.VISIBLE
            }

            R.id.start_all -> {
                // Acts on a freshly filtered list for this page's type.
                presenter?.let { it.startCourses(it.filterCourses(type)) }
            }

            R.id.pause_all -> {
                presenter?.let { it.pauseCourses(it.filterCourses(type)) }
            }
            R.id.delete_all -> {
                presenter?.deleteAllCourses(type)
            }

        }
        // Even handled items return the base result, which is false for Fragment, so the item is
        // not reported as consumed here.
        return super.onOptionsItemSelected(item)
    }

    private fun setSelectionMode(select: Boolean) {
        presenter?.filterCached = select
        presenter?.selectAll = !select
        // Cancelling drops the earlier picks, whose boxes are shown unchecked.
        if (!select) presenter?.clearSelectedCourses()
        activity?.invalidateOptionsMenu()
        adapter.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.downloaded_delete -> {
                presenter?.deleteSelectedCourses()
                // Hides the bottom bar that multiple_select showed.
                view!!.findViewById<FrameLayout>(R.id.downloaded_bottom).visibility = View.GONE
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * CourseActivity calls this through refreshPage; it reruns the filter for this page's type and
     * then redraws.
     */
    fun refreshList() {
        presenter?.filterCourses(type)
        adapter.notifyDataSetChanged()
    }
}
