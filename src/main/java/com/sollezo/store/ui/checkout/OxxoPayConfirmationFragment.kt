/*
 * Shows an OXXO payment charge's amount, reference and expiry, and saves the on-screen receipt as
 * a PNG when asked to. The charge comes from the fragment arguments that newInstance fills. The
 * checkout and dialog view models are shared with the hosting activity, so the print request and
 * the progress and alert dialogs are driven from outside this fragment. When a print command
 * arrives, saveScreenshot draws the view on the main thread, writes the file on the IO dispatcher,
 * and then reports either an error or success through the dialog view model.
 */
package com.sollezo.store.ui.checkout

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.extensions.withArguments
import com.sollezo.core.ui.dialogs.DialogSettings
import com.sollezo.core.ui.dialogs.DialogType
import com.sollezo.core.viewmodels.SollezoDialogViewModel
import com.sollezo.store.R
import com.sollezo.store.datasources.ChargeOxxoResponse
import com.sollezo.store.models.CheckoutCommand
import com.sollezo.store.viewmodels.CheckoutViewModel
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class OxxoPayConfirmationFragment : Fragment() {
    companion object {
        private val TAG = OxxoPayConfirmationFragment::class.java.simpleName
        private const val ARG_OXXO_PAY_CHARGE = "OXXO_PAY_CHARGE"

        @JvmStatic
        fun newInstance(charge: ChargeOxxoResponse) =
            OxxoPayConfirmationFragment().withArguments(
                ARG_OXXO_PAY_CHARGE to charge
            )
    }

    /**
     * Read from the arguments under the same key that newInstance stores the charge under.
     */
    private val charge: ChargeOxxoResponse by argument(ARG_OXXO_PAY_CHARGE)

    private val checkoutViewModel: CheckoutViewModel by sharedViewModel()
    private val bmDialogViewModel: SollezoDialogViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_oxxo_pay_confirmation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Formats the amount with two decimals in the default locale, so 150.5 is shown as
        // "$150.50".
        requireView().findViewById<TextView>(R.id.tvAmount).text = "$" + "%.2f".format(charge.amount)
        requireView().findViewById<TextView>(R.id.tvReference).text = charge.payment.reference
        // expires_at is in seconds. Multiplying by 1000L turns it into milliseconds and keeps the
        // product a Long, so 3,000,000 seconds becomes 3,000,000,000 ms without passing the Int
        // limit.
        requireView().findViewById<TextView>(R.id.tvExpiration).text = SimpleDateFormat(
            "'Expira el' dd 'de' MMM yyyy',' HH:mm 'hrs'",
            Locale.getDefault()
        )
            .format(Date(charge.payment.expires_at * 1000L))

        // Observing with viewLifecycleOwner ties the observer to this view, and it is dropped when
        // the view is destroyed. Only OxxoPayPrint triggers a save; every other command is ignored
        // here.
        checkoutViewModel.checkoutCommand.nonNullObserve(viewLifecycleOwner) { command ->
            when (command) {
                is CheckoutCommand.OxxoPayPrint -> {
                    saveScreenshot()
                }
                else -> {

                }
            }
        }
    }

    private fun saveScreenshot() {
        // The progress dialog opened here is closed by onSuccess once the IO block has finished,
        // or replaced by the error when it fails.
        bmDialogViewModel.show(getString(R.string.saving_image), false, true)
        viewLifecycleOwner.lifecycleScope.launch {
            // The view is drawn here, on the main thread; only the file is written on the IO thread.
            val screenshot = requireView().findViewById<ScrollView>(R.id.oxxoScrollView)?.let {
                Log.d(TAG, "Saving oxxopay image...")
                // The bitmap takes the size of the scroll view's first child, so the whole
                // scrollable content is captured, not just the visible part. createBitmap rejects
                // a width or height of zero.
                val bitmap = Bitmap.createBitmap(it.getChildAt(0).width, it.getChildAt(0).height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                // The background is painted first, or white when there is none, so areas the
                // layout leaves transparent are not transparent in the PNG.
                it.background?.draw(canvas) ?: canvas.drawColor(Color.WHITE)
                it.draw(canvas)
                bitmap
            }
            try {
                withContext(Dispatchers.IO) {
                    // If the scroll view was not found, screenshot is null and no file is written,
                    // yet the success path below still runs.
                    screenshot?.let { bitmap ->
                        val path = File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            "Sollezo"
                        )
                        if (!path.exists()) {
                            path.mkdirs()
                        }
                        // The name is built from the current time down to the second, for example
                        // Oxxo_pago_ followed by the timestamp and ".png". A second save within
                        // the same second reuses the name, and FileOutputStream overwrites that
                        // file.
                        val file = File(
                            path,
                            SimpleDateFormat(
                                "'Oxxo_pago_'yyyyMMdd_HHmmss",
                                Locale.getDefault()
                            ).format(Date()) + ".png"
                        )
                        file.createNewFile()
                        // use closes the stream even if compress throws. PNG is lossless, so the
                        // quality value of 80 has no effect.
                        FileOutputStream(file).use { fos ->
                            bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos)
                            fos.flush()
                        }
                    }
                }
            } catch (e: IOException) {
                // Only IOException is caught here. The error replaces the progress dialog, and
                // returning skips the success alert.
                bmDialogViewModel.onError(e.localizedMessage)
                return@launch
            }
            // Closes the progress dialog before the confirmation alert is shown.
            bmDialogViewModel.onSuccess()
            requireActivity().let {
                bmDialogViewModel.showAlert(
                    it,
                    DialogSettings(
                        DialogType.ALERT,
                        "La imagen se ha guardado con exito",
                        null,
                        true
                    )
                )
            }
        }
    }
}
