/*
 * Base screen that wraps a subclass content view in the shared main_view layout. The layout has a
 * menu button that starts hidden. Between onResume and onPause it marks itself active and
 * registers as the application's current activity; alerts routed through DialogLauncher are shown
 * at once while it is active, queued otherwise, and flushed on resume. Pull-to-refresh is
 * optional: a subclass passes a SwipeRefreshLayout to setRefreshLayout, which creates a
 * SyncController, and each pull then starts a full sync.
 */
package com.zalvivo.commandapp.gc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import com.zalvivo.commandapp.HelpDialog;
import com.zalvivo.commandapp.R;
import com.zalvivo.commandapp.database.SyncController;
import com.zalvivo.commandapp.gc.util.FontUtilities;
import com.zalvivo.commandapp.gc.util.IListener;
import com.zalvivo.commandapp.util.EmailExceptionHandler;
import com.zalvivo.commandapp.util.ThemeUtilities;

public abstract class GCActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, SyncController.SyncDelegate {

	/**
	 * The subclass content from createContentView; null until onCreate runs.
	 */
	private GCView view;
	private SwipeRefreshLayout refreshLayout;
	private SyncController syncController;
	/**
	 * True only between onResume and onPause; it decides whether alerts show now or wait in the
	 * queue.
	 */
	private boolean isActive;
	private final DialogLauncher dialogLauncher = new DialogLauncher();
	private View menuButton;
	
	public GCView getView() {
		return view;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	
    	// Installed before any layout work, so crashes during setup are also reported.
    	setCrashReporter();
        
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.main_view, null);
        
