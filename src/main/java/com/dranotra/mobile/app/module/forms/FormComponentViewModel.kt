/*
 * Turns one raw form component into a typed object that holds only what its kind needs. The
 * constructor resolves the component's type string to an enum value once. getViewModel switches on
 * that value and reads just the matching parameters. It returns null when the type is unknown or
 * when a field that kind cannot do without is missing. Optional flags default to false and missing
 * option lists become empty, so most question kinds are built even from sparse parameters. Callers
 * must handle the nullable result.
 */
package com.dranotra.mobile.app.module.forms

import com.dranotra.mobile.app.data.model.forms.FormComponent

class FormComponentViewModel(val component: FormComponent) {

    /**
     * Matching against these wire strings is exact and case-sensitive, so "Text" resolves to OTHER
     * rather than TEXT. QUESTION_BOOLEAN is built as a QuestionYesNoComponent.
     */
    enum class FormComponentType(val value: String) {
        TEXT("text"),
        IMAGE("image"),
        PDF("pdf"),
        VIDEO("video"),
        EXTERNAL_VIDEO("external_video"),
        QUESTION_TEXT("question_text"),
        QUESTION_NUMBER("question_number"),
        QUESTION_DROPDOWN("question_dropdown"),
        QUESTION_DATE_TIME("question_datetime"),
        QUESTION_SLIDER("question_slider"),
        QUESTION_BOOLEAN("question_boolean"),
        QUESTION_FILE_UPLOAD("question_file_upload"),
        QUESTION_CHECKLIST("question_checklist"),
        OTHER("other"),
        ;

        companion object {
            // Unknown type strings fall back to OTHER
            fun getType(type: String): FormComponentType =
                values().find { it.value == type } ?: OTHER
        }
    }

    /**
     * Resolved once when the view model is constructed; getViewModel switches on this stored value
     * rather than re-reading component.type.
     */
    val type = FormComponentType.getType(component.type)

    /**
     * Common return type of getViewModel; callers tell the kinds apart by checking the subclass.
     */
    abstract class Component(id: String)
    class TextComponent(val id: String, val text: String) : Component(id)
    class ImageComponent(val id: String, val imagePath: String, val width: Int, val height: Int) :
        Component(id)

    class PdfComponent(val id: String, val pdfPath: String, val name: String) :
        Component(id)

    /**
     * Shared by VIDEO and EXTERNAL_VIDEO; only thumbPath is required, while path, platform and
     * videoId are passed through as they are, possibly null.
     */
    class VideoComponent(
        val id: String,
        val thumbPath: String,
        val videoPath: String?,
        val platform: String?,
        val videoId: String?
    ) :
        Component(id)

    class QuestionTextComponent(
        val id: String,
        val title: String?,
        val description: String?,
        val isRequired: Boolean
    ) : Component(id)

    class QuestionNumberComponent(
        val id: String,
        val title: String?,
        val description: String?,
        val isRequired: Boolean
    ) : Component(id)

    class QuestionDropdownComponent(
        val id: String,
        val title: String?,
        val description: String?,
        val isRequired: Boolean,
        val options: List<FormOptionViewModel>,
        val multipleChoice: Boolean
    ) : Component(id)

    class QuestionDateTimeComponent(
        val id: String,
        val title: String?,
        val description: String?,
        val dateSelect: Boolean,
        val timeSelect: Boolean,
        val isRequired: Boolean
    ) : Component(id)

    class QuestionSliderComponent(
        val id: String,
        val title: String?,
        val description: String?,
        val stepCount: Int,
        val leftLabel: String?,
        val centerLabel: String?,
        val rightLabel: String?,
        val isRequired: Boolean
    ) : Component(id)

    class QuestionYesNoComponent(
        val id: String,
        val title: String?,
        val description: String?,
        val labelTrue: String,
        val labelFalse: String,
        val isRequired: Boolean
    ) : Component(id)

    class QuestionFileUploadComponent(
        val id: String,
        val title: String?,
        val description: String?,
        val multipleUploads: Boolean,
        val isRequired: Boolean
    ) : Component(id)

