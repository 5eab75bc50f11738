/*
 * Subscribes to the voice manager's voices on the main thread for the life of the fragment's
 * scope, and fills a single-choice list with their names when they arrive. The preferred voice
 * name from TtsManager decides which row starts checked. A tap passes the voice at that position
 * to the voice manager.
 */
package se.synenia.media.reader.screens.voiceselect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import com.uber.autodispose.AutoDispose

import io.reactivex.android.schedulers.AndroidSchedulers

import se.synenia.media.reader.databinding.FragmentVoiceSelectBinding
import se.synenia.media.reader.fragment.BaseFragment
import se.synenia.tts.Voice

import unnamed.MultiCallback
import unnamed.TtsManager
import unnamed.TtsVoiceManager

/**
 * Lists the voices the text-to-speech engines offer, with the one in use checked. Tapping a voice
 * makes it the user's choice.
 */
class VoiceSelectFragment : BaseFragment() {
    private lateinit var binding: FragmentVoiceSelectBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentVoiceSelectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The empty view shows while the list has no adapter or no voices.
        binding.voiceSelectList.emptyView = binding.voiceSelectEmpty
        // Kind 18 hands the loaded list to onVoicesLoaded.
        TtsVoiceManager.getInstance().voices
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(scope))
            .subscribe(MultiCallback(this, 18))
    }

    private fun showVoices(voices: List<Voice>) {
        val list = binding.voiceSelectList
        list.adapter = ArrayAdapter(
            list.context, android.R.layout.simple_list_item_single_choice, voices.map { it.name }
        )
        val preferred = TtsManager.getInstance().preferredVoiceName
        // The index is -1 when the preferred name matches no voice, and then no row is checked.
        val checked = voices.indexOfFirst { it.name == preferred }
        if (checked >= 0) {
            list.setItemChecked(checked, true)
        }
        // position indexes voices directly because the adapter's names were mapped from voices in
        // the same order.
        list.setOnItemClickListener { _, _, position, _ ->
            TtsVoiceManager.getInstance().selectVoice(voices[position])
        }
    }

    companion object {
        @JvmStatic
        fun onVoicesLoaded(fragment: VoiceSelectFragment, voices: List<*>) {
            // Elements that are not a Voice are dropped before the list is built.
            fragment.showVoices(voices.filterIsInstance<Voice>())
        }
    }
}
