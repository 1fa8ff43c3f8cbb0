/*
 * Scans a Wi-Fi QR code with the camera and tries to join the network it describes. onCreateView
 * builds a BarcodeDetector and a CameraSource that feeds it, ties the camera to the surface view's
 * callbacks, and installs a processor that receives every batch of detections. The isScanned flag
 * is shared by that processor and the connection coroutine, so only one result is handled at a
 * time. A successful connection navigates home with the SSID and password. Disabled Wi-Fi leads to
 * a dialog and the model menu instead.
 */
package com.evlatra.cvr.setup

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.gms.vision.CameraSource
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import com.evlatra.cvr.R
import com.evlatra.cvr.home.MainActivity
import databinding.BrowserSelection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.ui.ViewClickListener
import java.io.IOException
import app.wifi.WifiScanViewModel

class QrCodeFragment : Fragment() {
    /**
     * Obtained in onCreateView; wifiConnect and isWifiIpValid are called on it from the
     * main-thread coroutine after a code is read.
     */
    private var viewModel: WifiScanViewModel? = null
    private var _binding: BrowserSelection? = null
    private lateinit var cameraSource: CameraSource
    private lateinit var barcodeDetector: BarcodeDetector
    private var scannerAnimation: Animation? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * True while a scanned code is being handled. It is written both from the detector's callback
     * and from coroutines on the main dispatcher.
     */
    private var isScanned = false
    /**
     * This scope is not bound to the fragment's lifecycle; connection attempts launched in it run
     * on the main dispatcher.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Raw displayValue of the last single code read, before it is split.
     */
    private var barcodeValue: String = ""
    companion object {
        const val INITIAL_VALUE = 0
    }

    @SuppressWarnings("deprecation")
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        viewModel = ViewModelProvider(this).get(WifiScanViewModel::class.java)
        _binding = BrowserSelection.inflate(inflater, container, false)
        progressDialog = ProgressDialog(this.context, R.style.AppAlertDialog)
        // The host activity must be MainActivity, or this cast throws ClassCastException.
        val mainActivity = activity as MainActivity
        mainActivity.toolbarTitle?.text= context?.resources?.getString(R.string.title_wifi_qr_code)
        scannerAnimation = AnimationUtils.loadAnimation(context, R.anim.scanner_animation)
        _binding!!.barcodeLine.startAnimation(scannerAnimation)
        _binding!!.tvHelp.findViewById<LinearLayout>(R.id.tv_help)?.setOnClickListener(ViewClickListener(this))
        barcodeDetector =
                BarcodeDetector.Builder(context)
                        .build()
        // Requests a 1920x1080 preview with autofocus; frames go to barcodeDetector, whose
        // processor is installed below.
        cameraSource = CameraSource.Builder(context, barcodeDetector)
                .setRequestedPreviewSize(1920, 1080)
                .setAutoFocusEnabled(true)
                .build()
        // The camera follows the surface: it is started on creation and again on each change, and
        // stopped on destruction. An IOException from start is only printed.
        _binding!!.cameraSurfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            @SuppressLint("MissingPermission")
            override fun surfaceCreated(holder: SurfaceHolder) {
                try {
                    cameraSource.start(holder);
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            @SuppressLint("MissingPermission")
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                try {
                    cameraSource.start(holder);
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                cameraSource.stop();
            }
        })
        // Work that touches views or navigation is posted with runOnUiThread rather than done
        // directly in receiveDetections.
        barcodeDetector.setProcessor(object : Detector.Processor<Barcode> {
            override fun release() {}
            @SuppressLint("MissingPermission")
            override fun receiveDetections(detections: Detector.Detections<Barcode>) {
                val barcodes = detections.getDetectedItems()
                // Only one scan result is handled until the detection is reset
                if(!isScanned) {
                    // Set before any parsing, so every later frame is ignored while this one is
                    // handled. The multi-code branch, a code without a password and a failed
                    // connection clear it again.
                    isScanned = true
                    // Exactly one code per frame is required. Zero or several codes clear the flag
                    // and wait for the next frame.
                    if (barcodes.size() == 1) {
                        barcodeValue = barcodes.valueAt(0).displayValue
                        // The QR payload holds the SSID and the password separated by a space
                        val parts = barcodeValue.split(" ")
                        if (parts.size < 2) {
                            isScanned = false
                            return
                        }
                        val ssid = parts[0]
                        val password = parts[1]
                        // If the fragment has lost its context, this is null and the !! below
                        // throws.
                        val mWifiManager: WifiManager? = context?.getSystemService(Context.WIFI_SERVICE) as WifiManager?
                        if (mWifiManager!!.isWifiEnabled) {
                            activity?.runOnUiThread {
                                scope.launch {
                                    // The camera stops before connecting, so no new frames arrive
                                    // during the attempt.
                                    cameraSource.stop()
                                    // The connection counts only if wifiConnect returns true and
                                    // isWifiIpValid also passes. A null viewModel counts as a
                                    // failure.
                                    val isWifiConnected = (viewModel?.wifiConnect(ssid, password) == true)
                                    if (isWifiConnected && viewModel?.isWifiIpValid() == true) {
                                        // After a 500 ms pause, navigation waits until the
                                        // fragment is resumed, so it never runs while the fragment
                                        // is in the background.
                                        delay(500)
                                        lifecycleScope.launchWhenResumed {
                                            progressDialog?.dismiss()
                                            val args = Bundle()
                                            args.putString("ssid", ssid)
                                            args.putString("password", password)
                                            findNavController().navigate(R.id.nav_home, args)
                                        }
                                    } else {
                                        try {
                                            // On failure, the preview restarts on the existing
                                            // surface if there is one. The flag is then cleared so
                                            // another code can be tried.
                                            _binding?.cameraSurfaceView?.holder?.let { cameraSource.start(it) }
                                        } catch (e: IOException) {
                                            e.printStackTrace()
                                        }
                                        isScanned = false
                                    }
                                }
                            }
                        } else {
                            // Wi-Fi is off here. The camera stops, and a dialog posted 10 ms later
                            // on the main looper asks the user to enable Wi-Fi; confirming opens
                            // the model menu. isScanned stays true, so this screen handles no
                            // further codes.
                            activity?.runOnUiThread {
                                scope.launch {
                                    cameraSource.stop()
                                    Handler(Looper.getMainLooper()).postDelayed({
                                        AlertDialog.Builder(requireActivity())
                                            .setTitle(context?.resources?.getString(R.string.title_wifi_qr_code))
                                            .setMessage(context?.resources?.getString(R.string.msg_please_enable_phone_wifi))
                                            .setPositiveButton(requireActivity().getString(R.string.framework_confirm)) { _, _ ->
                                                findNavController().navigate(R.id.nav_model_menu)
                                            }
                                            .setCancelable(true)
                                            .show()
                                    }, 10)
                                }
                            }
                        }
                    } else {
                        isScanned = false
                    }
                }
            }
        })
        // _binding was assigned at the top of this method, so the inflated root is returned.
        return _binding?.root
    }
}
