/*
 * Common base for onboarding timeline cards; passes the optional id and the layout on to
 * CardViewItem.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

abstract class OnboardingCardViewItem(id: String?, resourceId: Int) : CardViewItem(id, resourceId)
