/*
 * Gson adapter that turns a JSON date string into a Date by delegating to DateHelper. A string
 * that cannot be parsed becomes null rather than failing the whole parse.
 */
package com.dranotra.mobile.app.data.model.timeline;

import com.dranotra.mobile.app.data.util.DateHelper;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.Date;

public class DateDeserializer implements JsonDeserializer<Date> {
    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsString needs a string-like JSON value; parsing problems are left to DateHelper.
        String date = json.getAsString();
        try {
            Date newDate = DateHelper.INSTANCE.getIsoFormattedDate(date);
            return newDate;
        } catch (ParseException e) {
            // Swallowing the ParseException leaves the field null, so the other fields of the
            // object still deserialize.
            return null;
        }
    }
}
