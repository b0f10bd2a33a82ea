/*
 * Describes one binding: its mode, path, an optional converter with its parameter, a fallback
 * value and a target name.
 */
package com.renrovo.binding;

import com.renrovo.binding.converters.IValueConverter;

public class BindingSpecification {

	public BindingMode Mode;
	public String Path;
	public IValueConverter Converter;
	public Object ConverterParameter;
	public Object FallbackValue;
	public String Target;
}
