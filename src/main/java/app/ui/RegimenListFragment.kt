/*
 * Shows the regimens from the shared RegimenViewModel as a vertical list, updated through an
 * observer on the regimens LiveData. onAttach fetches the view model before onCreate, which sets
 * the button action to NONE. A regimen with a null uuid is drawn as an "add regimen" row, and
 * every other row shows its title and an alarm on or off icon. Tapping a row posts ActionType.ADD.
 * For a row with a uuid, that regimen is first made the selected one.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ActionType
import app.model.Regimen
import app.settings.RegimenViewModel
import ru.melsano.medicationregimen.MedicationApp
import ru.melsano.medicationregimen.R

/**
 * Фрагмент, который отображает список режимов с активной кнопкой добавления нового режима.
 */
class RegimenListFragment : AdFragment() {
    @JvmField var recyclerView: RecyclerView? = null
    @JvmField var viewModel: RegimenViewModel? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        val activity = context as Activity
        val app = activity.application as MedicationApp
        val regimenComponent = app.getAppComponent().regimenRepository.regimenComponent
        // The view model must be set here, because onCreate and onCreateView dereference it.
        viewModel = regimenComponent.viewModelProvider.get()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (viewModel!!.buttonAction as MutableLiveData<ActionType>).value = ActionType.NONE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_list, container, false)
        recyclerView = rootView.findViewById(R.id.regimens_recycler_view)

        // Устанавливаем LayoutManager
        recyclerView!!.layoutManager = LinearLayoutManager(
            activity, RecyclerView.VERTICAL, false)

        // Получаем список режимов и устанавливаем наблюдатель для обновления recycler view
        viewModel!!.regimens.observe(viewLifecycleOwner, ListObserver(this))

        loadAd(rootView)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

    }

    override fun onStart() {
        super.onStart()
    }

    // Связывает данные и представления
    inner class RegimenViewHolder(inflater: LayoutInflater,
            container: ViewGroup) : RecyclerView
    .ViewHolder(inflater.inflate(R.layout.list_row, container, false)), View.OnClickListener {
        val nameText: TextView
        val alarmIcon: ImageView
        // Set on every bind, so onClick always sees the regimen currently shown in this row.
        var regimen: Regimen? = null

        init {
            // The whole row is the click target, not only the name or the icon.
            itemView.setOnClickListener(this)
            nameText = itemView.findViewById(R.id.name_item)
            alarmIcon = itemView.findViewById(R.id.image_active)
        }

        /*
        Когда пользователь нажимает на режим,
        то выполняется соответствующий фрагмент с выбранным режимом для редактирования
         */
        override fun onClick(view: View) {
            val currentRegimen = regimen
            // For the add row the selection is left as it is. The edit screen builds a new regimen
            // only when no regimen is selected.
            if (currentRegimen!!.uuid != null) {
                viewModel!!.selectedRegimen = currentRegimen
            }
            viewModel!!.postButtonAction(ActionType.ADD)
        }
    }
    
    // Связывает полученные режимы с элементами recycler view
    inner class RegimenAdapter(private val regimens: List<Regimen?>) :
        RecyclerView.Adapter<RegimenViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RegimenViewHolder {
            // The inflater comes from the fragment's activity, not from the parent view's context.
            val layoutInflater = LayoutInflater.from(activity)
            return RegimenViewHolder(layoutInflater, parent)
        }

        /*
        Если uuid режима равен нулю, то можно быть уверенным,
        что этот режим используется для создания нового режима
         */
        override fun onBindViewHolder(holder: RegimenViewHolder, position: Int) {
            val regimen = regimens[position]
            holder.regimen = regimen

            // A null uuid marks the add row, which has a red background, a fixed label and the
            // add-alarm icon. The adapter dereferences every entry, so null entries are not
            // allowed in the list.
            if (regimen!!.uuid == null) {
                holder.itemView.setBackgroundResource(R.drawable.time_button_red)
                holder.nameText.setText(R.string.add_regime)
                holder.alarmIcon.setImageResource(R.drawable.ic_alarm_add_black_24dp)
            } else {
                holder.itemView.setBackgroundResource(R.drawable.time_button)
                holder.nameText.text = holder.regimen!!.title
                // Real regimens must have a non-null active flag here, or the bind fails.
                if (holder.regimen!!.active!!) holder.alarmIcon
                    .setImageResource(R.drawable.ic_alarm_on_black_24dp)
                else holder.alarmIcon.setImageResource(R.drawable.ic_alarm_off_black_24dp)
            }
        }

        /**
         * The count includes the add row, if the list contains one.
         */
        override fun getItemCount(): Int = regimens.size

    }
}