    class QuestionChecklistComponent(
        val id: String,
        val title: String?,
        val description: String?,
        val isRequired: Boolean,
        val options: List<FormRequiredOptionViewModel>
    ) : Component(id)

    /**
     * Each branch reads from the same parameters object; media kinds return null without their
     * text or attachment, and the when has no else, so a new enum entry must get a branch here.
     */
    fun getViewModel(): Component? {
        val id = component.id
        val parameters = component.parameters
        return when (type) {
            FormComponentType.TEXT -> {
                // A TEXT component with no text yields null instead of an empty text block.
                parameters.text?.let { TextComponent(id, it) }
            }

            FormComponentType.IMAGE -> {
                // Width and height come from the attachment's metaData; a missing attachment
                // yields null.
                parameters.attachment?.let {
                    ImageComponent(
                        id,
                        it.path,
                        it.metaData.width,
                        it.metaData.height
                    )
                }
            }

            FormComponentType.PDF -> {
                // The PDF's display name is the attachment's filename.
                parameters.attachment?.let { PdfComponent(id, it.path, it.filename) }
            }


            FormComponentType.VIDEO, FormComponentType.EXTERNAL_VIDEO -> {
                parameters.attachment?.let {
                    VideoComponent(
                        id,
                        it.thumbPath,
                        it.path,
                        it.platform,
                        it.videoId
                    )
                }
            }

            // Question kinds use parameters.text as their title; a missing answerRequired counts
            // as not required.
            FormComponentType.QUESTION_TEXT -> QuestionTextComponent(
                id,
                parameters.text,
                parameters.description,
                parameters.answerRequired ?: false
            )

            FormComponentType.QUESTION_NUMBER -> QuestionNumberComponent(
                id,
                parameters.text,
                parameters.description,
                parameters.answerRequired ?: false
            )

            FormComponentType.QUESTION_DROPDOWN -> QuestionDropdownComponent(
                id,
                parameters.text,
                parameters.description,
                parameters.answerRequired ?: false,
                (parameters.options ?: listOf()).map { FormOptionViewModel(it) },
                parameters.allowMultipleOptions ?: false
            )

            FormComponentType.QUESTION_DATE_TIME -> QuestionDateTimeComponent(
                id,
                parameters.text,
                parameters.description,
                parameters.allowDateSelect ?: false,
                parameters.allowTimeSelect ?: false,
                parameters.answerRequired ?: false
            )

            FormComponentType.QUESTION_SLIDER -> {
                // Without amountOfSteps no slider is built; the three labels may each be null.
                parameters.amountOfSteps?.let {
                    QuestionSliderComponent(
                        id,
                        parameters.text,
                        parameters.description,
                        it,
                        parameters.leftLabel,
                        parameters.centerLabel,
                        parameters.rightLabel,
                        parameters.answerRequired ?: false
                    )
                }
            }

            FormComponentType.QUESTION_BOOLEAN -> {
                // Both labels are required: if either labelTrue or labelFalse is null, the whole
                // component is null.
                parameters.labelTrue?.let { labelTrue ->
                    parameters.labelFalse?.let { labelFalse ->
                        QuestionYesNoComponent(
                            id,
                            parameters.text,
                            parameters.description,
                            labelTrue,
                            labelFalse,
                            parameters.answerRequired ?: false
                        )
                    }
                }
            }

            FormComponentType.QUESTION_FILE_UPLOAD -> {
                // Unlike the other flags, a null allowMultipleUploads does not default to false;
                // it makes the result null.
                parameters.allowMultipleUploads?.let { allowMultipleUploads ->
                    QuestionFileUploadComponent(
                        id,
                        parameters.text,
                        parameters.description,
                        allowMultipleUploads,
                        parameters.answerRequired ?: false
                    )
                }
            }

            FormComponentType.QUESTION_CHECKLIST -> QuestionChecklistComponent(
                id,
                parameters.text,
                parameters.description,
                parameters.answerRequired ?: false,
                (parameters.options ?: listOf()).map { FormRequiredOptionViewModel(it) }
            )

            // Unrecognised type strings end here, so they produce a null entry rather than an
            // error.
            FormComponentType.OTHER -> null
        }
    }
}
