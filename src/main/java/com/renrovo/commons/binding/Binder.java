/*
 * Turns a binding string into one BindingAssociation per non-empty ';'-separated entry. Each
 * association is tied to the view and receives the view model as its data context right away.
 * Converters are looked up by name while parsing, and the scheduler is handed to every association
 * for its view updates.
 */
package com.renrovo.commons.binding;

import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.commons.binding.interfaces.IBinder;
import com.renrovo.commons.binding.interfaces.IBindingAssociation;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.reactive.IScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Binds a view to a view model from a binding string: bindings separated by ';', each one
 * "Target=Path" followed by ", Key=Value" options: Mode, Converter (a registered name),
 * ConverterParameter, FallbackValue. For example "Text=Title; Visibility=IsLive, Converter=ToVisibility".
 */
public class Binder implements IBinder {

	private final Map<String, IValueConverter> converters;
	private final IScheduler scheduler;
	private ILogger logger = NullLogger.instance;

	public Binder(Map<String, IValueConverter> converters, IScheduler scheduler) {
		this.converters = converters;
		this.scheduler = scheduler;
	}

	@Override
	public List<IBindingAssociation> bind(Object view, Object viewModel, String bindingString) {
		List<IBindingAssociation> result = new ArrayList<IBindingAssociation>();
		// Blank entries, such as the one after a trailing ';', are skipped, so "Text=Title;" gives
		// one association.
		for (String text : bindingString.split(";")) {
			if (text.trim().length() > 0) {
				// The logger is set before the data context, so warnings raised by the first
				// transfer already go to it.
				BindingAssociation association = new BindingAssociation(view, parse(text), scheduler);
				association.setLogger(logger);
				association.setDataContext(viewModel);
				result.add(association);
			}
		}
		return result;
	}

	private BindingSpecification parse(String text) {
		BindingSpecification specification = new BindingSpecification();
		specification.Mode = BindingMode.Default;
		for (String part : text.split(",")) {
			// Only the first '=' splits a part, so the value may itself contain '='.
			int separator = part.indexOf('=');
			if (separator < 0) {
				throw new IllegalArgumentException("invalid binding '" + text + "': '" + part + "' has no '='");
			}
			String key = part.substring(0, separator).trim();
			String value = part.substring(separator + 1).trim();
			// The first part always names the target and the path: in "Text=Title, Mode=TwoWay"
			// Target is "Text" and Path is "Title", and the later parts are options.
			if (specification.Target == null) {
				specification.Target = key;
				specification.Path = value;
			} else if (key.equals("Mode")) {
				// BindingMode.valueOf throws IllegalArgumentException for any text that is not
				// exactly a mode name, case included.
				specification.Mode = BindingMode.valueOf(value);
			} else if (key.equals("Converter")) {
				specification.Converter = converters.get(value);
				// An unknown converter name is only logged, and the binding then passes its values
				// unconverted.
				if (specification.Converter == null) {
					logger.warning("no converter registered as " + value + " for binding '" + text + "'");
				}
			} else if (key.equals("ConverterParameter")) {
				specification.ConverterParameter = value;
			} else if (key.equals("FallbackValue")) {
				specification.FallbackValue = value;
			} else {
				throw new IllegalArgumentException("invalid binding '" + text + "': unknown option " + key);
			}
		}
		return specification;
	}

	@Override
	public void setLogger(ILogger logger) {
		// Only bindings made after this call get the new logger, since each association receives
		// the logger when bind creates it.
		this.logger = logger.getLogger(this);
	}
}
