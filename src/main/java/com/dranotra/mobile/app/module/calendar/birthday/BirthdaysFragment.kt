/*
 * Shows a date header followed by one tappable row per user, with both the users and the date
 * passed in through the arguments bundle that newInstance builds. onViewCreated reads that bundle,
 * creates a BirthdaysPresenter, attaches this fragment as its view and then calls created. The
 * presenter answers by pushing the finished items back through setupList. A tap on a row comes
 * back through navigateToProfile, which pushes a profile screen, and the presenter is detached in
 * onDestroy.
 */
package com.dranotra.mobile.app.module.calendar.birthday

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.databinding.FragmentBirthdaysBinding
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.profile.ProfileFragment
import java.util.Date

class BirthdaysFragment : FAFragment(), BirthdaysMVPInterfaces.View {

    /**
     * Non-null only between onCreateView and onDestroyView; it is cleared there so the fragment
     * holds no reference to a destroyed view hierarchy.
     */
    private var binding: FragmentBirthdaysBinding? = null

    /**
     * Created once per fragment instance, so it survives view recreation and is reattached to each
     * new RecyclerView in onViewCreated.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()
    private var presenter: BirthdaysMVPInterfaces.Presenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentBirthdaysBinding.inflate(layoutInflater)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        (activity as? MainActivity)?.bottomBar?.visibility = View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.apply {
            toolbar.setNavigationOnClickListener { activity?.onBackPressed() }

            recyclerView.layoutManager = LinearLayoutManager(view.context)
            recyclerView.adapter = adapter
        }

        // The casts below assume the bundle came from newInstance. Without arguments, presenter
        // keeps its current value (null on first creation), so created() does nothing and the list
        // stays empty.
        arguments?.let { bundle ->
            val users = bundle.getSerializable(USERS_EXTRA) as ArrayList<User>
            val date = bundle.getSerializable(DATE_EXTRA) as Date

            presenter = BirthdaysPresenter(date, users)
            presenter?.attach(this)
        }
        presenter?.created()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detach()
    }

    companion object {
        private const val USERS_EXTRA = "users_extra"
        private const val DATE_EXTRA = "date_extra"

        fun newInstance(users: List<User>, date: Date): BirthdaysFragment {
            val bundle = Bundle().apply {
                // Callers must pass a list that is an ArrayList at runtime; any other List
                // implementation makes this cast throw.
                putSerializable(USERS_EXTRA, users as ArrayList<User>)
                putSerializable(DATE_EXTRA, date)
            }
            return BirthdaysFragment().apply { arguments = bundle }
        }
    }

    override fun setupList(viewItems: List<ViewItem>) {
        adapter.replaceItems(viewItems)
    }

    override fun navigateToProfile(userId: String) {
        fragmentNavigation.pushFragment(ProfileFragment.newInstance(userId, false, true))
    }
}
