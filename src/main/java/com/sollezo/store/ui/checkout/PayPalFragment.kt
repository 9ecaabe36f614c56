/*
 * Runs a PayPal payment inside a WebView and turns the pages it reaches into checkout results.
 * newInstance stores the start URL in the fragment arguments, and onViewCreated configures the
 * WebView, installs a client and then loads that URL. The client lets PayPal pages load normally.
 * It stops the success redirect, fetches the order and moves the checkout to PayPal details. It
 * also stops error pages and shows the decoded message in an alert. Both view models come from the
 * host activity, so the dialog and the checkout step seen by other screens change together.
 */
package com.sollezo.store.ui.checkout

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.withArguments
import com.sollezo.core.ui.dialogs.DialogSettings
import com.sollezo.core.ui.dialogs.DialogType
import com.sollezo.core.viewmodels.SollezoDialogViewModel
import com.sollezo.store.R
import com.sollezo.store.models.Checkout
import com.sollezo.store.viewmodels.CheckoutViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import java.net.URLDecoder

class PayPalFragment : Fragment() {

    /**
     * Shared with the host activity through Koin, so setCheckoutStep here reaches the screen that
     * drives the checkout flow.
     */
    private val checkoutViewModel: CheckoutViewModel by sharedViewModel()
    private val dialogViewModel: SollezoDialogViewModel by sharedViewModel()

    companion object {
        private const val ARG_PAY_PAL_URL = "PAY_PAL_URL"

        @JvmStatic
        fun newInstance(url: String) = PayPalFragment().withArguments(
            ARG_PAY_PAL_URL to url
        )
    }

    private val url: String by argument(ARG_PAY_PAL_URL)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_pay_pal, container, false)
    }

    /**
     * Needed because the String overload of shouldOverrideUrlLoading below is deprecated; it is
     * kept for older platform versions.
     */
    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<WebView>(R.id.wbPayPal).apply {
            with(settings) {
                setSupportZoom(true)
                useWideViewPort = true
                javaScriptEnabled = true
                domStorageEnabled = true
                builtInZoomControls = true
                displayZoomControls = false
                loadWithOverviewMode = true
            }
            // Both overrides pass the URL to one helper. Returning true stops the WebView from
            // loading that URL, and returning false lets it load.
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    return shouldOverrideUrlLoading(url)
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest
                ): Boolean {
                    return shouldOverrideUrlLoading(request.url.toString())
                }

                private fun shouldOverrideUrlLoading(stringUrl: String): Boolean {
                    // The query string may carry the payment token, so it is not logged
                    Log.i("Paypal", "shouldOverrideUrlLoading() URL : ${stringUrl.substringBefore("?")}")
                    // Branch order matters, because any URL containing "paypal" returns here first
                    // and never reaches the redirect checks.
                    when {
                        // PayPal pages are loaded by the WebView itself
                        stringUrl.contains("paypal") -> return false

                        stringUrl.contains(CheckoutViewModel.REDIRECT_URL_OK.substringBefore("%s")) && !stringUrl.contains("paypal") -> {
                            // The order reference is the last path segment. For example,
                            // ".../ok/ABC123" gives "ABC123", and a URL ending in "/" gives an
                            // empty reference.
                            val orderReference = stringUrl.split("/").last()
                            dialogViewModel.show(
                                getString(R.string.completing_order_purchase),
                                false,
                                true
                            )
                            // The step only advances when the response is non-null; otherwise the
                            // error goes to the dialog and the WebView stays on this screen.
                            checkoutViewModel.getOrder(orderReference) {
                                if (it.response != null) dialogViewModel.onSuccess() else dialogViewModel.onError(it.error)
                                it.response?.let { order ->
                                    checkoutViewModel.setCheckoutStep(
                                        Checkout.PayPalDetails(
                                            order.reference
                                        )
                                    )
                                }
                            }
                            return true
                        }

                        stringUrl.contains("pago?error") -> {
                            // Takes the text after the last "error=" and cuts it at "&token" if
                            // present. For example, "pago?error=Saldo+bajo&token=T1" decodes to
                            // "Saldo bajo".
                            val errorMsg = URLDecoder.decode(
                                stringUrl.split("error=").last().split("&token").first(), "UTF-8"
                            )
                            dialogViewModel.showAlert(
                                requireActivity(),
                                DialogSettings(
                                    DialogType.ALERT,
                                    errorMsg,
                                    "No se pudo realizar la compra",
                                    true
                                )
                            )
                            return true
                        }

                        else -> return false
                    }
                }
            }
        }
        // The client is set before this load, so redirects from the first page already go through
        // the checks above.
        requireView().findViewById<WebView>(R.id.wbPayPal).loadUrl(url)
    }
}
