package unnamed

import android.view.HapticFeedbackConstants

object PlatformValues {
    /**
     * 1 for a click, 2 for an alert. Any other name throws NoSuchFieldException.
     */
    @JvmStatic
    fun soundType(name: String?): Int = when (name) {
        "SystemSoundType.click" -> 1
        "SystemSoundType.alert" -> 2
        else -> throw NoSuchFieldException("No such sound type: " + name)
    }

    /**
     * The haptic feedback constant for the name; null gives a long press. Any other name throws
     * NoSuchFieldException.
     */
    @JvmStatic
    fun hapticFeedbackType(name: String?): Int = when (name) {
        null -> HapticFeedbackConstants.LONG_PRESS
        "HapticFeedbackType.lightImpact" -> HapticFeedbackConstants.VIRTUAL_KEY
        "HapticFeedbackType.mediumImpact" -> HapticFeedbackConstants.KEYBOARD_TAP
        "HapticFeedbackType.heavyImpact" -> HapticFeedbackConstants.CONTEXT_CLICK
        "HapticFeedbackType.selectionClick" -> HapticFeedbackConstants.CLOCK_TICK
        else -> throw NoSuchFieldException("No such haptic feedback type: " + name)
    }
}
