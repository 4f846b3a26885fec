package com.dranotra.mobile.app.data.model.timeline

import com.dranotra.mobile.app.data.model.birthday.BirthdayDataEntity
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import java.lang.reflect.Type
import java.util.ArrayList

/**
 * Deserializer for extra timeline card objects.
 *
 * Needs a deserializer to give a proper source object to the Card List adapter
 * The source object can be a lot of things which we don't know at compile time, so we can't
 * use generics
 */
class ObjectToExtraTimelineCardDeserializer : JsonDeserializer<ExtraCardObject> {
    override fun deserialize(
        je: JsonElement,
        type: Type,
        jdc: JsonDeserializationContext
    ): ExtraCardObject {
        val jobject: JsonObject = je.asJsonObject
        // Read before the switch because the card type decides how this element is parsed.
        val elementSource: JsonElement = jobject["source"]
        val gson = Gson()
        // The default Gson fills cardType from its SerializedName; source comes out as generic
        // maps and lists and is replaced below.
        val extraObject: ExtraCardObject = gson.fromJson(jobject, type)

        // A card_type with no matching enum name leaves cardType null, so the card keeps no
        // source.
        extraObject.cardType?.let { cardType ->
            if (cardType == CardObjectType.BIRTHDAY) {
                // A raw MutableList type would give untyped maps, so each element is parsed as
                // BirthdayDataEntity by hand.
                val birthdayList = ArrayList<BirthdayDataEntity>()
                // Birthday source must be a JSON array; any other shape throws here and fails the
                // whole card.
                val jsonArray: JsonArray = elementSource.asJsonArray
                for (i in 0 until jsonArray.size()) {
                    val birthdayObject = jsonArray[i]
                    val birthdayDataEntity: BirthdayDataEntity =
                        gson.fromJson(birthdayObject, BirthdayDataEntity::class.java)
                    birthdayList.add(birthdayDataEntity)
                }

                extraObject.source = birthdayList
            } else {
                // Cast source to the correct object type
                extraObject.source = gson.fromJson<Any>(elementSource, cardType.classType)
            }
        } ?: run {
            // Unknown card type, no source
            extraObject.source = null
        }

        return extraObject
    }
}
