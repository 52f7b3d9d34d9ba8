package com.melralor.profile.module.data

import com.melralor.core.datasources.MooApi

/**
 * The user of the profile widget and the ID cards.
 */
class ProfileWidgetApi : MooApi<ProfileWidgetData, ProfileWidgetData>() {
    override val endpoint = "profile/widget"
    override val entity = ProfileWidgetData.serializer()
    override val contract = ProfileWidgetData.serializer()
    override val mapper = null
}

/**
 * The fields of "my profile".
 */
class ProfileListApi : MooApi<ProfileListData, ProfileListData>() {
    override val endpoint = "profile/list"
    override val entity = ProfileListData.serializer()
    override val contract = ProfileListData.serializer()
    override val mapper = null
}

/**
 * Upload of a new photo (params "fileName" and "image", the file in Base64).
 */
class ProfileImageUpdateApi : MooApi<ImageUpdate, ImageUpdate>() {
    override val endpoint = "profile/imageUpdate"
    override val entity = ImageUpdate.serializer()
    override val contract = ImageUpdate.serializer()
    override val mapper = null
}

/**
 * Cancels the pending photo request.
 */
class CancelImageRequestApi : MooApi<ImageUpdate, ImageUpdate>() {
    override val endpoint = "profile/cancelImageRequest"
    override val entity = ImageUpdate.serializer()
    override val contract = ImageUpdate.serializer()
    override val mapper = null
}
