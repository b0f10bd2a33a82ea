/*
 * Chain of responsibility for fragment requests. Each link decides from the request string whether
 * it handles the request. If it does, it builds a fragment and commits a transaction that replaces
 * the container's content; if not, it passes the request to its successor.
 */
package com.renrovo.tdmf.executors;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.renrovo.pocket.intents.abstracts.IntentManagementException;

public abstract class FragmentBaseExecutor {
	private FragmentBaseExecutor successor = null;

	//Chainable object needs a successor to be set
	public void setSuccessor(FragmentBaseExecutor successor) {
		this.successor = successor;
	}

	//This method permits to create a new Fragment and put it inside a FragmentManager.
	public void replaceFragmentRequest(String request, FragmentManager fragmentManager, int containerID){
		if(canManageTheGivenRequest(request)){
			Fragment fragmentToSet = getFragmentForManagedRequest();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction().replace(containerID, fragmentToSet);
	        fragmentTransaction.commit();
		}else{
			forwardRequest(request, fragmentManager, containerID);
		}
	}

	protected void forwardRequest(String request, FragmentManager fragmentManager, int containerID) throws IllegalStateException{
		if(successor == null){
			// A request that no link accepts ends here in an exception, so the chain's last link
			// decides whether unmatched requests fail.
			throw new IntentManagementException();
		}
		successor.replaceFragmentRequest(request, fragmentManager, containerID);
	}

	protected abstract boolean canManageTheGivenRequest(String request);

	protected abstract Fragment getFragmentForManagedRequest();
}
