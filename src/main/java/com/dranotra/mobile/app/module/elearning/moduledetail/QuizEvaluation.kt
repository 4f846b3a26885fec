/*
 * The result of grading one quiz screen, which the view applies to its buttons.
 */
package com.dranotra.mobile.app.module.elearning.moduledetail

data class QuizEvaluation(val screenId: String, val isCorrect: Boolean, val correctAnswers:List<String>, val wrongAnswers: List<String>?)
