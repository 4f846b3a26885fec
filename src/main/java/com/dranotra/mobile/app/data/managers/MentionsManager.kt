package com.dranotra.mobile.app.data.managers

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.view.UserViewItem
import com.dranotra.mobile.app.data.model.user.User

import io.reactivex.Observable

/**
 * Keeps the editable text and the mention ranges over it. Each range covers "@" plus the full name
 * and never the trailing space.
 */
class MentionsManager(var text: String = "") {

    var mentions: MutableList<MentionRange> = mutableListOf()

    fun initializeMentioned(model: Model, string: String, relatedUser: List<User>): Observable<String> {

        //Map all @(ID) to the string
        val orgId = model.userDataManager.getCurrentOrganisation().id
        // Each raw range holds the start of "@(" and the exclusive end after ")". For "@(42)" at 0
        // that gives position 0 and end 5.
        val userIds = userIDsIn(string)
        // Users already known are used directly. Only unknown ids cost a network lookup.
        val relatedMentionRanges = userIds.map {
            val possible = relatedUser.firstOrNull { u -> u.id == it.id }
            if (possible != null) {
                Observable.just(RawRelatedMentionRange(possible, it.textPosition, it.textLength))
            } else {
                model.networkClient.getUser(orgId, it.id, null).map { user ->
                    RawRelatedMentionRange(user.data as User, it.textPosition, it.textLength)
                }
            }
        }

        // Observable.zip needs at least one source, so text without ids returns straight away.
        if (relatedMentionRanges.isEmpty()) {
            this.text = string
            return Observable.just(string)
        }

        // Emits once every lookup has emitted, and an error in any lookup fails the whole result.
        return Observable.zip(relatedMentionRanges) { it }
                .map {
                    var userMentioned = string
                    val ranges = it.map { item -> item as RawRelatedMentionRange }
                            //Make sure we are replacing from the end of the string to the beginning. This ensures textPositions for the left mentions are never changed
                            .sortedByDescending { item -> item.textPosition }

                    // The ranges are rebuilt from scratch, so mentions from earlier text are
                    // dropped.
                    mentions = mutableListOf()


                    ranges.forEach { range ->

                        //Replace all @(ID) with @Name
                        userMentioned = userMentioned.replaceRange(range.textPosition, range.textLength, "@${range.user.fullName}").toString()

                        //Mentions already added lie to the right and move by the change in length
                        val lengthDelta = range.user.fullName.length + 1 - (range.textLength - range.textPosition)
                        // Example: name "Ann" is 4 chars with "@", replacing "@(42)" of 5 chars.
                        // The delta is -1, so each range already added moves one place left.
                        mentions.forEach { mention -> mention.textPosition += lengthDelta }

                        mentions.add(MentionRange(range.user, range.textPosition, range.user.fullName.length + 1))
                    }

                    text = userMentioned
                    userMentioned
                }
    }

    //Returns the text typed after the '@' of the mention in progress, or null if no mention is being typed
    fun filterAt(textCursor: Int): String? {
        // Example: for text "hi @an" with cursor 6, the start is 3 and the result is "an".
        return filterStart(textCursor)?.run { text.substring(this + 1, textCursor) }
    }

    private fun filterStart(textCursor: Int): Int? {

        var currentPosition = textCursor

        while(true) {

            // Reaching the start of the text without an "@" means no mention is being typed.
            if (currentPosition == 0) {
                return null
            } else {
                currentPosition--

                if (currentPosition >= text.length) {
                    //If this goes wrong for some odd reason, just give back something and don't crash
                    return null
                }

                when (text[currentPosition]) {
                    '@' -> {
                        // An "@" counts only at the start of the text or after whitespace, so an
                        // "@" inside a word such as an email is not a mention.
                        if (currentPosition == 0 || text[currentPosition - 1] == ' ' || text[currentPosition - 1] == '\n' || text[currentPosition - 1] == '\t') {

                            //Found That someone is typing a Mention
                            return currentPosition
                        }

                        //We hit an '@' that does not indicate Mention. Leave.
                        return null
                    }
                    ' ' -> {
                        //User is no typing a Mention anymore. Stop looking!
                        return null
                    }
                    '\n' -> {
                        //User is no typing a Mention anymore. Stop looking!
                        return null
                    }
                    '\t' -> {
                        //User is no typing a Mention anymore. Stop looking!
                        return null
                    }
                    else -> {
                        //Keep looking
                    }
                }
            }
        }
    }

