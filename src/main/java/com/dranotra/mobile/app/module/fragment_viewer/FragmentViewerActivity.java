/*
 * Hosts a single fragment chosen at runtime by class name. newIntent packs the class name and an
 * optional argument bundle into the intent. On first creation only, onCreate loads that class
 * reflectively, instantiates it and, if it is an FAFragment, places it in R.id.container under the
 * tag "fragmentId" with its arguments. onResumeFragments skips the first resume and forwards each
 * later resume to that tagged fragment. Most FragmentNavigation callbacks do nothing, and
 * warpToChat just acts like back.
 */
package com.dranotra.mobile.app.module.fragment_viewer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.activity.BaseActivity;
import com.dranotra.mobile.app.common.fragment.FAFragment;
import com.dranotra.mobile.app.data.model.user.User;
import com.dranotra.mobile.app.databinding.FragmentViewerBinding;
import com.dranotra.mobile.app.module.main.FragmentNavigation;
import com.dranotra.mobile.app.module.timeline.feed.TimelineViewModel;
import com.ncapdevi.fragnav.FragNavTransactionOptions;

public class FragmentViewerActivity extends BaseActivity implements FragmentNavigation, View.OnClickListener {

    private FragmentViewerBinding binding;

    /**
     * Intent extra keys shared by newIntent and onCreate; changing one side alone breaks the
     * lookup.
     */
    private static final String BUNDLE_FRAGMENT_NAME = "BUNDLE_FRAGMENT_NAME";
    private static final String BUNDLE_FRAGMENT_SUB_BUNDLE_NAME = "BUNDLE_FRAGMENT_SUB_BUNDLE_NAME";

    /**
     * Cleared by the first onResumeFragments call, so the resume that follows creation is not
     * forwarded to the fragment.
     */
    private boolean isInitialLoad = true;

    public static Intent newIntent(Context packageContext, String fragmentName, Bundle bundle) {
        Intent intent = new Intent(packageContext, FragmentViewerActivity.class);
        // A null fragmentName adds no extras at all, so the argument bundle is dropped too and
        // onCreate shows nothing.
        if (fragmentName != null) {
            Bundle b = new Bundle();
            b.putString(BUNDLE_FRAGMENT_NAME, fragmentName);
            if (bundle != null) b.putBundle(BUNDLE_FRAGMENT_SUB_BUNDLE_NAME, bundle);
            intent.putExtras(b);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = FragmentViewerBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);

        // When BaseActivity's check returns true, no fragment is set up.
        boolean finishActivity = finishIfModelNotValid();
        if(finishActivity)
            return;

        // Runs only on fresh creation, because after recreation the fragment manager restores the
        // tagged fragment itself; adding it again would duplicate it.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if(intent != null && intent.hasExtra(BUNDLE_FRAGMENT_NAME)){
                String fragmentName = intent.getStringExtra(BUNDLE_FRAGMENT_NAME);
                Bundle intentBundle = null;

                if (intent.hasExtra(BUNDLE_FRAGMENT_SUB_BUNDLE_NAME)) {
                    intentBundle = intent.getBundleExtra(BUNDLE_FRAGMENT_SUB_BUNDLE_NAME);
                }

                FAFragment resultFragment = null;
                Class fragmentClass = null;

                if(fragmentName != null){
                    try {
                        // fragmentName must be a fully qualified class name; an unknown name
                        // leaves fragmentClass null and the container empty.
                        fragmentClass = Class.forName(fragmentName);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        e.printStackTrace();
                    }

                    if(fragmentClass != null){
                        try {
                            // newInstance needs an accessible no-argument constructor; an instance
                            // that is not an FAFragment is ignored without any error.
                            Object instance = fragmentClass.newInstance();
                            if(instance instanceof FAFragment){
                                resultFragment = (FAFragment) instance;
                                if (intentBundle != null) {
                                    resultFragment.setArguments(intentBundle);
                                }

                                final FragmentTransaction ft = getSupportFragmentManager()
                                        .beginTransaction();

                                // The tag "fragmentId" must match the lookup in onResumeFragments.
                                ft.replace(R.id.container, resultFragment, "fragmentId");
                                // Allowing state loss avoids an IllegalStateException if state was
                                // already saved, but the transaction may then be lost on restore.
                                ft.commitAllowingStateLoss();
                            }
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }




            }

        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        if(isInitialLoad){
            isInitialLoad = false;
            return;
        }

        // The cast holds because only FAFragment instances are added under this tag; a missing
        // fragment is skipped.
        FAFragment f = (FAFragment)getSupportFragmentManager().findFragmentByTag("fragmentId");
        if(f != null)
            f.resumeFragmentLifecycleEvent();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super so the closing screen slides out to the right while the screen below
        // stays in place.
        overridePendingTransition(R.anim.remain_anim, R.anim.slide_out_to_right_anim);
    }

    /**
     * Navigation requests in this host are no-ops, except for warpToChat.
     */
    @Override
    public void pushFragment(Fragment f) {

    }

    @Override
    public void pushFragment(Fragment f, FragNavTransactionOptions options) {

    }

    @Override
    public void replaceFragment(Fragment f) {

    }

    @Override
    public boolean amIShowing(Fragment f) {
        // Always reports false, whatever fragment is passed.
        return false;
    }

    @Override
    public void returnToSplash() {

    }

    @Override
    public void clearStack() {

    }

    @Override
    public void navigateBasedPushType(String pushType, String organisationId, String identifier) {
        // Navigation is not handled here
    }

    @Override
    public void warpToAcademy(String organisationId, boolean isPop) {

    }

    @Override
    public void warpToTimeLineMessage(TimelineViewModel model){
        // Not handled here
    }

    @Override
    public void wrapToMessage(String channel) {

    }

    @Override
    public void warpToOnboarding() {

    }

    @Override
    public void fragmentLoaded(int fagmentSize) {

    }

    @Override
    public void warpToEvent(String eventKey) {

    }

    @Override
    public void warpToSurvey(String surveyKey) {

    }

    @Override
    public void warpToFormSubmissions() {

    }

    @Override
    public void warpToNotificationSettings() {

    }

    @Override
    public void warpToAccessRequest(String key) {

    }

    @Override
    public void warpToExchange(String message, String challengeId) {

    }

    @Override
    public void warpToChatConversation(String channel) {

    }

    @Override
    public void warpToChat(User user) {
        // Leaves this screen through back handling instead of navigating; the user argument is not
        // used.
        onBackPressed();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void showChatBadgeNumber(int amount) {
        // Do nothing
    }

    @Override
    public void showMoreBadgeNumber(int amount) {
        // Do nothing
    }

}
