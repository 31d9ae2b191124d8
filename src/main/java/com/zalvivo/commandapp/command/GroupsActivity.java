/*
 * Checks a whole group of people and assets in or out at once, using the mode, incident, sector
 * and assignment carried by ScanExtras. After the user picks a group and confirms, scanGroup runs
 * each member through ScanValidator. Members that pass both the scan and the security check are
 * saved at once; the rest are collected with their reasons. Failed members are listed for manual
 * selection, and assets first need a location and quantity from AssetDialog, kept in failedInfo.
 * Done runs forceCheckIn, which saves the selected failed members, counts and uploads them, and
 * closes the activity.
 */
package com.zalvivo.commandapp.command;

import android.os.Bundle;
import android.widget.Toast;

import com.zalvivo.commandapp.AssetDialog;
import com.zalvivo.commandapp.R;
import com.zalvivo.commandapp.ScanExtras;
import com.zalvivo.commandapp.account.UserInfo;
import com.zalvivo.commandapp.database.Database;
import com.zalvivo.commandapp.database.UploadManager;
import com.zalvivo.commandapp.database.model.AssetLoc;
import com.zalvivo.commandapp.database.model.Dept;
import com.zalvivo.commandapp.database.model.Group;
import com.zalvivo.commandapp.database.model.Person;
import com.zalvivo.commandapp.gc.GCActivity;
import com.zalvivo.commandapp.gc.GCView;
import com.zalvivo.commandapp.gc.util.IItemListener;
import com.zalvivo.commandapp.gc.util.IListener;
import com.zalvivo.commandapp.util.ThemeUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class GroupsActivity extends GCActivity implements
		AssetDialog.AssetDialogDelegate {
	
	/**
	 * Reason texts are joined with ", " into each failed member's message, which is passed to the
	 * view.
	 */
	private static final String REASON_ASSET = "Asset";
	private static final String REASON_EXPIRE= "Expired ID";
	private static final String REASON_SECURITY ="Security Level";

	private GroupsView view;

	private List<Group> groups;
	private Group selectedGroup;
	private List<Person> users;
	private List<Person> failedUsers;
	
	// Scan Variables
	private ScanValidator validator;
	private ScanExtras extras;
	/** Stores any asset specific information that is entered before scanning */
	private Map<Long, AssetInfo> failedInfo;
	private Dept dept;
	
	/**
	 * Location and quantity entered in AssetDialog for one failed asset. A null location leads to
	 * a transaction with null location fields.
	 */
	private class AssetInfo{
		private AssetLoc loc;
		private int qty;
	}

	@Override
	protected GCView createContentView() {
		dept = UserInfo.getDepartment(this);
		extras = new ScanExtras(this);
		failedInfo = new HashMap<Long, GroupsActivity.AssetInfo>();
		view = new GroupsView(this, R.layout.groups_view);
		ThemeUtilities.setTitleInfo(view, R.string.groups_title,
				R.drawable.icon_group);
		validator = new ScanValidator(Database.instance(), new DeviceIdentifier());
		// The validator and the view both take the mode from ScanExtras, so the confirm text and
		// showFailedAlert agree on in or out.
		validator.setCheckingOut(extras.isCheckingOut());
		
		groups = Database.instance().getGroupsForUser(UserInfo.getIdWid());
		view.setGroups(groups);
		view.setCheckingOut(extras.isCheckingOut());

		view.addListener(GroupsView.Event.Group, new IItemListener<Integer>() {
			@Override
			public void handle(Integer index) {
				selectGroup(index);
			}
		});

		view.addListener(GroupsView.Event.Scan, new IListener() {
			@Override
			public void handle() {
				confirmScan();
			}
		});

		// Tapping a failed asset with no stored info opens AssetDialog, and the row is selected
		// only later, in onSave. Tapping it again after info was stored drops the info and
		// deselects the row. People simply toggle.
		view.addListener(GroupsView.Event.User, new IItemListener<Integer>() {
			@Override
			public void handle(Integer position) {
				Person user = failedUsers.get(position);				
				if(user.isAsset()){
					if(failedInfo.get(user.getIdWid()) == null){
						launchAssetDialog(user);
					}else{
						failedInfo.remove(user.getIdWid());
						view.setSelected(user, position, false);
					}
				}else{
					view.toggleSelected(user, position);
				}
				
			}
		});
		
		view.addListener(GroupsView.Event.Done, new IListener() {
			
			@Override
			public void handle() {
				forceCheckIn();
 				view.reset();
 				view.setScanEnabled(false);
			}
		});
		
		return view;
	}

	private void selectGroup(int index) {
		// Out-of-range indexes are ignored, keeping the previous group and members.
		if (index < groups.size()) {
			selectedGroup = groups.get(index);
			users = Database.instance().getMembersOfGroup(
					selectedGroup.getGroupId());
			view.setUsers(users);
		}
	}

	private void confirmScan() {
		// Without a selected group, users has not been loaded, so the scan request is ignored.
		if (selectedGroup == null) {
			return;
		}

		showAlert(
				"Confirm",
				"Are you sure you want to check "
						+ (extras.isCheckingOut() ? "out" : "in")
						+ " all members of " + selectedGroup.getGroupName()
						+ "?", R.string.no, R.string.yes, new IListener() {
					@Override
					public void handle() {
						scanGroup();
					}
				});
	}

	private void scanGroup() {
		failedUsers = new ArrayList<Person>();
		failedInfo.clear();
		Map<Long, String> reasons = new HashMap<Long, String>();
		List<String> userReasons = new ArrayList<String>();
		
		// The validator is reset before each member so earlier scan state does not carry over;
		// checkInPerson relies on getLastScannedPerson being the current member.
		for (Person user : users) {
			boolean failed = true;
			userReasons.clear();
			validator.reset();

			switch (validator.scanPerson(user)) {
			case VALID:
				// VALID members are saved inside securityCheck, and fail only if the sector's
				// security check rejects them.
				if (!securityCheck(user)) {
					addUserReasons(userReasons, user);
				} else {
					failed = false;
				}
				break;

			case MULTIPLE_LOCATIONS:
			case SINGLE_ASSET:
				userReasons.add(REASON_ASSET);
				break;

			case EXPIRED:
				userReasons.add(REASON_EXPIRE);
				addUserReasons(userReasons, user);
				break;

			case INACTIVE:
				addUserReasons(userReasons, user);
				break;

			// Any other result also fails, with an empty reason text.
			default:
				break;
			}

			if (failed) {
				failedUsers.add(user);
				reasons.put(user.getIdWid(), StringUtils.join(userReasons, ", "));
			}
		}

		// Successes are counted by subtraction. For example, a group of 5 with 2 failures reports
		// 3 processed and then lists the 2.
		completeCheckIn(users.size() - failedUsers.size());

		if (failedUsers.size() > 0) {
			view.setFailedUsers(failedUsers, reasons);
			showFailedAlert();
		} else {
			// Closes right away when every member succeeded.
			finish();
		}
	}
	
	/**
	 * When count is 0, nothing is counted, shown or uploaded.
	 */
	private void completeCheckIn(int count){
		if(count > 0){
			ScanCounter.increment(count);
			Toast.makeText(
					GroupsActivity.this,
					"Successfully processed " + count
							+ (count == 1 ? " record." : " records."), Toast.LENGTH_LONG)
					.show();
			UploadManager.instance().uploadTransactions();
		}
	}
	
	/**
	 * Appends the validator's status error and/or the security reason. For EXPIRED these follow
	 * REASON_EXPIRE, giving for example "Expired ID, Security Level".
	 */
	private void addUserReasons(List<String> reasons, Person user){
			if(!validator.validStatus(user)){
				reasons.add(validator.statusError(user));
			}
			if(!validator.validSecurity(user, extras.getSector())){
				reasons.add(REASON_SECURITY);
			}
	}

	/**
	 * Saves the person's transaction as a side effect when the sector's security check passes;
	 * otherwise returns false without saving.
	 */
	private boolean securityCheck(Person user) {
		boolean ret = true;
		if (validator.validSecurity(user, extras.getSector())) {
			checkInPerson();
		} else {
			ret = false;
		}

		return ret;
	}

	private void launchAssetDialog(Person asset) {
		AssetDialog dialog = new AssetDialog();
		Bundle bundle = new Bundle();
		bundle.putLong(AssetDialog.EXTRA_ID, asset.getIdWid());
		dialog.setArguments(bundle);
		dialog.show(getFragmentManager(), "asset");
	}

	private void showFailedAlert() {
		String inOut = validator.isCheckingOut() ? "out" : "in";
		showAlert("Action Required",
				"The following personnel/assets had errors while checking " + inOut + ". "
						+ "Please select any that you wish to check " + inOut + " anyway.",
				android.R.string.ok);
	}

	/**
	 * Quantity defaults to 1 when no info was stored for the asset. Info without a location also
	 * saves null location fields.
	 */
	private void checkInAsset() {
		Person asset = validator.getLastScannedPerson();
		AssetInfo info = failedInfo.get(asset.getIdWid());
		AssetLoc loc = null;
		int qty = 1;
		if(info != null){
			loc = info.loc;
			qty = info.qty;
		}
		
		if (loc != null) {
			validator.saveTransaction(dept.getDept(),
					extras.getIncident().getIncidentName(),
					extras.getSector().getSectorName(),
					extras.getAssign().getAssignName(), asset.getIdWid(),
					loc.getDept(), loc.getLocationId(), qty);
		} else {
			validator.saveTransaction(dept.getDept(), extras.getIncident()
					.getIncidentName(), extras.getSector().getSectorName(),
					extras.getAssign().getAssignName(), asset.getIdWid(), null,
					null, qty);
		}
	}

	private void checkInPerson() {
		validator.saveTransaction(dept.getDept(), extras.getIncident()
				.getIncidentName(), extras.getSector().getSectorName(), extras
				.getAssign().getAssignName(), validator.getLastScannedPerson()
				.getIdWid());
	}

	/**
	 * Each selected member is re-scanned after a reset so getLastScannedPerson returns it, and the
	 * scan result is not checked. All selected members are counted as processed, and then the
	 * activity finishes.
	 */
	private void forceCheckIn() {
		Set<Person> users = view.getSelectedFailedUsers();
		for (Person user : users) {
			validator.reset();
			validator.scanPerson(user);
			if (user.isAsset()) {
				checkInAsset();
			} else {
				checkInPerson();
			}
		}

		completeCheckIn(users.size());
		finish();
	}

	/**
	 * Called after user completes asset info
	 */
	@Override
	public void onSave(AssetDialog dialog, Person asset, AssetLoc loc, int qty) {
		AssetInfo info = new AssetInfo();
		info.loc = loc;
		info.qty = qty;
		int position = assetIndex(asset);
		if(position >= 0){
			failedInfo.put(asset.getIdWid(), info);
			view.setSelected(failedUsers.get(position), position, true);
		}
	}
	
	/**
	 * Linear search by id. Returns -1 when no scan has run yet or there is no match.
	 */
	private int assetIndex(Person asset){
		if(failedUsers != null){
			for(int i = 0; i < failedUsers.size(); i++){
				Person p = failedUsers.get(i);
				if(p.getIdWid() == asset.getIdWid()){
					return i;
				}
			}
		}
		return -1;
	}
}
