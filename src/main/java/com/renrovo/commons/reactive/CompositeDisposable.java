/*
 * Groups disposables so they can be disposed together. A copy-on-write list lets members be
 * iterated while others are added or removed.
 */
package com.renrovo.commons.reactive;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CompositeDisposable implements IDisposable, Iterable<IDisposable> {

	private boolean disposed;
	private List<IDisposable> disposables;
	
	public CompositeDisposable() {
		disposables = new CopyOnWriteArrayList<IDisposable>();
	}
	
	public CompositeDisposable(List<IDisposable> disposables) {
		this.disposables = new CopyOnWriteArrayList<IDisposable>(disposables);
	}
	
	public CompositeDisposable(IDisposable ... disposables) {
		this.disposables = new CopyOnWriteArrayList<IDisposable>(disposables);
	}
	
	public void add(IDisposable disp) {
		// Skips a disposable already held by equals; the constructors do not check for duplicates.
		if (disposables.contains(disp))
			return;
		
		disposables.add(disp);
	}
	
	public void remove(IDisposable disp) {
		disposables.remove(disp);
	}
	
	public void clear() {
		disposables.clear();
	}
	
	public int getCount() {
		return disposables.size();
	}
	
	public boolean isDisposed() {
		return disposed;
	}

	@Override
	public Iterator<IDisposable> iterator() {
		return disposables.iterator();
	}

	@Override
	public void dispose() {
		// The flag is set first. Members are disposed in insertion order and then dropped, so a
		// later dispose does not reach them again. Disposables added afterwards are accepted and
		// are not disposed.
		disposed = true;
		for(IDisposable disp : disposables) {
			disp.dispose();
		}
		disposables.clear();
	}
}
