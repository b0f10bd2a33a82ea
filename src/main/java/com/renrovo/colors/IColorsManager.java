/*
 * Gives callers one method for obtaining a ColorsViewModel.
 */
package com.renrovo.colors;

public interface IColorsManager {
	ColorsViewModel getColorViewModel();
}
