/*
 * Parses a JSON string into a MetaResponse that holds one FAObject message plus optional metadata.
 * The "data" member goes through ObjectToFAObjectMessageDeserializer with a context whose nested
 * deserialize returns null, so any delegated nested parse yields null. Metadata is built from
 * "meta", then from "conversation_membership" (an archived flag) and
 * "conversation.organisation_id", and a Meta is created on demand. Input without "data" returns
 * null.
 */
package com.dranotra.mobile.app.module.chat;

import com.dranotra.mobile.app.data.model.chat.ConversationMembership;
import com.dranotra.mobile.app.data.model.common.MetaResponse;
import com.dranotra.mobile.app.data.model.timeline.FAObject;
import com.dranotra.mobile.app.data.model.timeline.Meta;
import com.dranotra.mobile.app.data.model.timeline.ObjectToFAObjectMessageDeserializer;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

public class ObjectToMessageFAObjectDeserializer {

    public static MetaResponse<FAObject> jsonToConversationMeta(String input) {
        JsonParser parser = new JsonParser();
        // getAsJsonObject throws IllegalStateException when the top level is not a JSON object,
        // and malformed text already fails in parse.
        JsonObject json = parser.parse(input).getAsJsonObject();

        if(json != null && json.has("data")) {
            ObjectToFAObjectMessageDeserializer deserializer =new ObjectToFAObjectMessageDeserializer();
            FAObject tmpFaMessage = deserializer.deserialize(json.get("data"), FAObject.class, new JsonDeserializationContext(){
                    @Override
                    public <T> T deserialize(JsonElement json, Type typeOfT) throws JsonParseException {
                        return null;
                    }}    );

            Meta meta = null;
            if (json.has("meta")){
                Gson gson = new Gson();
                meta =  gson.fromJson(json.get("meta"), Meta.class);
            }
            if (json.has("conversation_membership")) {
                Gson gson = new Gson();
                ConversationMembership membership = gson.fromJson(json.get("conversation_membership"), ConversationMembership.class);
                // True only when a membership parsed and has an archivedAt value; for example,
                // "conversation_membership": null parses to a null membership and gives false.
                Boolean wasArchived = membership != null && membership.getArchivedAt() != null;
                // Meta is created lazily so the archived flag and organisation id can still be set
                // when no "meta" member was sent.
                if (meta == null) {
                    meta = new Meta();
                }
                meta.setWasArchived(wasArchived);
            }

            if (json.has("conversation")) {
                JsonParser conversationParser = new JsonParser();
                // Re-parses the conversation's text into a JsonObject; this throws when
                // "conversation" is not an object.
                JsonObject jsonConversation = conversationParser.parse(json.get("conversation").toString()).getAsJsonObject();
                if (jsonConversation.has("organisation_id")) {
                    Gson gson = new Gson();
                    String organisation_id = gson.fromJson(jsonConversation.get("organisation_id"), String.class);
                    if (meta == null) {
                        meta = new Meta();
                    }
                    meta.setOrganisationId(organisation_id);
                }

            }

            MetaResponse<FAObject> metaResponse = new MetaResponse<>();
            metaResponse.setMeta(meta);
            metaResponse.setData(tmpFaMessage);
            return metaResponse;
        }

        // A missing "data" member means no message, so the caller gets null rather than an empty
        // response.
        return null;
    }



}
