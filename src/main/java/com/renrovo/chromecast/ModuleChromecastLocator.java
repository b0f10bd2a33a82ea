/*
 * Supplies view models and a time converter to the Chromecast overlays. After injection it
 * registers the "MillisToDate" converter with the view binder. getViewModel lazily builds one
 * AggregateChromecastViewModel, holding the colour view model and a ChromecastModeViewModel, and
 * returns it on every later call.
 */
package com.renrovo.chromecast;

import android.text.format.DateUtils;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.colors.IColorsManager;
import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.ioc.IInjector;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.Instant;

public class ModuleChromecastLocator implements IModuleChromecastLocator {
	@IInjector.Inject
	private IViewBinder viewBinder;

	@IInjector.Inject
	private IChromecastManager managerChromecast;

	@IInjector.Inject
	private IAnalyticsEventTracker tracker;

	@IInjector.Inject
	private IColorsManager colorsManager;

	private AggregateChromecastViewModel viewModel;

	/**
	 * Static, so all locator instances register the same converter object.
	 */
	private static IValueConverter timeToStringConverter = new IValueConverter() {

		public Object convert(Object value, Class<?> targetType, Object parameter, Locale locale) {
			if (value == null) {
				return "--";
			}

			String text = "";
			// The value must be a Number counted in milliseconds; any other non-null type throws
			// ClassCastException.
			Duration dur = new Duration(((Number) value).longValue());
			if (dur.getStandardDays() > 150) { // > 150 days of duration. It means
												// it will be an absolute time,
												// in millisec. Do not format it
												// as timecode
				Instant MIN_CLR_DATE = new DateTime(0, 1, 1, 0, 0, 0, 0, DateTimeZone.UTC).toInstant();
				Instant UNIX_CLR_DATE = new DateTime(1970, 1, 1, 0, 0, 0, 0, DateTimeZone.UTC).toInstant();
				// Subtracts the span from year 1 to 1970 UTC, so a value counted from year 1
				// becomes a Java epoch time; a value equal to that span gives Date(0), formatted
				// as a time of day in the default locale.
				Date absoluteTime = new Date(dur.getMillis() - new Duration(MIN_CLR_DATE, UNIX_CLR_DATE).getMillis());
				text = DateFormat.getTimeInstance().format(absoluteTime);
			} else {
				// Converts to whole seconds; 125000 ms becomes 125 s and is shown as elapsed time,
				// for example "02:05".
				text = DateUtils.formatElapsedTime(dur.getMillis() / 1000);
			}

			return text;
		}

		/**
		 * Implements {@link IValueConverter#convertBack(Object, Class,
		 * Object,
		 * Locale)} method. Convert not supported.
		 * 
		 * @see com.renrovo.commons.binding.converters.IValueConverter#
		 *      convertBack(java.lang.Object, java.lang.Class, java.lang.Object,
		 *      java.util.Locale)
		 */
		public Object convertBack(Object value, Class<?> targetType, Object parameter,
				Locale locale) {
			return null;
		}
	};

	@IInjector.InjectCompleted
	protected void created() {
		// Bindings refer to this converter by the name "MillisToDate".
		viewBinder.registerConverter("MillisToDate", timeToStringConverter);
	}

	public AggregateChromecastViewModel getViewModel() {
		createViewMode();
		return viewModel;
	}

	/**
	 * Builds the model only once; later calls reuse it, so every overlay shares one view model.
	 */
	private void createViewMode() {
		if (viewModel == null) {
			viewModel = new AggregateChromecastViewModel();
			viewModel.setColors(colorsManager.getColorViewModel());
			viewModel.setChromecastMode(new ChromecastModeViewModel(managerChromecast, tracker));
		}
	}
}
