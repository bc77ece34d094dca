/*
 * A start screen that first makes sure the listed permissions are granted. It then either shows
 * the guide fragment on first run, or shows an optional startup image and opens MainActivity after
 * a delay. Control runs from onCreate through requestPermissions or the settings dialog. It then
 * reaches startSplash through onRequestPermissionsResult, onActivityResult or the dialog's cancel
 * button, and goes on to launchMainAfterDelay. The skipped flag is shared by the skip button, the
 * image tap and the delayed runnable, so MainActivity is not started twice. Guide state lives in
 * the "guide" preferences.
 */
package com.miratec.soiree.activity

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.miratec.soiree.CallbackDispatcher
import com.miratec.soiree.account.AccountManager
import com.miratec.soiree.chat.ContactManager
import com.miratec.soiree.startup.GuideFragment
import com.miratec.soiree.startup.StartupInfoHandler
import com.miratec.xhqapp.R

class WelcomeActivity : BaseActivity() {
    /**
     * Set by onSkip and by tapping the startup image. launchMainAfterDelay checks it both before
     * posting and when the runnable runs.
     */
    private var skipped = false
    /**
     * In milliseconds. It is replaced by info.duration only when startup info with an image
     * exists, so a duration of 3000 waits 3 s instead of 1.5 s.
     */
    private var splashDelay: Long = 1500
    /**
     * Checked and requested as one batch in onCreate.
     */
    private var requiredPermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    public fun isSkipped(): Boolean {
        return skipped
    }

    public fun setSkipped(skipped: Boolean) {
        this.skipped = skipped;
    }

    private var fallbackDelay = 2000
    /**
     * While the guide is to be shown, no delayed launch is scheduled, so the screen stays on the
     * guide. This method can be reached from onCreate, from either result callback or from the
     * dialog's cancel button.
     */
    fun startSplash() {
        ContactManager.getInstance().init(mainLooper)
        if (!shouldShowGuide()) {
            val info = StartupInfoHandler.load(this@WelcomeActivity)
            if (info != null && info.image != null) {
                splashDelay = info.duration
                val img = findViewById<ImageView>(R.id.img)
                img.setImageBitmap(info.image)
                // The skip button is visible only alongside a startup image, because onCreate
                // hides it.
                findViewById<View>(R.id.skip).visibility = View.VISIBLE

                // The tap is enabled only when the title is non-empty. setSkipped(true) comes
                // first so the pending runnable does not start MainActivity again, and the title
                // is handed to CallbackDispatcher.open after MainActivity is started.
                if (!TextUtils.isEmpty(info.title)) {
                    img.setOnClickListener(object : View.OnClickListener {
                        @Instrumented
                        override fun onClick(view: View) {
                            VdsAgent.onClick(this, view)
                            setSkipped(true)
                            val intent = Intent()
                            intent.setClass(this@WelcomeActivity, MainActivity::class.java)
                            // REORDER_TO_FRONT brings an existing MainActivity in the task forward
                            // instead of stacking a new one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            startActivity(intent)
                            CallbackDispatcher.getInstance().open(info.title)
                            finish()
                        }
                    })
                }

                img.scaleType = ImageView.ScaleType.FIT_XY
            }
            launchMainAfterDelay(splashDelay)
        }
    }


