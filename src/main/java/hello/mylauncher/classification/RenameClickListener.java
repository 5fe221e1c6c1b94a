/*
 * Handles a tap on the rename overlay. It applies the entered name to the folder at position
 * through FolderWorkspace.applyRename, then clears the workspace's renameView reference so that
 * close does not try to remove the overlay again.
 */
package hello.mylauncher.classification;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.launcher3.Folder;
import com.android.launcher3.FolderEditText;

class RenameClickListener implements View.OnClickListener {
    final FolderWorkspace workspace;
    final ViewGroup group;
    final EditText edit;
    final FolderEditText editText;
    final Folder folder;
    final int position;
    
    RenameClickListener(FolderWorkspace workspace, ViewGroup group, EditText edit, FolderEditText editText, Folder folder, int position) {
        this.workspace = workspace;
        this.group = group;
        this.edit = edit;
        this.editText = editText;
        this.folder = folder;
        this.position = position;
    }
    
    @Override
    public void onClick(View arg0) {
        this.workspace.applyRename(this.group, this.edit, this.editText, this.folder, this.position);
        // Cleared only after applyRename, which still needs the reference to remove the overlay.
        this.workspace.renameView = null;
    }
}
