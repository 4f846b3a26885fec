/*
 * Describes a file or folder record as Gson reads it from JSON, with each property bound to a
 * snake_case key by its SerializedName annotation. Optional keys use nullable types, but Gson does
 * not enforce Kotlin non-null types, so a missing required key can still leave null there. Because
 * Document is Java Serializable, serializing one also serializes its owner, attachment and access
 * settings objects.
 */
package com.dranotra.mobile.app.data.model.documents

import com.dranotra.mobile.app.data.model.timeline.Attachment
import com.dranotra.mobile.app.data.model.user.User
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

@Suppress("MemberVisibilityCanBePrivate")
class Document(
	@SerializedName("id") val id: String,
	@SerializedName("type") val type: String,
	@SerializedName("organisation_id") val organisationId: String,
	@SerializedName("user_id") val userId: String?,
	@SerializedName("owner") val owner: User?,
	@SerializedName("parent_folder_id") val parentFolderId: String?,
	@SerializedName("personal_root_user_id") val personalRootUserId: String?,
	@SerializedName("parent_folder_id_before_removal") val parentFolderIdBeforeRemoval: String?,
	@SerializedName("is_folder") val isFolder: Boolean,
	@SerializedName("name") val name: String,
	@SerializedName("attachment") val attachment: Attachment?,
	@SerializedName("is_favorited") val isFavorite: Boolean,
	@SerializedName("access_settings") val accessSettings: DocumentAccessSettings,
	@SerializedName("created_at") val createdAt: Date,
	@SerializedName("updated_at") val updatedAt: Date?,
	@SerializedName("last_opened_at") val lastOpenedAt: Date?,
	@SerializedName("deleted_at") val deletedAt: Date?
) : Serializable
