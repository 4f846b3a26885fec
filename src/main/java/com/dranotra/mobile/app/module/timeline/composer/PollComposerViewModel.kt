/*
 * Carries the question and answer texts read from the editor when the poll is saved.
 */
package com.dranotra.mobile.app.module.timeline.composer

class PollComposerViewModel(var question: String = "", var answers: List<PollComposerAnswerViewModel> = arrayListOf())
