/*
 * Turns one specification string into a TemplateSelectorSpecification by trying four bracketed
 * forms in order: Class, Value, Default and an index equation, each followed by ": @layout/name".
 * The layout name is resolved to a resource id through the Android Context. The bracket content
 * becomes a predicate over the position/item pair. The Class and Value forms compile a regular
 * expression and match it against a class name or a property's text. The equation form is parsed
 * by NaturalsEquationParser and tested with the position bound to Index. When no form fits, parse
 * logs an error and returns null.
 */
package com.renrovo.commons.binding;

import android.content.Context;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.equations.Equation;
import com.renrovo.commons.equations.Evaluator;
import com.renrovo.commons.equations.natural.NaturalsEquationParser;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.commons.reactive.Tuple;
import com.renrovo.commons.reflection.Reflector;
import com.renrovo.commons.regex.Matcher;
import com.renrovo.commons.regex.Pattern;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

public class TemplateSelectorSpecificationParser implements IParser<TemplateSelectorSpecification> {

	/**
	 * The greedy pattern group runs to the last ']' that is followed by the layout part, so the
	 * regex itself may contain brackets.
	 */
	private static final Pattern classPattern = Pattern.compile("\\s*\\[Class\\((?<classarg>[A-Za-z0-9._]*)\\)\\s*~\\s*(?<pattern>.*)\\]\\s*:\\s*@layout/(?<layout>[A-Za-z0-9_]+)\\s*");
	private static final Pattern valuePattern = Pattern.compile("\\s*\\[Value\\((?<valuearg>[A-Za-z0-9._]*)\\)\\s*~\\s*(?<pattern>.*)\\]\\s*:\\s*@layout/(?<layout>[A-Za-z0-9_]+)\\s*");
	private static final Pattern defaultPattern = Pattern.compile("\\s*\\[Default\\]\\s*:\\s*@layout/(?<layout>[A-Za-z0-9_]+)\\s*");
	/**
	 * Must be tried last because its bracket accepts any text, so it would also match the Class,
	 * Value and Default forms.
	 */
	private static final Pattern indexPattern = Pattern.compile("\\s*\\[(?<equation>.*)\\]\\s*:\\s*@layout/(?<layout>[A-Za-z0-9_]+)\\s*");

	private ILogger logger = NullLogger.instance;
	private Context context;

	public TemplateSelectorSpecificationParser(Context context, ILogger logger) {
		this.context = context;
		this.logger = logger.getLogger(this);
	}

	@Override
	public TemplateSelectorSpecification parse(String content) {
		TemplateSelectorSpecification result = tryHandleClass(content);
		if(result == null)
		{
			// This line is logged only after the Class form has failed.
			logger.info("parsing specification: " + content);
			result = tryHandleValue(content);
			if(result == null)
			{
				result = tryHandleDefault(content);
				if(result == null)
				{
					result = tryHandleEquation(content);
					if(result == null) {
						logger.error("failed parsing template selector");
					}
				}
			}
		}
		return result;
	}

	private TemplateSelectorSpecification tryHandleClass(String content) {
		TemplateSelectorSpecification specification = null;
		Matcher m = classPattern.matcher(content);
		if(m.matches()) {
			int layout = layoutFromString(m.group("layout"));
			Pattern pattern = patternInstanceFromString(m.group("pattern"));
			// A regex that does not compile yields null here, and parse then tries the remaining
			// forms on the same text.
			if(pattern != null) {
				specification = new TemplateSelectorSpecification(classCheckPredicate(m.group("classarg"), pattern), layout, false);
			}
		}
		return specification;
	}

	private TemplateSelectorSpecification tryHandleValue(String content) {
		TemplateSelectorSpecification specification = null;
		Matcher m = valuePattern.matcher(content);
		if(m.matches()) {
			int layout = layoutFromString(m.group("layout"));
			Pattern pattern = patternInstanceFromString(m.group("pattern"));
			if(pattern != null) {
				specification = new TemplateSelectorSpecification(valueCheckPredicate(m.group("valuearg"), pattern), layout, false);
			}
		}
		return specification;
	}

	private TemplateSelectorSpecification tryHandleDefault(String content) {
		TemplateSelectorSpecification specification;
		Matcher m = defaultPattern.matcher(content);
		if(!m.matches()) {
			specification = null;
		}
		else {
			int layout = layoutFromString(m.group("layout"));
			// Default entries share the single alwaysTrue predicate; TemplateSelector uses them
			// only after every non-default entry has failed.
			specification = new TemplateSelectorSpecification(alwaysTrue, layout, true);
		}
		return specification;
	}

