/*
 * Hosts three bottom tabs (home, contact and personal) as fragments in one container. It switches
 * tabs by hiding every fragment and then adding or showing the chosen one. The contact and
 * personal tabs need a login: when logged out, the radio selection is put back and the login
 * screen opens, and onActivityResult selects the tab again when login returns RESULTCODE_ONE.
 * currentTabId is shared by tab switching, saved state and the unread receiver. The activity also
 * starts a one-time update check, handles a double-back exit and deals with the storage permission
 * for the update download.
 */
package com.zalveno.szyxh.main.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalveno.fast.gofast.base.BaseApplication;
import com.zalveno.fast.gofast.util.PrefsUtil;
import com.zalveno.fast.gofast.util.ToastUtil;
import com.zalveno.szyxh.R;
import com.zalveno.szyxh.common.model.Constant;
import com.zalveno.szyxh.common.util.AppUpdater;
import com.zalveno.szyxh.contact.activity.SendMessageActivity;
import com.zalveno.szyxh.contact.fragment.ContactFragment;
import com.zalveno.szyxh.home.fragment.HomeFragment;
import com.zalveno.szyxh.personal.activity.NoticeListActivity;
import com.zalveno.szyxh.personal.fragment.PersonalFragment;
import com.zalveno.szyxh.user.activity.LoginActivity;
import com.zalveno.szyxh.user.util.UserUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends FragmentActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, EasyPermissions.PermissionCallbacks {

    /**
     * Id of the radio button whose tab is shown. It is saved across recreation and used to restore
     * the check when a login is needed.
     */
    private int currentTabId;
    /**
     * Created in the field initializer, before onCreate runs.
     */
    private FragmentManager fragmentManager = getSupportFragmentManager();

    /**
     * Each fragment gets its tag when it is added, so onCreate can find the restored instances by
     * tag instead of adding duplicates.
     */
    private final String homeTag = "home", contactTag = "contact", personalTag = "personal";
    private HomeFragment homeFragment;
    private ContactFragment contactFragment;
    private PersonalFragment personalFragment;

    private final String saveIdKey = "saveid";
    private RadioGroup tabGroup;
    private TextView titleView, sendView;
    private RelativeLayout bellLayout;
    private ImageView bellUnreadIcon;
    private UnReadReceiver unReadReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Defaults to the home tab; a saved id from onSaveInstanceState overrides it.
        currentTabId = R.id.rb_home;
        if (savedInstanceState != null) {
            currentTabId = savedInstanceState.getInt(saveIdKey, currentTabId);
            // The system re-creates fragments that were added before, so they are looked up here.
            // If these fields stayed null, showTab would add a second copy on top of the restored
            // one.
            homeFragment = (HomeFragment) fragmentManager.findFragmentByTag(homeTag);
            contactFragment = (ContactFragment) fragmentManager.findFragmentByTag(contactTag);
            personalFragment = (PersonalFragment) fragmentManager.findFragmentByTag(personalTag);
        }
        initViews(currentTabId);

        // Broadcasts with this action show the bell's red dot while the personal tab is visible.
        // The receiver is unregistered in onDestroy.
        unReadReceiver = new UnReadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalveno.szyxh.unread");
        registerReceiver(unReadReceiver, filter);
    }

    /**
     * 初始化视图
     */
    public void initViews(int fragmentID) {
        // Runs before the views are looked up; see showPendingUpdate for when it actually checks.
        showPendingUpdate(0);

        titleView = (TextView) findViewById(R.id.main_title);
        sendView = (TextView) findViewById(R.id.contact_send);
        bellLayout = (RelativeLayout) findViewById(R.id.bell);
        bellUnreadIcon = (ImageView) findViewById(R.id.bell_unread);

        tabGroup = (RadioGroup) findViewById(R.id.rg_bottom_navigation);
        tabGroup.setOnCheckedChangeListener(this);
        sendView.setOnClickListener(this);
        bellLayout.setOnClickListener(this);
        // showTab uses sendView, bellLayout, titleView and bellUnreadIcon, so it must run after
        // the lookups above.
        showTab(fragmentID);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Home opens directly. The other two tabs go through the login check with request codes 5
        // and 7, which onActivityResult matches to select the same tab again.
        switch (checkedId) {
            case R.id.rb_home:
                showTab(R.id.rb_home);
                break;
            case R.id.rb_contact:
                checkLoginAndSwitch(tabGroup, checkedId, 5);
                break;
            case R.id.rb_personal:
                checkLoginAndSwitch(tabGroup, checkedId, 7);
                break;
            default:
                break;
        }
    }

    /**
     * 校验是否登陆，如果登陆过了，直接显示fragment，否则，显示登陆activity
     *
     * @param group
     * @param checkedId
     * @param requestCode
     */
    public void checkLoginAndSwitch(RadioGroup group, int checkedId, int requestCode) {
        // When logged out, the clicked button is unchecked and the current tab's button is checked
        // again, which fires onCheckedChanged for the current tab. Login then opens with
        // requestCode, so a successful result can switch to the tab the user asked for.
        if (UserUtil.isLogin(this)) {//已经登陆
            showTab(checkedId);
        } else {//登陆
            ((RadioButton) group.findViewById(checkedId)).setChecked(false);
            ((RadioButton) group.findViewById(currentTabId)).setChecked(true);
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 加载Tab
     *
     * @param checkedId
     */
    private void showTab(int checkedId) {
        // Every call first hides all created fragments, then adds the chosen one on first use or
        // shows it again, so only the chosen one stays visible. An unknown id leaves all of them
        // hidden.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);
        switch (checkedId) {
            case R.id.rb_home:
                // Home hides both the send button and the bell.
                sendView.setVisibility(View.GONE);
                bellLayout.setVisibility(View.GONE);
                currentTabId = R.id.rb_home;
                titleView.setText(R.string.home);
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.fl_main, homeFragment, homeTag);
                } else {
                    transaction.show(homeFragment);
                }
                break;
            case R.id.rb_contact:
                // Contact shows the send button, which opens SendMessageActivity through onClick.
                sendView.setVisibility(View.VISIBLE);
                bellLayout.setVisibility(View.GONE);
                currentTabId = R.id.rb_contact;
                titleView.setText(R.string.contact);
                if (contactFragment == null) {
                    contactFragment = new ContactFragment();
                    transaction.add(R.id.fl_main, contactFragment, contactTag);
                } else {
                    transaction.show(contactFragment);
                }
                break;
            case R.id.rb_personal:
                sendView.setVisibility(View.GONE);
                bellLayout.setVisibility(View.VISIBLE);
                // The red dot follows the stored unreadmsg flag, which onClick clears when the
                // bell is opened.
                if ((boolean) PrefsUtil.getPreference(this, "unreadmsg", false)) {
                    bellUnreadIcon.setVisibility(View.VISIBLE);
                } else {
                    bellUnreadIcon.setVisibility(View.GONE);
                }
                currentTabId = R.id.rb_personal;
                titleView.setText(R.string.personal);
                if (personalFragment == null) {
                    personalFragment = new PersonalFragment();
                    transaction.add(R.id.fl_main, personalFragment, personalTag);
                } else {
                    transaction.show(personalFragment);
                }
                break;
            default:
                break;
        }
        transaction.commit();
    }

    /**
     * 隐藏所有Fragment
     *
     * @param transaction
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        // Fragments that have not been created yet are skipped.
        if (homeFragment != null) transaction.hide(homeFragment);
        if (contactFragment != null) transaction.hide(contactFragment);
        if (personalFragment != null) transaction.hide(personalFragment);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored so that onCreate reopens the same tab after the activity is recreated.
        outState.putInt(saveIdKey, currentTabId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Static, so it is shared by every instance for the life of the process. The timer below
     * resets it 2000 ms after a first back press.
     */
    private static Boolean exitPressed = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Timer timer;

        // A first back press sets the flag and shows the hint; a second press within 2000 ms
        // finishes and ends the process. Example: presses at 0 ms and 1500 ms exit, while presses
        // at 0 ms and 2500 ms only show the hint twice.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!exitPressed) {
                exitPressed = true;
                Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        exitPressed = false;
                    }
                }, 2000);
            } else {
                finish();
                System.exit(0);
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_send:
                Intent intent = new Intent(this, SendMessageActivity.class);
                startActivity(intent);
                break;
            case R.id.bell:
                Intent intentBell = new Intent(this, NoticeListActivity.class);
                startActivity(intentBell);
                // Opening the notice list clears both the visible dot and the stored flag that
                // showTab reads.
                bellUnreadIcon.setVisibility(View.GONE);
                PrefsUtil.putPreference(MainActivity.this, "unreadmsg", false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULTCODE_ONE from any request refreshes the personal fragment if it is attached. The
        // request code then picks which tab to check, and checking it fires onCheckedChanged,
        // which now passes the login check.
        super.onActivityResult(requestCode, resultCode, data);
        //刷新个人中心
        if (resultCode == Constant.RESULTCODE_ONE) if (personalFragment != null && personalFragment.isAdded()) {
            personalFragment.bindViews();
        }
        //用户登录之后，默认直接进入登陆前选择的Fragment
        if ((requestCode == 7) && (resultCode == Constant.RESULTCODE_ONE))
            ((RadioButton) tabGroup.findViewById(R.id.rb_personal)).setChecked(true);

        if ((requestCode == 5) && (resultCode == Constant.RESULTCODE_ONE))
            ((RadioButton) tabGroup.findViewById(R.id.rb_contact)).setChecked(true);

        // Result code 8 from any request returns to the home tab.
        if (resultCode == 8)
            ((RadioButton) tabGroup.findViewById(R.id.rb_home)).setChecked(true);


        // 452 is the request code of the settings dialog built in onPermissionsDenied. On return,
        // the download starts only if storage permission was granted there and version info is
        // present.
        if (requestCode == 452) {
            if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && AppUpdater.versionInfo!=null ) {
                AppUpdater.startDownload(this,AppUpdater.versionInfo.getVersion(),AppUpdater.versionInfo.getUrl());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // Request code 15 is the storage permission request for the update download; granting it
        // starts the download with the stored version and url.
        switch (requestCode) {
            case 15:
                if (AppUpdater.versionInfo != null) {
                    AppUpdater.startDownload(this,AppUpdater.versionInfo.getVersion(),AppUpdater.versionInfo.getUrl());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // A denial shows a toast. If any permission was permanently denied, a dialog leads to the
        // app settings and comes back through onActivityResult with code 452.
        switch (requestCode) {
            case 15:
                ToastUtil.showToast(this, R.string.cus_downloade_permission_no);
                if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
                    new AppSettingsDialog.Builder(this, getString(R.string.cus_downloade_permission_content))
                            .setTitle(getString(R.string.note))
                            .setPositiveButton("设置")
                            .setNegativeButton(getString(R.string.cancel), null)
                            .setRequestCode(452)
                            .build().show();
                }
                break;
        }
    }

    //注销广播
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(unReadReceiver);
    }

    /**
     * 检查更新，只执行一次
     *
     * @param mode
     */
    public void showPendingUpdate(int mode) {
        // Checks for updates only while BaseApplication's debug flag is true, then clears the
        // flag, so later calls skip the check while it stays false.
        if (BaseApplication.isDebugMode()) {
            AppUpdater.checkUpdate(this,mode);
            BaseApplication.setDebugMode(false);
        }
    }

    //广播接收器--消息未读
    public class UnReadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the dot only when the personal tab is current; on other tabs nothing changes
            // here.
            if (currentTabId == R.id.rb_personal) bellUnreadIcon.setVisibility(View.VISIBLE);
        }
    }
}
