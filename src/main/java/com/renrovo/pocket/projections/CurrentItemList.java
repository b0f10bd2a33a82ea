/*
 * A copy of a list that also tracks a selected position and reports changes to it as property
 * names. Listeners receive these names on the UI thread. Setting the index emits "Index" and then
 * "Current", and getCurrent reads the element at that position.
 */
package com.renrovo.pocket.projections;

import com.renrovo.commons.common.INotifyPropertyChanged;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.pocket.interfaces.ICurrentItem;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Subject;

import java.util.ArrayList;
import java.util.List;

public class CurrentItemList<T> extends ArrayList<T> implements ICurrentItem<T>, INotifyPropertyChanged {

    private int position = 0;
    private ISubject<String> subject = new Subject<>();

    public CurrentItemList(List<T> source) {
        super(source);
    }

    @Override
    public int getIndex() {
        return position;
    }

    @Override
    public void setIndex(int index) {
        // The index is stored without a bounds check. getCurrent then throws
        // IndexOutOfBoundsException for any value outside 0..size()-1.
        position = index;
        subject.onNext("Index");
        subject.onNext("Current");
    }

    @Override
    public T getCurrent() {
        // Throws on an empty list, because position starts at 0.
        return this.get(position);
    }

    @Override
    public int getSize() {
        return this.size();
    }

    @Override
    public IObservable<String> onPropertyChanged() {
        return Observables.from(subject).observeOn(UiThreadScheduler.instance);
    }

    @Override
    public void dispose() {
        subject.dispose();
    }
}
