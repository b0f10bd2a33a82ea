/*
 * Holds a two-dimensional schedule: items keyed by Coordinates2D areas, plus separate row and
 * column header lists. Each setter replaces its collection, using an empty one for null, then
 * calls a no-op update hook; setItems also recomputes the bounding dimensions and notifies
 * listeners. Lookups either match an exact key or scan the keys by area. View creation is left to
 * subclasses.
 */
package com.renrovo.commons.interactive;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.commons.common.ILoggable;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.ui.Coordinates2D;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class ScheduleAdapter extends IBaseAdapter implements ILoggable, View.OnClickListener
{
	/**
	 * Starts as NullLogger, so messages logged during construction are dropped.
	 */
	public ILogger mLogger = NullLogger.instance;
	private Context mContext;
	private LayoutInflater mInflater;
	private int mColumnHeaderTemplate;
	private int mItemTemplate;
	private int mRowHeaderTemplate;
	private Coordinates2D mDimensions;
	
	// the headers contain headers data objects
	protected ArrayList<Object> mColumnHeaders; 
	protected LinkedList<Object> mRowHeaders;
	
	// the items contain a 2D dictionary associating objects to coordinates
	protected Map<Coordinates2D, Object> mItems;
	
	//constructor
	public ScheduleAdapter(Context context, Map<Coordinates2D, Object> items, ArrayList<Object> colheaders, LinkedList<Object> rowheaders)
	{
		super();
		mContext = context;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// These calls reach overridable hooks during construction, so a subclass override runs
		// before that subclass's own field initialisers.
		this.setRowHeaders(rowheaders);
		this.setColumnHeaders(colheaders);
		this.setItems(items);
	}
	
	public ScheduleAdapter(Context context)
	{
		this(context, null, null, null);
	}
	
	public void setItems(Map<Coordinates2D, Object> items)
	{
		// The caller's map is kept by reference, so later changes to it show up here without
		// recomputing dimensions or notifying.
		mItems = new HashMap<Coordinates2D, Object>();
		
		if (items != null)
		{
			mItems = items;
		}
		
		updateDimensions();
		updateItemViews();
		notifyDataSetChanged();
	}
	
	public void setRowHeaders(LinkedList<Object> headers)
	{
		mRowHeaders = new LinkedList<Object>();
		
		if (headers != null)
		{
			mRowHeaders = headers;
		}
		
		updateRowHeaderViews();
	}
	
	public void setColumnHeaders(ArrayList<Object> headers)
	{
		mColumnHeaders = new ArrayList<Object>();
		
		if (headers != null)
		{
			mColumnHeaders = headers;
		}
		
		updateColumnHeaderViews();
	}
	
	
	
	@Override
	public int getCount() {
		
		// One per map entry, since values() is as large as the map.
		return mItems.values().size();
	}
	@Override
	public boolean isEmpty() {
		
		return (getCount() == 0);
	}
	@Override
	public void setLogger(ILogger logger) {
		mLogger = logger;
	}
	/**
	 * Returns the first key whose area contains the point, so with overlapping areas the result
	 * depends on the map's iteration order; the found value must be non-null because its toString
	 * builds the debug message.
	 */
	public Object getItem(Point coordinates)
	{
		for(Coordinates2D coord : mItems.keySet())
		{
			if (coord.contains(coordinates))
			{
				this.mLogger.debug("ScheduleAdapter getItem coords = " + coordinates.toString() + ", found item = " + mItems.get(coord).toString());
				
				return mItems.get(coord);
			}
		}
		
		return null;	
	}
	
	/**
	 * Exact key lookup with no area test, so a point inside a stored area is not found here.
	 */
	public Object getItem(Coordinates2D coord)
	{
		if (mItems.containsKey(coord))
		{
			this.mLogger.debug("ScheduleAdapter getItem for coords = " + coord.toString() + ", found item = " + mItems.get(coord).toString());
			return mItems.get(coord);
		} 
		else
		{
			return null;
		}
	}
	
	
	/**
	 * Builds a new map of entries whose key lies inside the given area; it is empty when nothing
	 * matches and is separate from mItems.
	 */
	public Map<Coordinates2D, Object> getItemsInside(Coordinates2D coordinates)
	{
		Map<Coordinates2D, Object> foundItems = new HashMap<Coordinates2D, Object>();

		for(Map.Entry<Coordinates2D, Object> item : mItems.entrySet())
		{
			this.mLogger.debug("ScheduleAdapter getItemsInside coords = " + coordinates.toString() + ", examining item = " + item.toString());
			
			if (item.getKey().isInsideArea(coordinates))
			{
				this.mLogger.info("ScheduleAdapter getItemsInside coords = " + coordinates.toString() + ", adding item = " + item.toString());
				foundItems.put(item.getKey(), item.getValue());
			}
		}
	
		this.mLogger.debug("ScheduleAdapter getItemsInside total items found = " + foundItems.values().size());
		return foundItems;
	}
	
	/**
	 * List.get throws IndexOutOfBoundsException outside 0 to size minus 1, and a LinkedList walks
	 * to the index.
	 */
	public Object getRowHeader(int row)
	{
		// TODO: checking range?
		return mRowHeaders.get(row);
	}
	
	public Object getColumnHeader(int col)
	{
		// TODO: checking range?
		return mColumnHeaders.get(col);
	}

	public void updateItemViews()
	{
		// override
	}
	
	public void updateRowHeaderViews()
	{
		// override
	}
	
	public void updateColumnHeaderViews()
	{
		// override
	}
	
	/**
	 * Minimums stay 0 and maxima start at 0, so bounds always begin at the origin: keys with
	 * maximum X 3 and 5 and maximum Y 2 give (0,0)-(5,2), and an empty map gives (0,0)-(0,0). An
	 * exception is logged and keeps the previous dimensions, null before the first success.
	 */
	protected void updateDimensions()
	{
		int minx = 0;
		int maxx = 0;
		int miny = 0;
		int maxy = 0;
		
		try
		{
			for (Coordinates2D coord : this.getItems().keySet())
			{
				if (maxx < coord.getMaximumX())
				{
					maxx = coord.getMaximumX();
				}
				if (maxy < coord.getMaximumY())
				{
					maxy = coord.getMaximumY();
				}
			}
			
			mDimensions = new Coordinates2D (new Point(minx, miny), new Point(maxx, maxy));
			this.mLogger.verbose("ScheduleAdapter updateDimensions items = " + this.getItems().size() + ", updateDimensions = " + mDimensions.toString());
			
		} catch (Exception e)
		{
			this.mLogger.warning("ScheduleAdapter updateDimensions exception = " + e.getMessage());
		}
	}
	

	/**
	 * Every position gets id 0, in line with hasStableIds returning false.
	 */
	@Override
	public long getItemId(Object position) {
		
		// TODO: implement
		return 0;
	}
	@Override
	public boolean hasStableIds() {
		return false;
	}

	public View getView(Coordinates2D coordinates, ViewGroup parent)
	{
		// override
		return null;
	}
	public View getRowHeaderView(int row, ViewGroup parent)
	{
		// override
		return null;
	}
	public View getColumnHeaderView(int col, ViewGroup parent)
	{
		// override
		return null;
	}
	
	
	@Override
	public void onClick(View v) {
		
	}

	public Context getContext() {
		return mContext;
	}


	/**
	 * The inflater is not refreshed and stays bound to the constructor's context.
	 */
	public void setContext(Context context) {
		this.mContext = context;
	}


	public int getColumnHeaderTemplate() {
		return mColumnHeaderTemplate;
	}


	public void setColumnHeaderTemplate(int mColumnHeaderTemplate) {
		this.mColumnHeaderTemplate = mColumnHeaderTemplate;
	}


	public int getItemTemplate() {
		return mItemTemplate;
	}


	public void setItemTemplate(int mItemTemplate) {
		this.mItemTemplate = mItemTemplate;
	}


	public int getRowHeaderTemplate() {
		return mRowHeaderTemplate;
	}


	public void setRowHeaderTemplate(int mRowHeaderTemplate) {
		this.mRowHeaderTemplate = mRowHeaderTemplate;
	}


	public Map<Coordinates2D, Object> getItems() {
		return mItems;
	}


	public Coordinates2D getDimensions() {
		return mDimensions;
	}


	public ILogger getLogger() {
		return mLogger;
	}


	public LinkedList<Object> getRowHeaders() {
		return mRowHeaders;
	}


	public ArrayList<Object> getColumnHeaders() {
		return mColumnHeaders;
	}


	public LayoutInflater getInflater() {
		return mInflater;
	}

}