    /**
     * Returns the permissions that are not granted, in input order. It returns an empty array when
     * all are granted; each += builds a new array.
     */
    fun getDeniedPermissions(permissions: Array<String>): Array<String> {
        var deniedPermissions: Array<String> = arrayOf()

        for (permission in permissions) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions += permission
            }
        }
        return deniedPermissions
    }


    /**
     * Not cancelable, so a button must be chosen. Cancel continues without the permissions, and
     * settings opens this app's details page with request code 1, which onActivityResult handles.
     */
    private fun showPermissionDialog() {
        AlertDialog.Builder(this)
                .setTitle("权限申请")
                .setNegativeButton("取消", object : DialogInterface.OnClickListener {
                    @Instrumented
                    override fun onClick(di: DialogInterface, i: Int) {
                        VdsAgent.onClick(this, di, i)
                        di.dismiss()
                        startSplash()
                    }
                })
                .setPositiveButton("去设置", object : DialogInterface.OnClickListener {
                    @Instrumented
                    override fun onClick(di: DialogInterface, i: Int) {
                        VdsAgent.onClick(this, di, i)
                        di.dismiss()
                        val intent = Intent()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        intent.data = Uri.parse("package:" + packageName)
                        startActivityForResult(intent, 1)
                    }
                })
                .setMessage("在设置-应用-示例应用-权限中开启相关权限，以便正常使用示例应用")
                .setCancelable(false)
                .create()
                .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so the splash starts whatever the user changed in settings.
        if (requestCode == 1) {
            startSplash()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_welcome)
        // Hidden until startSplash finds a startup image.
        findViewById<View>(R.id.skip).visibility = View.GONE
        // The guide fragment is placed before and regardless of the permission check.
        if (shouldShowGuide()) {
            val manager = supportFragmentManager
            val transaction = manager.beginTransaction()
            transaction.replace(R.id.container, GuideFragment())
            transaction.commit()
        }

        val deniedPermissions = getDeniedPermissions(requiredPermissions)
        if (deniedPermissions.isNotEmpty()) {
            for (permission in deniedPermissions) {
                // The rationale check returns false both before the first request and after a
                // permanent denial. The stored "show" flag tells these apart: a true flag means
                // the system dialog will not appear again, so the dialog pointing to settings is
                // shown instead.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    val sp = getSharedPreferences(permission, Context.MODE_PRIVATE)
                    if (sp.getBoolean("show", false)) {
                        //手动授权，提示
                        showPermissionDialog()
                        return
                    }
                }
            }

            // Records each permission currently in the rationale state, so a later launch can
            // recognize it as permanently denied.
            for (permission in deniedPermissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    getSharedPreferences(permission, Context.MODE_PRIVATE).edit().putBoolean("show", true).commit()
                }
            }

            // Returns so startSplash waits for onRequestPermissionsResult, which matches request
            // code 1.
            ActivityCompat.requestPermissions(this, deniedPermissions, 1)
            return
        }
        startSplash()
    }

    /**
     * If the user already skipped, this only finishes. If the activity is finishing, it does
     * nothing.
     */
    fun launchMainAfterDelay(delayMillis: Long) {
        if (skipped) {
            finish()
        } else if (!isFinishing) {
            // Handler() binds to the calling thread's looper, which is the main thread for the
            // calls shown here.
            val handler = Handler()
            val runnable = Runnable {
                // Skipped and finishing are checked again when the runnable runs, because the user
                // may skip or leave with back during the delay.
                if (!isSkipped() && !isFinishing) {
                    startActivity(Intent(this@WelcomeActivity, MainActivity::class.java))
                    finish()
                }
            }
            handler.postDelayed(runnable, delayMillis)
        }

    }

    private fun shouldShowGuide(): Boolean {
        val sp = getSharedPreferences("guide", Context.MODE_PRIVATE)
        // Defaults to true, so the guide shows on every launch until completeGuide stores false.
        return sp.getBoolean("show_guide", true)
    }


    public fun completeGuide() {
        val sp = getSharedPreferences("guide", Context.MODE_PRIVATE)
        // commit writes synchronously, so the flag is saved before MainActivity starts.
        sp.edit().putBoolean("show_guide", false).commit()
        val intent = Intent()
        intent.setClass(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * Setting skipped stops the already posted runnable from opening MainActivity a second time.
     */
    fun onSkip(v: View) {
        skipped = true
        val intent = Intent()
        intent.setClass(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        startActivity(intent)
        finish()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including the return from the settings screen.
        AccountManager(this).load().refresh()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // grantResults is ignored, so denied permissions do not block the splash.
        if (requestCode == 1) {
            startSplash()
        }
    }
}
