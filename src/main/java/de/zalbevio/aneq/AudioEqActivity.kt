/*
 * Drives a five-band equalizer screen that shows and edits the band gains held by a bound audio
 * effects service. Slider moves reach onValueChanged, which sends the gain to the service, updates
 * the dB label and marks the settings unsaved. refreshSliderValues reads gains and centre
 * frequencies back from the service after it connects or after a preset is applied. The service is
 * started in onCreate, bound in onResume and unbound in onPause. An audio session id from the
 * launching intent is sent with the bind, on connect, or directly when the service is already
 * bound. Presets come from indexed service slots and from EqPresetInfo entries in PresetStore,
 * both listed in one popup; currentPreset and presetDirty record which one is shown and whether
 * Save is enabled.
 */
package de.zalbevio.aneq

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.graphics.Color
import android.media.audiofx.AudioEffect
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.os.Vibrator
import android.preference.PreferenceManager
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import de.ebbert.audioeq.free.R
import de.zalbevio.aneq.HintView.Hint
import de.zalbevio.aneq.HintView.HintConfig
import de.zalbevio.audiocore.AboutDialogFragment
import de.zalbevio.audiocore.AudioFXService
import de.zalbevio.audiocore.AudioFormatUtils
import de.zalbevio.audiocore.IAudioFxService
import de.zalbevio.audiocore.view.ActionPopup
import de.zalbevio.audiocore.view.VSlider
import de.zalbevio.audiocore.view.VSliderMarkerView
import de.zalbevio.toolbar.ToolbarChildFinder
import de.zalbevio.ui.ConfirmDialogFragment
import de.zalbevio.ui.DialogShower
import de.zalbevio.ui.EnterNameDialogFragment
import de.zalbevio.ui.LicenseAndPrivacyPolicyDialogFragment
import de.zalbevio.ui.PreferenceApplier
import java.text.DecimalFormat

/**
 * The activity is itself the listener for its sliders, for preference changes and for the confirm,
 * name-entry and license dialogs, so their callbacks arrive as the overrides below.
 */
