/*
 * Wraps a category so it can be opened and closed in the UI and shows text taken from the
 * extensions of the item it was built from. migrateExtensionsFrom reads the "TimeDuration"
 * extension first and falls back to "Result". The time path stores local time and offset text and
 * rebuilds Description from the constructor description and the state label. The result path
 * replaces Description with the result text. currentType records which path last ran, and
 * setStateLabel uses it to decide whether Description is rebuilt. doToggle flips Opened and
 * publishes the property name through the subject returned by onPropertyChanged, and dispose
 * releases that subject.
 */
package com.renrovo.accordion;

import com.renrovo.commons.common.INotifyPropertyChanged;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Subject;
import com.renrovo.pocket.extensions.Result;
import com.renrovo.pocket.extensions.TimeDuration;
import com.renrovo.pocket.extensions.TimeDurationWithOffset;
import com.renrovo.pocket.utils.AccordionEncodingUtils;
import com.renrovo.tdmf.Category;
import com.renrovo.tdmf.Image;
import com.renrovo.tdmf.Item;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Category that can be expanded in the UI to show its child items
 * ("Accordion" elements).
 */
public class ExpandableCategory extends Category implements INotifyPropertyChanged {
	/**
	 * Only doToggle publishes a change; assigning this field directly, as the tree builder does,
	 * sends no notification.
	 */
	public boolean Opened = false;
	/**
	 * Emits the name of each changed property; "Opened" is the only name sent.
	 */
	private ISubject<String> subject = new Subject<>();
	/**
	 * Filled by ExpandableTreeBuilder with ExpandableItem copies of the items that belong to this
	 * category.
	 */
	public List<Item> Children = new ArrayList<Item>();
	public boolean NotClickable = false;
	public String Time = "";
	public String Offset = "";
	public String StateLabel = "";
	
	/**
	 * Kept apart from Description so each rebuild starts from the plain text; otherwise every new
	 * state label would wrap an already composed string again.
	 */
	private String originalDescription;

	private enum Type {
		SIMPLE, TIME_DURATION, RESULT
	}
	/**
	 * Stays SIMPLE when the item carries neither extension, so later state labels leave
	 * Description unchanged.
	 */
	private Type currentType = Type.SIMPLE;

	public ExpandableCategory(String id, String desc) {
		super(id, desc);
		originalDescription = desc;
	}

	public ExpandableCategory(String id, String desc, Image[] images) {
		super(id, desc, images);
		originalDescription = desc;
	}

	public void migrateExtensionsFrom(Item target){
		copyTimeDurationDataFrom(target.Extensions);
	}
	
	/**
	 * TimeDuration wins when both keys are present, and the Result branch is only reached without
	 * it; with neither key nothing is changed.
	 */
	private void copyTimeDurationDataFrom(Map extensions) {
		if (hasExtension(extensions, "TimeDuration")) {
			TimeDuration timeDuration = (TimeDuration) extensions.get("TimeDuration");
			setDataFrom(timeDuration);
		}
		else {
			if (hasExtension(extensions, "Result")) {
				Result result = (Result) extensions.get("Result");
				setDataFrom(result);
			}
		}
	}

	private void setDataFrom(TimeDuration timeDuration) {
		final TimeDurationWithOffset timeDurationWithOffset = new TimeDurationWithOffset(timeDuration.EndTime);
		Time = timeDurationWithOffset.getLocalTimeText();
		Offset = timeDurationWithOffset.getOffsetText();
		updateDescriptionForTimeDurationBinding();
	}
	
	/**
	 * Description becomes the result text while originalDescription is untouched; RESULT type
	 * means later state labels are ignored.
	 */
	private void setDataFrom(Result result) {
		Description = result.toString();
		currentType = Type.RESULT;
	}
	
	private boolean hasExtension(Map extensions, String string) {
		return extensions.containsKey(string);
	}
	
	// opens or closes the accordion on its children
	public void doToggle() {
		Opened = !Opened;
		subject.onNext("Opened");
	}

	@Override
	public IObservable<String> onPropertyChanged() {
		return subject;
	}

	@Override
	public void dispose() {
		subject.dispose();
	}

	public String getStateLabel() {
		return StateLabel;
	}

	public void setStateLabel(String state) {
		StateLabel = state;
		// A null or empty label still replaces StateLabel but skips the rebuild, so Description
		// keeps its previous text.
		if (StateLabel != null && !StateLabel.equalsIgnoreCase("")) {
			updateDescriptionForConverters();
		}
	}

	private void updateDescriptionForConverters() {
		// Only TIME_DURATION recomposes; SIMPLE and RESULT descriptions do not depend on the
		// label.
		switch (currentType) {
		case TIME_DURATION:
			updateDescriptionForTimeDurationBinding();
			break;
		default:
			break;
		}
	}

	private void updateDescriptionForTimeDurationBinding() {
		Description = AccordionEncodingUtils.composeStringForTimeDuration(
				Time, originalDescription, Offset, StateLabel);
		currentType = Type.TIME_DURATION;
	}
}
