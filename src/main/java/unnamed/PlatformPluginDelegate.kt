package unnamed

/**
 * Handed in by the app: told whether the framework handles the back button.
 */
interface PlatformPluginDelegate {
    fun setFrameworkHandlesBack(frameworkHandlesBack: Boolean)
}
