/*
 * An activity that adds nothing beyond what BaseActivity provides.
 */
package hello.mylauncher.classification;

import hello.mylauncher.BaseActivity;

public class FolderWorkspaceActivity extends BaseActivity {

}
