/*
 * Shows the app's built-in version label and checks whether a newer build exists. onViewCreated
 * wires VersionViewModel's result to handleVersionResult and enables the check. A successful
 * result carries a VersionItem to showVersionInfo, which sets hasUpdate and may offer a dialog
 * leading to the app store. onClick reads hasUpdate, so tapping the status label opens the store
 * only after an update was found.
 */
package com.braroza.cinema.vn.ui.Version;

import app.util.AppUtils;
import app.util.BaseFragment;
import app.util.Resource;
import app.VersionViewModel;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.VersionItem;

public class Version extends BaseFragment {

	public TextView latestVersionView;
	public TextView versionView;
	public VersionViewModel viewModel;
	public boolean hasUpdate;
	public ScrollView scrollView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = View.inflate(getActivity(), R.layout.version_fragment, null);
		scrollView = (ScrollView) root.findViewById(R.id.sv);
		versionView = (TextView) root.findViewById(R.id.version);
		latestVersionView = (TextView) root.findViewById(R.id.latest_version);
		latestVersionView.setOnClickListener(this);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		viewModel = new ViewModelProvider(this).get(VersionViewModel.class);
		viewModel.getResult().observe(getViewLifecycleOwner(), this::handleVersionResult);
		versionView.setText("2.8.0");
		// Passed to the view model; whatever it produces reaches the screen through the observer
		// registered above.
		setCheckEnabled(true);
	}

	private void handleVersionResult(Resource resource) {
		// Hiding first leaves the indicator on only while the latest state is LOADING; an ERROR
		// shows its message and then falls through to default.
		hideLoading();
		switch (resource.getStatus()) {
			case LOADING:
				showLoading();
				break;
			case SUCCESS:
				showVersionInfo((VersionItem) resource.getData());
				break;
			case ERROR:
				AppUtils.showLongToast(resource.getError().getMessage());
			default:
				break;
		}
	}

	public final void showVersionInfo(VersionItem item) {
		// A null item leaves both the label and hasUpdate as they were.
		if (item == null) {
			return;
		}
		// Strictly greater: a version code of 119 counts as an update, while 118 or lower shows
		// the latest-version text.
		if (118 < item.getVersionCode()) {
			hasUpdate = true;
			latestVersionView.setText(R.string.update_new_version);
			AppUtils.createAlertDialog(getActivity(), null,
					getString(R.string.update_new_version), getString(R.string.ok), getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface di, int i) {
					switch (i) {
						case DialogInterface.BUTTON_POSITIVE:
							// Opens the store page for this app's own package name, then closes
							// the dialog.
							AppUtils.openAppStore(Version.this.requireActivity(), Version.this.requireActivity().getPackageName());
							di.dismiss();
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							di.dismiss();
							break;
						default:
							break;
					}
				}
			}).show();
		} else {
			hasUpdate = false;
			latestVersionView.setText(R.string.this_is_latest_version);
		}
	}

	public final void setCheckEnabled(boolean enabled) {
		viewModel.setEnabled(enabled);
	}

	@Override
	public void setupToolbar() {
		super.setupToolbar();
		topBarTitle.setText(getString(R.string.version_info));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.latest_version:
				// Until a check has found an update, hasUpdate is false and the tap does nothing.
				if (hasUpdate) {
					AppUtils.openAppStore(requireActivity(), requireActivity().getPackageName());
				}
				break;
			case R.id.btn_right_menu:
				openDrawer(Gravity.END);
				break;
                default:
                    super.onClick(view);
		}
	}
}
