/*
 * Shows a paginated, pull-to-refresh list of surveys as the View of a presenter/interactor pair.
 * onCreate builds the interactor from the model's data managers, hands it to a SurveyListPresenter
 * and attaches this activity. onPostCreate wires paging and refresh, then calls created(), and
 * onResume forwards resumed(). From then on the presenter drives the screen through the View
 * callbacks, which change either the shared adapter or the loading/error view. onDestroy detaches
 * the presenter.
 */
package com.dranotra.mobile.app.module.surveys.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.view.OTPaginationScrollListener
import com.dranotra.mobile.app.databinding.SurveysActivityBinding
import com.dranotra.mobile.app.module.surveys.carousel.SurveyDetailActivity
import com.dranotra.mobile.app.module.surveys.list.cells.SurveyRowItemCell
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard

class SurveyListActivity : BaseActivity(), SurveyVIPInterfaces.View {

    private lateinit var binding : SurveysActivityBinding

    internal var presenter : SurveyListPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With an invalid model the activity finishes before the binding or presenter exist. The
        // presenter stays null, so the safe call in onDestroy does nothing.
        if (!model.isValid) {
            finish()
            return
        }
        binding = SurveysActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.toolbar, R.string.survey_list_title, true)

        val interactor = SurveyListInteractor(model.userDataManager, model.surveyDataManager)
        presenter = SurveyListPresenter(interactor, model.eventBus, model.analytics)
        presenter?.attachView(this)
        // A survey id in the Intent opens that survey, but only on first creation, so a recreated
        // activity does not open it again. openSurvey uses just the id, so the empty title and
        // false flag have no effect.
        if (savedInstanceState == null) intent.getStringExtra(SURVEY_ID)?.let { openSurvey(it, "", false) }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@SurveyListActivity, RecyclerView.VERTICAL, false)
            adapter = this@SurveyListActivity.adapter
        }
        // The scroll listener asks the presenter for the next page when the end of the list is
        // reached. The cast relies on the LinearLayoutManager assigned just above.
        binding.recyclerView.addOnScrollListener(object : OTPaginationScrollListener(binding.recyclerView.layoutManager as LinearLayoutManager) {
            override fun reachedEndOfList() {
                presenter?.listScrolledToBottom()
            }
        })
        binding.refreshLayout.setOnRefreshListener {
            presenter?.refresh()
        }

        // Called last, so the adapter and all listeners are already in place when the presenter is
        // told the view is created.
        presenter?.created()
    }

    override fun onResume() {
        super.onResume()
        presenter?.resumed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finisWithAnimation()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        finisWithAnimation()
    }

    private fun finisWithAnimation() {
        finish()
        // This must come right after finish(). The previous screen stays in place while this one
        // slides out to the right.
        overridePendingTransition(R.anim.remain_anim, R.anim.slide_out_to_right_anim)
    }

    override fun startLoading() {
        // While the pull-to-refresh spinner is showing, the full-screen loader is not shown on top
        // of it. stopLoading clears both indicators.
        if (binding.refreshLayout.isRefreshing) return
        binding.loadingErrorView.isLoading(true)
    }

    override fun stopLoading() {
        binding.refreshLayout.isRefreshing = false
        binding.loadingErrorView.isLoading(false)
    }

    override fun showListLoader(loadingCard: LoadingCard) {
        // The loading card is appended after the current rows, and hideListLoader later removes
        // that same card.
        adapter.addAll(mutableListOf(loadingCard))
    }

    override fun hideListLoader(loadingCard: LoadingCard) {
        adapter.remove(loadingCard)
    }

    override fun updateList(viewItems: List<ViewItem>) {
        adapter.replaceItems(viewItems)
    }

    override fun updateCell(id: String, viewItem: SurveyRowItemCell) {
        adapter.updateSurvey(id, viewItem)
    }

    override fun appendListItems(viewItems: List<ViewItem>) {
        adapter.addAll(viewItems)
    }

    override fun openSurvey(id: String, title: String, anonymous: Boolean) {
        startActivity(SurveyDetailActivity.Contract().createIntent(this, SurveyDetailActivity.SurveyDetailConfig(id)))
        overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    override fun showSurveyMessage(messageRes: Int) {
        Toast.makeText(this, getString(messageRes), Toast.LENGTH_LONG).show()
    }

    override fun showInitialLoadError() {
        binding.loadingErrorView.showError(getString(R.string.error_title_text), getString(R.string.unknown_error_dialog_body), R.drawable.surveys_empty_list_background, R.drawable.surveys_empty_list_foreground)
        // Unlike the empty state, a load error offers a retry button that triggers the same
        // refresh as pull-to-refresh.
        binding.loadingErrorView.onRetry(R.string.try_again, R.drawable.ic_refresh) { presenter?.refresh() }
    }

    override fun showEmptyState() {
        binding.loadingErrorView.showError(getString(R.string.empty_surveys_title), getString(R.string.empty_surveys_description), R.drawable.surveys_empty_list_background, R.drawable.surveys_empty_list_foreground)
    }

    /**
     * Created together with the instance, so it already exists when onPostCreate attaches it to
     * the RecyclerView.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    companion object {

        private const val SURVEY_ID = "SURVEY_ID"

        fun newIntent(context: Context, surveyId: String? = null) : Intent {
            val intent = Intent(context, SurveyListActivity::class.java)

            val extras = Bundle()
            // A null id is stored as a null extra, and getStringExtra returns null for it, so no
            // survey is opened automatically.
            extras.putString(SURVEY_ID, surveyId)
            intent.putExtras(extras)

            return intent
        }
    }

}
