/*
 * Picks one section out of a TDMFViewModel's message and shapes it for a binding, using a
 * parameter of the form "sectionName" or "sectionName,projection". Each call first copies the
 * message's sections into hashMap, keyed by Section.Type. It then looks up the name and applies
 * the projection: the item list, the first item, the items grouped by category, or the advertising
 * parameters for the current kind of device. A missing parameter, a loading view model, an unknown
 * section, an unknown projection and an advertising lookup with no match all give null.
 */
package com.renrovo.pocket.converters;

import android.util.Log;

import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.commons.common.Iterables;
import com.renrovo.pocket.App;
import com.renrovo.pocket.data.Behaviours;
import com.renrovo.pocket.utils.ScreenUtils;
import com.renrovo.commons.reactive.Func;
import com.renrovo.tdmf.AdvertisingExtension;
import com.renrovo.tdmf.Category;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.Section;
import com.renrovo.tdmf.TDMFViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ToSectionConverter implements IValueConverter
{
	private static final String GROUPBY = "GroupByCategory";
	private static final String FIRST = "First";
	private static final String LIST = "List";
	private static final String ADVERTISING = "ADV";
    /**
     * Shared across calls. Each convert adds or overwrites entries by Type and never removes any,
     * so a name stays resolvable after a later message no longer has it. When one message holds
     * two sections with the same Type, the last one wins.
     */
    private HashMap<String, Section> hashMap = new HashMap<String, Section>();


	@SuppressWarnings("unchecked")
	@Override
	public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture) {
        if (!(value instanceof TDMFViewModel && parameter != null))
        {
        	Log.d("END", "NO PARAMETERS");
        	return null;
        }

		
        TDMFViewModel vm = (TDMFViewModel) value;
		String projection = null;
        // Nothing is projected while the view model is loading, and the map keeps its earlier
        // contents.
        if (vm.isLoading())
        	return null;
        	
        convertArrayToMap(vm.getMessage().Sections);
		// Only the first two comma tokens are used, and neither is trimmed. "today,First" gives
		// section today with projection First, while "today" alone returns the item list.
		String[] parameters = parameter.toString().split(",");
		String sectionName = parameters[0];
		if(parameters.length > 1)
			projection = parameters[1];
		if(!hashMap.containsKey(sectionName))
		{
			Log.d("middle", "NO PARAMETERS");
			return null;
		}
		Section section = hashMap.get(sectionName);
		
        
		if (projection == null)
        	return section.getItems();
        else if (projection.equalsIgnoreCase(LIST))
        	return section.getItems();
        else if (projection.equalsIgnoreCase(FIRST))
        	return section.Items[0];
        else if (projection.equalsIgnoreCase(GROUPBY))
        {
        	List<Item> items = section.getItems();
        	// Groups the items by their category field, then flattens the groups back into a
        	// single list.
        	return Iterables.from(items).groupBy(new Func<Item,Category>() {
				@Override
				public Category invoke(Item item) {
					return item.category;
				} })
            .toFlatList();
        }
        else if (projection.equalsIgnoreCase(ADVERTISING))
        {
			String platform;
        	// The platform word is compared with AdvertisingExtension.Platform ignoring case:
        	// tablet on tablets, smartphone otherwise.
        	if (ScreenUtils.isTablet(App.getInstance()))
			{
				platform = "tablet";
			}
        	else
        	{
        		platform = "smartphone";
        	}
			// Only the section's first item is checked for the HAS_ADVERTISING behaviour and
			// searched for the Advertising extension.
			if(section.getItems().get(0).hasBehavior(Behaviours.HAS_ADVERTISING))
			{
				Item item = section.getItems().get(0);
				if(item.getExtension("Advertising") != null)
				{

						List<AdvertisingExtension> advertisingExtension = (List<AdvertisingExtension>) item.getExtension("Advertising");
				        // Returns the Parameters of the first extension for this platform that has
				        // any. An entry with null or empty Parameters is skipped and the search
				        // goes on.
				        for(int i=0; i<advertisingExtension.size(); i++)
				        {
				        	if(advertisingExtension.get(i).Platform.equalsIgnoreCase(platform))
				        	{
				        		AdvertisingExtension ae = advertisingExtension.get(i);
				        		if(ae.Parameters != null && ae.Parameters.size() > 0)
									return advertisingExtension.get(i).Parameters;
				        	}
				        }
				}
			}
	        	
        }
		// Reached for unknown projections, and for ADV when no advertising entry can be used.
		Log.d("END", "NO PARAMETERS");
        return null;
    }

	@Override
	public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture)
    {
        return null;
    }

    private void convertArrayToMap(Section[] mArray)
    {
        for (int i = 0; i < mArray.length; i++)
        {
            // Keyed by Type, so the section name in a converter parameter must match Type exactly,
            // including case.
            hashMap.put(mArray[i].Type, mArray[i]);
        }
    }

	
}
