package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.core.TimeFormatter;
import ru.melsano.medicationregimen.R;

/**
 * Shows the first itemCount entries of times as slot buttons. "empty" entries show the empty slot
 * text; a click passes the slot index to the listener.
 */
public class TimeSetAdapter extends RecyclerView.Adapter<TimeSetAdapter.TimeHolder> {
    public String[] times;
    private int itemCount;
    private final OnTimeClickListener listener;

    public TimeSetAdapter(String[] times, int count, OnTimeClickListener listener) {
        this.times = times;
        this.itemCount = count;
        this.listener = listener;
    }

    @NonNull
    @Override
    public TimeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.time_row, parent, false);
        return new TimeHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TimeHolder holder, int position) {
        Context context = holder.itemView.getContext();
        String time = times[position];
        if (time.equals("empty")) {
            holder.slot.setText(R.string.empty_slot);
        } else {
            holder.slot.setText(TimeFormatter.formatTime(time, context));
        }
        holder.slot.setOnClickListener(v -> listener.onTimeClick(position));
    }

    @Override
    public int getItemCount() {
        // A regimen from an older database holds six takes, fewer than the count may be.
        return Math.min(itemCount, times.length);
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public static class TimeHolder extends RecyclerView.ViewHolder {
        public final Button slot;

        public TimeHolder(View itemView) {
            super(itemView);
            slot = itemView.findViewById(R.id.time_slot);
        }
    }
}
