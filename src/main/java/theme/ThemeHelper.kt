package theme

import android.app.Activity

object ThemeHelper {
    /** Applies the theme before the activity's views are created. */
    fun setTheme(activity: Activity, themeResId: Int) {
        activity.setTheme(themeResId)
    }
}
