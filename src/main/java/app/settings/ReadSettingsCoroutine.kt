package app.settings

import androidx.lifecycle.MutableLiveData
import app.repository.SettingsContainer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SettingsViewModel.readSettingsCoroutine() {
    // All fields are assigned on the IO thread before the container is published, so observers of
    // settings find them already set.
    val container = withContext(Dispatchers.IO) {
        val loaded = settingsRepository.load()
        savedSoundEnabled = loaded.soundEnabled
        savedVibroEnabled = loaded.vibroEnabled
        selectedDateFormat = loaded.dateFormat
        selectedTimeFormat = loaded.timeFormat
        ringtoneChecked = loaded.soundEnabled
        vibroChecked = loaded.vibroEnabled
        defaultRingtone = loaded.ringtoneUri
        defaultTakesCount = loaded.takesCount
        loaded
    }
    (settings as MutableLiveData<SettingsContainer>).value = container
}
