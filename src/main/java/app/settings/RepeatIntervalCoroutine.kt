/*
 * Reads the repeat interval from the private repeat_pref preferences on the IO dispatcher, stores
 * it in repeatInterval, then posts it to the given LiveData.
 */
package app.settings

import android.content.Context
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SettingsViewModel.repeatIntervalCoroutine(
    context: Context,
    liveData: MutableLiveData<Int>
) {
    withContext(Dispatchers.IO) {
        val prefs = context.getSharedPreferences("repeat_pref", Context.MODE_PRIVATE)
        // A missing key yields 0.
        val value = prefs.getInt("repeat_interval", 0)
        repeatInterval = value
    }
    // Published back on the caller's context, not on the IO thread
    liveData.value = repeatInterval
}
