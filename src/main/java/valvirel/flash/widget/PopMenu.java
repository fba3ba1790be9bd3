/*
 * Holds an ordered list of popup menu items with its own parsed style sheet, plus cancel, dismiss
 * and location callbacks that callers assign directly. Items are found by a linear scan on id. run
 * fires the first matching item's up callback. composeOptionsMenu rebuilds an Android Menu using
 * each item's list index as its menu id. destroy releases every item, then the menu's own style
 * sheet.
 */
package valvirel.flash.widget;

import android.view.Menu;

import java.util.ArrayList;

import valvirel.flash.Browser;

public class PopMenu{
    public final String id;
    public final ArrayList<PopMenuItem> items;
    public final StyleSheet styleSheet;
    public Runnable cancelRunnable=null;
    public Runnable dismissRunnable=null;
    /**
     * Subclasses supply a position as an int array from run().
     */
    public static abstract class DynamicLocation{
	public abstract int[] run();
    }
    public DynamicLocation dynamicLocation=null;
    public PopMenu(final Browser browser,String id,String style){
	this.id=id;
	styleSheet=new StyleSheet(browser.getContext()).parseStyle(style);
	items=new ArrayList<PopMenuItem>();
    }
    public void add(PopMenuItem item){
	// Null items are ignored; duplicate ids are accepted and kept.
	if(item==null){
	}
	else{
	    items.add(item);
	}
    }
    /**
     * Returns the first item whose id matches, or null; the id argument must not be null.
     */
    public PopMenuItem get(String id){
	for(int i=0;i<items.size();i++){
	    PopMenuItem item=items.get(i);
	    if(id.equals(item.id)){
		return item;
	    }
	}
	return null;
    }
    /**
     * Removes every item with the given id, not just the first.
     */
    public void remove(String id){
	for(int i=0;i<items.size();i++){
	    PopMenuItem item=items.get(i);
	    if(id.equals(item.id)){
		// Stepping back after a removal checks the item that moved into this index.
		items.remove(i--);
	    }
	}
    }
    public void run(Browser browser,String id){
	PopMenuItem item=get(id);
	if(item!=null){
	    if(item.upRunnable!=null){
		item.upRunnable.run();
	    }
	}
    }
    public void composeOptionsMenu(Menu menu){
	menu.clear();
	for(int i=0;i<items.size();i++){
	    PopMenuItem item=items.get(i);
	    // The menu id is the list index, so removing items shifts ids and the menu must be
	    // composed again.
	    menu.add(Menu.NONE,i,Menu.NONE,item.styleNormal.label).setIcon(item.styleNormal.icon);
	}	
    }
    public void destroy(){
	for(int i=0;i<items.size();i++){
	    // A failing item is skipped so the rest are still destroyed.
	    try{items.get(i).destroy();}catch(Exception e){}
	}
	styleSheet.destroy();
    }
}
