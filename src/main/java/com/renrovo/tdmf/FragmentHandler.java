/*
 * Shows fragments in one container through a FragmentManager and publishes the active context name
 * on a subject. show adds the fragment tagged with its context. When it goes to the back stack,
 * the context is announced later from onBackStackChanged; otherwise it is announced right away.
 * Before adding, show may pop the top entry when it repeats the same context or when navigation is
 * suppressed. The back-stack listener also collapses a two-entry stack whose entries share a name.
 */
package com.renrovo.tdmf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.renrovo.pocket.App;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Subject;
import com.renrovo.tdmf.interfaces.IFragmentHandler;

public class FragmentHandler implements IFragmentHandler, FragmentManager.OnBackStackChangedListener {
	private FragmentManager fragmentManager;
	private ISubject<String> contextChangeNotifications;
	private int placeHolderId;
	private boolean isToAdd=true;    
	private String context;

	public FragmentHandler(FragmentManager fragmentManager, int placeHolderId) {
		this.fragmentManager = fragmentManager;
		this.placeHolderId = placeHolderId;
		this.contextChangeNotifications = new Subject<String>();
		// Registering as listener ties notifications to every back-stack change, including pops
		// made by show itself.
		fragmentManager.addOnBackStackChangedListener(this);
		this.isToAdd=true;
	}
	
	public boolean isToAdd() {
		return isToAdd;
	}
	
	public void setToAdd(boolean isToAdd) {
		this.isToAdd=isToAdd;
	}
	
	@Override
	public void show(Fragment fragment, String context, boolean addToBackstack, boolean isNoNavigate) {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();	
		boolean isToBeDone=false;
		// Popping happens only when the new fragment also goes to the back stack. The pop is
		// queued, and executePendingTransactions after the commit forces the pop and the add to
		// run immediately.
		if (shallBackstackBePop(context, isNoNavigate) && addToBackstack) {
			fragmentManager.popBackStack();	
			isToBeDone=true;
		}
		fragmentTransaction.add(placeHolderId, fragment, context);		
		
		if (addToBackstack)
			fragmentTransaction.addToBackStack(context);
		else
			contextChangeNotifications.onNext(context);
		
		// commitAllowingStateLoss lets the commit go through even after the activity state has
		// been saved.
		fragmentTransaction.commitAllowingStateLoss();
		
		if (isToBeDone)
			fragmentManager.executePendingTransactions();
	}
	
	@Override
	public void openDialog(DialogFragment fragment, String simpleName,	String context, boolean bSaveToHistory, boolean isNoNavigate) {
		// bSaveToHistory and isNoNavigate are not used for opening a DialogFragment
		fragment.show(fragmentManager, simpleName);
	}	
	
	private boolean shallBackstackBePop(String context, boolean isNoNavigate) {
		return isLastFragmentInTheStackOfTheSame(context) || isNoNavigate;
	}

	private boolean isLastFragmentInTheStackOfTheSame(String context) {
		boolean result = false;
		int lastFragmentPosition = fragmentManager.getBackStackEntryCount()-1;
		if (lastFragmentPosition >= 0) {
			String lastContextInTheStack = fragmentManager.getBackStackEntryAt(lastFragmentPosition).getName().toLowerCase();
			// The comparison ignores case, and "home" never counts as a repeat, so showing home on
			// top of home keeps both entries.
			if (lastContextInTheStack.equals(context.toLowerCase()) && !context.equalsIgnoreCase("home")) {
				result = true;
			}
		}
		return result;
	}
	
	public void removeFragmentBeforeError(String context)
	{	
	}
	
	public IObservable<String> contextChangeNotifications() {
		return contextChangeNotifications;
	}

	@Override
	public void onBackStackChanged() {
		if(fragmentManager.getBackStackEntryCount()!=0)
		{
			// The current view-model context comes from the application bootstrapper and decides
			// below whether the top entry's name is published.
			context = App.getInstance().getBootstrapper().getViewModelContext();
			// When exactly two entries share a name, the top one is popped, for example a stack of
			// "news","news".
			if(fragmentManager.getBackStackEntryCount()==2 && isDuplicateContext(fragmentManager))
				fragmentManager.popBackStack(fragmentManager.getBackStackEntryCount()-1, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			
			String name = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount()-1).getName();
			// The top entry's name is published if no view-model context is set and the name is
			// non-null and not "Error", or if the name matches the view-model context ignoring
			// case.
			if((name!=null && !name.equalsIgnoreCase("Error") && context==null) || (context!=null && context.equalsIgnoreCase(name))) 
				contextChangeNotifications.onNext(name);
		}	
	}
	
	private boolean isDuplicateContext(FragmentManager fragmentManager) {
		boolean isDuplicate=false;
		// Reads indexes 0 and 1 directly, so it relies on the caller having checked for at least
		// two entries. Null names count as not duplicate.
		String contextFirst = fragmentManager.getBackStackEntryAt(0).getName();
		String contextsecond = fragmentManager.getBackStackEntryAt(1).getName();
		
		if(contextFirst!=null && contextsecond!=null)
			isDuplicate = contextFirst.equals(contextsecond);
		
		return isDuplicate;
	}
}
