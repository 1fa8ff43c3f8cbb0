/*
 * Handles a tap on a section header's check icon by flipping that day group's checked state and
 * applying it to every file in the group.
 */
package app.browser;

import android.view.View;

public final class GroupCheckListener implements View.OnClickListener {
    public final FileListAdapter adapter;
    public final String groupName;
    public final boolean checked;

    @Override
    public final void onClick(View view) {
        FileListAdapter adapter = this.adapter;
        String groupName = this.groupName;
        boolean checked = this.checked;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adapter, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(groupName, "$group");
        // Acts only in selection mode and only for a day that has a groupChecked entry; the new
        // state is the opposite of the value captured when the header was bound, not the current
        // map entry.
        if (adapter.selectionMode && adapter.groupChecked.get(groupName) != null) {
            adapter.groupChecked.put(groupName, !checked);
            Object updated = adapter.groupChecked.get(groupName);
            kotlin.jvm.internal.Intrinsics.checkNotNull(updated);
            adapter.setGroupChecked(groupName, (Boolean) updated);
        }
    }

    public GroupCheckListener(FileListAdapter adapter, String groupName, boolean checked) {
        this.adapter = adapter;
        this.groupName = groupName;
        this.checked = checked;
    }
}
