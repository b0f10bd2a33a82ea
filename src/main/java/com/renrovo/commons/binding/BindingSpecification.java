/*
 * Holds one binding's settings: mode, target and path names, a value converter with its parameter,
 * and a fallback value.
 */
package com.renrovo.commons.binding;

import com.renrovo.commons.binding.converters.IValueConverter;

public class BindingSpecification {
	public BindingMode Mode;
	public String Target;
	public String Path;
	public IValueConverter Converter;
	public Object ConverterParameter;
	public Object FallbackValue;
}
