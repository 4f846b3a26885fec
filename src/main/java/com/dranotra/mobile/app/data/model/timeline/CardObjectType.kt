package com.dranotra.mobile.app.data.model.timeline

import com.dranotra.mobile.app.data.model.elearning.Course
import com.dranotra.mobile.app.data.model.events.Event
import com.dranotra.mobile.app.data.model.surveys.Survey
import com.google.gson.annotations.SerializedName

import java.lang.reflect.Type

/**
 * This is an enum that maps the "card_type" value in the API for a correct
 * deserializer
 *
 * @param classType Type that the object will be deserialized into
 */
@Suppress("SpellCheckingInspection")
enum class CardObjectType constructor(val classType: Type) {
    /**
     * The SerializedName values must match the API card_type strings exactly; an unknown string
     * yields a null cardType.
     */
    @SerializedName("upcoming_event")
    EVENT(Event::class.java),

    @SerializedName("open_survey")
    SURVEY(Survey::class.java),

    /**
     * Any gives plain Gson maps or primitives, as no specific model is known.
     */
    @SerializedName("introduction")
    INTRODUCTION(Any::class.java),

    /**
     * Only a marker; the deserializer builds the birthday list itself instead of using this type.
     */
    @SerializedName("birthday")
    BIRTHDAY(MutableList::class.java as Type),

    @SerializedName("onboarding_start")
    ONBOARDING_START(Course::class.java),

    @SerializedName("onboarding_in_progress")
    ONBOARDING_IN_PROGRESS(Course::class.java),

    @SerializedName("onboarding_upcoming")
    ONBOARDING_UPCOMING(Course::class.java),

    @SerializedName("elearning_in_progress")
    ELEARNING_IN_PROGRESS(Course::class.java),

    @SerializedName("elearning_deadline")
    ELEARNING_DEADLINE(Course::class.java)
}
