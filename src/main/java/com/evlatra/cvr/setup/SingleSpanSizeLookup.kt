/*
 * Gives every grid position one span, so each item fills one column.
 */
package com.evlatra.cvr.setup

import androidx.recyclerview.widget.GridLayoutManager

class SingleSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        return 1
    }
}
