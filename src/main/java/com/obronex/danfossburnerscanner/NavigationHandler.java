/*
 * Keeps paths in the order they were added; nothing here removes one, and the same path may be
 * added twice.
 */
package com.obronex.danfossburnerscanner;

import java.util.ArrayList;
import java.util.List;

// the paths that the "navigation" action opened, used like a stack
public class NavigationHandler {

	private static NavigationHandler _inst = null;

	private List<String> _paths = new ArrayList<String>();

	public static NavigationHandler GetInst()
	{
		if(_inst == null)
		{
			_inst = new NavigationHandler();
		}

		return _inst;
	}

	public void Add(String path)
	{
		_paths.add(path);
	}

	// the last path added, or "" when none is
	public String GetLast()
	{
		return _paths.isEmpty() ? "" : _paths.get(_paths.size() - 1);
	}
}
