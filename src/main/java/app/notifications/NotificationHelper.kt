/*
 * Creates, finds and replaces the app's one notification channel, whose id is kept in default
 * shared preferences. createChannel makes a new id each time by adding a random UUID to a fixed
 * base, saves that id, then registers the channel with the given importance, vibration and sound.
 * getChannelId reads the saved id and falls back to the bare base when none is saved. hasChannel
 * and recreateChannel both look up the channel under that id. recreateChannel must delete the old
 * channel before creating the new one, because createChannel overwrites the saved id and the old
 * id could no longer be found.
 */
package app.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.media.AudioAttributes
import android.net.Uri
import androidx.preference.PreferenceManager
import java.util.UUID
import ru.melsano.medicationregimen.R

object NotificationHelper {
    /**
     * Создание канала уведомлений с выбранными настройками
     */
    @JvmStatic
    fun createChannel(
        context: Context,
        priority: Boolean,
        vibrateEnabled: Boolean,
        sound: Uri
    ) {
        val name = context.getString(R.string.main_channel_name)
        // priority true gives IMPORTANCE_DEFAULT and false gives IMPORTANCE_LOW.
        val importance = if (priority) NotificationManager.IMPORTANCE_DEFAULT else NotificationManager.IMPORTANCE_LOW

        // The system keeps a channel's settings once it is created under an id, so new settings
        // need a new id. That is why each call gets a fresh UUID suffix and never reuses an id.
        val channelId = "com.example.medicationregimen.main_notifications" + UUID.randomUUID().toString()
        // The id is saved before the channel exists, so getChannelId returns it to later calls
        // even if registration has not happened yet.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("com.example.medicationregimen.main_notifications_preferences", channelId).apply()

        val channel = NotificationChannel(channelId, name, importance)
        channel.enableLights(true)
        channel.lightColor = Color.GREEN
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        // The pattern alternates wait and vibrate times in ms: start at once, vibrate 300, pause
        // 300, vibrate 300. Setting it turns vibration on, so the setting is applied after it.
        channel.vibrationPattern = longArrayOf(0L, 300L, 300L, 300L)
        channel.enableVibration(vibrateEnabled)
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()
        // The same sound Uri and attributes apply to every notification posted on this channel.
        channel.setSound(sound, audioAttributes)

        val notificationManager = context.getSystemService(NotificationManager::class.java)
        notificationManager.createNotificationChannel(channel)
    }

    @JvmStatic
    fun hasChannel(context: Context) : Boolean {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Without a saved id the bare base id is checked, and that id only exists if something
        // registered it under that exact name.
        val channelId = getChannelId(context)?: "com.example.medicationregimen.main_notifications"
        return notificationManager.getNotificationChannel(channelId) != null
    }

    @JvmStatic
    fun getChannelId(context: Context) : String? {
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getString(
                "com.example.medicationregimen.main_notifications_preferences",
                "com.example.medicationregimen.main_notifications"
            )
    }

    /**
     * Создание нового канала уведомлений с выбранными настройками
     */
    @JvmStatic
    fun recreateChannel(
        context: Context,
        priority: Boolean,
        vibrateEnabled: Boolean,
        sound: Uri
    ) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId = getChannelId(context) ?: "com.example.medicationregimen.main_notifications"
        // Deleting an id that was never registered does nothing. createChannel then saves a new
        // id.
        notificationManager.deleteNotificationChannel(channelId)
        createChannel(context, priority, vibrateEnabled, sound)
    }
}
