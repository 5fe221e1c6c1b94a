/*
 * Handles the keyboard action of the rename field by passing the entered name to
 * FolderWorkspace.applyRename for the folder at position.
 */
package hello.mylauncher.classification;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.launcher3.Folder;
import com.android.launcher3.FolderEditText;

class RenameEditorActionListener implements TextView.OnEditorActionListener {
    final FolderWorkspace workspace;
    final ViewGroup group;
    final EditText edit;
    final FolderEditText editText;
    final Folder folder;
    final int position;
    
    RenameEditorActionListener(FolderWorkspace workspace, ViewGroup group, EditText edit, FolderEditText editText, Folder folder, int position) {
        this.workspace = workspace;
        this.group = group;
        this.edit = edit;
        this.editText = editText;
        this.folder = folder;
        this.position = position;
    }
    
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Runs for any action id, not only Done, and returning true marks the action as handled.
        // Unlike RenameClickListener, it leaves renameView set.
        this.workspace.applyRename(this.group, this.edit, this.editText, this.folder, this.position);
        return true;
    }
}
