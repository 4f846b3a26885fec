/*
 * Lays out up to five media thumbnails as a collage inside a nested RecyclerView. The span count,
 * orientation and each cell's pixel size come from the media count and from whether the first one
 * or two items are landscape. bind attaches to the row's view and applies bottom padding.
 * setupLayout then installs a GridLayoutManager with a span lookup and fills the shared adapter
 * from createViewItems. update swaps the view model and rebuilds the same way, and taps report the
 * cell's position through the optional actions.
 */
package com.dranotra.mobile.app.module.timeline.composer.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.databinding.AttachmentComposerPhotoGridItemBinding
import com.dranotra.mobile.app.module.timeline.composer.MediaViewModel
import com.dranotra.mobile.app.module.timeline.composer.PhotoGridViewModel

class PhotoGridItem(
    private var photoGridViewModel: PhotoGridViewModel,
    val containerWidth: Int,
    val withBottomPadding: Boolean = true,
    val actions: PhotoGridActions? = null
) : ViewItem(R.layout.attachment_composer_photo_grid_item) {

    /**
     * Created once per item and reattached on every layout pass, so only its contents are
     * replaced.
     */
    val adapter: BasicRecyclerAdapter<GridImageViewItem> = BasicRecyclerAdapter()
    /**
     * Set in bind, so update must only run after bind, because setupLayout reads this lateinit
     * field.
     */
    private lateinit var gridView: RecyclerView

    override fun bind(view: View) {
        // Reuses the binding already attached to a recycled view and binds fresh only when there
        // is none.
        val binding = DataBindingUtil.findBinding<AttachmentComposerPhotoGridItemBinding>(view) ?: AttachmentComposerPhotoGridItemBinding.bind(view)

        gridView = binding.listView

        // 24 dp converted to pixels for the view's density; with the flag off the padding is reset
        // to 0, which also clears padding left on a recycled view.
        val paddingBottom = if (withBottomPadding) ScreenUtils.dpToPx(24f, view.context) else 0
        binding.photoGridContainer.setPadding(0, 0, 0, paddingBottom)

        setupLayout()
    }

    fun update(photoGridViewModel: PhotoGridViewModel) {
        this.photoGridViewModel = photoGridViewModel

        setupLayout()
    }

    private fun setupLayout() {
        val mediaList = photoGridViewModel.mediaList
        val numberOfItems = mediaList.size
        val isFirstItemLandscape = if (numberOfItems > 0) mediaList[0].isLandscape else false
        val isSecondItemLandscape = if (numberOfItems > 1) mediaList[1].isLandscape else false

        // Prepare main column layout
        val numberOfColumns = when (numberOfItems) {
            1 -> 1
            2 -> 1
            3 -> 2
            4 -> 3
            else -> 6
        }
        val orientation = when (numberOfItems) {
            1 -> GridLayoutManager.VERTICAL
            // Two items stack only when both are landscape; otherwise a single horizontal row
            // places them side by side.
            2 -> if (isFirstItemLandscape && isSecondItemLandscape) GridLayoutManager.VERTICAL else GridLayoutManager.HORIZONTAL
            3, 4 -> if (isFirstItemLandscape) GridLayoutManager.VERTICAL else GridLayoutManager.HORIZONTAL
            else -> GridLayoutManager.VERTICAL
        }

        // With HORIZONTAL orientation the span count counts rows. For three items led by a
        // portrait one there are two rows: item 0 spans both, and items 1 and 2 sit one per row
        // beside it.
        val lm = GridLayoutManager(gridView.context, numberOfColumns, orientation, false)
        lm.spanSizeLookup = object: GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (numberOfItems) {
                    1, 2 -> 1
                    3 -> when (position) {
                        0 -> 2
                        else -> 1
                    }
                    4 -> when (position) {
                        0 -> 3
                        else -> 1
                    }
                    else -> when (position) {
                        // Six spans let positions 0 and 1 take half a row each and positions 2 to
                        // 4 take a third each; later positions never get cells, because
                        // createViewItems stops at position 4.
                        0, 1 -> 3
                        2, 3, 4 -> 2
                        else -> 1
                    }
                }
            }
        }

        gridView.layoutManager = lm

        gridView.adapter = adapter
        adapter.replaceItems(createViewItems(mediaList, numberOfItems, isFirstItemLandscape, isSecondItemLandscape))
    }


    private fun createViewItems(mediaViewModels: List<MediaViewModel>, noOfItems: Int, firsItemLandscape: Boolean, secondItemLandscape: Boolean): List<GridImageViewItem> {
        val items = ArrayList<GridImageViewItem>()

        for (mediaViewModel in mediaViewModels) {
            val itemPosition = mediaViewModels.indexOf(mediaViewModel)

            // Skip items that are not visible anymore
            if (itemPosition > 4) continue

            // The fifth cell carries the number of media hidden beyond it: 3 with 8 media, 0 with
            // exactly 5.
            val extraImageCount = if (itemPosition == 4) (mediaViewModels.size - 5) else 0

            var itemWidth: Int
            var itemHeight: Int

            when (noOfItems) {
                1 -> if (!firsItemLandscape) {
                    // Portrait image
                    itemWidth = containerWidth
                    itemHeight = containerWidth
                } else {
                    // Landscape image
                    itemWidth = containerWidth
                    // Division runs before multiplying, so a 1080 px container gives 1080 / 16 =
                    // 67, times 9 = 603 px.
                    itemHeight = itemWidth / 16 * 9
                }
                2 -> if (firsItemLandscape && secondItemLandscape) {
                    // Two landscape images (stacked on top of each other)
                    itemWidth = containerWidth
                    itemHeight = itemWidth / 16 * 9
                } else if (firsItemLandscape || secondItemLandscape) {
                    // One landscape image, both shown as squares
                    itemWidth = containerWidth / 2
                    itemHeight = containerWidth / 2
                } else {
                    // Two portrait images
                    itemWidth = containerWidth / 2
                    // For 1080 px each portrait cell is 540 wide and 540 / 9 * 16 = 960 tall.
                    itemHeight = (itemWidth / 9) * 16
                }
                3 -> if (firsItemLandscape) {
                    // First image is landscape
                    if (itemPosition == 0) {
                        itemWidth = containerWidth
                        itemHeight = itemWidth / 16 * 9
                    } else {
                        itemWidth = containerWidth / 2
                        itemHeight = itemWidth
                    }
                } else if (firsItemLandscape) {
                    itemWidth = 0
                    itemHeight = 0
                } else {
                    // Three Portrait images
                    if (itemPosition == 0) {
                        itemWidth = containerWidth / 2
                        itemHeight = (itemWidth / 9) * 16
                    } else {
                        // Half the first cell's height, so the two stacked cells together match
                        // it: 480 px each for a 1080 px container.
                        itemHeight = ((containerWidth / 2 / 9) * 16) / 2
                        itemWidth = containerWidth / 2
                    }
                }
                4 -> if (firsItemLandscape) {
                    // First image is landscape
                    if (itemPosition == 0) {
                        itemWidth = containerWidth
                        itemHeight = itemWidth / 16 * 9
                    } else {
                        itemWidth = containerWidth / 3
                        itemHeight = itemWidth
                    }
                } else if (firsItemLandscape) {
                    itemWidth = 0
                    itemHeight = 0
                } else {
                    // First image is portrait
                    if (itemPosition == 0) {
                        // Item 0 spans all three rows. For 1080 px it is 720 wide and 1080 tall,
                        // beside three 360 px squares.
                        itemWidth = (containerWidth / 3) * 2
                        itemHeight = containerWidth
                    } else {
                        itemWidth = containerWidth / 3
                        itemHeight = containerWidth / 3
                    }
                }
                else -> {
                    if (itemPosition == 0 || itemPosition == 1) {
                        itemWidth = containerWidth / 2
                        // For 1080 px, 1080 / 25 = 43, times 22 = 946, minus 360 gives 586 px for
                        // each of the two top cells.
                        itemHeight = containerWidth / 25 * 22 - containerWidth / 3
                    } else {
                        itemHeight = containerWidth / 3
                        itemWidth = itemHeight
                    }
                }
            }

            items.add(GridImageViewItem(itemWidth, itemHeight, mediaViewModel.thumbnail, mediaViewModel.mediaURL, mediaViewModel.isVideo, extraImageCount, mediaViewModel.isLocal) {
                    // The index is captured per cell; with no actions supplied the tap does
                    // nothing.
                    actions?.onItemClicked(itemPosition)
                }
            )
        }

        return items
    }

}
