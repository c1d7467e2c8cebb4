/*
 * Shared base for fragments with a default error toast and the same runtime-permission flow as
 * BaseActivity: requestPermissionsWithCode asks, onRequestPermissionsResult finds the first denial
 * and shows a rationale or denied dialog through showPermissionRationale, and onPermissionsGranted
 * runs once all are granted. Unlike the activity, it handles results for any request code.
 */
package com.talveren.app.presentation

import android.content.pm.PackageManager
import android.view.WindowManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.talveren.app.R
import dialogs.PermissionDeniedDialog
import dialogs.PermissionRationaleDialog

abstract class BaseFragment : dagger.android.support.DaggerFragment() {

    /**
     * Only passed on to showPermissionRationale; it is 999 again after any dialog is shown.
     */
    private var pendingRequestCode: Int = 999

    protected fun showError(message: String = getString(R.string.something_went_wrong)) {
        val toast = Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT)
        toast.show()
    }

    /**
     * Same sum rule as BaseActivity: 0 only when each result is PERMISSION_GRANTED, and true for
     * an empty array. requireContext needs the fragment to be attached.
     */
    fun hasAllPermissions(requestedPermissions: Array<String>): Boolean {
        return requestedPermissions.sumBy { permissionItem ->
            ContextCompat.checkSelfPermission(requireContext(), permissionItem)
        } == PackageManager.PERMISSION_GRANTED
    }

    open fun showPermissionRationale(requestedPermissions: Array<String>, requestCode: Int, shouldShowRationale: Boolean) {
        if (shouldShowRationale) {
            // A retry calls the fragment's own requestPermissions, so pendingRequestCode stays 999
            // for that request.
            PermissionRationaleDialog(
                requireContext(), requestedPermissions,
                requestCode,
                ::requestPermissions
            ).show()
        } else {
            PermissionDeniedDialog(requireContext()).show()
        }
        pendingRequestCode = 999
    }

    fun requestPermissionsWithCode(requestedPermissions: Array<String>, requestCode: Int) {
        pendingRequestCode = requestCode
        requestPermissions(requestedPermissions, requestCode)
    }

    open fun onPermissionsGranted(requestedPermissions: Array<String>, requestCode: Int) {

    }

    protected fun setKeepScreenOn(keepScreenOn: Boolean) {
        if (keepScreenOn)
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        else activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Each result is handled whatever its code; the first denied one picks between the rationale
     * and denied dialogs and stops the loop, and an empty result calls nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val sumPermission = grantResults.sumBy { permission ->
            permission
        }
        var posPermission = 0
        for (permission in grantResults) {
            posPermission++
            if (permission != PackageManager.PERMISSION_GRANTED) {
                val rational = shouldShowRequestPermissionRationale(permissions[posPermission - 1])
                if (rational) {
                    showPermissionRationale(permissions, pendingRequestCode, true)
                } else
                    showPermissionRationale(permissions, pendingRequestCode, false)
                return
            }
        }

        if (grantResults.isNotEmpty() && sumPermission == PackageManager.PERMISSION_GRANTED) {
            onPermissionsGranted(permissions, requestCode)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
