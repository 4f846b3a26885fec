// Stand-in for the Giphy UI SDK's GPHContentType (com.giphy.sdk.ui, which the registry does not
// serve; see views/GiphyDialogFragment.kt): the kind of content the picker offered.
package com.giphy.sdk.ui

enum class GPHContentType {
    /**
     * The only content type here; the SDK's enum also has sticker, text and emoji.
     */
    gif
}
