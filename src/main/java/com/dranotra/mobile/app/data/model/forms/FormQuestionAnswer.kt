package com.dranotra.mobile.app.data.model.forms

import com.google.gson.annotations.SerializedName

/**
 * The answer to one question of a form; answer is whatever the question takes (text, number,
 * date text, option or attachment ids) and may be null in a stored submission.
 */
class FormQuestionAnswer(
    @SerializedName("question_id")
    val questionId: String,
    @SerializedName("answer")
    val answer: Any?
)
