/*
 * Receives a list of users through the intent built by newInstance and shows each one as a row
 * with avatar and full name in a vertical list. The screen returns no result, and back simply
 * closes it.
 */
package com.dranotra.mobile.app.module.calendar.add_shift.pmt_colleagues

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.databinding.PmtColleaguesActivityBinding
import com.dranotra.mobile.app.databinding.PmtUserCellBinding

/**
 * Lists the colleagues a shift from the integrated (PMT) schedule is offered to.
 */
class PMTColleaguesActivity : BaseActivity() {

    companion object {
        private const val USERS_EXTRA = "users_extra"

        /**
         * The list is copied into an ArrayList so it can travel as a serializable extra, which
         * onCreate reads back with getSerializableExtra.
         */
        fun newInstance(activity: Activity, users: List<User>): Intent =
            Intent(activity, PMTColleaguesActivity::class.java).putExtra(USERS_EXTRA, ArrayList(users))
    }

    private lateinit var binding: PmtColleaguesActivityBinding
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PmtColleaguesActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.toolbar, R.string.pmt_colleagues_title, true)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        // A missing extra, or one of another type, falls back to an empty list, which gives an
        // empty screen instead of a crash.
        @Suppress("UNCHECKED_CAST")
        val users = intent.getSerializableExtra(USERS_EXTRA) as? ArrayList<User> ?: arrayListOf()
        // Only the final index counts as last; for three users, rows 0 and 1 get the partial
        // divider and row 2 gets the full one.
        adapter.replaceItems(users.mapIndexed { index, user -> PMTUserCell(user, index == users.lastIndex) })
    }

    override fun onBackPressed() {
        // Closes without setting any result.
        finishWithSlideOutAnimation()
    }

    /**
     * One colleague: avatar and name; the last row closes the list with a full-width divider.
     */
    private class PMTUserCell(private val user: User, private val isLast: Boolean) : ViewItem(R.layout.pmt_user_cell) {

        override fun bind(view: View) {
            // Reuses the binding already attached to a recycled view and binds a fresh one only on
            // first use.
            val binding = DataBindingUtil.findBinding<PmtUserCellBinding>(view) ?: PmtUserCellBinding.bind(view)
            AvatarImageLoaderView.showAvatar(binding.icon, user.initials, user.profileImageUrl)
            binding.title.text = user.fullName
            // No click action is set on these rows, so the chevron stays hidden.
            binding.chevron.visibility = View.GONE
            binding.partialDivider.visibility = if (isLast) View.GONE else View.VISIBLE
            binding.fullDivider.visibility = if (isLast) View.VISIBLE else View.GONE
        }
    }
}
