/*
 * Container that holds one child view model per multicam overlay (list, error, title and main
 * view) plus the colour view model, so a single object can back several overlays.
 * ModuleMulticamViewModelLocator fills it, setting either the list, title and main children or
 * only the error child.
 */
package com.renrovo.multicam;

import com.renrovo.colors.ColorsViewModel;
import com.renrovo.commons.interactive.ViewModel;

public class AggregateMulticamViewModel extends ViewModel {
    private MulticamListViewModel multicamListViewModel;
    private MulticamErrorViewModel multicamErrorViewModel;
    private MulticamTitleViewModel multicamTitleViewModel;
    private MulticamViewModel multicamViewModel;
    private ColorsViewModel colors;

    public MulticamListViewModel getMulticamList() {
        return multicamListViewModel;
    }

    public void setMulticamList(MulticamListViewModel listViewModel) {
        multicamListViewModel = listViewModel;
        // Raised under the name "MulticamList"; the other setters in this class raise no change
        // event.
        raisePropertyChanged("MulticamList");
    }

    public MulticamErrorViewModel getMulticamError() {
        return multicamErrorViewModel;
    }

    public void setMulticamError(MulticamErrorViewModel multicamErrorViewModel) {
        this.multicamErrorViewModel = multicamErrorViewModel;
    }

    public MulticamTitleViewModel getMulticamTitle() {
        return multicamTitleViewModel;
    }

    public void setMulticamTitle(MulticamTitleViewModel multicamTitleViewModel) {
        this.multicamTitleViewModel = multicamTitleViewModel;
    }

    public MulticamViewModel getMulticam() {
        return multicamViewModel;
    }

    public void setMulticam(MulticamViewModel multicamViewModel) {
        this.multicamViewModel = multicamViewModel;
    }

    public ColorsViewModel getColors() {
        return colors;
    }

    public void setColors(ColorsViewModel colors) {
        this.colors = colors;
    }
}