    fun mention(user: User, textCursor: Int): Pair<String, Int?> {

        // The text from the "@" up to the cursor is replaced, including the partial filter typed
        // so far.
        filterStart(textCursor)?.let {

            // The trailing space lets typing continue after the name. The space is outside the
            // stored range.
            val replacement = "@${user.fullName} "
            text = text.replaceRange(it, textCursor, replacement).toString()

            // Ranges right of the replaced span move by the change in length
            val lengthDelta = replacement.length - (textCursor - it)
            mentions.forEach { mention -> if (mention.textPosition >= textCursor) mention.textPosition += lengthDelta }

            //Add the custom name, not user.name
            mentions.add(MentionRange(user, it, user.fullName.length + 1))

            // The returned cursor sits just after the inserted space.
            return Pair(text, it + replacement.length)
        }

        return Pair(text, null)
    }

    fun mentionedString(): String {

        var result = text

        // Sorts the stored list in place. Replacing from the end keeps the positions of mentions
        // further left valid.
        mentions.sortByDescending { it.textPosition }

        mentions.forEach {

                // Ranges past the end of the text are skipped rather than thrown on.
                if (it.textPosition + it.textLength <= result.length)
                    // Turns "@Name" back into "@(id)", the form initializeMentioned parses.
                    result = result.replaceRange(it.textPosition, it.textPosition + it.textLength, "@(${it.user.id})").toString()
        }

        return result
    }

    /**
     * Parses an EditText text changed event to reformat mentions and inserts the rest of the text
     * @return Pair<String, Int?> containing a new string with the correct mentions and an Int? with a cursor location if the cursor needs repositioning
     */
    fun updateString(message: CharSequence, start: Int, removedLength: Int, addedLength: Int): Pair<String, Int?> {

        var cursor: Int? = null

        // A change event that leaves the text unchanged needs no range updates.
        val identical = this.text == message.toString()

        this.text = message.toString()

        // No reason to look through mentions that don't exist yet, or when we don't have input yet, or when no mentions are affected
        if (mentions.size == 0 || this.text.isEmpty() || identical) {
            return Pair(this.text, null)
        }

        // Positive for inserts and negative for deletions, applied to ranges right of the edit.
        val textDelta = addedLength - removedLength

        //if a insert or delete does not take place at a 'known' mentionRange, we adapt all indices to the right
        mentions.sortBy { it.textPosition }

        // Ranges are walked from rightmost to leftmost after the ascending sort.
        var index = mentions.size

        loop@while (index > 0) {
            index--

            val mention = mentions[index]

            //Check if we hit a text insert or update that needs our attention
            val needsDeletion = (mention.textPosition < start &&  mention.textPosition + mention.textLength > start)
            // Deleting at a mention's "@" also breaks the mention, which is why this uses <= where
            // needsDeletion uses <.
            val needsDeletionCauseUpdatingText = (removedLength > 0 && mention.textPosition <= start && mention.textPosition + mention.textLength > start)

            // This range ends before the edit, so the walk stops here.
            if (mention.textPosition + mention.textLength < start) {
                //We hit mentions that are not being affected
                return Pair(this.text, cursor)
            }

            if(!needsDeletion && !needsDeletionCauseUpdatingText) {
                //We hit mentions that are after the affected area
                if (mention.textPosition >= start) {
                    // Ranges starting at or after the edit only move, keeping their length.
                    mention.textPosition = mention.textPosition + textDelta

                    // A negative position cannot index the text, so the range is dropped and
                    // logged.
                    if (mention.textPosition < 0) {
                        //Something unexpected happened with the text position. Delete this Mention to prevent crashes.
                        mentions.removeAt(index)

                        FACrashLogger.logException(InternalMentionsError())
                        continue@loop
                    }
                }

                continue@loop
            }

            //We have hit a Mention that needs to be checked on it's integrety
            val currentRange = mentions[index]

            // The name still matches at its range, so the range is kept.
            if (mentionNameIsStillValid(currentRange, message.toString())) {
                //Either no character was changed inside the mention or it was accidentally valid
                continue@loop
            }

            // From here the range is invalid and is removed before the text is repaired.
            mentions.removeAt(index)

            // The whole mention was removed from the end of the text, so nothing is left to repair.
            if (currentRange.textPosition >= this.text.length) continue@loop

            //The cursor is not on the start of the user Mention. We found an errant character
            if (this.text[currentRange.textPosition] != '@') {
                //Remove any errant character outside of the mention. We can ignore the cursor.
                removeText(currentRange.textPosition, 1)
                // The character at the range start is not "@", so only that one character is
                // removed.
                continue@loop
            }

            //If the cursor is on the start but there is only a partial match, shorten the string
            for ((i, char) in currentRange.user.fullName.withIndex()) {

                //Did we reach the end of the text?
                if (currentRange.textPosition + i + 1 >= this.text.length) {
                    //Yes! Get rid of the mention
                    removeText(currentRange.textPosition, i + 1)
                    // The text ends inside the name, so the partial "@" prefix is removed.
                    continue@loop
                }

                if (char != this.text[currentRange.textPosition + i + 1]) {

                    //put the cursor on the first character of the errant string
                    cursor = start - (i + 1)

                    //One character found that did not fit. Get rid of the rest of the text
                    removeText(currentRange.textPosition, i + 1) //+1 for the @

                    continue@loop
                }
            }

            // All name characters matched, yet the range was judged invalid, so this is logged as
            // unexpected.
            FACrashLogger.logException(InternalMentionsError())

            //If we have no mismatches but the mention name is invalid, the mention should get deleted
            text = text.removeRange(currentRange.textPosition, currentRange.textPosition + currentRange.user.fullName.length).toString()
        }

        return Pair(this.text, cursor)
    }

