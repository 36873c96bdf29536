/*
 * Bridges the QILINSDKImpl lifecycle, account and payment calls onto the XTSdkApi singleton,
 * converting game-side parameters into XTSdkPay and XTSdkRole builders. Results come back through
 * one XTEventListener that initSDK registers, and that listener shares the callback and flag
 * fields with the public methods. The required order is fixed: initApplication reads the app id
 * and key, then onCreate registers the listener and shows the protocol. Protocol end triggers
 * onInit, and a successful init sets isInit and replays any deferred login. Login success sets
 * isLogin, which pay and updateGameRoleData both require, and logout success clears it again.
 */
package com.ql.sdk.xingmainew

import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.Service
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import com.qilin.sdk.util.MgLog
import com.ql.sdk.bean.RoleInfo
import com.ql.sdk.impl.QILINSDKImpl
import com.ql.sdk.listener.LoginResultParam
import com.ql.sdk.listener.OnExitCallback
import com.ql.sdk.listener.OnLoginCallback
import com.ql.sdk.listener.OnLogoutCallback
import com.ql.sdk.listener.OnPayCallback
import com.ql.sdk.listener.OnUploadCallback
import com.ql.sdk.listener.OnVerifiedInfoCallback
import com.ql.sdk.listener.PayParam
import com.tordania.xtsdk.bean.XTSdkPay
import com.tordania.xtsdk.bean.XTSdkRole
import com.tordania.xtsdk.bean.XTSdkState
import com.tordania.xtsdk.bean.XTSdkUser
import com.tordania.xtsdk.core.XTSdkApi
import com.tordania.xtsdk.event.XTEventListener

import java.math.BigDecimal

import kotlin.system.exitProcess

import org.json.JSONObject

class QILINSDK : QILINSDKImpl {
    private var isLogin = false
    private var isInit = false
    private lateinit var mActivity: Activity
    private lateinit var appkey: String
    private lateinit var appid: String
    private var mOnLoginCallback: OnLoginCallback? = null
    private lateinit var mOnPayCallback: OnPayCallback
    private var onLogoutCallback: OnLogoutCallback? = null
    private var onceLogin: Runnable? = null
    private var taskScheduler: TaskScheduler? = null
    override fun onCreate(activity: Context?) {
        // The cast requires an Activity; mActivity is later used as the context for failure toasts
        // and for closing the app's tasks on exit.
        mActivity = activity as Activity
        initSDK()
    }


