/*
 * An ArrayList of rules with lookup by selector: indexOfSelector scans from the start and returns
 * the first index whose selector equals the argument, or -1; elements must be CssRule, as each is
 * cast.
 */
package com.dorrobex.css;

import java.util.ArrayList;

public class RuleList<T> extends ArrayList<T>{
	 	private static final long serialVersionUID = 1L;
	 	
	    public boolean containsSelector(String selector){
	        int index = indexOfSelector(selector);

	        if(index >= 0){
	            return true;
	        }
	        return false;
	    }

	    public int indexOfSelector(String selector){
	        for (int i = 0; i < this.size(); i++) {
	            String selectorInList = ((CssRule) this.get(i)).getSelector();
	            if (selectorInList.equals(selector)) {
	                return i;
	            }
	        }
	        return -1;
	    }
}
