/*
 * A long press on a section header switches the adapter into selection mode and checks every file
 * of that day.
 */
package app.browser;

import android.view.View;

public final class GroupLongClickListener implements View.OnLongClickListener {
    public final FileListAdapter adapter;
    public final String groupName;

    @Override
    public final boolean onLongClick(View view) {
        FileListAdapter adapter = this.adapter;
        String groupName = this.groupName;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adapter, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(groupName, "$group");
        // Selection mode must come first, because outside it selectFile clears the set for each
        // file; returning true consumes the long press.
        adapter.enterSelectionMode();
        adapter.setGroupChecked(groupName, true);
        return true;
    }

    public GroupLongClickListener(FileListAdapter adapter, String groupName) {
        this.adapter = adapter;
        this.groupName = groupName;
    }
}
