/*
 * Shows a dialog that cannot be cancelled and that holds a license page and, optionally, a privacy
 * policy page in a ViewPager. Each page is a WebViewFragment that is given an asset file name
 * under "asset.html". onCreate reads the "lic_asn" and "show_pp" arguments before onCreateView
 * builds the pager adapter from them. The Yes and No buttons tell the activity the choice if it
 * implements LicenseDialogCallback, then close the dialog.
 */
package de.zalbevio.ui

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

class LicenseAndPrivacyPolicyDialogFragment : DialogFragment() {
    private var assetName = "eula.html"
    private var showPrivacyPolicy = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments

        if (null != args && args.containsKey("lic_asn")) {
            assetName = args.getString("lic_asn")!!
        }
        if (null != args && args.containsKey("show_pp")) {
            showPrivacyPolicy = args.getBoolean("show_pp")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.frag_license_and_pp, container, false)
        val viewPager = v.findViewById<View>(R.id.viewpager) as ViewPager
        // The pages are held by the dialog's own child fragment manager, so they are nested inside
        // this fragment.
        viewPager.adapter = LicensePagerAdapter(childFragmentManager, showPrivacyPolicy)
        val btnNo = v.findViewById<View>(R.id.bt_no) as Button
        btnNo.setOnClickListener { v1: View? ->
            val act = activity
            if (act is LicenseDialogCallback) {
                act.onLicenseResult(false)
            }
            dialog!!.dismiss()
        }
        val btnYes = v.findViewById<View>(R.id.bt_yes) as Button
        btnYes.setOnClickListener { v1: View? ->
            val act = activity
            if (act is LicenseDialogCallback) {
                act.onLicenseResult(true)
            }
            dialog!!.dismiss()
        }
        // With back and outside touches disabled, the dialog can only be closed with the two
        // buttons, which report a result when the activity implements the callback.
        isCancelable = false
        return v
    }

    interface LicenseDialogCallback {
        fun onLicenseResult(accept: Boolean)
    }

    /**
     * This is an inner class so the license page can read the outer assetName.
     */
    inner class LicensePagerAdapter(fm: FragmentManager, showPrivacyPolicy: Boolean) : FragmentPagerAdapter(fm) {
        // pages are created on first access
        private val licensePage: WebViewFragment by lazy {
            val frg = WebViewFragment()
            val args = Bundle()
            args.putString("asset.html", assetName)
            frg.setArguments(args)
            frg
        }
        private val privacyPolicyPage: WebViewFragment by lazy {
            val frg = WebViewFragment()
            val args = Bundle()
            args.putString("asset.html", "privacy_policy.html")
            frg.arguments = args
            frg
        }

        private val showPrivacyPolicy: Boolean
        override fun getCount(): Int {
            // With the privacy policy hidden only position 0 exists, so privacyPolicyPage is never created.
            return if (showPrivacyPolicy) 2 else 1
        }

        override fun getItem(position: Int): Fragment? {
            when (position) {
                0 -> return licensePage
                1 -> return privacyPolicyPage
            }
            return null
        }

        /**
         * The position serves as a stable id, so the license page is 0 and the privacy policy is
         * 1.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getPageTitle(position: Int): CharSequence? {
            when (position) {
                0 -> return getString(R.string.license_agreement)
                1 -> return getString(R.string.privacy_policy)
            }
            return null
        }

        init {
            // The constructor parameter shadows the field, so this.showPrivacyPolicy is needed to
            // store it.
            this.showPrivacyPolicy = showPrivacyPolicy
        }
    }
}
