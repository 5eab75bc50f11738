/*
 * Root layout of the start page activity that redirects two focus moves. Up from a bottom
 * navigation item goes straight to the view pager. Down from the show-downloaded text goes to the
 * tab bar, but only while the no-internet holder is visible. After inflation it binds the activity
 * views and changes focusability on the first nested container; the binding is read only by the
 * second redirect.
 */
package se.synenia.media.reader.widget.startpage

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import se.synenia.media.reader.R
import se.synenia.media.reader.databinding.ActivityStartPageBinding

class StartPageActivityRootLayout  @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    /**
     * Assigned in onFinishInflate; focusSearch reads it, so a downward search from the
     * show-downloaded text before inflation finishes would throw.
     */
    private lateinit var binding: ActivityStartPageBinding

    override fun focusSearch(focused: View?, direction: Int): View? {
        if (focused is BottomNavigationItemView) {
            if (direction == FOCUS_UP) {
                findViewById<ViewGroup>(R.id.view_pager)?.let {
                    it.requestFocus()
                    return it
                }
            }
        } else if (focused?.id == R.id.show_downloaded_text && direction == FOCUS_DOWN) {
            findViewById<ViewGroup>(R.id.no_internet_holder)?.let {
                // When the holder is hidden or gone, the default search decides where focus goes.
                if (it.visibility == View.VISIBLE) {
                    binding.tabBar.requestFocus()
                    return binding.tabBar
                }
            }
        }
        return super.focusSearch(focused, direction)
    }

    /**
     * Lets the children of the nested container take focus before the container itself,
     * so focus search reaches the nested components.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = ActivityStartPageBinding.bind(this)
        // The first child must be a ViewGroup or this cast throws; its own first child is optional
        // because of the safe cast.
        val container = getChildAt(0) as ViewGroup
        val nestedContainer = container.getChildAt(0) as? ViewGroup
        nestedContainer?.descendantFocusability = FOCUS_AFTER_DESCENDANTS
    }
}
