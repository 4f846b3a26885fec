/*
 * Represents one screen of a module with its ordered components. Its lookups return the first
 * matching component, or null when none matches.
 */
package com.dranotra.mobile.app.data.model.elearning

data class ModuleScreen(
    val id: String,
    val index: Int,
    val title: String?,
    val published: Boolean,
    val components: List<ModuleComponent>
) {
    fun getModuleById(id: String): ModuleComponent? {
        return components.find {
            it.id == id
        }
    }

    fun getQuiz(): ModuleComponent? {
        return components.find {
            it.type == ModuleComponentParameterType.QUIZ
        }
    }
}
