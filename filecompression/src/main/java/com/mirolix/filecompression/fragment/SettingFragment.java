/*
 * Inflates the settings page and fills its version label with the localized version prefix, a
 * space and the versionName that the PackageManager reports for this app's own package.
 */
package com.mirolix.filecompression.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirolix.filecompression.R;

/**
 * The settings tab: the app's name and version.
 */
public class SettingFragment extends Fragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_setting, container, false);
        TextView version = (TextView) contentView.findViewById(R.id.setting_version);
        try {
            String versionName = getContext().getPackageManager()
                    .getPackageInfo(getContext().getPackageName(), 0).versionName;
            version.setText(getString(R.string.version) + " " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return contentView;
    }
}
