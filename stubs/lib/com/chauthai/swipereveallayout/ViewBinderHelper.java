/*
 * Stand-in for com.chauthai.swipereveallayout.ViewBinderHelper (chauthai SwipeRevealLayout, not
 * served by any registry): remembers which rows of a list are open by id, restores that state
 * when a recycled SwipeRevealLayout is bound to an id, and can keep only one row open. A small
 * replacement written from the project's use, not the library's code.
 */
package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.Map;

public class ViewBinderHelper {

    private final Map<String, Boolean> mapStates = new HashMap<>();
    private final Map<String, SwipeRevealLayout> mapLayouts = new HashMap<>();
    private boolean openOnlyOne;

    /** Binds a row's layout to its id and restores the row's open or closed state at once. */
    public void bind(final SwipeRevealLayout swipeLayout, final String id) {
        mapLayouts.values().remove(swipeLayout);
        mapLayouts.put(id, swipeLayout);
        swipeLayout.setDragStateChangeListener(opened -> {
            mapStates.put(id, opened);
            if (opened && openOnlyOne) {
                for (Map.Entry<String, SwipeRevealLayout> e : mapLayouts.entrySet()) {
                    if (!e.getKey().equals(id) && e.getValue().isOpened()) {
                        e.getValue().close(true);
                    }
                }
            }
        });
        if (Boolean.TRUE.equals(mapStates.get(id))) {
            swipeLayout.open(false);
        } else {
            mapStates.put(id, false);
            swipeLayout.close(false);
        }
    }

    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    /** Closes the row bound to id (animated) and forgets it is open. */
    public void closeLayout(String id) {
        mapStates.put(id, false);
        SwipeRevealLayout layout = mapLayouts.get(id);
        if (layout != null) {
            layout.close(true);
        }
    }
}
