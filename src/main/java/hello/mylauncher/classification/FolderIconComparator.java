/*
 * Sorts folder icons in ascending order of the field a in their folder info; FolderWorkspace.open
 * uses it to order its pages.
 */
package hello.mylauncher.classification;

import com.android.launcher3.FolderIcon;

import java.util.Comparator;

class FolderIconComparator implements Comparator {
	
	final FolderWorkspace workspace;

	FolderIconComparator(FolderWorkspace workspace) {
		this.workspace = workspace;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareIcons((FolderIcon) o1, (FolderIcon) o2);
	}

	public int compareIcons(FolderIcon ob1, FolderIcon ob2) {

		// Example: a values 3 and 7 give -1, so the first icon sorts first; equal values give 0.
		return ob1.getFolderInfo().a > ob2.getFolderInfo().a ? 1 : ob1
				.getFolderInfo().a < ob2.getFolderInfo().a ? -1
				: 0;
	}
}