	private TemplateSelectorSpecification tryHandleEquation(String content) {
		TemplateSelectorSpecification specification = null;
		Matcher m = indexPattern.matcher(content);
		if(m.matches()) {
			int layout = layoutFromString(m.group("layout"));
			Equation<Integer> equation = equationFromString(m.group("equation"));
			if(equation != null) {
				specification = new TemplateSelectorSpecification(equationCheckPredicate(equation), layout, false);
			}
		}
		return specification;
	}

	private Pattern patternInstanceFromString(String pat) {
		Pattern pattern;
		try {
			// A PatternSyntaxException is logged and turned into null rather than propagated.
			pattern = Pattern.compile(pat);
		} catch(PatternSyntaxException e) {
			logger.error("invalid specification pattern");
			pattern = null;
		}
		return pattern;
	}

	private int layoutFromString(String layout) {
		// Resources.getIdentifier returns 0 when no layout of that name exists in the app package,
		// so an unknown layout name still yields a specification with id 0.
		return context.getResources().getIdentifier(layout, "layout", context.getPackageName());
	}

	private Equation<Integer> equationFromString(String string) {
		// A new parser is built on every call and shares this instance's logger.
		NaturalsEquationParser parser = new NaturalsEquationParser(logger);
		return parser.parse(string);
	}

	private static Predicate<Tuple.Pair<Integer, Object>> classCheckPredicate(final String path, final Pattern pattern) {
		return new Predicate<Tuple.Pair<Integer, Object>>() {
			// The path is split once, when the predicate is built.
			private String[] splits = path.split("\\.");

			@Override
			public Boolean invoke(Tuple.Pair<Integer, Object> obj) {
				Boolean result;
				if(obj == null) {
					result = false;
				}
				else if(splits.length < 1 || splits[0].equals("")) {
					result = obj != null && obj.getSecondValue() != null ? pattern.matcher(obj.getSecondValue().getClass().getName()).matches() : false;
				}
				else {
					// follow the property path, then match the class name of the final value
					Object val = obj.getSecondValue();
					for(String split : splits) {
						Class<?> type = val.getClass();
						Reflector.PropertyInfo pi = Reflector.getProperty(type, split);
						// An unreadable property along the path makes the predicate false.
						if(!pi.canRead) {
							return false;
						}
						val = pi.getValue(val);
						if(val == null) {
							return false;
						}
					}
					// getName gives the fully qualified binary name, such as java.lang.Integer,
					// with '$' for nested classes, and matches requires the regex to cover all of
					// it.
					result = pattern.matcher(val.getClass().getName()).matches();
				}
				return result;
			}
		};
	}

	private static Predicate<Tuple.Pair<Integer, Object>> valueCheckPredicate(final String path, final Pattern pattern) {
		return new Predicate<Tuple.Pair<Integer, Object>>() {
			@Override
			public Boolean invoke(Tuple.Pair<Integer, Object> obj) {
				Boolean result;
				if(obj == null) {
					result = false;
				}
				else {
					// Reflector resolves the whole path in one call, and a null result makes the
					// predicate false.
					Object val = Reflector.getValue(obj.getSecondValue(), path);
					if(val == null) {
						result = false;
					}
					else {
						// The value's text is matched, so an Integer 42 is tested as "42" and a
						// regex such as 4\d matches it.
						result = pattern.matcher(val.toString()).matches();
					}
				}
				return result;
			}
		};
	}

	/**
	 * A single shared instance serves every Default entry, and it accepts even a null pair.
	 */
	private static Predicate<Tuple.Pair<Integer, Object>> alwaysTrue = new Predicate<Tuple.Pair<Integer, Object>>() {
		@Override
		public Boolean invoke(Tuple.Pair<Integer, Object> obj) {
			return true;
		}
	};

	private static Predicate<Tuple.Pair<Integer, Object>> equationCheckPredicate(final Equation<Integer> equation) {
		return new Predicate<Tuple.Pair<Integer, Object>>() {
			@Override
			public Boolean invoke(Tuple.Pair<Integer, Object> obj) {
				// A null pair or null position makes the predicate false. Otherwise the equation
				// is checked with Index set to the position, so position 3 is evaluated with Index
				// = 3.
				return obj != null && obj.getFirstValue() != null && Evaluator.isEquationSatisfied(var(obj.getFirstValue()), equation);
			}

			// binds the item position to the "Index" variable of the equation
			private Map<String, Integer> var(Integer val) {
				Map<String,Integer> result = new HashMap<String, Integer>();
				result.put("Index", val);
				return result;
			}
		};
	}
}
