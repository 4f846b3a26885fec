// Stand-in for IndicatorSeekBar's OnSeekChangeListener (com.warkiz.widget, see IndicatorSeekBar.kt).
package com.warkiz.widget

interface OnSeekChangeListener {
    fun onSeeking(seekParams: SeekParams?)
    fun onStartTrackingTouch(seekBar: IndicatorSeekBar?)
    fun onStopTrackingTouch(seekBar: IndicatorSeekBar?)
}
