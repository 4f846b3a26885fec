/*
 * Adapts ElearningManager for the module result screen: it looks up stored results for the module
 * id given at construction and clears learning data on request.
 */
package com.dranotra.mobile.app.module.elearning.moduleresult

import com.dranotra.mobile.app.data.managers.ElearningManager
import com.dranotra.mobile.app.data.model.elearning.ModuleResult

class ModuleResultInteractor(
    private val moduleId: String,
    private val elearningManager: ElearningManager
): ModuleResultVIPInterfaces.Interactor{

    override fun getModuleResult(): ModuleResult? {
        return elearningManager.getResultsForModule(moduleId)
    }

    override fun clearLearningDetails() {
        // moduleId is not passed here, so this clear is not limited to this module.
        elearningManager.clearLearningData()
    }

}