    private fun mentionNameIsStillValid(currentRange: MentionRange, text: String): Boolean {

        //Are we still big enough to hold the mentioned name?
        if (text.length < currentRange.textPosition + currentRange.textLength) return false

        // The text is compared against "@" plus the full name at the stored position.
        return text.substring(currentRange.textPosition, currentRange.textPosition + currentRange.textLength) == "@${currentRange.user.fullName}"
    }


    private fun removeText(position: Int, amount: Int) {
        text = text.removeRange(position, position + amount).toString()

        // Only ranges starting after the removed span are shifted left by the removed amount.
        mentions.forEach { range ->
            if (range.textPosition > position + amount) {
                range.textPosition = range.textPosition - amount
            }
        }
    }

    //Finds all @(ID) occurrences; textLength holds the end index of each occurrence
    private fun userIDsIn(text: String): List<RawMentionRange> {

        val ids = mutableListOf<RawMentionRange>()

        var index = 0

        // Needs room for at least "@(", one more character and ")" before scanning.
        while(index + 3 < text.length) {

            if (text[index] == '@' && text[index + 1] == '(') {

                index = index + 2
                val idStart = index

                // Only digits are accepted between the parentheses. Any other character ends this
                // candidate.
                while (index + 1 < text.length) {

                    val char = text[index + 1]

                    if (char == ')') {

                        // The id is the digits only. The position is the index of "@", and
                        // textLength is the exclusive end after ")".
                        ids.add(RawMentionRange(text.substring(idStart, index + 1), idStart - 2, index + 2))
                    } else if (char !in '0'..'9') {
                        break
                    }

                    index++
                }
            } else {
                index++
            }
        }

        return ids
    }

    private data class RawMentionRange(val id: String, var textPosition: Int, val textLength: Int)
    private data class RawRelatedMentionRange(val user: User, var textPosition: Int, val textLength: Int)

    private class InternalMentionsError : Throwable("Internal error in the mentions algorithm", null)

    data class MentionSuggestionViewData(val fullname: String, val iconUrl: String, val initials: String, val action: () -> Unit)
    class MentionSuggestionViewItem(viewData: MentionSuggestionViewData): UserViewItem(UserViewItem.UserDefaultData(viewData.fullname, false, viewData.iconUrl, viewData.initials, viewData.action))
}
