/*
 * Wraps a bound item in a command that opens it through the executor passed to the constructor.
 * The command can run only when the bound value is an Item. Running it hands that item to the
 * executor with an empty string as the second argument. Conversion back yields null.
 */
package com.renrovo.pocket.converters;

import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.interfaces.ITDMFItemExecutor;

import java.util.Locale;

public class OpenItem implements IValueConverter {
    private ITDMFItemExecutor itemExecutor;

    public OpenItem(ITDMFItemExecutor itemExecutor) {
        this.itemExecutor = itemExecutor;
    }

    @Override
    public Object convert(final Object value, Class<?> targetType, Object parameter, Locale culture) {
        // The anonymous command captures value, so each conversion yields a command tied to one
        // bound object. The command's own parameter is ignored.
        return new ICommand() {
            @Override
            public boolean canExecute(Object parameter) {
                return value instanceof Item;
            }

            @Override
            public void execute(Object parameter) {
                itemExecutor.execute((Item) value, "");
            }
        };
    }

    @Override
    public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture) {
        return null;
    }
}
