package com.dranotra.mobile.app.data.model.elearning

/**
 * Represents a single component of a learning module.
 *
 * A module may contain multiple components such as text blocks,
 * PDFs, videos, images, or quizzes. Each component has a unique ID,
 * a type describing its content, and associated parameters defining
 * configuration or data specific to that component.
 *
 * @property id unique identifier of the component.
 * @property type logical type of the component (text, quiz, pdf, etc.).
 * @property evaluated denotes if the component has finished evaluation.
 * @property parameters additional configuration or content data related to this component.
 */
data class ModuleComponent(
    val id: String,
    val type: ModuleComponentParameterType,
    var evaluated: Boolean = false,
    val parameters: ModuleComponentParameter
)