class AudioEqActivity : AppCompatActivity(),
        VSlider.OnSliderChangeListener, SharedPreferences.OnSharedPreferenceChangeListener,
        ConfirmDialogFragment.Listener, EnterNameDialogFragment.NameDialogCallback,
        LicenseAndPrivacyPolicyDialogFragment.LicenseDialogCallback {

    private lateinit var toolbar: Toolbar
    private lateinit var eqActiveCheckBox: CheckBox
    private lateinit var settingsTextView: TextView
    private lateinit var leftMarkerView: VSliderMarkerView

    /**
     * Set from bindService's return value rather than in onServiceConnected, so onPause unbinds
     * once for each successful bind.
     */
    private var serviceBound = false
    private lateinit var topMostLayout: RelativeLayout
    private var hintOverlay: HintView? = null

    /**
     * True while audioSessionId still has to be sent to the service; only a successful
     * setAudioSession in onServiceConnected clears it.
     */
    private var sessionChanged = false
    private var audioSessionId: Int = 0

    private var presetPanel: ActionPopup? = null
    /**
     * The two maps link band index and slider both ways, and bindSlider fills both. onValueChanged
     * needs slider to index, while refreshSliderValues, setSnapToZero and the thumbnail item need
     * index to slider.
     */
    private val sliderById = HashMap<Int, VSlider>()
    private val idBySlider = HashMap<VSlider, Int>()
    private val labelViews = HashMap<Int, TextView>()
    private val valueViews = HashMap<Int, TextView>()
    /**
     * The pattern keeps one decimal and a literal dB suffix; onCreate adds a "+" positive prefix.
     * Callers divide by 100 first, so 150 gives "+1.5dB" and -300 gives "-3.0dB".
     */
    private val dbFormat = DecimalFormat("#0.0dB")

    private var audioService: IAudioFxService? = null
    /**
     * Only compared with 2, in refreshServiceState, where that value selects the error dialog.
     */
    private var serviceState: Int = 0
    /**
     * Read by onPrepareOptionsMenu to enable the Save item, and written to instance state when no
     * stored preset is current.
     */
    private var presetDirty: Boolean = false
    /**
     * The stored preset now applied. It is null after a service slot is chosen or after any slider
     * edit, and is kept across recreation as a parcelable.
     */
    private var currentPreset: EqPresetInfo? = null
    private var closePopupOnSelect: Boolean = false

    private var vibrateOnSnap: Boolean = false
    private var vibrator: Vibrator? = null

    private var adHelper: AdHelper? = null

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, binder: IBinder) {
            audioService = IAudioFxService.Stub.asInterface(binder)
            // A remote failure in setAudioSession leaves sessionChanged true, so the next
            // connection tries again.
            serviceBound = true

            // onPause unbinds, so a session that changed meanwhile is pushed on connecting.
            if (sessionChanged) {
                try {
                    audioService!!.setAudioSession(1, audioSessionId)
                    sessionChanged = false
                } catch (e: RemoteException) {
                    MarketLinks.reportError(e)
                }
            }
            // refreshServiceState uses audioService with !!, which is set just above on this path.
            refreshServiceState()
        }

        override fun onServiceDisconnected(className: ComponentName) {
            audioService = null
            serviceBound = false
        }
    }

    /**
     * Writes the defaults from R.xml.preferences before returning the default preferences. With
     * readAgain false they are applied only once, so later calls do not overwrite user choices.
     */
    private fun loadPrefs(): SharedPreferences {
        // Set default values, only applied once with readAgain == false.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false)
        return PreferenceManager.getDefaultSharedPreferences(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.fx_eq)

        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)

        val prefs = loadPrefs()

        // The license dialog appears on every create until onLicenseResult(true) stores
        // lic_accepted; declining finishes the activity.
        if (!prefs.getBoolean("lic_accepted", false)) {
            val fragment = LicenseAndPrivacyPolicyDialogFragment()
            fragment.arguments = Bundle()
            DialogShower.INSTANCE.show(supportFragmentManager, fragment)
        }

        eqActiveCheckBox = findViewById<View>(R.id.cb_eq) as CheckBox
        eqActiveCheckBox.setOnClickListener { toggleEq() }

        settingsTextView = findViewById<View>(R.id.tv_settings) as TextView

        // Slider ids 0 to 4 double as the band indices sent to the service. slider0 also drives
        // the marker view and the container.
        val slider0 = findViewById<VSlider>(R.id.slider0)!!
        bindSlider(0, slider0)
        val slider1 = findViewById<VSlider>(R.id.slider1)!!
        bindSlider(1, slider1)
        val slider2 = findViewById<VSlider>(R.id.slider2)!!
        bindSlider(2, slider2)
        val slider3 = findViewById<VSlider>(R.id.slider3)!!
        bindSlider(3, slider3)
        val slider4 = findViewById<VSlider>(R.id.slider4)!!
        bindSlider(4, slider4)
        leftMarkerView = findViewById<View>(R.id.marker0) as VSliderMarkerView
        leftMarkerView.setSlider(slider0)
        val showMarkers = prefs.getBoolean("cb_show_markers", true)
        leftMarkerView.visibility = if (showMarkers) View.VISIBLE else View.GONE

        (findViewById<View>(R.id.eq_container) as EQContainer).setSlider(slider0,
                slider1, slider2, slider3, slider4)

        val labelIds = intArrayOf(R.id.label0, R.id.label1, R.id.label2, R.id.label3, R.id.label4)
        for (i in labelIds.indices) {
            labelViews[i] = findViewById<View>(labelIds[i]) as TextView
        }

        val valueIds = intArrayOf(R.id.value0, R.id.value1, R.id.value2, R.id.value3, R.id.value4)
        for (i in valueIds.indices) {
            valueViews[i] = findViewById<View>(valueIds[i]) as TextView
        }

        // Needs to be set before the first format call in refreshSliderValues or onValueChanged,
        // so positive gains show a sign.
        dbFormat.positivePrefix = "+"

        adHelper = AdHelper(this, findViewById<View>(R.id.root) as LinearLayout)
        adHelper!!.loadInterstitial(this)

        closePopupOnSelect = prefs.getBoolean("cb_close_popup_after_select", false)

        // Must follow the bindSlider calls because setSnapToZero only reaches sliders already in
        // sliderById.
        setSnapToZero(prefs.getBoolean("cb_snap_to_zero", true))

        vibrateOnSnap = prefs.getBoolean("cb_vibrate_on_snap", false)
        // The vibrator is only fetched when the option is on. onSnapChanged checks the flag before
        // using it, and the preference listener fetches it if the option is turned on later.
        if (vibrateOnSnap) {
            vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }

        // Registered here and unregistered in onDestroy, so preference changes made in
        // OptionsActivity reach this instance while it exists.
        prefs.registerOnSharedPreferenceChangeListener(this)

        // Start service
        startService(Intent(this, AudioFXService::class.java))

        // Show hints on first start 
        if (!prefs.getBoolean("pref.tutorial_shown", false)) {
            // The flag is stored before the overlay is built, so the intro sequence appears only
            // on the first create, even if the user leaves mid-tour.
            PreferenceApplier.instance.applyOrCommit(prefs.edit().putBoolean("pref.tutorial_shown", true))
            showHints(true)
        }
    }

    /**
     * Item ids 1 to 8 are matched in onOptionsItemSelected, and onPrepareOptionsMenu looks up ids
     * 1 and 2. The two always-shown actions (save, presets) are the toolbar children that
     * ToolbarChildFinder finds at indexes 0 and 1 to anchor hints and the popup.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(0, 1, 0, R.string.save__preset).setIcon(R.drawable.ic_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menu.add(0, 2, 0, R.string.eq_presets).setIcon(R.drawable.ic_preset_list_24dp).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menu.add(0, 3, 0, R.string.manage_presets).setIcon(R.drawable.ic_menu_manage_eqs).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
        menu.add(0, 4, 0, R.string.options).setIcon(android.R.drawable.ic_menu_preferences).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
        menu.add(0, 5, 0, R.string.open_afx_in_market).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
        menu.add(0, 6, 0, R.string.help).setIcon(android.R.drawable.ic_menu_help).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
        menu.add(0, 7, 0, R.string.about).setIcon(R.drawable.ic_menu_about).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
        menu.add(0, 8, 0, R.string.thumbnail).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
        return true
    }

    override fun onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this)
        AppCleanup.release()
        if (adHelper != null) {
            adHelper!!.destroyAdView()
        }
        super.onDestroy()
    }

    /**
     * Back is handled in a fixed order: an open hint overlay is dismissed, then an open preset
     * panel is closed, and each of these consumes the key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hintOverlay != null && hintOverlay!!.isShown) {
                hintOverlay!!.dismiss()
                return true
            }

            // closePanelIfOpen returns false only when it just dismissed the panel, so this back
            // press does nothing more.
            if (!closePanelIfOpen()) {
                return true
            }

            try {
                // With the effect disabled the service is stopped along with the activity. If the
                // service is not connected or the effect is on, the default handling runs and the
                // service keeps running.
                if (audioService != null && !audioService!!.isEnabled) {
                    // Stop audio service if it is not active.
                    stopService(Intent(this, AudioFXService::class.java))
                    finish()
                    return true
                }
            } catch (e: RemoteException) {
                MarketLinks.reportError(e)
            }

        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent lets the onResume that follows read the same extra. onResume ORs its own
        // comparison into sessionChanged, so a change found here is not lost.
        setIntent(intent)
        if (intent != null && intent.hasExtra(AudioEffect.EXTRA_AUDIO_SESSION)) {
            val newSession = intent.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, 0)
            // The flag is recomputed on each new session extra; onServiceConnected uses it to
            // decide whether to push the session.
            sessionChanged = audioSessionId != newSession

            if (sessionChanged) {
                audioSessionId = newSession
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var retVal = true

        when (item.itemId) {
            1 -> {
                closePanelIfOpen()

                // Save preset
                val fragment = EnterNameDialogFragment()
                val args = Bundle()
                args.putString("title", getString(R.string.save__preset))
                args.putString("name.sug", getString(R.string.custom))
                args.putString("bt.pos.txt", getString(R.string.save))
                // 123 is the code onNameEntered checks before saving under the entered name.
                args.putInt("action", 123)
                fragment.arguments = args
                DialogShower.INSTANCE.show(supportFragmentManager, fragment)
            }
            2 -> {
                // Item 2 toggles the popup and swaps its icon to show the state.
                // onPrepareOptionsMenu resets the icon whenever the panel is not showing.
                if (presetPanel != null && presetPanel!!.isShowing) {
                    item.setIcon(R.drawable.ic_preset_list_24dp)
                    presetPanel!!.dismiss()
                } else {
                    try {
                        item.setIcon(R.drawable.ic_preset_list_24dp_selected)
                        // The popup is anchored to the presets action view when it can be found,
                        // otherwise to the whole toolbar.
                        populatePanel(ToolbarChildFinder.instance.findActionMenuChild(toolbar, 1) ?: toolbar)
                    } catch (e: RemoteException) {
                        MarketLinks.reportError(e)
                    }
                }
            }
            3 ->
                // Open preset list
                openPresetList()
            4 -> {
                // Open settings menu
                startActivity(Intent(this, OptionsActivity::class.java))
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            }
            5 -> {
                // Open page in market
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, MarketLinks.afxMarketUri))
                } catch (e: Exception) {
                    Toast.makeText(this, e.localizedMessage, Toast.LENGTH_SHORT).show()
                }
            }
            6 -> {
                // Show help
                showHints(false)
            }
            7 -> {
                // Show about page
                DialogShower.INSTANCE.show(this, AboutDialogFragment())
            }
            8 -> {
                // Thumbnail
                val settingsName = settingsTextView.text.toString()
                val info = EqPresetInfo(settingsName)
                // The thumbnail uses the current slider positions rather than the service gains,
                // for bands 0 up to the number of bound sliders.
                for (i in 0 until sliderById.size) {
                    val slider = sliderById[i]
                    slider?.let { info.setBandLevel(i, it.value) }
                }
                val intent = Intent(this, ThumbnailActivity::class.java)
                intent.putExtra("eqinfo", info)
                startActivity(intent)
            }
            else -> retVal = false
        }

        return retVal
    }

    override fun onPause() {
        // The flag is cleared before unbinding, so the next onResume binds again.
        if (serviceBound) {
            serviceBound = false
            unbindService(serviceConnection)
        }

        if (isFinishing) {
            // Only a finishing pause counts as a start, so pauses from rotation or leaving the app
            // do not raise the count.
            recordStartCount()
        }

        super.onPause()
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        if (presetPanel == null || !presetPanel!!.isShowing) {
            val presetMenuItem = menu.findItem(2)
            presetMenuItem?.setIcon(R.drawable.ic_preset_list_24dp)
        }
        val item = menu.findItem(1)
        // Save is enabled only while the sliders hold unsaved edits.
        item?.isEnabled = presetDirty
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        // custom.preset takes priority over dirty, matching onSaveInstanceState, which writes only
        // one of the two keys.
        if (savedInstanceState.containsKey("custom.preset")) {
            currentPreset = savedInstanceState.getParcelable("custom.preset")
        } else if (savedInstanceState.containsKey("dirty") && savedInstanceState.getBoolean("dirty")) {
            presetDirty = true
            settingsTextView.setText(R.string.unsaved)
            currentPreset = null
            invalidateOptionsMenu()
        }
    }

    override fun onResume() {
        super.onResume()

        if (intent != null && intent.hasExtra(AudioEffect.EXTRA_AUDIO_SESSION)) {
            val newSession = intent.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, 0)
            // Ors with the flag so a change already found in onNewIntent survives the comparison
            // against the just-updated id.
            sessionChanged = sessionChanged || audioSessionId != newSession

            if (sessionChanged) {
                audioSessionId = newSession
            }
        }

        if (!serviceBound) {
            val bindIntent = Intent(this, AudioFXService::class.java)
            // The session travels in the bind intent. sessionChanged stays true, so
            // onServiceConnected also sends it through setAudioSession.
            bindIntent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, audioSessionId)
            // Bound from here on, so onPause unbinds even before the connection arrives.
            serviceBound = bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE)
        } else if (sessionChanged) {
            try {
                // Update session.
                audioService!!.setAudioSession(1, audioSessionId)
            } catch (e: RemoteException) {
                MarketLinks.reportError(e)
            }

        }

        // A current preset whose id is not -1 is reloaded from the store, so the label shows the
        // name now stored for that id after returning from another screen.
        if (currentPreset != null && currentPreset!!.presetId != -1L) {
            val store = PresetStore.companion.getInstance(this)
            val preset = store.load(currentPreset!!.presetId)
            if (preset != null && preset.name != null) {
                settingsTextView.text = preset.name
            }
        }

        // Re-runs onPrepareOptionsMenu so the Save state and the preset icon match the restored
        // state.
        invalidateOptionsMenu()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (currentPreset != null) {
            outState.putParcelable("custom.preset", currentPreset)
        } else if (presetDirty) {
            outState.putBoolean("dirty", true)
        }
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        // Keys not listed here are ignored, and each default value matches the one used in
        // onCreate.
        when (key) {
            "cb_show_markers" -> {
                val showMarkers = sharedPreferences.getBoolean("cb_show_markers", true)
                leftMarkerView.visibility = if (showMarkers) View.VISIBLE else View.GONE
            }
            "cb_vibrate_on_snap" -> {
                vibrateOnSnap = sharedPreferences.getBoolean("cb_vibrate_on_snap", false)
                // Turning the option off keeps the vibrator reference; onSnapChanged checks
                // vibrateOnSnap first.
                if (vibrateOnSnap) {
                    vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                }
            }
            "cb_snap_to_zero" -> {
                setSnapToZero(sharedPreferences.getBoolean("cb_snap_to_zero", true))
            }
            "cb_close_popup_after_select" -> {
                closePopupOnSelect = sharedPreferences.getBoolean("cb_close_popup_after_select", false)
            }
        }
    }

    override fun onValueChanged(view: View, value: Int) {
        // Events from unknown views, or any event while the service is not connected, are dropped,
        // so neither the label nor the dirty state changes.
        val id = idBySlider[view]
        if (audioService != null && id != null) {
            try {
                audioService?.setBandGain(id, value)
                // The value is divided by 100 for display: -450 is shown as "-4.5dB".
                valueViews[id]?.text = dbFormat.format((value / 100f).toDouble())
                // Any slider edit marks the settings unsaved, which replaces the label, drops
                // currentPreset and enables Save.
                setDirtyState(true)
            } catch (e: RemoteException) {
                MarketLinks.reportError(e)
            }

        }
    }

    override fun onSnapChanged(snap: Boolean) {
        if (vibrateOnSnap) {
            // A 10 ms pulse each time a slider reports a snap change, only while the option is on.
            vibrator!!.vibrate(10)
        }
    }

    override fun onConfirm(action: Int) {
        // Only action 126 is handled; confirm results with any other action are ignored.
        if (action == 126) {
            startActivity(Intent(Intent.ACTION_VIEW, MarketLinks.audioEqMarketUri))
        }
    }

    override fun onCancel(action: Int) {
        if (action == 126) {
            finish()
        }
    }

    override fun onNameEntered(action: Int, name: String, resultIds: LongArray?) {
        // Only the Save menu's action code 123 leads to a save; resultIds is not used.
        if (action == 123) {
            try {
                savePreset(name)
            } catch (e: RemoteException) {
                MarketLinks.reportError(e)
            }

        }
    }

    override fun onLicenseResult(result: Boolean) {
        if (result) {
            // Acceptance is stored so the dialog is skipped on later starts; declining closes the
            // activity.
            PreferenceApplier.instance.applyOrCommit(loadPrefs().edit().putBoolean("lic_accepted", true))
        } else {
            finish()
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // While the preset panel is open, any touch closes it and is swallowed, so the touch
        // reaches no slider or toolbar button.
        if (!closePanelIfOpen()) {
            return true
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Registers the slider in both lookup maps and routes its change and snap events to this
     * activity.
     */
    private fun bindSlider(id: Int, slider: VSlider) {
        sliderById[id] = slider
        idBySlider[slider] = id
        slider.setOnSliderChangeListener(this)
    }

    private fun populatePanel(anchor: View) {
        // A new popup is built on every open, with service slots first, then stored presets, then
        // a manage entry. The separators and the manage entry appear only when the store has
        // presets.
        presetPanel = ActionPopup(anchor)
        // Without a service connection the slot count is 0, so only stored presets are listed.
        val presetCount = if (audioService != null) audioService!!.presetCount else 0
        val currentPresetIndex = if (audioService != null) audioService!!.currentPreset else 0

        val iconOn = ContextCompat.getDrawable(this, R.drawable.led_on)
        val iconOff = ContextCompat.getDrawable(this, R.drawable.led_off)
        // Slot items are added first, so slot i sits at item position i, which highlightSlotIndex
        // relies on.
        for (i in 0..presetCount - 1) {
            val name = if (audioService != null) audioService!!.getPresetName(i) else null
            // The loop index is copied to a val so each click handler keeps its own slot number.
            val slot = i
            val toggleItem = ActionPopup.ToggleItem(iconOff, iconOn, name, View.OnClickListener {
                try {
                    audioService!!.usePreset(slot)
                    highlightSlotIndex(slot)
                    refreshSliderValues()
                    settingsTextView.text = name
                    // setDirtyState(false) keeps the slot name just shown, and currentPreset is
                    // cleared afterwards so a slot is marked as current on the next open.
                    setDirtyState(false)
                    currentPreset = null
                    if (closePopupOnSelect) {
                        presetPanel!!.dismiss()
                    }
                } catch (e: RemoteException) {
                    MarketLinks.reportError(e)
                }
            }
            )

            // Check if we have set a preset eq before. In
            // this case the firmware provided preset will not be checked.
            if (currentPreset == null && i == currentPresetIndex) {
                toggleItem.setChecked(true)
            }
            presetPanel!!.addItem(toggleItem)
        }

        val store = PresetStore.companion.getInstance(this)
        val presets = store.loadAll()
        if (presets != null && presets.size > 0) {
            presetPanel!!.addSeparator()
            for (info in presets) {
                val toggleItem = ActionPopup.ToggleItem(iconOff, iconOn, info.name,
                        View.OnClickListener {
                            try {
                                // applyPreset sends the gains and refreshes the sliders.
                                // currentPreset is set after setDirtyState(false), which would not
                                // clear it anyway.
                                applyPreset(info)
                                highlightPreset(info)
                                setDirtyState(false)
                                currentPreset = info
                                if (closePopupOnSelect) {
                                    presetPanel!!.dismiss()
                                }
                                if (adHelper != null) {
                                    adHelper!!.showInterstitial(this@AudioEqActivity)
                                }
                            } catch (e: RemoteException) {
                                MarketLinks.reportError(e)
                            }
                        }
                )
                // The tag lets highlightPreset find this entry again by equality with the chosen
                // preset.
                toggleItem.tag = info
                if (info == currentPreset) {
                    toggleItem.setChecked(true)
                }
                presetPanel!!.addItem(toggleItem)
            }

            presetPanel!!.addSeparator()
            val manageItem = ActionPopup.Item(AudioFormatUtils.getString(this, R.string.manage_presets),
                    View.OnClickListener {
                        presetPanel!!.dismiss()
                        openPresetList()
                    }
            )
            presetPanel!!.addItem(manageItem)
        }
        presetPanel!!.show()
    }

    /**
     * Marking dirty shows the unsaved label and drops currentPreset. Clearing it leaves the label
     * to the caller, which sets the preset name.
     */
    private fun setDirtyState(dirty: Boolean) {
        presetDirty = dirty
        if (dirty) {
            settingsTextView.setText(R.string.unsaved)
            currentPreset = null
        }
        invalidateOptionsMenu()
    }

    private fun applyPreset(preset: EqPresetInfo) {
        val bandCount = preset.bandCount
        // Only bands up to preset.bandCount are sent; any higher service band keeps its current
        // gain.
        for (band in 0..bandCount - 1) {
            audioService?.setBandGain(band, preset.getBandLevel(band))
        }
        refreshSliderValues()
        settingsTextView.text = preset.name
    }

    private fun savePreset(name: String) {
        val store = PresetStore.companion.getInstance(this)
        val info = EqPresetInfo(name)
        // The preset is built from the service gains rather than the slider positions, for every
        // band the service reports.
        val bandCount = audioService!!.bandCount
        for (i in 0..bandCount - 1) {
            info.setBandLevel(i, audioService!!.getBandGain(i))
        }

        store.insert(info)
        // The new preset becomes current right after the insert, so the popup checks it the next
        // time it opens.
        currentPreset = info
        settingsTextView.text = name
        presetDirty = false
        invalidateOptionsMenu()

        Toast.makeText(this, AudioFormatUtils.getFormattedString(this, R.string.preset_0_saved, name), Toast.LENGTH_SHORT).show()
        adHelper?.showInterstitial(this)
    }

    private fun toggleEq() {
        try {
            // The checkbox has already toggled by the time the click listener runs, so isChecked
            // is the new state; isSelected mirrors it for drawing.
            val active = eqActiveCheckBox.isChecked
            eqActiveCheckBox.isSelected = active
            if (audioService != null) {
                // Without a service connection only the checkbox changes. refreshServiceState
                // later sets it again from the service's actual state.
                audioService!!.setEffectEnabled(1, audioSessionId, active)
            }
            closePanelIfOpen()
        } catch (e: RemoteException) {
            MarketLinks.reportError(e)
        }
    }

    /**
     * Checks only the toggle whose tag equals the preset. Slot items have no tag, so they are all
     * unchecked.
     */
    private fun highlightPreset(preset: EqPresetInfo) {
        if (presetPanel == null) {
            return
        }
        val items = presetPanel!!.items
        val itemCount = items.size
        for (i in 0..itemCount - 1) {
            val item = items[i]
            val toggleItem = if (item is ActionPopup.ToggleItem) item else null
            if (toggleItem != null) {
                val tag = item.tag
                val hit = preset == tag
                toggleItem.setChecked(hit)
            }
        }
        presetPanel!!.updateItems()
    }

    private fun openPresetList() {
        startActivity(Intent(this, EqPresetListFragmentActivity::class.java))
    }

    /**
     * Checks the item at the slot's position. Stored-preset items sit at higher positions, so they
     * end up unchecked.
     */
    private fun highlightSlotIndex(slot: Int) {
        if (presetPanel == null) {
            return
        }
        val items = presetPanel!!.items
        val itemCount = items.size
        for (i in 0..itemCount - 1) {
            val hit = i == slot
            val item = items[i]
            if (item is ActionPopup.ToggleItem) {
                item.setChecked(hit)
            }
        }
        presetPanel!!.updateItems()
    }

    /**
     * The first-run tour wraps the standard hints with a start and an end hint. The help menu
     * passes false and shows only the middle ones.
     */
    private fun showHints(newIntro: Boolean) {
        topMostLayout = findViewById<View>(R.id.topmost) as RelativeLayout
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val hints = ArrayList<Hint>()

        if (newIntro) {
            hints.add(Hint(getString(R.string.hint_start), null, null))
        }

        hints.add(Hint(getString(R.string.hint_turn_on), eqActiveCheckBox, null))
        // The toolbar action children at indexes 0 and 1 are the save and presets buttons; if they
        // can't be found, the hint points at the whole toolbar.
        hints.add(Hint(getString(R.string.hint_save), ToolbarChildFinder.instance.findActionMenuChild(toolbar, 0) ?: toolbar, null))
        hints.add(Hint(getString(R.string.hint_presets), ToolbarChildFinder.instance.findActionMenuChild(toolbar, 1) ?: toolbar, null))
        hints.add(Hint(getString(R.string.hint_preset_name), settingsTextView, null))
        hints.add(Hint(getString(R.string.hint_consider_pro), null, null))

        if (newIntro) {
            hints.add(Hint(getString(R.string.hint_end), null, null))
        }

        val config = HintConfig(getString(R.string.hint_continue_msg), Color.parseColor("#55000000"),
                Color.parseColor("#cc33cc33"), Color.parseColor("#fff8f8f8"), resources
                .getDimension(R.dimen.sp18), true)

        hintOverlay = HintView(this, config, object : HintView.OnDismissListener {
            override fun onDismiss() {
                dismissHints()
            }
        }, *hints.toTypedArray<Hint>())

        // The overlay is added full size to the topmost layout so it covers the whole screen until
        // dismissed.
        topMostLayout.addView(hintOverlay, params)
    }

    private fun dismissHints() {
        // Removes the overlay and clears the reference only while it is shown; otherwise the
        // reference is kept.
        if (hintOverlay != null) {
            if (hintOverlay!!.isShown) {
                hintOverlay!!.visibility = View.GONE
                topMostLayout.removeView(hintOverlay)
                hintOverlay = null
            }
        }
    }

    /**
     * Applies to every bound slider; sliders bound later would not get the setting.
     */
    private fun setSnapToZero(snap: Boolean) {
        for (slider in sliderById.values) {
            slider.setSnap(snap)
        }
    }

    /**
     * Increments the start count and records the time of the first start.
     */
    private fun recordStartCount() {
        // The first-start time is written only when the stored count is 0, in the same edit as the
        // increment: 0 writes the time and stores 1, 4 just stores 5.
        val prefs = loadPrefs()
        val editor = prefs.edit()
        var startCount = prefs.getInt("pref.start_count", 0)
        if (startCount == 0) {
            editor.putLong("pref.first_start_ts", System.currentTimeMillis())
        }
        editor.putInt("pref.start_count", ++startCount)
        PreferenceApplier.instance.applyOrCommit(editor)
    }

    /**
     * Returns false when it has just closed the panel, and callers read that as the event being
     * consumed. It also refreshes the menu so the preset icon resets.
     */
    private fun closePanelIfOpen(): Boolean {
        if (presetPanel != null && presetPanel!!.isShowing) {
            presetPanel!!.dismiss()
            invalidateOptionsMenu()
            return false
        }
        return true
    }

    private fun refreshServiceState() {

        // Show service error if any
        try {
            serviceState = audioService!!.status
            // Status 2 shows the service's last error, or a fallback text, and returns early, so
            // the checkbox and sliders keep their old values.
            if (serviceState == 2) {
                val lastError = audioService!!.lastError
                val message = lastError ?: getString(R.string.unknown)
                val fragment = ConfirmDialogFragment()
                val args = Bundle()
                args.putString("title", getString(R.string.application_error))
                args.putString("msg", message)
                fragment.arguments = args
                DialogShower.INSTANCE.show(supportFragmentManager, fragment)
                return
            }

            val active = audioService!!.isEffectActive(1)
            eqActiveCheckBox.isChecked = active
            refreshSliderValues()
        } catch (e: RemoteException) {
            MarketLinks.reportError(e)
        }

    }

    private fun refreshSliderValues() {
        // Loops over the service's band count. Bands without a slider still get their value label
        // if one exists.
        val bandCount = audioService!!.bandCount
        for (i in 0..bandCount - 1) {
            val level = audioService!!.getBandGain(i)
            val slider = sliderById[i]
            if (slider != null) {
                slider.value = level
                // postInvalidate redraws the slider after its value was set from outside a touch.
                slider.postInvalidate()
                val centerFreq = audioService!!.getCenterFreq(i)
                // The centre frequency is divided by 1000 before formatting.
                val formatted = AudioFormatUtils.formatFrequency(centerFreq / 1000)
                val label = labelViews[i]
                label?.text = formatted
            }

            val valueText = valueViews[i]
            valueText?.text = dbFormat.format((level / 100f).toDouble())
        }
    }

    companion object
}
