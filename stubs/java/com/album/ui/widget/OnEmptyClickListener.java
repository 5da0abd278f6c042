/* Stand-in for the album library's listener of a click on the empty album. */
package com.album.ui.widget;

import android.view.View;

public interface OnEmptyClickListener {
    boolean click(View v);
}
