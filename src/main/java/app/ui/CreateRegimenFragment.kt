/*
 * Edits one medication regimen held in the shared RegimenViewModel: its name, duration, dose,
 * start date, repeat switch, weekday schedule and daily take times. onAttach must run first
 * because it fetches the view model. onCreate then uses the selected regimen if there is one, or
 * loads one by the "regimen_id" argument, or builds a new one dated today. onCreateView wires the
 * views and LiveData observers, onPause copies the text fields into the regimen, and onResume
 * writes them back. A time slot opens a picker whose result returns to onActivityResult with the
 * slot index as request code. There each stored time is kept, and empty slots lying between two
 * set times are filled evenly.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.UUID
import app.core.ActionType
import app.dialog.DismissClickListener
import app.dialog.EndlessAutofillTipDialog
import app.dialog.EndlessRepetitionTipDialog
import app.model.Regimen
import app.options.CheckedChangeHandler
import app.options.DayCheckedChangeListener
import app.options.OptionStore
import app.regimen.schedule.DaySchedule
import app.settings.RegimenViewModel
import ru.melsano.medicationregimen.MedicationApp
import ru.melsano.medicationregimen.R

class CreateRegimenFragment : AdFragment(), OnTimeClickListener {
    lateinit var nameInput: EditText
    @JvmField var nameLayout: TextInputLayout? = null
    lateinit var durationInput: EditText
    lateinit var doseInput: EditText
    private lateinit var timeRecycler: RecyclerView
    private var timeAdapter: TimeSetAdapter? = null
    private var dateText: TextView? = null
    @JvmField var repeatSwitch: SwitchCompat? = null
    /**
     * Number of visible time slots, set by the count observer and again in onResume.
     * onActivityResult only accepts slot request codes below this value.
     */
    private var timeCount = 0
    /**
     * Selects the date order in updateDateText. It stays 0 (the stored order) until the date
     * format observer delivers a value.
     */
    private var dateFormat = 0
    /**
     * Each tip flag is per fragment instance, so a new instance shows its tip once more.
     */
    private var durationHintShown = false
    private var autofillHintShown = false

    // Контекст активности
    @JvmField var context: Context? = null
    /**
     * Cleared in onDetach together with context, so neither is held after the fragment leaves its
     * activity.
     */
    private var activity: Activity? = null

    @JvmField var viewModel: RegimenViewModel? = null
    @JvmField var regimen: Regimen? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled picker leaves the regimen unchanged.
        if (resultCode != Activity.RESULT_OK) return

        // Request code 1004 carries a new start date. It is handled first, and no time slot is
        // touched.
        if (requestCode == 1004) {
            val date = data!!.getStringExtra("com.example.medicationregimen.date")
            regimen!!.date = date
            updateDateText()
            return
        }

        // Finds the slot whose index equals the request code. Codes of timeCount or more are
        // ignored.
        for (i in 0 until timeCount) {
            if (requestCode == i) {
                val time = data!!.getStringExtra("com.example.medicationregimen.time")
                val takes = regimen!!.takes

                // A picker result with no time extra stores null, which the next line turns into
                // "empty".
                takes!![i] = time

                if (takes[i] == null) takes[i] = "empty"
                val takesCount = takes.size
                // Each slot becomes an absolute time today. "empty" becomes -1 so the fill pass
                // below can skip it.
                val milliTakes = LongArray(takesCount)
                for (j in takes.indices) {
                    val string = takes[j]
                    if (string == "empty") {
                        milliTakes[j] = -1L
                    } else {
                        // Expects "hour:minute". A time without a colon fails at s[1].
                        val s = string!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        val hour = s[0].toInt()
                        val minute = s[1].toInt()
                        // Only the hour and minute are replaced, so all take times share today's
                        // date and the current seconds.
                        val takeTime = Calendar.getInstance()
                        takeTime[Calendar.HOUR_OF_DAY] = hour
                        takeTime[Calendar.MINUTE] = minute
                        // присваиваем миллисекунды из Long
                        milliTakes[j] = takeTime.timeInMillis
                    }
                }
                // Пустые приемы между заданными распределяются равномерно
                var started = false
                // mainIndex is the last slot that had a time. Slots before the first set time and
                // after the last one stay at -1.
                var mainIndex = -1
                for (j in 0 until takesCount) {
                    if (milliTakes[j] <= -1L) continue
                    if (!started) {
                        mainIndex = j
                        started = true
                        continue
                    }
                    // Number of empty slots between the previous set slot and this one.
                    // Neighbouring set slots give 0, and only the anchor moves.
                    val interval = j - mainIndex - 1
                    if (interval == 0) {
                        mainIndex = j
                        continue
                    }
                    val millis1 = milliTakes[mainIndex]
                    val millis2 = milliTakes[j]

                    val diffArray = LongArray(interval)
                    // The gap is split into interval + 1 equal steps. Example: 8:00 at slot 0 and
                    // 14:00 at slot 3 give interval 2 and a step of 2 hours, which fill slots 1
                    // and 2 with 10:00 and 12:00.
                    val timeInterval = (millis2 - millis1) / (interval + 1)

                    for (number in 1..interval) {
                        diffArray[number - 1] = (timeInterval * number + millis1)
                    }

                    var diffIndex = 0
                    // Copies the computed times into the empty slots in order, then the current
                    // slot becomes the new anchor.
                    for (step in mainIndex + 1 until j) {
                        milliTakes[step] = diffArray[diffIndex]
                        diffIndex++
                    }
                    mainIndex = j
                }
                // переводим миллисекунды во время и выставляем в адаптере
                val stringTakes = arrayOfNulls<String>(takesCount)
                for (j in 0 until takesCount) {
                    // Any slot still at -1 has no set time on either side and stays "empty".
                    if (milliTakes[j] < 1L) {
                        stringTakes[j] = "empty"
                        continue
                    }
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = milliTakes[j]
                    val hour = calendar[Calendar.HOUR_OF_DAY]
                    val minute = calendar[Calendar.MINUTE]
                    // Only slots that were "empty" take the computed time, as "hour:minute"
                    // without zero padding (9:05 becomes "9:5"). Slots with a set time keep their
                    // original text.
                    stringTakes[j] = if (takes[j] == "empty") {
                        "$hour:$minute"
                    } else {
                        takes[j]
                    }
                }
                // The new array replaces the regimen's takes, and the adapter is then refreshed in
                // place rather than rebuilt.
                regimen!!.takes = stringTakes
                timeAdapter!!.itemCount = timeCount
                timeAdapter!!.times = stringTakes
                timeAdapter!!.notifyDataSetChanged()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The activity is both cast and stored. A host that is not an Activity fails here.
        this.context = context
        val activity = context as Activity
        val app = activity.application as MedicationApp
        val regimenComponent = app.getAppComponent().regimenRepository.regimenComponent
        // The view model comes from the app component's provider. onCreate and the later callbacks
        // rely on it being set here.
        viewModel = regimenComponent.viewModelProvider.get()
        this.activity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A regimen already selected in the view model, for example from the list screen, takes
        // priority over the argument.
        regimen = viewModel!!.selectedRegimen

        if (regimen == null) {
            val extras = arguments
            val regimenId = extras?.getSerializable("regimen_id") as UUID?

            if (regimenId != null) regimen = viewModel!!.loadRegimen(regimenId)

            if (regimen == null) {
                // A new regimen is stored as selected, so it is the one edited here and found
                // again when the fragment is recreated.
                viewModel!!.selectedRegimen = Regimen(UUID.randomUUID())
                regimen = viewModel!!.selectedRegimen

                val currentDate = Calendar.getInstance()
                val currentYear = currentDate[Calendar.YEAR]
                val currentMonth = currentDate[Calendar.MONTH]
                val currentDay = currentDate[Calendar.DAY_OF_MONTH]
                val currentHour = currentDate[Calendar.HOUR_OF_DAY]
                val currentMinute = currentDate[Calendar.MINUTE]

                // The start date defaults to today, built from Calendar fields.
                regimen!!.date = DateDialogFragment.formatDate(currentDay, currentMonth, currentYear)

                var takes = regimen!!.takes
                // A new regimen gets 15 slots: the first holds the current time and the rest hold
                // "empty".
                if (takes == null) {
                    takes = arrayOfNulls(15)
                    takes[0] = TimePickerDialogFragment.formatTime(currentHour, currentMinute)
                    for (i in 1 until 15) takes[i] = "empty"
                }
                regimen!!.takes = takes
                // A DaySchedule built from null serves as the weekday map that the days dialog
                // reads.
                regimen!!.weekdays = DaySchedule(null) as Map<Int, Boolean>
            }
        }

        (viewModel!!.buttonAction as MutableLiveData<ActionType>).value = ActionType.NONE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_create, container, false)

        // Устанавливаем наблюдатель для EditText и выводим сообщение об ошибке, если текст не был введен
        nameInput = rootView.findViewById(R.id.enter_name)
        nameLayout = rootView.findViewById(R.id.enter_name_wrapper)

        nameInput.addTextChangedListener(NameTextWatcher(this, nameLayout))

        // Устанавливаем обработчик для EditText длительности приема
        durationInput = rootView.findViewById(R.id.course_duration)
        // The repetition tip shows on the first focus only. If there is no context, the flag stays
        // unset so the tip can show on a later focus.
        durationInput.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus && !durationHintShown) {
                    val context = getContext() ?: return
                    durationHintShown = true
                    EndlessRepetitionTipDialog(context)
                }
            }
        }

        doseInput = rootView.findViewById(R.id.dose)

        // Если текущий режим не является новым, то выставляем значения в EditText полей
        if (regimen!!.uuid != null) {
            nameInput.setText(regimen!!.title)
            durationInput.setText(regimen!!.duration)
            doseInput.setText(regimen!!.dose)
        }

        // Вызываем диалоговое окно выбора дней приема
        val daysButton = rootView.findViewById<ImageButton>(R.id.button_days)
        daysButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The dialog reads and writes the regimen's own weekday map through this
                // OptionStore, so checkbox changes affect the regimen directly.
                val daySelector = OptionStore(activity, regimen!!.weekdays!!)
                val alertDialogBuilder = AlertDialog.Builder(daySelector.activity as Context)
                alertDialogBuilder.setTitle(R.string.days)
                val layout = daySelector.activity.layoutInflater.inflate(R.layout.days_dialog, null, false)
                if (layout != null) {
                    val dayResourceIds = arrayOf(
                        R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday,
                        R.id.friday, R.id.saturday, R.id.sunday
                    )

                    // Дни недели для выбора
                    val weekDaysTextArray = daySelector.activity.resources.getStringArray(R.array.week_days)

                    // Дополнительные опции выбора количества дней между приемом лекарства
                    val inDay = daySelector.activity.getString(R.string.in_a_day)
                    val inTwoDays = daySelector.activity.getString(R.string.in_two_days)

                    val options = ArrayList<String>(3)
                    // options is still empty here, so needSize equals the number of weekday names.
                    val needSize = options.size + weekDaysTextArray.size

                    if (weekDaysTextArray.isNotEmpty()) {
                        options.ensureCapacity(needSize)
                        Collections.addAll(options, *weekDaysTextArray)
                    }
                    // The two interval options come after the weekday names. With seven names they
                    // sit at indices 7 and 8.
                    options.add(inDay)
                    options.add(inTwoDays)

                    daySelector.options = options.toTypedArray()

                    var optionsIndex = 0
                    // optionsIndex runs from 0 to 6 over the seven day views and picks both the
                    // label and the DaySchedule.dayKeys key. A day with no stored value shows as
                    // checked.
                    for (resId in dayResourceIds) {
                        val day = layout.findViewById<FrameLayout>(resId)
                        val title = day.findViewById<TextView>(R.id.title)
                        val box = day.findViewById<CheckBox>(R.id.box)

                        title.text = daySelector.options[optionsIndex]

                        val daySchedule = daySelector.schedule[DaySchedule.dayKeys[optionsIndex]] ?: true

                        box.isChecked = daySchedule

                        // Устанавливаем обработчик нажатия кнопки выбора дня
                        box.setOnCheckedChangeListener(DayCheckedChangeListener(optionsIndex++, daySelector, layout))
                        daySelector.boxes.add(box)
                    }

                    // Настройки встроенных опций выбора количества дней между приемом лекарств
                    val remainingDaysViews = arrayOf(R.id.through_day, R.id.through_two_days)
                    val boxesRemainedDays = ArrayList<CheckBox?>()
                    var countDaysIndex = 0
                    for (remainingDayIndex in remainingDaysViews.indices) {
                        // After the seven day boxes have been added, this gives indices 7 and 8
                        // for the two interval boxes. A missing key shows them unchecked.
                        val remainingDaysIndex =
                            daySelector.boxes.size + countDaysIndex++

                        val day = layout.findViewById<FrameLayout>(remainingDaysViews[remainingDayIndex])
                        val title = day.findViewById<TextView>(R.id.title)
                        title.text = daySelector.options[remainingDaysIndex]

                        val box = day.findViewById<CheckBox>(R.id.box)
                        val daySchedule = daySelector.schedule[DaySchedule.dayKeys[remainingDaysIndex]] ?: false
                        box.isChecked = daySchedule

                        boxesRemainedDays.add(box)
                    }

                    // The interval boxes are bound before their listeners are set. The isChecked
                    // calls above therefore fire no handler.
                    daySelector.bindThroughBoxes(boxesRemainedDays)
                    // Устанавливаем обработчик нажатия кнопки 'через 1 день'
                    boxesRemainedDays[0]!!.setOnCheckedChangeListener(
                        CheckedChangeHandler(0, daySelector, boxesRemainedDays)
                    )

                    // Устанавливаем обработчик нажатия кнопки 'через 2 дня'
                    boxesRemainedDays[1]!!.setOnCheckedChangeListener(
                        CheckedChangeHandler(1, daySelector, boxesRemainedDays)
                    )
                }
                // If inflation returned null, the dialog still opens without the day views.
                alertDialogBuilder.setView(layout)

                // The positive button only dismisses the dialog, because changes were already
                // written by the checkbox listeners.
                alertDialogBuilder.setPositiveButton(R.string.yes, DismissClickListener.instance)
                val daysDialog = alertDialogBuilder.create()
                daysDialog.show()
            }
        })

        // Назначаем обработчики нажатий для кнопок сохранения и удаления
        val saveButton = rootView.findViewById<Button>(R.id.button_save)
        saveButton.setOnClickListener(SaveClickListener(this))

        val deleteButton = rootView.findViewById<Button>(R.id.button_delete)
        deleteButton.setOnClickListener(DeleteClickListener(this))

        // Настраиваем recycler view
        timeRecycler = rootView.findViewById(R.id.time_recycler)

        // Размещаем элементы в виде столбца
        timeRecycler.layoutManager = LinearLayoutManager(
            getContext(), RecyclerView.VERTICAL, false
        )

        // Устанавливаем отступ
        timeRecycler.addItemDecoration(BottomSpacingDecoration(3))

        // Находим текст начальной даты и переключатель
        dateText = rootView.findViewById(R.id.text_data)
        repeatSwitch = rootView.findViewById(R.id.switch_compat)
        // A null active value shows as off here.
        repeatSwitch!!.isChecked = regimen!!.active ?: false

        // Получаем ссылки на кнопки даты и времени
        val dateButton = rootView.findViewById<Button>(R.id.data_set_button)
        val timeButton = rootView.findViewById<Button>(R.id.button_alarm)

        // Устанавливаем обработчики нажатий для кнопок.
        dateButton.setOnClickListener(DateDialogClickListener(this))
        timeButton.setOnClickListener(FlagToggleListener(this))

        // Получаем значение периодичности и устанавливаем наблюдатель для обновления текста
        viewModel!!.dateFormatSetting.observe(viewLifecycleOwner, dateFormatObserver)

        // Пересоздаем адаптер времени приема при изменении формата времени
        viewModel!!.timeFormatSetting.observe(viewLifecycleOwner, timesObserver)

        // Получаем количество приемов лекарства в день из настроек
        viewModel!!.takesCountSetting.observe(viewLifecycleOwner, countObserver)

        loadAd(rootView)

        return rootView
    }

    override fun onDetach() {
        context = null
        activity = null
        super.onDetach()
    }

    /**
     * Copies the fields into the regimen held by the view model, so onResume and a recreated
     * fragment can restore them.
     */
    override fun onPause() {
        super.onPause()
        // на этом этапе вводимые значения запоминаются
        regimen!!.title = nameInput.text.toString()
        regimen!!.duration = durationInput.text.toString()
        regimen!!.dose = doseInput.text.toString()
        regimen!!.active = repeatSwitch!!.isChecked
    }

    override fun onResume() {
        super.onResume()
        // тут эти значения выставляются
        nameInput.setText(regimen!!.title)
        durationInput.setText(regimen!!.duration)
        doseInput.setText(regimen!!.dose)
        // Reads the count straight from the settings repository, which may differ from the last
        // value the observer delivered.
        timeCount = viewModel!!.settingsRepository.getTakesCount()
        repeatSwitch!!.isChecked = regimen!!.active!!
    }

    /**
     * Opens the time picker for one slot. The slot index is the request code, which
     * onActivityResult matches against 0 until timeCount.
     */
    override fun onTimeClick(position: Int) {
        // The autofill tip appears the first time a slot is used in this instance.
        if (!autofillHintShown) {
            autofillHintShown = true
            EndlessAutofillTipDialog(requireContext())
        }
        val args = Bundle()
        // The picker starts from the slot's current text, which may be "empty".
        args.putString("time", regimen!!.takes!![position])
        val timeDialog = TimePickerDialogFragment()
        timeDialog.arguments = args
        // The slot position becomes the request code that onActivityResult matches against its
        // slot loop.
        timeDialog.setTargetFragment(this, position)
        timeDialog.show(parentFragmentManager, "DialogTime")
    }

    // Формируем текст начальной даты
    private fun updateDateText() {
        // The stored date is split on "-", and its middle part indexes the months array. dateFormat
        // 1 puts the month first, 2 reverses the order, and any other value keeps the stored
        // order.
        val dateArray = regimen!!.date!!.split("-").toTypedArray()
        // The middle number from the stored date is used directly as the index into the months
        // array.
        val months = resources.getStringArray(R.array.months)

        dateText!!.text = when (dateFormat) {
            1 -> "${months[dateArray[1].toInt()]}-${dateArray[0]}-${dateArray[2]}"
            2 -> "${dateArray[2]}-${months[dateArray[1].toInt()]}-${dateArray[0]}"
            else -> "${dateArray[0]}-${months[dateArray[1].toInt()]}-${dateArray[2]}"
        }
    }

    /**
     * timeCount is set before the adapter is built, because the adapter is given that count.
     */
    private val countObserver = Observer<Int> { t ->
        timeCount = t!!
        timeAdapter = TimeSetAdapter(regimen!!.takes, timeCount, this)
        timeRecycler.adapter = timeAdapter
    }

    /**
     * The value is not used. Rebuilding the adapter redraws every row with the current takes and
     * count.
     */
    private val timesObserver = Observer<Int> { t ->
        timeAdapter = TimeSetAdapter(regimen!!.takes, timeCount, this)
        timeRecycler.adapter = timeAdapter
    }

    /**
     * dateFormat must be set before updateDateText, which chooses the date order from it.
     */
    private val dateFormatObserver = Observer<Int> { t ->
        dateFormat = t!!
        updateDateText()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
