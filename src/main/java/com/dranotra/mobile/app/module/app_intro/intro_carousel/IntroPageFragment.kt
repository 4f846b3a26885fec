/*
 * Shows one carousel page made of an illustration, a title and a description, all given as
 * resource ids. newInstance stores the ids in the fragment's arguments, and onViewCreated reads
 * them back to fill the view. Because of this, a recreated page rebuilds itself from its arguments
 * alone.
 */
package com.dranotra.mobile.app.module.app_intro.intro_carousel

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.databinding.FragmentIntroPageBinding

class IntroPageFragment : FAFragment() {

    private lateinit var binding: FragmentIntroPageBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentIntroPageBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without arguments the page stays empty, and a missing key reads as 0.
        arguments?.let {
            val builder: RequestBuilder<Drawable> = Glide.with(view.context)
                .load(it.getInt(IMAGE_EXTRAS))
                .centerInside()
            // Glide loads the drawable id and scales it to fit inside the illustration view
            // without cropping.
            builder.into(binding.illustration)

            binding.title.setText(it.getInt(TITLE_EXTRAS))
            binding.description.setText(it.getInt(DESCRIPTION_EXTRAS))
        }
    }

    companion object {
        fun newInstance(image: Int, title: Int, description: Int): IntroPageFragment {
            val bundle = Bundle()

            bundle.putInt(IMAGE_EXTRAS, image )
            bundle.putInt(TITLE_EXTRAS, title)
            bundle.putInt(DESCRIPTION_EXTRAS, description)

            val fragment = IntroPageFragment()
            fragment.arguments = bundle

            return fragment
        }

        /**
         * The keys are private, so newInstance is the only way to supply them.
         */
        private const val IMAGE_EXTRAS = "image_extras"
        private const val TITLE_EXTRAS = "title_extras"
        private const val DESCRIPTION_EXTRAS = "description_extras"
    }
}
