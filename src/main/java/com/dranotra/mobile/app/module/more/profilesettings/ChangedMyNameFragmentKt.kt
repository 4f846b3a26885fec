/*
 * Extension functions that treat the adapter's items as a fixed pair: index 0 is the first name
 * and index 1 is the last name. They cover focus and writing or reading text, and any call before
 * both items exist fails on the index.
 */
@file:JvmName("ChangedMyNameFragmentKt")

package com.dranotra.mobile.app.module.more.profilesettings

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter

fun BasicRecyclerAdapter<NameInputCell>.firstNameRequestFocus(){
    items[0].giveFocus()
}

fun BasicRecyclerAdapter<NameInputCell>.clearAllInputFocus(){
    items[0].clearFocus()
    items[1].clearFocus()
}

fun BasicRecyclerAdapter<NameInputCell>.updateFirstName(name:String){
    items[0].setText(name)
}

fun BasicRecyclerAdapter<NameInputCell>.updateLastName(name:String){
    items[1].setText(name)
}

fun BasicRecyclerAdapter<NameInputCell>.getFirstName(): String {
    return items[0].getTextFromInput()
}

fun BasicRecyclerAdapter<NameInputCell>.getLastName(): String {
    return items[1].getTextFromInput()
}
