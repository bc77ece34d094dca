/*
 * Sets up process-wide services when the application starts: analytics, the callback dispatcher,
 * two image loaders and, in the main process only, the push notification callback and crash
 * reporting. Two routes are registered on CallbackDispatcher. "/chat" and "/browser" each turn a
 * request's params and extras into an Intent for ChatActivity or WebActivity. The companion field
 * holds this instance from the start of onCreate.
 */
package com.miratec.soiree

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Process
import com.facebook.drawee.backends.pipeline.Fresco
import com.growingio.android.sdk.collection.Configuration
import com.growingio.android.sdk.collection.GrowingIO
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.QueueProcessingType
import com.tencent.android.tpush.XGNotifaction
import com.tencent.android.tpush.XGPushManager
import com.tencent.android.tpush.XGPushNotifactionCallback
import com.tencent.bugly.crashreport.CrashReport
import com.miratec.soiree.activity.ChatActivity
import com.miratec.soiree.activity.WebActivity
import com.miratec.soiree.image.ImageConfigFactory
import com.miratec.xhqapp.BaseApplication

class AppConfig : BaseApplication() {
    companion object {
        /**
         * Being lateinit, reading it before onCreate assigns it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var application: Application
    }

    override fun onCreate() {
        super.onCreate()
        application = this
        GrowingIO.startWithConfiguration(this, Configuration()
                .useID()
                .setChannel(StringUtils.getChannel(this))
                .setDebugMode(false)
        )
        CallbackDispatcher.getInstance().init(applicationContext)
        Fresco.initialize(this, ImageConfigFactory.getConfig(this))
        // Does nothing when params is null or user_id is empty. nick_name and header may be
        // missing and are passed on as null, so params {user_id=42} opens ChatActivity with userId
        // "42" and null name and header.
        CallbackDispatcher.getInstance().register("/chat", object : CallbackDispatcher.Listener {
            override fun onNavigate(request: CallbackDispatcher.Request) {
                val params = request.params
                if (params != null) {
                    val userId = params["user_id"]
                    val name = params["nick_name"]
                    val header = params["header"]
                    if (!StringUtils.isEmpty(userId)) {
                        val intent = Intent(request.context, ChatActivity::class.java)
                        // startActivity here is the Application's, not an Activity's, so NEW_TASK
                        // is required to launch from this context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.putExtra("userId", userId)
                        intent.putExtra("nick_name", name)
                        intent.putExtra("header", header)
                        val extras = request.extras
                        if (extras != null) {
                            // putExtras comes after the putExtra calls, so request extras with the
                            // same keys (userId, nick_name, header) replace the values taken from
                            // params.
                            intent.putExtras(extras)
                        }
                        startActivity(intent)
                    }
                }
            }
        })
        // Same shape as "/chat", but a non-empty url is the only required param.
        CallbackDispatcher.getInstance().register("/browser", object : CallbackDispatcher.Listener {
            override fun onNavigate(request: CallbackDispatcher.Request) {
                val params = request.params
                if (params != null) {
                    val url = params["url"]
                    if (!StringUtils.isEmpty(url)) {
                        val intent = Intent(request.context, WebActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.putExtra("url", url)
                        val extras = request.extras
                        if (extras != null) {
                            // Applied after putExtra, so an extras entry keyed "url" replaces the
                            // url from params.
                            intent.putExtras(extras)
                        }
                        startActivity(intent)
                    }
                }
            }
        })

        // RGB_565 stores 2 bytes per pixel with no alpha, so a 1000x1000 image takes about 2 MB
        // instead of 4 MB with ARGB_8888.
        val options = DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build()
        // LIFO runs the most recently queued load first, so images requested last, such as those
        // just scrolled into view, load before older requests. denyCacheImageMultipleSizesInMemory
        // keeps one decoded size per image in the memory cache.
        val config = ImageLoaderConfiguration.Builder(applicationContext)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(options)
                .build()
        // ImageLoader must be initialized once before any display call, which is why this happens
        // in the Application's onCreate.
        ImageLoader.getInstance().init(config)

        // Push and crash reporting are only set up in the main process
        if (isMainProcess()) {
            // NotificationCallback passes each received notification straight to doNotify, so it
            // is shown unchanged.
            XGPushManager.setNotifactionCallback(NotificationCallback)
            CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false)
        }
    }

    /**
     * A process counts as main only if both its pid is this one and its name equals the package
     * name. A secondary process such as "<package>:push" fails the name check. The method returns
     * false when no entry matches.
     */
    fun isMainProcess(): Boolean {
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (processInfo in activityManager.runningAppProcesses) {
            if (processInfo.pid == Process.myPid() && packageName == processInfo.processName) {
                return true
            }
        }
        return false
    }

    private object NotificationCallback : XGPushNotifactionCallback {
        override fun handleNotify(notification: XGNotifaction) {
            notification.doNotify()
        }

    }
}
