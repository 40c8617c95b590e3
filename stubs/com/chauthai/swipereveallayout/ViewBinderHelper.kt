// Stands in for SwipeRevealLayout's ViewBinderHelper: remembers each row's open state by id across
// recycling, and with openOnlyOne closes the other rows when one opens.
package com.chauthai.swipereveallayout

class ViewBinderHelper {
    private val openStates = HashMap<String, Boolean>()
    private val layouts = HashMap<String, SwipeRevealLayout>()
    private var openOnlyOne = false

    fun setOpenOnlyOne(openOnlyOne: Boolean) {
        this.openOnlyOne = openOnlyOne
    }

    fun bind(swipeLayout: SwipeRevealLayout, id: String) {
        // A recycled layout drops the id it showed before.
        layouts.entries.removeAll { it.value === swipeLayout }
        layouts[id] = swipeLayout
        swipeLayout.onStateChanged = null
        if (openStates[id] == true) swipeLayout.open(false) else swipeLayout.close(false)
        swipeLayout.onStateChanged = { open ->
            openStates[id] = open
            if (open && openOnlyOne) {
                for ((otherId, other) in layouts) {
                    if (otherId != id) {
                        openStates[otherId] = false
                        other.close()
                    }
                }
            }
        }
    }
}
