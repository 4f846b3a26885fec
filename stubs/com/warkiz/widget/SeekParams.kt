// Stand-in for IndicatorSeekBar's SeekParams (com.warkiz.widget, see IndicatorSeekBar.kt): where a
// drag has moved the seek bar to.
package com.warkiz.widget

/**
 * The library's SeekParams also carries fromUser.
 */
class SeekParams(val seekBar: IndicatorSeekBar, val progress: Int)
