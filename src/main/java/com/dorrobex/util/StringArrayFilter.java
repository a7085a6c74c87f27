package com.dorrobex.util;

import com.dorrobex.script.ScriptObjectWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a fixed list of names and checks names and script objects against
 * it.<br>
 * <br>
 * {@link #selectByFilter(ScriptObjectWrapper)} returns those names of the list
 * that the given object has registered as functions.
 * 
 */
public class StringArrayFilter {

	private String[] names;

	public StringArrayFilter(String[] filterNames) {
		this.names = filterNames;
	}

	public boolean containsName(String name) {
		for (String nameInFilter : names) {
			if (nameInFilter.equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns acceptNames when the name is in the list, and false otherwise.
	 */
	public boolean containsNameFlag(String name, boolean acceptNames) {
		for (String nameInFilter : names) {
			if (nameInFilter.equals(name)) {
				return acceptNames;
			}
		}
		return false;
	}

	/**
	 * True only if the object has at least one listed function, every such function equals name,
	 * and acceptFiltered is false.
	 */
	public boolean matchesFiltered(String name, boolean acceptFiltered, ScriptObjectWrapper toCheck) {
		List<String> selectByFilter = selectByFilter(toCheck);
		for (int i = 0; i < selectByFilter.size(); i++) {
			String filterPass = selectByFilter.get(i);
			if (!name.equals(filterPass) || acceptFiltered) {
				return false;
			}
		}
		return !selectByFilter.isEmpty() && !containsNameFlag(name, acceptFiltered) ? true : false;
	}

	/**
	 * Keeps the list order. A name listed twice is returned twice.
	 */
	private List<String> selectByFilter(ScriptObjectWrapper toCheck) {
		List<String> passed = new ArrayList<String>();
		for (String name : names) {
			if (toCheck.hasFunction(name)) {
				passed.add(name);
			}
		}
		return passed;
	}

}
