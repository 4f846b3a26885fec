/*
 * Shows, as a pull-to-refresh list, the users who liked one message or one comment, while a
 * presenter does the fetching. The ids go into the arguments bundle in newInstance, are read back
 * in onCreate and are handed to the presenter built in onActivityCreated. Each start attaches the
 * presenter and asks it to refresh, and each stop detaches it. The presenter calls setUsers to
 * fill the adapter and stop the spinner, and calls showUser to push a profile screen. A tapped row
 * reaches the presenter only by its position.
 */
package com.dranotra.mobile.app.module.timeline.highfive

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.databinding.FragmentRecyclerviewBinding
import com.dranotra.mobile.app.module.chat.UserViewModel
import com.dranotra.mobile.app.module.profile.ProfileFragment

class HighfiveListFragment : FAFragment(), HighfiveListPresenter.ViewInterface {

	var messageId: String? = null
	var commentId: String? = null
	private var binding: FragmentRecyclerviewBinding? = null
	private var adapter: HighfiveListAdapter? = null
	private var presenter: HighfiveListPresenter? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		arguments?.let {
			messageId = it.getString(MESSAGE_ID_KEY)
			commentId = it.getString(COMMENT_ID_KEY)
		}
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// Built after onCreate has read the ids, and before onStart, which dereferences it with !!
		// and would throw if it were still null.
		presenter = HighfiveListPresenter(model, messageId, commentId)
	}

	override fun onDestroy() {
		presenter = null
		super.onDestroy()
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		binding = FragmentRecyclerviewBinding.inflate(layoutInflater)
		return binding?.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		adapter = HighfiveListAdapter()
		// The position indexes the presenter's own user list, so the adapter must show that list
		// in the same order.
		adapter!!.setOnItemClickListener { _, position: Int ->
			presenter!!.didClickItem(position)
		}
		binding!!.recyclerView.adapter = adapter
		binding!!.recyclerView.layoutManager = LinearLayoutManager(context)

		binding!!.refreshLayout.setOnRefreshListener {
			presenter!!.refreshUsers()
		}
		binding?.toolbar?.setNavigationOnClickListener {
			activity?.onBackPressed()
		}
		binding?.toolbar?.title = view.context.getString(R.string.title_timeline_likes)
	}

	override fun onDestroyView() {
		// setUsers uses binding!!, so the presenter must be detached in onStop, which comes before
		// this, or a late result would throw.
		binding = null
		super.onDestroyView()
	}

	override fun onStart() {
		super.onStart()
		presenter!!.attachView(this)
		presenter!!.refreshUsers()
	}

	override fun onStop() {
		presenter!!.detachView()
		super.onStop()
	}

	override fun setUsers(items: List<UserViewModel>) {
		adapter!!.setItems(items)
		binding!!.refreshLayout.isRefreshing = false
	}

	override fun showUser(id: String) {
		fragmentNavigation.pushFragment(ProfileFragment.newInstance(id))
	}

	companion object {
		private const val MESSAGE_ID_KEY = "MESSAGE_ID_KEY"
		private const val COMMENT_ID_KEY = "COMMENT_ID_KEY"
		/**
		 * Both ids default to null, and the presenter checks messageId first, so if both are given
		 * only message likes are fetched.
		 */
		fun newInstance(messageId: String? = null, commentId: String? = null) = HighfiveListFragment().apply {
			val args = Bundle()
			args.putString(MESSAGE_ID_KEY, messageId)
			args.putString(COMMENT_ID_KEY, commentId)
			arguments = args
		}
	}
}
