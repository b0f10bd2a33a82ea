/*
 * View model behind the wizard overlay's bindings. The constructor wires two subscriptions:
 * wizard-open events switch UrlData between the composed wizard URL and about:blank, and each back
 * emission closes the wizard through the wizard manager. It also derives layout flags from the
 * visual mode entry and whether chapters are enabled. Setters raise a change event named after
 * their property so bound views refresh; setUrlData and setVisibilityErrorWebViewContainer raise
 * every time, the others only when the value changes. doDismiss opens or closes the wizard
 * depending on whether its overlay is visible.
 */
package com.renrovo.wizard;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.core.ActionItem;
import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.core.interfaces.IWizardManager;
import com.renrovo.path.IPathComposer;

public class WizardViewModel extends ViewModel {
	
	private String url = "";
	private boolean visibilityError;
	private boolean visibilityWebViewContainer;
	private boolean visibilityLoading;
	private boolean spaceChapters;
	private boolean noSpaceChapters;
	private boolean simpleSmartphone;
	private IScreenManager screen;
	private ActionItem helpAction;
	private IDisposable contentSubscription;
	private IProductLogger logger;
	private IWizardManager wizardManager;
	private IObservable<Boolean> back;
	
	public WizardViewModel(IWizardManager wizardManager, final String url, IScreenManager screen,IObservable<Boolean> back, boolean chapterEnabled,IPathComposer pathComposer,IProductLogger logger) {
		this.screen = screen;
		this.logger = logger;
		this.wizardManager = wizardManager;
		// Any visual mode entry other than full counts as simple smartphone; getEntry must return
		// a non-null value here.
		this.simpleSmartphone = !pathComposer.getEntry("b.VisualMode").equals("full");

		Observables.from(this.wizardManager.getSubjectWizardOpen()).subscribe(
                new Observer<Boolean>() {

                    @Override
                    public void onNext(Boolean obj) {
                        // Closing loads about:blank, which empties the web view until the wizard
                        // URL is set again on the next open.
                        if(obj){
                        	setUrlData(url);
                        }else{
                        	setUrlData("about:blank");
                        }
                    }
                });
		
		Observables.from(back).subscribe(
                new Observer<Boolean>() {

                    @Override
                    public void onNext(Boolean obj) {
                        // The emitted value is ignored, so true and false both close the wizard.
                        wizardManager.close();
                    }
                });
		
		// Starts with the web view container shown and the error flag off.
		this.setVisibilityErrorWebViewContainer(true);
		// Example: chapters enabled in full mode gives SpaceChapters true and NoSpaceChapters
		// false; in simple smartphone mode both are false whatever chapterEnabled is.
		this.setSpaceChapters(chapterEnabled&&!this.simpleSmartphone);
		this.setNoSpaceChapters(!chapterEnabled&&!this.simpleSmartphone);
		// The field already holds this value from the constructor, so this call raises no event.
		this.setSimpleSmartphone(this.simpleSmartphone);
		
		
	}

	private void setUrlData(String url) {
        this.url = url;
        this.raisePropertyChanged("UrlData");
	}

	public boolean isVisibilityError() {
		return this.visibilityError;

	}

	/**
	 * Error and container visibility are kept opposite: turning the error on hides the container,
	 * turning it off shows it.
	 */
	public void setVisibilityError(boolean error) {
		if (this.visibilityError != error) {
			this.setVisibilityErrorWebViewContainer(!error);
			this.visibilityError = error;
			this.raisePropertyChanged("VisibilityError");
		}
	}

	public void setSpaceChapters(boolean value) {
		if (this.spaceChapters != value) {
			this.spaceChapters = value;
			this.raisePropertyChanged("SpaceChapters");
		}
	}
	
	public boolean isSpaceChapters() {
		return this.spaceChapters;
	}
	
	public void setSimpleSmartphone(boolean simpleSmartphone) {
		if (this.simpleSmartphone != simpleSmartphone) {
			this.simpleSmartphone= simpleSmartphone;
			this.raisePropertyChanged("SimpleSmartphone");
		}
	}
	
	public boolean isSimpleSmartphone() {
		return this.simpleSmartphone;
	}

	public void setNoSpaceChapters(boolean value) {
		if (this.noSpaceChapters != value) {
			this.noSpaceChapters = value;
			this.raisePropertyChanged("NoSpaceChapters");
		}
	}
	
	public boolean isNoSpaceChapters() {
		return this.noSpaceChapters;
	}
	
	public boolean isVisibilityLoading() {
		return this.visibilityLoading;

	}

	public void setVisibilityLoading(boolean visibilityLoading) {
		if (this.visibilityLoading != visibilityLoading) {
			this.visibilityLoading = visibilityLoading;
			this.raisePropertyChanged("VisibilityLoading");
		}
	}

	public boolean isVisibilityErrorWebViewContainer() {
		return this.visibilityWebViewContainer;
	}

	/**
	 * Raises even when the value is unchanged, unlike most of the other flag setters.
	 */
	public void setVisibilityErrorWebViewContainer(boolean value) {
		this.visibilityWebViewContainer = value;
		this.raisePropertyChanged("VisibilityErrorWebViewContainer");
	}
	
	public String getUrlData() {
		return this.url;
	}	
	
    /**
     * Dismiss is always allowed; doDismiss decides between closing and opening.
     */
    public boolean canDismiss() {
        return true;
    }
    
    public void doDismiss() {
    	// If the overlay named by ModuleWizard.overlay_name is on screen the wizard is closed,
    	// otherwise it is opened with false.
    	if(this.screen.overlayVisible(ModuleWizard.overlay_name)){
    		this.wizardManager.close();
    	}else{
    		this.wizardManager.open(false);
    	}
    }

    public boolean canDisableClick() {
        // Disable click is never allowed, so doDisableClick has nothing to do.
        return false;
    }

    public void doDisableClick() {
    }
}
