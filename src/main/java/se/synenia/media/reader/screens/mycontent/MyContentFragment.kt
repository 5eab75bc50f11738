package se.synenia.media.reader.screens.mycontent

import se.synenia.media.reader.fragment.BaseFragment

/**
 * The my content tab.
 */
class MyContentFragment : BaseFragment()
