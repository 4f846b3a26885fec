/*
 * Gson model of the links object in Info: two single URLs plus four lists of LocalisedUrl, each
 * pairing a locale string with a URL; no lookup by locale happens here.
 */
package com.dranotra.mobile.app.data.model.network_status

import com.google.gson.annotations.SerializedName

class Links(
    @SerializedName("book_sales_meeting") val bookSalesMeeting: String,
    @SerializedName("android_app_store") val androidAppStore: String,
    @SerializedName("intercom_portals") val intercomPortals: List<LocalisedUrl>,
    @SerializedName("privacy_policies") val privacyPolicies: List<LocalisedUrl>,
    @SerializedName("survey_anonymous_articles") val surveyAnonymousArticles: List<LocalisedUrl>,
    @SerializedName("forms_anonymous_articles") val formsAnonymousArticles: List<LocalisedUrl>,
)
