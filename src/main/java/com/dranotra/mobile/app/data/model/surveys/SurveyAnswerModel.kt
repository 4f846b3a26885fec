/*
 * Collects survey answers in one mutable list that is looked up by question id.
 */
package com.dranotra.mobile.app.data.model.surveys

import com.google.gson.annotations.SerializedName

class SurveyAnswerModel(
    @SerializedName(value = "answers") var answers: ArrayList<Answer>
) {

    /**
     * Appends without checking for an existing answer to the same question.
     */
    fun addAnswer(answer: Answer) {
        answers.add(answer)
    }

    /**
     * Removes only the first matching answer and does nothing when none matches.
     */
    fun removeAnswer(questionId: String) {
        answers.firstOrNull { it.questionId == questionId }?.let {
            answers.remove(it)
        }
    }

    /**
     * Changes the value in place and adds nothing when the id is absent, so addAnswer must come
     * first.
     */
    fun updateAnswer(questionId: String, value: Any) {
        answers.firstOrNull { it.questionId == questionId }?.let {
            it.value = value
        }
    }
}
