/*
 * Extends the TDMF view model with an autoplay command. The data-related constructor arguments go
 * to the superclass, and the command holds on to the context resolver. canExecute always returns
 * true, and execute resolves the context for the Item it receives, using the context string given
 * to the constructor.
 */
package com.renrovo.pocket.video_releated;

import android.app.FragmentManager;

import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.TDMFData;
import com.renrovo.tdmf.TDMFViewModel;
import com.renrovo.tdmf.interfaces.IContextResolver;
import com.renrovo.tdmf.interfaces.IIncrementalDataProvider;
import com.renrovo.tdmf.interfaces.INavigationManager;
import com.renrovo.tdmf.interfaces.IProjectionMapFactory;
import com.renrovo.tdmf.interfaces.ITDMFItemExecutor;

public class ReleatedVideoViewModel extends TDMFViewModel{

    public ICommand autoPlayCommand;


    public ReleatedVideoViewModel(IProjectionMapFactory mapFactory,
                                  IObservable<TDMFData> messages,
                                  ITDMFItemExecutor itemExecutor,
                                  final INavigationManager navigationManager,
                                  IIncrementalDataProvider incrementalDataProvider,
                                  final String context, final IContextResolver contextResolver, final FragmentManager fragmentManager) {
        super(mapFactory, messages, itemExecutor, navigationManager, incrementalDataProvider, context);
        this.autoPlayCommand = new ICommand() {
            @Override
            public boolean canExecute(Object o) {
                return true;
            }

            @Override
            public void execute(Object o) {

                // The argument must be an Item, or a ClassCastException is thrown; the value
                // returned by contextFor is not kept.
                Item  item = (Item)o;
                contextResolver.contextFor(item, context);
            }
        };


    }
}
