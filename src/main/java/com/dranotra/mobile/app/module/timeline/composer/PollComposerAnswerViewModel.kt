/*
 * Wraps one answer's text so that a poll can hold a list of answers.
 */
package com.dranotra.mobile.app.module.timeline.composer

class PollComposerAnswerViewModel(var text: String = "")
