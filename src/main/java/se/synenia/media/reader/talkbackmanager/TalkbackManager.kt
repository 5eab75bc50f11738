/*
 * Speaks a text through the platform accessibility service by sending an announcement event. It
 * does nothing when no accessibility manager is available or accessibility is turned off.
 */
package se.synenia.media.reader.talkbackmanager

import android.content.Context
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

import javax.inject.Inject

class TalkbackManager @Inject constructor(val context: Context) {

    fun talkback(text: String) {
        val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
        if (manager != null && manager.isEnabled) {
            val event = AccessibilityEvent.obtain()
            // The announcement type asks an active screen reader to read the event text aloud.
            event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
            event.text.add(text)
            manager.sendAccessibilityEvent(event)
        }
    }
}
