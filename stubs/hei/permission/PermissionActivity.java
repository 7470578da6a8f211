// Stand-in for hei.permission.PermissionActivity (HeiPermission, never published as a library):
// the FragmentActivity base class that the filecompression MainActivity extends.
package hei.permission;

import android.support.v4.app.FragmentActivity;

public class PermissionActivity extends FragmentActivity {
}
