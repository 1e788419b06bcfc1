package app.ui;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

import app.model.Regimen;
import app.settings.RegimenViewModel;

public class ListObserver implements Observer {
    public final RegimenListFragment listFragment;

    public ListObserver(RegimenListFragment fragment) {
        listFragment = fragment;
    }

    @Override
    public void onChanged(@Nullable Object regimens) {
        List<Regimen> regimenList = new ArrayList<>();
        // Position 0 holds a placeholder regimen with a null uuid, ahead of the real ones.
        regimenList.add(new Regimen(null));
        RegimenViewModel viewModel = listFragment.viewModel;
        List<Regimen> allRegimens;
        // When storage holds nothing, the cache stays empty, so getAll runs again on every change.
        if (!viewModel.regimensById.isEmpty()) {
            allRegimens = new ArrayList<>(viewModel.regimensById.values());
        } else {
            // first load: read from storage and fill the cache
            allRegimens = viewModel.regimenRepository.getAll();
            for (Regimen regimen : allRegimens) {
                viewModel.regimensById.put(regimen.uuid, regimen);
            }
        }
        regimenList.addAll(allRegimens);
        RegimenListFragment.RegimenAdapter adapter = listFragment.new RegimenAdapter(regimenList);
        listFragment.recyclerView.setAdapter(adapter);
        listFragment.recyclerView.setHasFixedSize(true);
        // Decorations add up, so the spacing is added once per view and not on every change.
        if (listFragment.recyclerView.getItemDecorationCount() == 0) {
            listFragment.recyclerView.addItemDecoration(new BottomSpacingDecoration(3));
        }
    }
}
