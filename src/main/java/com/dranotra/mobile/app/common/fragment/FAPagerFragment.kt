/*
 * Pager page base with empty hooks for page selection and reselection.
 */
package com.dranotra.mobile.app.common.fragment

open class FAPagerFragment : FAFragment() {

    open fun onPageSelected() {

    }

    open fun onPageReselected() {

    }
}