    /**
     * This must run before the protocol finishes, because onProtocolEnd reads appid and appkey.
     */
    override fun initApplication(context: Context) {
        val packageManager = context.packageManager
        var appInfo: ApplicationInfo? = null
        try {
            appInfo = packageManager
                    .getApplicationInfo(context.packageName,
                            PackageManager.GET_META_DATA)
            val bundle = appInfo.metaData
            if (bundle != null) {
                 // Concatenating with "" turns any stored value into text, so a numeric manifest
                 // value becomes its decimal string and a missing key becomes "null".
                 appid = "" + bundle.get("XINGTU_APPID")
                 appkey = "" + bundle.get("XINGTU_APPKEY")
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun attachBaseContext(activity: Activity?, context: Context?) {

    }

    override fun login(context: Context?, isChangeAccount: Boolean) {

    }

    /**
     * The callback is stored before the init check, so a login deferred until init still reports
     * to the callback passed most recently.
     */
    override fun login(context: Context?, isChangeAccount: Boolean, onLoginCallback: OnLoginCallback?) {
        mOnLoginCallback = onLoginCallback
        if (!isInit) {
            MgLog.msg("请先初始化")
            // Retried once initialization has finished
            onceLogin = Runnable {
                login(context,isChangeAccount,onLoginCallback)
                // The deferred call runs from onInitFinished after isInit is true, so it passes
                // the check and reaches onLogin. Clearing the field afterwards means it runs only
                // once. Another login before init simply replaces the pending runnable.
                onceLogin=null
            }

            return
        }
        // The outcome arrives asynchronously in onLoginFinished, not as a return value.
        XTSdkApi.getInstance().onLogin()
    }


    override fun onResume(context: Context?) {

    }

    override fun logout(context: Context?) {
        // Success or failure is handled in onLogoutFinished.
        XTSdkApi.getInstance().onLogout()
    }

    override fun exit(context: Context?, exitCallback: OnExitCallback?) {
        // The result is handled in onExitFinished, which closes tasks and ends the process on
        // success.
        XTSdkApi.getInstance().onExit()
    }

    override fun onStart(context: Context?) {

    }

    override fun onStop(context: Context?) {

    }

    override fun onRestart(context: Context?) {

    }

    override fun onPause(context: Context?) {

    }

    override fun onDestroy(context: Context?) {

    }

    override fun getExtJson(): JSONObject {
        // A new, empty object is returned on every call.
        return JSONObject()
    }

    override fun pay(context: Context, payParam: PayParam, onPayCallback: OnPayCallback) {
        // Work is posted to the main looper, so the toast and the XTSdkApi call run on the UI
        // thread and pay returns before either happens. The pay callback is replaced even when the
        // player is not logged in.
        Handler(Looper.getMainLooper()).post {
            mOnPayCallback = onPayCallback
            if (!isLogin) {
                Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show()
            } else {
                // Price is passed in cents
                val productPrice = BigDecimal(payParam.money).multiply(BigDecimal(100)).toInt()
                // productName is used for both the product id and the product name, and attach
                // travels as the extension info.
                val pay=XTSdkPay().setExtInfo(payParam.attach)
                        .setProductId(payParam.productName)
                        .setProduct(payParam.productName)
                        .setProductPrice(productPrice.toString())
                        .setRoleId(payParam.roleId)
                        .setRoleName(payParam.roleName)
                        .setServerId(payParam.serverid)
                        .setServerName(payParam.serverName)
                XTSdkApi.getInstance().onPay(pay)
            }
        }


    }

    override fun updateGameRoleData(context: Context, roleInfo: RoleInfo, onUploadCallback: OnUploadCallback) {
        // Role data is refused until onLoginFinished has set isLogin.
        if (!isLogin) {
            Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show()
            return
        }
        // The scheduler is created lazily on the first upload and reused for later ones.
        if (taskScheduler == null) {
            taskScheduler = TaskScheduler(2000)
        }
        MgLog.msg("roleInfo.roleName=" + roleInfo.roleName)
        MgLog.msg("roleInfo.roleId=" + roleInfo.roleId)
        MgLog.msg("roleInfo.serverName=" + roleInfo.serverName)
        MgLog.msg("roleInfo.serverId=" + roleInfo.serverId)
        MgLog.msg("roleInfo.roleLevel=" + roleInfo.roleLevel)
        MgLog.msg("roleInfo.roleBalance=" + roleInfo.roleBalance)
        MgLog.msg("roleInfo.partyName=" + roleInfo.partyName)
        MgLog.msg("roleInfo.vipLevel=" + roleInfo.vipLevel)
        MgLog.msg("roleInfo.roleEvent=" + roleInfo.roleEvent)

        // Fighting capacity, reincarnation, profession and gender are sent as fixed values,
        // because RoleInfo carries none of them.
        val role = XTSdkRole().setRoleId(roleInfo.roleId)
                .setRoleName(roleInfo.roleName)
                .setRoleLevel(roleInfo.roleLevel)
                .setServerId(roleInfo.serverId)
                .setServerName(roleInfo.serverName)
                .setBalance(roleInfo.roleBalance)
                .setPartyName(roleInfo.partyName)
                .setRoleVip(roleInfo.vipLevel)
                .setFightingCapacity("0")
                .setReincarnation("1")
                .setProfession("无")
                .setSex(XTSdkRole.Gender.unknown)
                .setUploadType(getUploadEvent(roleInfo))
        // The report is handed to the scheduler instead of being called directly, and its result
        // is only logged in onUpRoleFinished.
        taskScheduler!!.execute(Runnable {
            MgLog.msg("调用星途的上报角色信息")

            XTSdkApi.getInstance().onUpRole(role)
        })
    }

    private fun getUploadEvent(roleInfo: RoleInfo): XTSdkRole.Event {
        // Only roleEvent 1 maps to create; any other value, such as 0 or 2, is reported as
        // levelUp.
        return if (roleInfo.roleEvent == 1) XTSdkRole.Event.create else XTSdkRole.Event.levelUp
    }

    override fun getVerifiedInfo(context: Context?, onVerifiedInfoCallback: OnVerifiedInfoCallback?) {

    }

    override fun onActivityResult(context: Context?, requestCode: Int, resultCode: Int, data: Intent?) {

    }


    /**
     * The listener is registered before showProtocol so that the protocol-end event, which starts
     * onInit, has a receiver.
     */
    private fun initSDK() {
        XTSdkApi.getInstance().setEventListener(object : XTEventListener {
            override fun onProtocolEnd(state: XTSdkState?) {
                MgLog.msg("调用初始化")
                XTSdkApi.getInstance().onInit(appid, appkey)
            }
            // 初始化回调
            override fun onInitFinished(state: XTSdkState?) {
                if (state!!.isSuccess) {
                    // isInit is set before the deferred login runs, because that login re-checks
                    // the flag.
                    isInit = true
                    if (onceLogin!=null){
                        onceLogin!!.run()
                    }
                    MgLog.msg("初始化成功")
                } else {
                    MgLog.msg("初始化失败:" + state.msg)
                    // On failure isInit stays false, so any pending onceLogin is kept but not run.
                    Toast.makeText(mActivity, "初始化失败:" + state.msg, Toast.LENGTH_SHORT).show()
                }
            }

            // 登录回调
            override fun onLoginFinished(state: XTSdkState?, user: XTSdkUser?) {
                if (state!!.isSuccess) {
                    // This flag gates both pay and updateGameRoleData.
                    isLogin = true
                    MgLog.msg("登录成功")
                    // The token is masked as "***" so that its value never reaches the log.
                    MgLog.msg("token:" + (if (user?.getToken() == null) null else "***"))
                    MgLog.msg("userId:" + user?.getOpenId())

                    if (mOnLoginCallback != null) {
                        // The open id becomes the username, and code 1 marks success for the game
                        // side.
                        val param = LoginResultParam()
                        param.username = user?.getOpenId()
                        param.token = user?.getToken()
                        param.msg = "登录成功"
                        param.code = 1
                        mOnLoginCallback!!.onLoginSuccess(param)
                    }

                } else { // 登录失败
                    MgLog.msg("登录失败")
                    // On failure only a toast is shown, and mOnLoginCallback gets no call.
                    Toast.makeText(mActivity, "登录失败", Toast.LENGTH_SHORT).show()
                }
            }

            // 支付回调
            override fun onPayFinished(state: XTSdkState?, info: XTSdkPay?) {
                if (state!!.isSuccess) {
                    MgLog.msg("支付成功")
                    // mOnPayCallback is set by pay before each payment, so results go to the most
                    // recent pay call.
                    mOnPayCallback.paySuccess(1, "支付成功")
                } else {
                    MgLog.msg("支付失败")
                    mOnPayCallback.payError(-1, "支付失败")
                }
            }

            // 上报角色回调
            override fun onUpRoleFinished(state: XTSdkState?, info: XTSdkRole?) {
                if (state!!.isSuccess) {
                    MgLog.msg("上报角色成功")
                }else{
                    MgLog.msg("上报角色失败")
                }
            }

            // 登出回调
            override fun onLogoutFinished(state: XTSdkState?) {
                if (state!!.isSuccess) {
                    // Clearing the flag makes pay and role uploads refuse until the next
                    // successful login. The callback is the one stored by setUserLogoutCallback.
                    isLogin=false
                    MgLog.msg("登出成功")
                    if (onLogoutCallback!=null){
                        onLogoutCallback!!.onSuccess()
                    }
                } else {
                    MgLog.msg("登出失败")
                    Toast.makeText(mActivity, "登出失败", Toast.LENGTH_SHORT).show()
                }
            }

            // 退出回调
            override fun onExitFinished(state: XTSdkState?) {
                if (state!!.isSuccess) {
                    MgLog.msg("退出成功")
                    // The app's tasks are finished before exitProcess, so none is left behind once
                    // the process ends.
                    closeAllActivities(mActivity)
                    exitProcess(0)
                } else {
                    MgLog.msg("退出失败")
                    Toast.makeText(mActivity, "退出失败", Toast.LENGTH_SHORT).show()
                }
            }
        })
        XTSdkApi.getInstance().showProtocol()
    }

    /**
     * Each app task is matched by the package of its base intent's component. A task with no
     * component yields null, and the null-safe equals treats that as a mismatch, so the task is
     * skipped.
     */
    private fun closeAllActivities(context: Activity) {

        val activityManager = context.getSystemService(Service.ACTIVITY_SERVICE) as ActivityManager
        val packageName = context.packageName
        val appTaskList: MutableList<ActivityManager.AppTask>? = activityManager.appTasks
        if (appTaskList != null) {
            for (task in appTaskList) {
                val baseIntent = task.taskInfo.baseIntent
                val name = baseIntent.component
                if (name?.packageName.equals(packageName)) {
                    // finishAndRemoveTask finishes the task's activities and removes the task from
                    // the recent-tasks list.
                    task.finishAndRemoveTask()
                }
            }
        }

    }

    override fun onBackPressed(context: Context) {
        // Cancel only dismisses the dialog, while confirm calls onExit, so it follows the same
        // onExitFinished path as exit.
        val alertDialog = AlertDialog.Builder(context).setMessage("是否退出游戏？").setNegativeButton("取消", DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
        }).setPositiveButton("确定") { dialog, which ->
            XTSdkApi.getInstance().onExit()
        }.create()
        alertDialog.show()
    }

    override fun setUserLogoutCallback(onLogoutCallback: OnLogoutCallback?) {
        // The stored callback is invoked only when a logout succeeds.
        this.onLogoutCallback = onLogoutCallback
    }

    override fun onNewIntent(context: Context?, intent: Intent?) {

    }
    override fun onConfigurationChanged(context: Context?, newConfig: Configuration?) {

    }

    override fun onRequestPermissionsResult(activity: Activity?, requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {

    }
}
