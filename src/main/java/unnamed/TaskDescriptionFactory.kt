package unnamed

import android.app.ActivityManager

object TaskDescriptionFactory {
    /**
     * The API 28 task description with this label and colour and no icon.
     */
    @JvmStatic
    fun create(label: String?, color: Int): ActivityManager.TaskDescription =
        ActivityManager.TaskDescription(label, 0, color)
}
