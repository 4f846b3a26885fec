/*
 * Pairs a birthday list model with its detail model, both required.
 */
package com.dranotra.mobile.app.data.model.birthday

data class BirthdayDefaultModel(val birthdayModel : BirthdayModel,
                                val birthdayDetailModel : BirthdayDetailModel)
