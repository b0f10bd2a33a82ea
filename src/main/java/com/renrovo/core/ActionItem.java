/*
 * Base view model for a named, runnable action: subclasses supply run and cancel, and the setters
 * raise property-change events so bound views refresh. ActionItemStore keys items by getName at
 * the moment of put, so renaming an item later does not re-key it there.
 */
package com.renrovo.core;

import com.renrovo.commons.interactive.ViewModel;

public abstract class ActionItem extends ViewModel {

    private boolean running;
    private String name;
    private String title;

    private String analyticTag;

    public ActionItem()
    {
        this("", "", "");
    }

    public ActionItem(String name, String title, String analyticTag)
    {
        this.name = name;
        this.title = title;
        this.analyticTag = analyticTag;
    }

    public boolean isRunning() { return running; }

    public String getName() { return name; }
    public void setName(String value) {
        this.name = value;
        raisePropertyChanged("Name");
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        title = value;
        raisePropertyChanged("Title");
    }

    public String getAnalyticTag()
    {
        // Falls back to the lower-cased title when no tag was given, e.g. title "Play Video" with
        // tag "" yields "play video".
        return analyticTag.equals("")? title.toLowerCase() : analyticTag.toLowerCase();
    }

    public void setAnalyticTag(String value)
    {
        analyticTag = value;
        raisePropertyChanged("AnalyticTag");
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    protected void setRunning(boolean value) {
        // Notifies only on an actual change, so repeated setRunning(true) raises a single Running
        // event.
        if( running != value ) {
            running = value;
            raisePropertyChanged("Running");
        }
    }

    public abstract void run();
    public abstract void cancel();
}
