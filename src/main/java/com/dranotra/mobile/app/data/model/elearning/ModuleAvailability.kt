package com.dranotra.mobile.app.data.model.elearning

/**
 * Represents whether a module is currently locked or available.
 *
 * @property locked whether the module is locked.
 */
data class ModuleAvailability(
    var locked: Boolean
)