        menuButton = layout.findViewById(R.id.main_menu_btn);
        menuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showMenu();
			}
		});
        // Hidden by default; a subclass calls showMenuButton(true) and overrides showMenu to use
        // it.
        showMenuButton(false);
        
        view = createContentView();
        FrameLayout mainContent = (FrameLayout) layout.findViewById(R.id.main_content);
        mainContent.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        
        // Runs after the content view is added, so the subclass views also get the fonts.
        FontUtilities.setAllFonts(layout);
        
        ThemeUtilities.setThemeElements(this, view);
        
        setContentView(layout);
    }
    
    private void setCrashReporter() {
    	// The type check stops each new activity from replacing the handler, so the first handler
    	// installed stays, built with the activity that installed it.
    	if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof EmailExceptionHandler)) {
    		Thread.setDefaultUncaughtExceptionHandler(new EmailExceptionHandler(this, getResources().getString(R.string.log_email)));	
    	}
	}

	@Override
    protected void onResume() {
    	super.onResume();
    	
    	GCApplication application = (GCApplication) getApplicationContext();
    	// Set on every resume, so the application's launch and browser methods use whichever
    	// activity resumed most recently.
    	application.setCurrentActivity(this);
    	
    	isActive = true;
    	
    	// Flushed after isActive is set, so alerts raised while showing the queue are shown at
    	// once rather than queued.
    	dialogLauncher.showQueuedAlerts();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	
    	// From here on, alerts are queued until the next onResume.
    	isActive = false;
    	
    	// Clear any synchronize request.
    	if (syncController != null) {
    		syncController.clear();
    	}
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        // Orientation is forced back to portrait whenever a configuration change reaches the
        // activity itself.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        Log.e("GCActivity", "config changed - " + newConfig.keyboard + " / " + newConfig.keyboardHidden);
    }
    
    /**
     * Called once in onCreate; the result fills main_content and then gets the fonts and theme.
     */
    protected abstract GCView createContentView();
	
	/**
	 * A null view, or any view that is not a SwipeRefreshLayout, is ignored, and refresh stays
	 * off.
	 */
	protected void setRefreshLayout(View view) {
		if (view != null) {
			if (view instanceof SwipeRefreshLayout) {
				syncController = new SyncController(this);
				syncController.setDelegate(this);
				
				Resources resources = getResources();
				refreshLayout = (SwipeRefreshLayout) view;
				refreshLayout.setOnRefreshListener(this);
				refreshLayout.setColorSchemeColors(resources.getColor(R.color.bg_dark_red), 
						resources.getColor(R.color.bg_cell_red), resources.getColor(R.color.bg_gray));
			}
		}
	}
	
	@Override
	public void onRefresh() {
		if (refreshLayout != null) {
			// The spinner is turned off right after the sync starts; subclasses can show progress
			// again with setRefreshing.
			syncController.startFullSync();
			
			refreshLayout.setRefreshing(false);
		}
	}
	
	protected void setRefreshing(boolean refreshing) {
		// Requires that setRefreshLayout received a SwipeRefreshLayout; otherwise refreshLayout is
		// null here.
		refreshLayout.setRefreshing(refreshing);
	}
	
	/**
	 * Empty delegate callbacks that subclasses override as needed.
	 */
	@Override
	public void syncSuccess() {
		
	}
	
	@Override
	public void logout() {
		
	}
	
	protected void showHelp() {
		HelpDialog helpDialog = new HelpDialog();
		helpDialog.show(getFragmentManager(), "help");
	}
	
	protected void launchActivity(Class<?> activity) {
		Intent intent = new Intent(this, activity);
		startActivity(intent);
	}
	
	protected void showPopupMenu(int menuId, PopupMenu.OnMenuItemClickListener listener) {
		// Anchored to the menu button, so the popup opens next to it.
		PopupMenu popup = new PopupMenu(this, menuButton);
		popup.inflate(menuId);
		
		popup.setOnMenuItemClickListener(listener);
		
		popup.show();
	}
	
	public void showMenuButton(boolean show) {
		// GONE instead of INVISIBLE, so the hidden button takes no layout space.
		int visibility = View.GONE;
		
		if (show) {
			visibility = View.VISIBLE;
		}
		
		menuButton.setVisibility(visibility);
	}
	
	public void showMenu() {
		// Override this
	}
    
    /*
	 * Dialogs
	 */
	
	public void showProgressDialog() {
		dialogLauncher.showProgressDialog(this);
	}
	
	public void hideProgressDialog() {
		dialogLauncher.hideProgressDialog();
	}
	
	public void showAlert(int title, int message, int neutralButton) {
		// Each alert gets a new builder bound to this activity, along with isActive as it stands
		// at the time of the call.
		dialogLauncher.showAlert(new AlertDialog.Builder(this), isActive, title, message, neutralButton);
	}
	
	public void showAlert(String title, String message, int neutralButton) {
		dialogLauncher.showAlert(new AlertDialog.Builder(this), isActive, title, message, neutralButton);
	}
	
	public void showAlert(int title, int message, int neutralButton, IListener neutralButtonListener) {
		dialogLauncher.showAlert(new AlertDialog.Builder(this), isActive, title, message, neutralButton, neutralButtonListener);
	}
	
	public void showAlert(String title, String message, int neutralButton, int positiveButton, final IListener positiveButtonListener) {
		dialogLauncher.showAlert(new AlertDialog.Builder(this), isActive, title, message, neutralButton, positiveButton, positiveButtonListener);
	}
	
	public void showAlert(String title, String message, int neutralButton, int positiveButton, final IListener positiveButtonListener, final IListener neutralButtonListener) {
		dialogLauncher.showAlert(new AlertDialog.Builder(this), isActive, title, message, neutralButton, positiveButton, positiveButtonListener, neutralButtonListener);
	}
	
	public void showAlert(int title, int message, int neutralButton, int positiveButton, final IListener positiveButtonListener) {
		dialogLauncher.showAlert(new AlertDialog.Builder(this), isActive, title, message, neutralButton, positiveButton, positiveButtonListener);
	}
	
	public void showAlert(int title, int message, int neutralButton, int positiveButton, final IListener positiveButtonListener, final IListener neutralButtonListener) {
		dialogLauncher.showAlert(new AlertDialog.Builder(this), isActive, title, message, neutralButton, positiveButton, positiveButtonListener, neutralButtonListener);
	}
	
}
