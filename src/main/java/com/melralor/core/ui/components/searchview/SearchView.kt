/*
 * Provides a themed search box that reports each text change, and each editor action through
 * SearchEditorActionListener, to a SearchTextChangeListener. The layout is inflated and attached
 * at construction, but icons, hint and listeners are set up only once setUpSearchView runs. A
 * one-shot flag lets setSearchText fill in text without triggering a search, while the watcher
 * shows or hides the clear button on every change.
 */
package com.melralor.core.ui.components.searchview

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.melralor.core.databinding.CoreSearchviewBinding
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooStyle

class SearchView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?=null,
        defStyleAttr: Int=0
): FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "SearchView"
    }

    /**
     * When false, the next text change skips the search callback and sets this back to true, so
     * suppression lasts for exactly one change.
     */
    private var isSearchOn: Boolean = true

    private val binding = CoreSearchviewBinding.inflate(LayoutInflater.from(context))

    init {
        addView(binding.root)
    }

    fun setUpSearchView(searchTextChangeListener: SearchTextChangeListener) {

        binding.searchButton.setImage(MooResources.getImage("search"))
        binding.closeBtn.setImage(MooResources.getImage("close"))

        // Initialize the EditText's hint from resources
        binding.editSearch.setHint(MooResources.getString("searchHint"))

        binding.editSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val searchString=s.toString()
                // Runs for every change, including text set in code, so the clear button always
                // follows the current content.
                toggleCloseButton(searchString)
                if(isSearchOn)
                    searchTextChangeListener.onSearchText(searchString)
                else{
                    // A text set with isSearchOn = false skips one search callback
                    isSearchOn=true
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        binding.editSearch.setOnEditorActionListener(SearchEditorActionListener(searchTextChangeListener))

        // Clearing goes through setText, so the watcher then hides the button and, unless
        // suppressed, reports an empty search string.
        binding.closeBtn.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                if(binding.editSearch.text.toString().isNotEmpty())
                    binding.editSearch.setText("")
            }
        })
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space, so the field does not resize as text
     * comes and goes.
     */
    private fun toggleCloseButton(searchString: String) {
        if(searchString.isNotEmpty())
            binding.closeBtn.visibility= View.VISIBLE
        else
            binding.closeBtn.visibility= View.INVISIBLE
    }

    fun setSearchText(searchString: String, isSearchOn: Boolean) {
        // The flag is set before setText because the watcher runs during setText; passing false
        // fills the box without reporting a search.
        this.isSearchOn=isSearchOn
        binding.editSearch.setText(searchString)
    }

    fun setHintTextColor(color: Int) {
        binding.editSearch.setHintTextColor(color)
    }

    fun setCardBackgroundColor(color: Int) {
        binding.searchCardView.setCardBackgroundColor(color)
    }

    fun setTextColor(color: Int) {
        binding.editSearch.setTextColor(color)
    }

    fun getSearchString(): String {
        return binding.editSearch.text.toString()
    }

    /**
     * Only the fields the style defines are applied, and a null field leaves the current value
     * unchanged. The font colour is used for both the text and the hint.
     */
    fun setStyle(style: MooStyle) {
        style.backgroundColor?.let { setCardBackgroundColor(it) }
        style.fontColor?.let {
            setTextColor(it)
            setHintTextColor(it)
        }

        style.fontFamily?.let {
            binding.editSearch.setTextFont(it)
        }

        style.fontSize?.let {
            binding.editSearch.textSize = it
        }
    }
}
